/*
 * Shows one forum post as a page with two panes, taking the post id from the launching intent's
 * "iid" extra. Both panes are fragments placed in the same container, and two radio buttons switch
 * between them. Each fragment is tagged with its class name, so after the activity is recreated
 * the FragmentManager's restored instances are found and reused rather than added again. The back
 * image closes the page, and the top-right text opens the new-post screen.
 */
package com.pelrivex.yinyaowu.chengbenjia.luntan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrivex.yinyaowu.chengbenjia.R;

public class Luntan_details_Activity extends FragmentActivity implements View.OnClickListener {
    private ImageView iv_cancel;  //返回
    private TextView top_fatie;
    private RadioButton radio_tieba,radio_liuyan;

    private Intent getIntent;
    /**
     * Post id from the "iid" extra; it is null when the extra is absent, and it is passed on only
     * to the detail fragment as its own "iid" argument.
     */
    private String get_id;
    private luntan_details_fagment_main fragment_main;
    private luntan_fagment_liuyan fragment_liuyan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan);
        initView();
    }

    private void initView() {
        getIntent=getIntent();
        get_id=getIntent.getStringExtra("iid");
        iv_cancel = (ImageView) findViewById(R.id.imageview_back);
        iv_cancel.setOnClickListener(this);
        top_fatie= (TextView) findViewById(R.id.imageview_right_top);
        top_fatie.setOnClickListener(this);

        radio_tieba= (RadioButton) findViewById(R.id.radio_luntan_tieba);
        radio_liuyan= (RadioButton) findViewById(R.id.radio_lutan_liuyan);
        // These tags match the class-name tag that addFragment uses, so a restored fragment is
        // found here and is not added a second time on top of itself.
        fragment_main=(luntan_details_fagment_main) getSupportFragmentManager().findFragmentByTag(luntan_details_fagment_main.class.getName());
        fragment_liuyan=(luntan_fagment_liuyan) getSupportFragmentManager().findFragmentByTag(luntan_fagment_liuyan.class.getName());
        // Only the detail fragment is created at startup; the reply fragment is created the first
        // time its radio button is checked.
        if (fragment_main==null){
            fragment_main=new luntan_details_fagment_main();
            Bundle args=new Bundle();
            args.putString("iid",get_id);
            fragment_main.setArguments(args);

            addFragment(fragment_main);
        }
        showFragment(fragment_main);
        // The listener also fires when a button is unchecked, so only the isChecked branch acts,
        // and unchecking the other button does nothing.
        radio_tieba.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (fragment_main==null){
                        fragment_main=new luntan_details_fagment_main();
                        Bundle args=new Bundle();
                        args.putString("iid",get_id);
                        fragment_main.setArguments(args);
                        addFragment(fragment_main);
                       showFragment(fragment_main);
                    }else {
                        showFragment(fragment_main);
                    }
                }
            }
        });


        radio_liuyan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (fragment_liuyan==null){
                        // Unlike the detail fragment, this one is given no arguments, so it does
                        // not receive the post id.
                        fragment_liuyan=new luntan_fagment_liuyan();
                        addFragment(fragment_liuyan);
                        showFragment(fragment_liuyan);
                    }else {
                        showFragment(fragment_liuyan);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The intent is used only by the top-right case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.imageview_back:
                this.finish();
                break;
            case R.id.imageview_right_top:
                intent.setClass(this,Activity_luntan_FaBuTie.class);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

//---------------------------------------fragment-------------------------------
    /**
     * 添加fragment
     */
    public void addFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The tag is the fragment's class name, which the findFragmentByTag lookups in initView
        // depend on.
        ft.add(R.id.show_shouyi_view, fragment, fragment.getClass().getName());
        // commitAllowingStateLoss does not throw when called after the activity has saved its
        // state, but the change can then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * 移除fragment
     */
    public void removeFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment's field reference is left unchanged, so showFragment will still try to hide
        // it.
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * 显示fragment
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Every fragment that exists is hidden and then the target is shown, all in one
        // transaction; because the later show wins, the requested fragment ends up as the only one
        // of the two left visible.
        if (fragment_liuyan != null) {
            ft.hide(fragment_liuyan);
        }
        if (fragment_main != null){
            ft.hide(fragment_main);
        }
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }


}
