/*
 * Builds a bottom sheet in code. builder() creates the dialog window, an empty item area and a
 * fixed cancel row. addSheetItem() queues labels with their listeners, and show() turns the queue
 * into rows just before showing. builder() must run first, because setCancelable,
 * setCanceledOnTouchOutside and show all use what it creates. The colour argument is never read,
 * so every item uses the R.color.hongse resource.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单。点一项先关闭菜单再调用它的监听，which 从 1 开始；最下面是“取消”。
 */
public class CustomDialog {

    /**
     * This is the only value; addSheetItem accepts it but never reads it.
     */
    public enum SheetItemColor {
        zhuti
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;
    /**
     * names and listeners are parallel lists: entry i of each belongs to the same item. Nothing
     * removes from them.
     */
    private List<String> names = new ArrayList<String>();
    private List<OnSheetItemClickListener> listeners = new ArrayList<OnSheetItemClickListener>();
    /**
     * 48 dp in pixels, set in builder(). For example, this is 144 px at density 3.0.
     */
    private int itemHeight;

    public CustomDialog(Context context) {
        this.context = context;
    }

    public CustomDialog builder() {
        itemHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(238, 238, 238));
        lLayout_content = new LinearLayout(context);
        lLayout_content.setOrientation(LinearLayout.VERTICAL);
        root.addView(lLayout_content);
        TextView cancel = item("取消", Color.BLACK);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        // The gap above cancel is a sixth of a row, for example 24 px when a row is 144 px.
        lp.topMargin = itemHeight / 6;
        root.addView(cancel, lp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no item listener is called.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Left|bottom gravity with a match-parent width stretches the sheet across the bottom
        // edge. The transparent window background leaves only root's grey visible.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public CustomDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CustomDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public CustomDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        names.add(strItem);
        listeners.add(listener);
        return this;
    }

    public void show() {
        // Rows are rebuilt from the lists on every show, so showing twice does not duplicate them.
        // Items added after a show appear on the next one.
        lLayout_content.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            // Listeners receive i + 1, so the first item reports 1.
            final int which = i + 1;
            final OnSheetItemClickListener listener = listeners.get(i);
            TextView textView = item(names.get(i), context.getResources().getColor(R.color.hongse));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener runs. A null listener just closes it.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(which);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            // The 1 px gap between rows lets root's grey background show through as a divider
            // line.
            lp.topMargin = i == 0 ? 0 : 1;
            lLayout_content.addView(textView, lp);
        }
        dialog.show();
    }

    private TextView item(String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(17);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        return textView;
    }
}
