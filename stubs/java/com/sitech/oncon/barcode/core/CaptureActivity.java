// Stand-in for the barcode library's camera scanner screen: no camera scanner here, so it opens and closes.
package com.sitech.oncon.barcode.core;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
