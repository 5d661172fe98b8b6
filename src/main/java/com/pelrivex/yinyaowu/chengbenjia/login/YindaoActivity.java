/*
 * Runs a splash and guide screen that decides from a saved flag whether to show a swipeable image
 * banner (first run) or a single image followed by an automatic login (later runs). Both image
 * lists come from a POST request that returns a JSON array, which is parsed into datafenlei2; the
 * banner adapter, indicator dots and gallery listeners all read that list afterwards. The main
 * paths end by starting MainActivity and finishing this activity, whether through a banner
 * gesture, a login reply or a failed request. showLogin and getBindData form a second chain: the
 * SDK login fills static MyConstent fields, and the bind request then posts them together with the
 * sign saved by an earlier login.
 */
package com.pelrivex.yinyaowu.chengbenjia.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.MainActivity;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyGallery2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields are shared by the async callbacks below, which all run after initView has read the
 * preferences and chosen one of the two image requests.
 */
public class YindaoActivity extends Activity implements View.OnClickListener {

    /**
     * Holds one indicator ImageView per image, whose ids are their indexes 0..n-1, so
     * onItemSelected can look a dot up by its image index.
     */
    private LinearLayout ll_focus_indicator_container = null;
    private MyGallery2 gallery = null;
    /**
     * Singleton image loader shared by the adapter and the single first image; the display options
     * it uses are built in initView.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Index of the dot currently drawn as selected, starting at 0 to match the gallery's first
     * item.
     */
    private int preSelImgIndex = 0;

    private ImageView firstImage;

    /**
     * Each entry maps "pic_title" and "img_url" to strings; a new list replaces it on each
     * successful image response, and it stays null until then, so banner code must run only after
     * a response.
     */
    private ArrayList<HashMap<String, Object>> datafenlei2;
    private FrameLayout layout_first;

    /**
     * sp stores the credentials under "PHONE", "PASSWORD" and "ISLOGIN"; spFirst stores only the
     * "first" flag.
     */
    private SharedPreferences sp,spFirst;

    /**
     * strPhone and strPass are trimmed copies of the stored credentials taken once in initView;
     * firstStr is the flag as it was before initView overwrites it.
     */
    private String strPhone, strPass,firstStr;


    float x1 = 0;
    float x2 = 0;

    private int yindaoPosition = 0;

