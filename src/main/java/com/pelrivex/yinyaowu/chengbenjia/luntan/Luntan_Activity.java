/*
 * Forum home screen: a title-less activity with a back button, hosting the main forum fragment in
 * its container.
 */
package com.pelrivex.yinyaowu.chengbenjia.luntan;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.pelrivex.yinyaowu.chengbenjia.R;

// 论坛首页
public class Luntan_Activity extends FragmentActivity implements View.OnClickListener {
    private ImageView iv_cancel;  //返回
    private luntan_fagment_main fragment_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_luntan_main);
        initView();
    }

    private void initView() {
        iv_cancel = (ImageView) findViewById(R.id.imageview_back);
        iv_cancel.setOnClickListener(this);

        // Looking the fragment up first means that when the activity is recreated and the fragment
        // manager has restored it, a second copy is not added on top.
        fragment_main = (luntan_fagment_main) getSupportFragmentManager().findFragmentById(R.id.show_shouyi_view);
        if (fragment_main == null) {
            fragment_main = new luntan_fagment_main();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.show_shouyi_view, fragment_main);
            // commitAllowingStateLoss lets the add go through even if state has already been
            // saved, accepting that this transaction may be lost in that case.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
