/*
 * Runs a countdown on a TextView used as a resend button. Each tick disables it, shows the whole
 * seconds left and a prompt, and colours the text with spans. On finish it restores the retry
 * label, clickability, background and black text.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.R;

public class TimeCountUtil extends CountDownTimer {
    private TextView btn;
    private Activity mActivity;

    public TimeCountUtil(Activity mActivity, long millisInFuture, long countDownInterval, TextView btn) {
        super(millisInFuture, countDownInterval);
        this.mActivity=mActivity;
        this.btn = btn;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        // Integer division drops the remainder, so 59 999 ms shows as 59.
        btn.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        btn.setBackground(mActivity.getResources().getDrawable(R.drawable.edit_but_hui2_zhijiao));
        // Padding is set again after setBackground because a new background drawable can replace
        // the view's padding.
        btn.setPadding(15, 15, 15, 15);
        Spannable span=new SpannableString(btn.getText().toString());  //获取按钮的文字
        // The colour split sits at index 2. For "59秒…" red covers both digits, while for "9秒…" it
        // covers the digit and the next character.
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //前两个字符设为红色
        span.setSpan(new ForegroundColorSpan(Color.WHITE), 2, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        btn.setText(span);
    }

    @SuppressLint("NewApi")
    @Override
    public void onFinish() {
        btn.setText("重新获取验证码");
        btn.setClickable(true);
        btn.setBackground(mActivity.getResources().getDrawable(R.drawable.edit));
        // The plain label replaces the spanned text, so one colour is set for all of it.
        btn.setTextColor(Color.BLACK);
        btn.setPadding(15, 15, 15, 15);
    }
}
