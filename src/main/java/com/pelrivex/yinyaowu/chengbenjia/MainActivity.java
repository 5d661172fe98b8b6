/*
 * Hosts the app's bottom tab bar: it swaps four fragments in one container and hands the cart tab
 * and clipboard text to outside handlers. A tap on a fragment tab recolors the five icons and
 * labels, then builds a new transaction that adds that tab's fragment on first use, hides the
 * other three and shows it. Every tab except home needs MyConstent.SIGN; without it, LoginActivity
 * opens with request 111, 222 or 333, and onActivityResult replays the matching tab switch on
 * RESULT_OK. The cart tab instead checks MyConstent.ISLOGIN, which getBindData sets to 1 when the
 * bind reply after a Taobao login through AlibabaSDK carries code 1. Clipboard text is read,
 * cleared and shown in a dialog on each start.
 */
package com.pelrivex.yinyaowu.chengbenjia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.Fragment.CailikeFragment;
import com.pelrivex.yinyaowu.chengbenjia.Fragment.MineFragment;
import com.pelrivex.yinyaowu.chengbenjia.Fragment.ShouyeFragment;
import com.pelrivex.yinyaowu.chengbenjia.Fragment.ShouyiFragment;
import com.pelrivex.yinyaowu.chengbenjia.bean.DialogFu;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.utils.PreferencesUtils;
import com.winjing.exitactivity.ExitApp;

import org.json.JSONObject;

/**
 * 成本价
 */
public class MainActivity extends FragmentActivity {
    private String TAG = "MainActivity";
    private FrameLayout mContainer;
    private LinearLayout ll_shouye;
    private ImageView iv_shouye;
    private TextView tv_shouye;
    private ImageView iv_kanjia;
    private TextView tv_kanjia;
    private ImageView iv_cailike;
    private TextView tv_cailike;
    private ImageView iv_shouyi;
    private TextView tv_shouyi;
    private ImageView iv_mine;
    private TextView tv_mine;

    /**
     * Each fragment is created the first time its tab is chosen and kept afterwards, so a tab
     * switch hides and shows instances instead of replacing them; null means that tab has never
     * been opened.
     */
    private ShouyeFragment shouyeFragment;
    private CailikeFragment cailikeFragment;
    private ShouyiFragment shouyiFragment;
    private MineFragment mineFragment;
    /**
     * Each tab switch replaces this with a new transaction before adding, hiding and showing,
     * because a transaction can be committed only once; initView also starts one.
     */
    public static FragmentTransaction transaction;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint, since the current time minus 0 is far above 2000.
     */
    private long mExitTime;
    /**
     * Tracks the current bottom tab. Each fragment tab's handler does nothing when its own number
     * is already set; kanjia shows no fragment and sets none, so every tap on it runs kanjia()
     * again (the cart when bound, else the Taobao login).
     */
    int sigebiaoqian = 0;//=1首页,2看价,3猜你喜欢,4收益,5我的

    /**
     * Filled by xiangsu from the default display; its width, height and dpi give the sizes stored
     * in preferences.
     */
    DisplayMetrics dm = new DisplayMetrics();


    @Override
    protected void onStart() {
        // The clipboard is checked each time the activity becomes visible.
        super.onStart();
        fuzhiZhantie();
    }

    @Override
    protected void onRestart() {
        // After a return from the background onRestart and then onStart both run this check; the
        // first pass clears the clipboard, so the second finds only empty text and stops.
        super.onRestart();
        fuzhiZhantie();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs (and the lists they add inside themselves) are made afresh below, as on a first
        // start, so the fragments of an earlier instance are not restored beside them.
        super.onCreate(null);
        // Must come before setContentView, since window features cannot be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Lets the layout draw under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//状态栏
        // Runs before the first tab is shown, so the screen sizes are in preferences before the
        // home fragment is created.
        xiangsu();
        initView();
        // Simulates a tap on the home tab so its click handler chooses the start page; shouye acts
        // only while sigebiaoqian is not 1, which holds here because it starts at 0.
        ll_shouye.performClick();

    }

