/*
 * Shows a modal custom dialog that either offers to search a given text or, in login mode, sends
 * the user to the login screen. The layout and window flags are applied only after show().
 */
package com.pelrivex.yinyaowu.chengbenjia.bean;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek2;

public class DialogFu {

	/**
	 * Shows a custom dialog. When flag is 1 it shows text; any other value shows a login prompt
	 * instead. The left button opens Activity_seek2 with text under "sousou", or LoginActivity for
	 * the login prompt. Both buttons close the dialog.
	 */
	public static void dialogName(final Context context,final String text,final int flag){//flag为1时显示传入的文字，否则显示登录提示
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		final ClipboardManager cbm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);//获得剪切板管理器
		// show() comes first: an AlertDialog installs its own content when shown, so
		// setContentView on its window only sticks when called afterwards.
		alertDialog.show();
		 Window window = alertDialog.getWindow();
        // Clearing these flags lets any text field in the custom layout take focus and raise the
        // keyboard, which the next line asks to show.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.setCanceledOnTouchOutside(false);
        window.setContentView(R.layout.dialog_sou_fuzhi);//填充
        TextView textView= (TextView) window.findViewById(R.id.text_banben_number);
        TextView bugeng = (TextView) window.findViewById(R.id.dialog_text_bugeng);
        if(flag == 1){
        	textView.setText(text);
        }else{//提示登录
        	textView.setText("请登录使用此功能");
        	bugeng.setText("去登录");
        }
        bugeng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		        	Intent intent = new Intent(context,flag == 1 ? Activity_seek2.class : LoginActivity.class);
		        	// The extra is added in both modes, so LoginActivity also receives the text
		        	// under "sousou".
		        	intent.putExtra("sousou", text);
		        	context.startActivity(intent);
		        	alertDialog.dismiss();
			}
		});
        
        TextView geng = (TextView) window.findViewById(R.id.dialog_text_geng);
        geng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// In login mode this button also empties the clipboard before closing.
				if(flag != 1){
					 cbm.setText("");
				}
				
				alertDialog.dismiss();
			}
		});
        
	}
	
	
	
}
