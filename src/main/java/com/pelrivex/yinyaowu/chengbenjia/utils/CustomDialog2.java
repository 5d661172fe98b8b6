/*
 * Lays out a captcha prompt in code: a title, a row with the input field and the captcha image,
 * and cancel/confirm buttons. Callers put a bitmap in with setImage and attach listeners to the
 * image and both buttons. They read the typed text with getEditText, usually inside the confirm
 * listener, and must call dismiss() themselves.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.R;

/**
 * 图片验证码对话框：验证码图片、输入框、取消/确定。按钮只调用设置的监听，不会自己关闭对话框。
 */
public class CustomDialog2 extends Dialog {

    private ImageView imageView;
    private EditText editText;
    private TextView positive, negative;

    public CustomDialog2(Context context) {
        super(context);
        // Must come before setContentView, which the constructor calls at its end.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, for example 48 at density 3.0.
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // There is no bottom padding, so the button row sits on the lower edge.
        root.setPadding(pad, pad, pad, 0);

        TextView title = new TextView(context);
        title.setText("请输入图片验证码");
        title.setTextSize(17);
        title.setTextColor(context.getResources().getColor(R.color.black));
        root.addView(title);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, pad, 0, pad);
        editText = new EditText(context);
        editText.setHint("验证码");
        editText.setSingleLine(true);
        // Width 0 with weight 1 gives the field all the width left after the fixed-size image.
        row.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        imageView = new ImageView(context);
        // FIT_XY stretches the bitmap to the 100×40 dp box. A 200×80 bitmap, for example, keeps
        // its 5:2 shape.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        row.addView(imageView, new LinearLayout.LayoutParams((int) (100 * density), (int) (40 * density)));
        root.addView(row);

        LinearLayout buttons = new LinearLayout(context);
        negative = button(context, "取消", context.getResources().getColor(R.color.hui3));
        positive = button(context, "确定", context.getResources().getColor(R.color.hongse));
        // Equal weights split the row in half between the two buttons.
        buttons.addView(negative, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        root.addView(buttons);

        setContentView(root);
    }

    private static TextView button(Context context, String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /** 点验证码图片 */
    public void setOclick(View.OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
    }

    public String getEditText() {
        // Returned as typed, without trimming.
        return editText.getText().toString();
    }
}