    /**
     * Measures the default display and stores its size in preferences twice: in pixels under the
     * xiangsu_ keys and in density-independent units under the wuli_ keys.
     */
    private void xiangsu() {
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;         //以像素为单位
        int screenHeigh = dm.heightPixels;
        float density = dm.density;      //屏幕密度（像素比例：1.5/1.0/0.75）
        int densityDpi = dm.densityDpi;  //屏幕密度dpi（像素密度：120/160/240）
        //屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        double w = Math.pow(screenWidth, 2);
        double h = Math.pow(screenHeigh, 2);
        double sqr = Math.sqrt(w + h);
        double screenInches = sqr / densityDpi;// 屏幕尺寸 4.8 5.5
        Log.d(TAG, "screen inches : " + screenInches);

        // Integer math turns pixels into dp. Multiplying first means the division truncates once:
        // 1080 * 160 / 480 = 360. A product that does not divide evenly rounds down.
        int screenWidthDip = screenWidth * 160 / densityDpi;        // 屏幕宽
        int screenHeightDip = screenHeigh * 160 / densityDpi;        // 屏幕高
        PreferencesUtils.putInt(this, "wuli_width", screenWidthDip);
        PreferencesUtils.putInt(this, "wuli_height", screenHeightDip);

        PreferencesUtils.putInt(this, "xiangsu_width", screenWidth);
        PreferencesUtils.putInt(this, "xiangsu_height", screenHeigh);

        System.out.println("密度density=" + density);
        System.out.println("密度densityDpi=" + densityDpi);
        System.out.println("物理宽=" + screenWidthDip);
        System.out.println("物理高=" + screenHeightDip);
        System.out.println("像素宽=" + screenWidth);
        System.out.println("像素高=" + screenHeigh);
    }

    //底部导航栏的控件
    private void initView() {
        // These ids must exist in activity_main; otherwise the tab handlers' setBackgroundResource
        // and setTextColor calls hit a null view.
        ll_shouye = (LinearLayout) findViewById(R.id.ll_shouye);
        iv_shouye = (ImageView) findViewById(R.id.iv_shouye);
        iv_kanjia = (ImageView) findViewById(R.id.iv_kanjia);
        iv_cailike = (ImageView) findViewById(R.id.iv_cailike);
        iv_shouyi = (ImageView) findViewById(R.id.iv_shouyi);
        iv_mine = (ImageView) findViewById(R.id.iv_mine);
        tv_shouye = (TextView) findViewById(R.id.tv_shouye);
        tv_kanjia = (TextView) findViewById(R.id.tv_kanjia);
        tv_cailike = (TextView) findViewById(R.id.tv_cailike);
        tv_shouyi = (TextView) findViewById(R.id.tv_shouyi);
        tv_mine = (TextView) findViewById(R.id.tv_mine);
        transaction = getSupportFragmentManager().beginTransaction();
        mContainer = (FrameLayout) findViewById(R.id.container);
    }

