/*
 * Shows a confirm dialog built in code. builder() must be called first, because setTitle, setMsg,
 * both button setters and show all use the views and dialog it creates. The setters return this,
 * so calls chain up to show(). Either button closes the dialog whether or not a listener was
 * supplied.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.R;

/** 确认对话框：标题、内容、两个按钮；点按钮先执行监听再关闭 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    /**
     * Assigned in builder(); all are null before it runs.
     */
    private TextView txt_title, txt_msg, btn_neg, btn_pos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The dialog is at least 280 dp wide, for example 840 px at density 3.0, so a short title
        // or message does not narrow it.
        root.setMinimumWidth((int) (280 * density));

        txt_title = new TextView(context);
        txt_title.setTextSize(18);
        txt_title.setTextColor(context.getResources().getColor(R.color.black));
        txt_title.setGravity(Gravity.CENTER);
        txt_title.setPadding(pad, pad, pad, 0);
        root.addView(txt_title);
        txt_msg = new TextView(context);
        txt_msg.setTextSize(15);
        txt_msg.setTextColor(context.getResources().getColor(R.color.hui3));
        txt_msg.setGravity(Gravity.CENTER);
        txt_msg.setPadding(pad, pad, pad, pad);
        root.addView(txt_msg);

        LinearLayout buttons = new LinearLayout(context);
        btn_neg = button("取消", context.getResources().getColor(R.color.hui3));
        btn_pos = button("确定", context.getResources().getColor(R.color.hongse));
        buttons.addView(btn_neg, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        buttons.addView(btn_pos, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Installs default handlers so each button closes the dialog even if no setter is called
        // later. They are attached before dialog is assigned, which works because the handlers
        // read dialog only when clicked.
        setPositiveButton("确定", null);
        setNegativeButton("取消", null);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return this;
    }

    private TextView button(String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        return setButton(btn_pos, text, listener);
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        return setButton(btn_neg, text, listener);
    }

    /**
     * Replaces any earlier handler on the button, so only the last listener set for it runs.
     */
    private AlertDialog setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // If the listener throws, this dismiss is skipped.
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
