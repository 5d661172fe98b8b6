/*
 * Callers own the returned dialog. Because it is not cancelable, the back key cannot remove it, so
 * every path that shows it must also dismiss it.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogUtils {

    /** 加载中对话框（转圈和文字），只创建不显示，返回键不能关闭 */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // 20 dp in pixels, for example 60 px at density 3.0. The text takes half of it, 30 px, as
        // its left gap.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        TextView tipText = new TextView(context);
        tipText.setText(msg);
        tipText.setTextSize(15);
        tipText.setTextColor(Color.DKGRAY);
        tipText.setPadding(pad / 2, 0, 0, 0);
        layout.addView(tipText);

        Dialog loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout);
        return loadingDialog;
    }
}