    /**
     * Opens the Taobao mobile home page through the SDK item service and reports the payment
     * outcome there as toasts. The View parameter matches the onClick signature of a layout
     * handler.
     */
    public void showPage(View v) {
        ItemService itemService = AlibabaSDK.getService(ItemService.class);
        itemService.showPage(this, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                Toast.makeText(MainActivity.this, "支付成功" + tradeResult.paySuccessOrders + "   " + tradeResult.payFailedOrders, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only the order-query exception code gets its own message; every other failure
                // code shows the generic trade error.
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    Toast.makeText(MainActivity.this, "确认交易订单失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "交易异常", Toast.LENGTH_SHORT).show();
                }
            }
        }, null, "http://m.taobao.com");
    }

    //首页
    public void shouye(View view) {
        // A repeat tap on the active tab does nothing, so the home fragment is never added twice
        // or reshown.
        if (sigebiaoqian == 1) {

        } else {
            sigebiaoqian = 1;
            // Unlike the other fragment tabs, the home tab does not check SIGN.
            transaction = getSupportFragmentManager().beginTransaction();
            //修改颜色背景
            iv_shouye.setBackgroundResource(R.mipmap.dibu_shouye_1);
            tv_shouye.setTextColor(getResources().getColor(R.color.hongse));
            iv_kanjia.setBackgroundResource(R.mipmap.buy_che);
            tv_kanjia.setTextColor(getResources().getColor(R.color.hui3));
            iv_cailike.setBackgroundResource(R.mipmap.dibu_cailike_0);
            tv_cailike.setTextColor(getResources().getColor(R.color.hui3));
            iv_shouyi.setBackgroundResource(R.mipmap.dibu_shouyi_0);
            tv_shouyi.setTextColor(getResources().getColor(R.color.hui3));
            iv_mine.setBackgroundResource(R.mipmap.dibu_mine_0);
            tv_mine.setTextColor(getResources().getColor(R.color.hui3));
            //点击首页
            if (shouyeFragment == null) {
                // Added only on first creation; later switches only show it, so its state survives
                // tab changes.
                shouyeFragment = new ShouyeFragment();
                //把Fragment添加到事物中的盒子中
                transaction.add(R.id.container, shouyeFragment);
            }
            //隐藏别的Fragment
            if (cailikeFragment != null) {
                // Each null check skips tabs never opened, because hiding a fragment that was
                // never added has no target.
                transaction.hide(cailikeFragment);
            }
            if (shouyiFragment != null) {
                transaction.hide(shouyiFragment);
            }
            if (mineFragment != null) {
                transaction.hide(mineFragment);
            }

            //显示某一个fragment
            transaction.show(shouyeFragment);
            //提交事物,这样Fragment就可以显示了
            transaction.commit();
        }

    }

    /**
     * Reads the clipboard text, clears it and passes it to DialogFu.dialogName with mode 1. When
     * the text starts with the six-character marker phrase, only the part between the first 【 and
     * the first 】 is passed.
     */
    private void fuzhiZhantie() {
        // 得到剪贴板管理器
        ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The label marks this if-block so that break can leave it early; it is a block break, not
        // a loop.
        whiletes:
        if (cbm.hasText()) {
            String str = cbm.getText().toString();
            // Empty text ends the check here without clearing the clipboard or opening a dialog.
            if (str == null || str.equals("")) {
                break whiletes;
            }
            Log.i("-----", cbm.getText().toString());

            // Texts of 8 characters or fewer skip the marker test and go straight to the dialog;
            // the length test also keeps substring(0, 6) in range.
            if (str.length() > 8) {
                String prefix = str.substring(0, 6);
                Log.i("-----", prefix);
                if (prefix.equals("复制这条信息")) {
                    // Example: for a marker text containing 【abc】, start and end are the bracket
                    // positions and abc is passed. If either bracket is missing, or 】 comes first,
                    // the whole text is passed.
                    int start = str.indexOf("【");
                    int end = str.indexOf("】");
                    // 没有【】时按整段文字处理
                    String bracketed = (start >= 0 && end > start) ? str.substring(start + 1, end) : str;
                    // Clearing before the dialog stops the next onStart or onRestart from showing
                    // the same text again.
                    cbm.setText("");
                    DialogFu.dialogName(this, bracketed, 1);
                } else {
                    cbm.setText("");
                    DialogFu.dialogName(this, str, 1);
                }
            } else {
                cbm.setText("");
                DialogFu.dialogName(this, str, 1);
            }
        }

    }

    //看价
    public void kanjia(View view) {
        // In this class ISLOGIN becomes non-zero only through a bind reply with code 1. Until then
        // each tap starts the Taobao login instead of opening the cart.
        if (MyConstent.ISLOGIN != 0) {
            showCart(view);
        }else {
            //1.登陆
            showLogin();
        }
    }

    /**
     * Shows the SDK login page; on success it copies the session into MyConstent and, when the
     * app's own sign is present, binds the Taobao account to it.
     */
    public void showLogin() {
        //对于SDK里面的API，需要通过getService获取对应的功能接口
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        //showLogin是登录界面展现的接口
        //第一个参数是一个activity的context
        //第二个参数是一个LoginCallback
        loginService.showLogin(this, new LoginCallback() {

            //登录成功的回调
            @Override
            public void onSuccess(Session session) {

                Log.i("SSSSSSSS",
                        "-isLogin-" + session.isLogin() + "-UserId-"
                                + session.getUserId() + "-UserId-"
                                + session.getUser().id + "-LoginTime-"
                                + session.getLoginTime() + "[user]:"
                                + "nick=" + session.getUser().nick + "头像"
                                + session.getUser().avatarUrl);

                // These static MyConstent fields are what getBindData later posts, so they must be
                // set before it is called.
                MyConstent.islogin = session.isLogin();
                MyConstent.userID = session.getUserId();
                String id = session.getUser().id;
                MyConstent.Loginname = session.getUser().nick;
                session.getLoginTime().longValue();
                MyConstent.LoginUrl = session.getUser().avatarUrl;

                Log.i("SSSSSSSF3", "-isLogin-");

                // Binding needs all four values, including SIGN from the app's own login. Without
                // SIGN the Taobao details stay in MyConstent, but no bind is sent and ISLOGIN
                // stays unchanged.
                if (MyConstent.Loginname != null && MyConstent.userID != null && MyConstent.LoginUrl != null && MyConstent.SIGN != null) {

                    Log.i("SSSSSSSF4", "-isLogin-");
                    getBindData();//三方登录绑定
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                // Every login failure shows the same cancel toast, whatever the code.
                Toast.makeText(MainActivity.this, "授权取消", Toast.LENGTH_SHORT).show();

            }
        });
    }


    //猜你喜欢
    public void cailike(View view) {
        // With SIGN null, LoginActivity opens with request 111, and onActivityResult switches to
        // this tab if that result is RESULT_OK.
        if (MyConstent.SIGN != null) {

            //修改颜色背景
            iv_shouye.setBackgroundResource(R.mipmap.dibu_shouye_0);
            tv_shouye.setTextColor(getResources().getColor(R.color.hui3));
            iv_kanjia.setBackgroundResource(R.mipmap.buy_che);
            tv_kanjia.setTextColor(getResources().getColor(R.color.hui3));
            iv_cailike.setBackgroundResource(R.mipmap.dibu_cailike_1);
            tv_cailike.setTextColor(getResources().getColor(R.color.hongse));
            iv_shouyi.setBackgroundResource(R.mipmap.dibu_shouyi_0);
            tv_shouyi.setTextColor(getResources().getColor(R.color.hui3));
            iv_mine.setBackgroundResource(R.mipmap.dibu_mine_0);
            tv_mine.setTextColor(getResources().getColor(R.color.hui3));

            // A repeat tap leaves the fragments as they are.
            if (sigebiaoqian == 3) {

            } else {
                sigebiaoqian = 3;
                transaction = getSupportFragmentManager().beginTransaction();
                //点击猜你喜欢
                if (cailikeFragment == null) {
                    // Created once and kept; later visits only show it.
                    cailikeFragment = new CailikeFragment();
                    //把Fragment添加到事物中的盒子中
                    transaction.add(R.id.container, cailikeFragment);
                }
                //隐藏别的Fragment
                if (shouyeFragment != null) {
                    transaction.hide(shouyeFragment);
                }
                if (shouyiFragment != null) {
                    transaction.hide(shouyiFragment);
                }
                if (mineFragment != null) {
                    transaction.hide(mineFragment);
                }

                //显示某一个fragment
                transaction.show(cailikeFragment);
                //提交事物,这样Fragment就可以显示了
                transaction.commit();
            }
        }else {
            // The request code must match the 111 branch in onActivityResult, which finishes this
            // tab switch after login.
            Intent intent = new Intent(this,LoginActivity.class);
            startActivityForResult(intent,111);
        }


    }

    //收益
    public void shouyi(View view) {
        // With SIGN null, LoginActivity opens with request 222, which onActivityResult maps back
        // to this tab.
        if (MyConstent.SIGN != null) {
            iv_shouye.setBackgroundResource(R.mipmap.dibu_shouye_0);
            tv_shouye.setTextColor(getResources().getColor(R.color.hui3));
            iv_kanjia.setBackgroundResource(R.mipmap.buy_che);
            tv_kanjia.setTextColor(getResources().getColor(R.color.hui3));
            iv_cailike.setBackgroundResource(R.mipmap.dibu_cailike_0);
            tv_cailike.setTextColor(getResources().getColor(R.color.hui3));
            iv_shouyi.setBackgroundResource(R.mipmap.dibu_shouyi_1);
            tv_shouyi.setTextColor(getResources().getColor(R.color.hongse));
            iv_mine.setBackgroundResource(R.mipmap.dibu_mine_0);
            tv_mine.setTextColor(getResources().getColor(R.color.hui3));

            // A repeat tap on the active tab skips the transaction.
            if (sigebiaoqian == 4) {

            } else {
                sigebiaoqian = 4;
                transaction = getSupportFragmentManager().beginTransaction();
                //点击收益
                if (shouyiFragment == null) {
                    shouyiFragment = new ShouyiFragment();
                    //把Fragment添加到事物中的盒子中
                    transaction.add(R.id.container, shouyiFragment);
                }
                //隐藏别的Fragment
                if (shouyeFragment != null) {
                    transaction.hide(shouyeFragment);
                }
                if (cailikeFragment != null) {
                    transaction.hide(cailikeFragment);
                }
                if (mineFragment != null) {
                    transaction.hide(mineFragment);
                }

                //显示某一个fragment
                transaction.show(shouyiFragment);
                //提交事物,这样Fragment就可以显示了
                transaction.commit();
            }
        }else {
            Intent intent = new Intent(this,LoginActivity.class);
            // The request code must match the 222 branch in onActivityResult.
            startActivityForResult(intent,222);
        }


    }

    //我的
    public void mine(View view) {
        // With SIGN null, LoginActivity opens with request 333, which onActivityResult maps back
        // to this tab.
        if (MyConstent.SIGN != null) {

            iv_shouye.setBackgroundResource(R.mipmap.dibu_shouye_0);
            tv_shouye.setTextColor(getResources().getColor(R.color.hui3));
            iv_kanjia.setBackgroundResource(R.mipmap.buy_che);
            tv_kanjia.setTextColor(getResources().getColor(R.color.hui3));
            iv_cailike.setBackgroundResource(R.mipmap.dibu_cailike_0);
            tv_cailike.setTextColor(getResources().getColor(R.color.hui3));
            iv_shouyi.setBackgroundResource(R.mipmap.dibu_shouyi_0);
            tv_shouyi.setTextColor(getResources().getColor(R.color.hui3));
            iv_mine.setBackgroundResource(R.mipmap.dibu_mine_1);
            tv_mine.setTextColor(getResources().getColor(R.color.hongse));

            // A repeat tap on the active tab skips the transaction.
            if (sigebiaoqian == 5) {

            } else {
                sigebiaoqian = 5;
                transaction = getSupportFragmentManager().beginTransaction();
                //点击我的
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    //把Fragment添加到事物中的盒子中
                    transaction.add(R.id.container, mineFragment);
                }
                //隐藏别的Fragment
                if (shouyeFragment != null) {
                    transaction.hide(shouyeFragment);
                }
                if (cailikeFragment != null) {
                    transaction.hide(cailikeFragment);
                }
                if (shouyiFragment != null) {
                    transaction.hide(shouyiFragment);
                }

                //显示某一个fragment
                transaction.show(mineFragment);
                //提交事物,这样Fragment就可以显示了
                transaction.commit();
            }
        }else {
            Intent intent = new Intent(this,LoginActivity.class);
            // The request code must match the 333 branch in onActivityResult.
            startActivityForResult(intent,333);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the SDK callback context before the RESULT_OK check, so SDK pages
        // started from this activity get their results whatever the code.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login leaves the current tab and its colors unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Repeats the signed branch of cailike without checking SIGN, so any change to that tab
        // switch must be made in both places.
        if (requestCode == 111) {
            iv_shouye.setBackgroundResource(R.mipmap.dibu_shouye_0);
            tv_shouye.setTextColor(getResources().getColor(R.color.hui3));
            iv_kanjia.setBackgroundResource(R.mipmap.buy_che);
            tv_kanjia.setTextColor(getResources().getColor(R.color.hui3));
            iv_cailike.setBackgroundResource(R.mipmap.dibu_cailike_1);
            tv_cailike.setTextColor(getResources().getColor(R.color.hongse));
            iv_shouyi.setBackgroundResource(R.mipmap.dibu_shouyi_0);
            tv_shouyi.setTextColor(getResources().getColor(R.color.hui3));
            iv_mine.setBackgroundResource(R.mipmap.dibu_mine_0);
            tv_mine.setTextColor(getResources().getColor(R.color.hui3));

            if (sigebiaoqian == 3) {

            } else {
                sigebiaoqian = 3;
                transaction = getSupportFragmentManager().beginTransaction();
                //点击猜你喜欢
                if (cailikeFragment == null) {
                    cailikeFragment = new CailikeFragment();
                    //把Fragment添加到事物中的盒子中
                    transaction.add(R.id.container, cailikeFragment);
                }
                //隐藏别的Fragment
                if (shouyeFragment != null) {
                    transaction.hide(shouyeFragment);
                }
                if (shouyiFragment != null) {
                    transaction.hide(shouyiFragment);
                }
                if (mineFragment != null) {
                    transaction.hide(mineFragment);
                }

                //显示某一个fragment
                transaction.show(cailikeFragment);
                //提交事物,这样Fragment就可以显示了
                transaction.commit();
            }
        }
        // Repeats the signed branch of shouyi; keep both copies in step.
        if (requestCode == 222) {
            iv_shouye.setBackgroundResource(R.mipmap.dibu_shouye_0);
            tv_shouye.setTextColor(getResources().getColor(R.color.hui3));
            iv_kanjia.setBackgroundResource(R.mipmap.buy_che);
            tv_kanjia.setTextColor(getResources().getColor(R.color.hui3));
            iv_cailike.setBackgroundResource(R.mipmap.dibu_cailike_0);
            tv_cailike.setTextColor(getResources().getColor(R.color.hui3));
            iv_shouyi.setBackgroundResource(R.mipmap.dibu_shouyi_1);
            tv_shouyi.setTextColor(getResources().getColor(R.color.hongse));
            iv_mine.setBackgroundResource(R.mipmap.dibu_mine_0);
            tv_mine.setTextColor(getResources().getColor(R.color.hui3));

            if (sigebiaoqian == 4) {

            } else {
                sigebiaoqian = 4;
                transaction = getSupportFragmentManager().beginTransaction();
                //点击收益
                if (shouyiFragment == null) {
                    shouyiFragment = new ShouyiFragment();
                    //把Fragment添加到事物中的盒子中
                    transaction.add(R.id.container, shouyiFragment);
                }
                //隐藏别的Fragment
                if (shouyeFragment != null) {
                    transaction.hide(shouyeFragment);
                }
                if (cailikeFragment != null) {
                    transaction.hide(cailikeFragment);
                }
                if (mineFragment != null) {
                    transaction.hide(mineFragment);
                }

                //显示某一个fragment
                transaction.show(shouyiFragment);
                //提交事物,这样Fragment就可以显示了
                transaction.commit();
            }
        }
        // Repeats the signed branch of mine; keep both copies in step.
        if (requestCode == 333) {

            iv_shouye.setBackgroundResource(R.mipmap.dibu_shouye_0);
            tv_shouye.setTextColor(getResources().getColor(R.color.hui3));
            iv_kanjia.setBackgroundResource(R.mipmap.buy_che);
            tv_kanjia.setTextColor(getResources().getColor(R.color.hui3));
            iv_cailike.setBackgroundResource(R.mipmap.dibu_cailike_0);
            tv_cailike.setTextColor(getResources().getColor(R.color.hui3));
            iv_shouyi.setBackgroundResource(R.mipmap.dibu_shouyi_0);
            tv_shouyi.setTextColor(getResources().getColor(R.color.hui3));
            iv_mine.setBackgroundResource(R.mipmap.dibu_mine_1);
            tv_mine.setTextColor(getResources().getColor(R.color.hongse));

            if (sigebiaoqian == 5) {

            } else {
                sigebiaoqian = 5;
                transaction = getSupportFragmentManager().beginTransaction();
                //点击我的
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    //把Fragment添加到事物中的盒子中
                    transaction.add(R.id.container, mineFragment);
                }
                //隐藏别的Fragment
                if (shouyeFragment != null) {
                    transaction.hide(shouyeFragment);
                }
                if (cailikeFragment != null) {
                    transaction.hide(cailikeFragment);
                }
                if (shouyiFragment != null) {
                    transaction.hide(shouyiFragment);
                }

                //显示某一个fragment
                transaction.show(mineFragment);
                //提交事物,这样Fragment就可以显示了
                transaction.commit();
            }
        }

    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // A back press within 2000 ms of the last hint exits; otherwise the hint shows again.
        // Example: presses at 10000 and 11500 ms differ by 1500, so the second one exits; a press
        // at 13000 after a hint at 10000 only shows the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                // 弹出提示，再按一次退出
                Toast toast = Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mExitTime = System.currentTimeMillis();
                // Consuming the event keeps the default back handling from closing the activity on
                // the first press.
                return true;
            } else {
                // ExitApp is called first, then this activity finishes, then System.exit(0) ends
                // the process.
                ExitApp.getInstance().exitApplication();
                finish();
                System.exit(0);
            }
            return true;
        } else {
            // Every other key, and back key events other than ACTION_DOWN, get the default
            // handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Opens the Taobao cart through the SDK cart service. Only the order-query exception code gets
     * its own message; every other failure shows the cancel toast.
     */
    public void showCart(View v) {
        CartService cartService = AlibabaSDK.getService(CartService.class);
        cartService.showCart(this, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                Toast.makeText(MainActivity.this, "成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    Toast.makeText(MainActivity.this, "确认交易订单失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "取消", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 绑定账户
     */
    private void getBindData() {
        // Posts the Taobao user id, nick and avatar with SIGN as form fields; showLogin calls this
        // only after checking that all four are non-null.
        RequestParams params = new RequestParams();
        params.addBodyParameter("tb_user_id", MyConstent.userID);
        params.addBodyParameter("tb_nick", MyConstent.Loginname);
        params.addBodyParameter("tb_nick_avtar", MyConstent.LoginUrl);
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://app.shopbackend.example/home/index/bind_tb",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println();
                        Log.i("SSSSSSSSSSSSSSSSSSSSSS", responseInfo.result);
                            try {
                                JSONObject object = new JSONObject(responseInfo.result);
                                // Code 1 marks the account as bound and lets kanjia open the cart
                                // from then on. Codes -1 and -2 only show messages, and any other
                                // code shows nothing.
                                int code = object.getInt("code");
                                if (code == 1) {
                                    MyConstent.ISLOGIN = 1;
                                    Toast.makeText(MainActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();

                                } else if (code == -1) {
                                    Toast.makeText(MainActivity.this, "绑定失败,请重新绑定", Toast.LENGTH_SHORT).show();

                                } else if (code == -2) {
                                    Toast.makeText(MainActivity.this, "淘宝帐号已被绑定", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {

                                // A reply that is not JSON or has no int code is only logged;
                                // ISLOGIN stays unchanged.
                                Log.i("EEEEEEEEEEEEE", " " + e);
                            }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a network failure nothing is retried; ISLOGIN stays 0, so the next
                        // cart tap starts the login again.
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }
}