    /**
     * Counts how many times the last banner image has been selected; leaving the guide needs
     * exactly one such visit followed by a return to index 0.
     */
    int lastPageCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be in place before initView looks up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        initView();
    }

    private void initView() {
        ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
        // While loading, the stub image is shown; for an empty URI or a failed load, the empty
        // image is shown. Bitmaps are cached in memory and on disc and decoded as RGB_565, which
        // takes 2 bytes per pixel instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        firstImage = (ImageView) findViewById(R.id.first_imageview);
        gallery = (MyGallery2) findViewById(R.id.banner_gallery);
        layout_first = (FrameLayout) findViewById(R.id.layout_first_login);

        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        spFirst = getSharedPreferences("firstlogin", Context.MODE_PRIVATE);

        // A null default means a missing flag is treated as a first run.
        firstStr = spFirst.getString("first", null);

        // Trimming makes whitespace-only entries count as empty in the later checks against "".
        strPass = sp.getString("PASSWORD", "").trim();
        strPhone = sp.getString("PHONE", "").trim();

        // "2" marks a returning user: the banner area is hidden, the single image is shown, and
        // getImageDEData loads its image and may log in.
        if (firstStr != null && firstStr.equals("2")) {
            layout_first.setVisibility(View.GONE);
            firstImage.setVisibility(View.VISIBLE);
            getImageDEData();
        } else {
            firstImage.setVisibility(View.GONE);
            layout_first.setVisibility(View.VISIBLE);
            // The flag is saved before the request starts, so the next launch takes the returning
            // path even if this request fails or the app closes; commit writes synchronously.
            SharedPreferences.Editor mEditor = spFirst.edit();
            mEditor.putString("first", "2");
            mEditor.commit();
            getImageData();
        }

    }


    @Override
    public void onClick(View v) {

    }


    /**
     * 显示登录
     */
    public void showLogin() {
        // Gets the SDK's LoginService and shows its login screen; the outcome arrives only through
        // the callback below.
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.showLogin(YindaoActivity.this, new LoginCallback() {

            @Override
            public void onSuccess(Session session) {

                Log.i("SSSSSSSS", "-isLogin-" + session.isLogin() + "-UserId-" + session.getUserId() + "-UserId-" + session.getUser().id + "-LoginTime-" + session.getLoginTime() + "[user]:nick=" + session.getUser().nick + "头像" + session.getUser().avatarUrl);
                // Copies the session values into static MyConstent fields, where getBindData reads
                // them when it builds its request.
                MyConstent.islogin = session.isLogin();
                MyConstent.userID = session.getUserId();
                String id = session.getUser().id;
                MyConstent.Loginname = session.getUser().nick;
                long loginTime = session.getLoginTime();
                MyConstent.LoginUrl = session.getUser().avatarUrl;

                Log.i("SSSSSSSF3", "-isLogin-");

                // Binding runs only when nick, user id, avatar URL and SIGN are all non-null; SIGN
                // is set in this class only by a successful getLoginData, so without an earlier
                // login nothing happens after the SDK login.
                if (MyConstent.Loginname != null && MyConstent.userID != null && MyConstent.LoginUrl != null && MyConstent.SIGN != null) {
                    Log.i("SSSSSSSF4", "-isLogin-");
                    getBindData();
                }
            }

            @Override
            public void onFailure(int code, String message) {

                // Shows the SDK's failure code and message after the prefix text, and the user
                // stays on this screen.
                Toast.makeText(YindaoActivity.this, "授权取消" + code + message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the SDK's CallbackContext, because the login flow
        // started by showLogin returns its result through this activity.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    //淘宝绑定联网

    private void getBindData() {

        // Sends the SDK user id, nick and avatar URL with the sign from the login reply; the check
        // in onSuccess has already ensured that none of them is null.
        RequestParams params = new RequestParams();
        params.addBodyParameter("tb_user_id", MyConstent.userID);
        params.addBodyParameter("tb_nick", MyConstent.Loginname);
        params.addBodyParameter("tb_nick_avtar", MyConstent.LoginUrl);
        params.addBodyParameter("sign", MyConstent.SIGN);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.shop-service.example/home/index/bind_tb",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            // getInt throws if "code" is missing or not numeric; the catch below
                            // only logs it, and the user stays on this screen.
                            int code = jsonObject.getInt("code");

                            // Code 1 sets ISLOGIN to 1, saves it as the string "1" together with
                            // the credentials read at startup, and opens MainActivity. Codes -1
                            // and -2 only show a message, and any other code does nothing.
                            if (code == 1) {
                                MyConstent.ISLOGIN = 1;
                                SharedPreferences.Editor mEditor = sp.edit();
                                mEditor.putString("PHONE", strPhone);
                                mEditor.putString("PASSWORD", strPass);
                                mEditor.putString("ISLOGIN", MyConstent.ISLOGIN + "");
                                mEditor.commit();

                                Toast.makeText(YindaoActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setClass(YindaoActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (code == -1) {
                                Toast.makeText(YindaoActivity.this, "绑定失败,请重新绑定", Toast.LENGTH_SHORT).show();
                            } else if (code == -2) {
                                Toast.makeText(YindaoActivity.this, "淘宝帐号已被绑定", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // A reply that cannot be parsed is logged only, with no message and no
                            // navigation.
                            Log.i("EEEEEEEEEEEEE", " " + e);

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {


                        // A network failure shows a message but does not navigate, so the user can
                        // try to bind again.
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(YindaoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();


                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });

    }


    //登录数据

    private void getLoginData() {

        // Posts the phone and password read at startup; both callers in this class call it only
        // after checking that both are non-blank.
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", strPhone);
        params.addBodyParameter("password", strPass);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.shop-service.example/home/index/login",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            int code = jsonObject.getInt("code");

                            // On code 1 the "content" object fills the static session fields in
                            // order. A missing key throws into the catch, which still opens
                            // MainActivity, but the fields already assigned before that key keep
                            // their new values.
                            if (code == 1) {

                                // Only the length is kept, for example "abc123" gives 6.
                                MyConstent.pass_length = strPass.length();
                                JSONObject jsonObject2 = jsonObject.getJSONObject("content");
                                MyConstent.UID = jsonObject2.getString("uid");
                                MyConstent.SIGN = jsonObject2.getString("sign");
                                MyConstent.ISLOGIN = jsonObject2.getInt("is_bind");
                                MyConstent.card_id = jsonObject2.getString("card_id");
                                MyConstent.card_time = jsonObject2.getString("end_time");
                                MyConstent.Tuijianren = jsonObject2.getString("is_top");

                                SharedPreferences.Editor mEditor = sp.edit();
                                mEditor.putString("PHONE", strPhone);
                                mEditor.putString("PASSWORD", strPass);
                                // is_bind is saved as text, for example 0 becomes "0", which is
                                // the same value just put into MyConstent.ISLOGIN.
                                mEditor.putString("ISLOGIN", jsonObject2.getInt("is_bind") + "");
                                mEditor.commit();

                                Toast.makeText(YindaoActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                // MainActivity opens 1500 ms after the success message, from the
                                // Timer's own worker thread.
                                Timer timer = new Timer();
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.setClass(YindaoActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                };
                                timer.schedule(task, 1500);

                            } else if (code == -3) {
                                Toast.makeText(YindaoActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setClass(YindaoActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (code == -4) {
                                Toast.makeText(YindaoActivity.this, "帐号不能为空", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setClass(YindaoActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (code == -1) {
                                Toast.makeText(YindaoActivity.this, "帐号错误", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setClass(YindaoActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else if (code == -2) {
                                Toast.makeText(YindaoActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setClass(YindaoActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                startActivity(new Intent(YindaoActivity.this, MainActivity.class));
                                finish();
                            }

                        } catch (Exception e) {
                            // Parse errors in the reply also lead to MainActivity, so the splash
                            // never waits without an exit.
                            Log.i("EEEEEEEEEEEEE", " " + e);
                            startActivity(new Intent(YindaoActivity.this, MainActivity.class));
                            finish();

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        // On a network failure, navigation is requested first and the message is
                        // shown after it.
                        Intent intent = new Intent(YindaoActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(YindaoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });

    }


    //轮播

    private void banner() {

        ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);

        // The dots are created before the adapter is set, so every index that onItemSelected can
        // report already has a dot with that id.
        this.InitFocusIndicatorContainer();

        // The adapter reports Integer.MAX_VALUE items, so the gallery keeps scrolling forward, and
        // each listener maps positions back onto real images with a modulo.
        gallery.setAdapter(new ImageAdapter(this));

        gallery.setFocusable(true);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // With 3 images, a click at position 5 gives 5 % 3 = 2, which is the last image,
                // so clicking the last image leaves the guide.
                int selIndex = position % datafenlei2.size();//返回0到length-1总可以.

                if (selIndex == datafenlei2.size() - 1) {
                    Intent intent = new Intent(YindaoActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }

        });
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int selIndex, long id) {
                // The raw position can go far past the list size, so it is reduced first; all
                // later lookups depend on this index being in 0..size-1.
                selIndex = selIndex % datafenlei2.size();//返回0到length-1总可以.

                // Each selection of the last image raises the counter; moving back to it again
                // raises the counter past 1, and after that a return to index 0 no longer exits.
                if (selIndex == datafenlei2.size() - 1) {
                    lastPageCount++;
                }
                // With 3 images, selecting positions 0, 1 and 2 gives a count of 1, and position 3
                // maps to index 0, so the guide exits. With a single image, the first selection is
                // both the last image and index 0, so it exits at once.
                if (lastPageCount == 1 && selIndex == 0) {
                    Intent intent = new Intent(YindaoActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // The previous dot goes back to the plain drawable and the new one gets the
                    // selected drawable; both lookups rely on the ids 0..n-1 given when the dots
                    // were created.
                    ImageView preSelImg = (ImageView) ll_focus_indicator_container.findViewById(preSelImgIndex);
                    preSelImg.setImageDrawable(getResources().getDrawable(R.mipmap.ic_focus));

                    ImageView curSelImg = (ImageView) ll_focus_indicator_container.findViewById(selIndex);
                    curSelImg.setImageDrawable(getResources().getDrawable(R.mipmap.ic_focus_selectb));

                    // Saved so the next selection knows which dot to reset.
                    preSelImgIndex = selIndex;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * 创建幻灯容器
     */
    private void InitFocusIndicatorContainer() {

        // One dot is made per image; setId(i) makes findViewById(i) return the dot for image i,
        // and the 24 by 24 layout size is given in pixels.
        for (int i = 0; i < datafenlei2.size(); i++) {
            ImageView indicator = new ImageView(this);

            indicator.setId(i);
            indicator.setScaleType(ImageView.ScaleType.FIT_XY);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(24, 24));

            indicator.setPadding(5, 5, 5, 5);
            indicator.setImageResource(R.mipmap.ic_focus);

            ll_focus_indicator_container.addView(indicator);
        }
    }

    /**
     * Cached in the view's tag; here the holder's ImageView is the row view itself.
     */
    private static class ViewHolder {
        ImageView imageView;
    }

    public class ImageAdapter extends BaseAdapter {


        private Context _context;


        public ImageAdapter(Context context) {
            _context = context;

        }

        @Override
        public int getCount() {
            // An effectively endless count lets the banner wrap around; real items are found with
            // position modulo list size.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            // There is no backing object per position, so the position itself is returned.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new ImageView is built only when the gallery offers no view to reuse; a reused
            // view already has its scale type and layout params from this branch.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = new ImageView(_context);
                viewHolder.imageView = (ImageView) convertView;

                ((ImageView) convertView)
                        .setAdjustViewBounds(true);
                ((ImageView) convertView)
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                convertView
                        .setLayoutParams(new Gallery.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only positions below datafenlei2.size() load an image. For a position at or past the
            // size, a new view stays empty and a reused view keeps its earlier image.
            if (position < datafenlei2.size()) {

                // img_url already holds the full address built in the response handlers, so it is
                // passed on unchanged.
                imageLoader.displayImage(datafenlei2
                        .get(position).get("img_url").toString(), viewHolder.imageView, options);

            }
            return convertView;
        }
    }

    //获取图片数据

    private void getImageDEData() {

        // Requests the image list for the returning-user path; the reply is a JSON array of
        // objects with "pic_title" and "img_url".
        RequestParams params = new RequestParams();
        params.addBodyParameter("tid", "6");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.shop-service.example/home/common/get_img",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {


                            // The list is rebuilt from scratch, so entries from an earlier reply
                            // are not kept.
                            datafenlei2 = new ArrayList<HashMap<String, Object>>();
                            JSONArray jsonArray = new JSONArray(responseInfo.result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                hashMap.put("pic_title", jsonObject.getString("pic_title"));
                                // The server returns a relative path, and the base address is put
                                // in front of it before the path is stored.
                                hashMap.put("img_url", "http://app.shop-service.example/" + jsonObject.getString("img_url"));
                                datafenlei2.add(hashMap);
                            }

                            // On this path initView has already seen the flag as "2", so the last
                            // image in the list goes into the single ImageView before the login
                            // decision.
                            if (firstStr!=null && firstStr.equals("2")) {

                                // An empty array skips the image but still reaches the login check
                                // below.
                                if (datafenlei2.size() > 0) {
                                    imageLoader.displayImage(datafenlei2.get(datafenlei2.size() - 1).get("img_url").toString(), firstImage, options);
                                }

                                // The credentials are read again from sp instead of using strPhone
                                // and strPass; both must be non-blank after trimming to try the
                                // automatic login.
                                if (!sp.getString("PHONE", "").trim().equals("") && !sp.getString("PASSWORD", "").trim().equals("")) {

                                    getLoginData();

                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(YindaoActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // Without images there is nothing to show in the banner, so the
                                // user goes straight to MainActivity.
                                if (datafenlei2 != null && datafenlei2.size() > 0) {
                                    banner();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(YindaoActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }

                        } catch (Exception e) {
                            // A malformed array or a missing key opens MainActivity instead of
                            // leaving the splash without an exit.
                            Log.i("EEEEEEEEEEEEE", " " + e);
                            startActivity(new Intent(YindaoActivity.this, MainActivity.class));
                            finish();

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        // Even without images, a user with stored credentials is still logged in
                        // automatically; otherwise MainActivity opens directly.
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(YindaoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        if (!sp.getString("PHONE", "").trim().equals("") && !sp.getString("PASSWORD", "").trim().equals("")) {
                            getLoginData();
                        } else {
                            startActivity(new Intent(YindaoActivity.this, MainActivity.class));
                            finish();
                        }

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });

    }

    private void getImageData() {

        // Requests the image list for the first-run banner; the reply has the same format as in
        // getImageDEData.
        RequestParams params = new RequestParams();
        params.addBodyParameter("tid", "4");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.shop-service.example/home/common/get_img",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        try {


                            datafenlei2 = new ArrayList<HashMap<String, Object>>();
                            JSONArray jsonArray = new JSONArray(responseInfo.result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                hashMap.put("pic_title", jsonObject.getString("pic_title"));
                                hashMap.put("img_url", "http://app.shop-service.example/" + jsonObject.getString("img_url"));
                                datafenlei2.add(hashMap);
                            }

                            if (firstStr!=null && firstStr.equals("2")) {

                                // Unlike in getImageDEData, there is no size check before reading
                                // the last entry, so an empty list throws here and the catch opens
                                // MainActivity.
                                imageLoader.displayImage(datafenlei2.get(datafenlei2.size() - 1).get("img_url").toString(), firstImage, options);

                                if (!sp.getString("PHONE", "").trim().equals("") && !sp.getString("PASSWORD", "").trim().equals("")) {

                                    getLoginData();

                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(YindaoActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // A non-empty list builds the banner, and an empty one goes
                                // directly to MainActivity.
                                if (datafenlei2 != null && datafenlei2.size() > 0) {
                                    banner();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(YindaoActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }

                        } catch (Exception e) {
                            Log.i("EEEEEEEEEEEEE", " " + e);
                            startActivity(new Intent(YindaoActivity.this, MainActivity.class));
                            finish();

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        // A network failure on this path opens MainActivity without trying the
                        // automatic login, unlike the failure path of getImageDEData.
                        Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                        Toast.makeText(YindaoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(YindaoActivity.this, MainActivity.class));
                        finish();

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });

    }


    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
