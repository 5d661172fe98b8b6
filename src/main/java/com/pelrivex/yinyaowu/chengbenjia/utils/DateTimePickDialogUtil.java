/*
 * Opens a platform date picker preset from a yyyy-MM-dd string and writes the picked date back
 * into a TextView in the same format. The formatter and calendar are created on each call and
 * shared with the listener, which updates the same calendar it read the start date from.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 日期选择：以 initDateTime（yyyy-MM-dd）为初值，选好后把 yyyy-MM-dd 写进 TextView */
public class DateTimePickDialogUtil {

    private Activity activity;
    private String initDateTime;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    /**
     * type is never read. The dialog is already showing when it is returned.
     */
    public DatePickerDialog dateTimePicKDialog(final TextView inputDate, int type) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar calendar = Calendar.getInstance();
        try {
            // Default lenient parsing rolls out-of-range fields over, so 2020-13-01 starts the
            // picker on 2021-01-01.
            calendar.setTime(sdf.parse(initDateTime));
        } catch (ParseException e) {
            // 初值不是日期时从今天开始
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, like Calendar's month, so it passes straight through.
                // Picking March gives 2, which is formatted as 03.
                calendar.set(year, monthOfYear, dayOfMonth);
                inputDate.setText(sdf.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle("选择日期");
        // Passing the dialog as its own click listener keeps DatePickerDialog's built-in button
        // handling, where the positive button reports the date.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", dialog);
        dialog.show();
        return dialog;
    }
}
