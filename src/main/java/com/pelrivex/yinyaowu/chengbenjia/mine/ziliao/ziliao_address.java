/*
 * Loads the ADDRESS value from the private userInfo preferences into the text box when the screen
 * opens. On save it writes the trimmed text back, shows a toast and closes. The back icon closes
 * without writing, so any edits are dropped.
 */
package com.pelrivex.yinyaowu.chengbenjia.mine.ziliao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelrivex.yinyaowu.chengbenjia.R;

/**
 * 我的资料--地址
 * 没有地址接口，地址只保存在本机 (userInfo 的 ADDRESS)
 */
public class ziliao_address extends Activity implements View.OnClickListener {

    private ImageView iv_cancel;
    private EditText edit_address;
    private Button bt_save;
    /**
     * Opened in initview, so onClick's save branch relies on onCreate having run first.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ziliao_address);
        initview();
    }

    private void initview() {
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        iv_cancel = (ImageView) findViewById(R.id.imageview_back);
        edit_address = (EditText) findViewById(R.id.address_edit);
        bt_save = (Button) findViewById(R.id.address_save);
        // Shows an empty box when no address has been saved yet.
        edit_address.setText(sp.getString("ADDRESS", ""));
        iv_cancel.setOnClickListener(this);
        bt_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_back:
                finish();
                break;
            case R.id.address_save:
                SharedPreferences.Editor editor = sp.edit();
                // The text is trimmed, so input of only spaces saves an empty address.
                editor.putString("ADDRESS", edit_address.getText().toString().trim());
                // commit() writes synchronously, so the value is stored before finish() closes the
                // screen.
                editor.commit();
                Toast.makeText(ziliao_address.this, "保存成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                break;
        }
    }
}
