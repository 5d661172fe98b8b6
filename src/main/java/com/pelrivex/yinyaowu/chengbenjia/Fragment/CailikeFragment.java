/*
 * Fragment screen that loads four server feeds over HTTP POST and shows them: an endlessly
 * scrolling banner gallery with dot indicators, a five-slot strip of recommended goods paged by
 * two radio buttons, a grid of items opened through the Alibaba trade SDK, and a grid of
 * categories that each show up to three goods. onCreateView inflates the layout, and initview
 * wires the views, always requests the banner, and requests the other three feeds only when
 * MyConstent.SIGN is non-null. onResume clears and refetches the two grids. Each response is
 * parsed into lists of HashMaps held in fields, which the adapters and click listeners read by
 * position. Taps on the header, banner and goods start other activities, usually passing the
 * chosen item's id as the "id" extra.
 */
package com.pelrivex.yinyaowu.chengbenjia.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.baby.BabyActivity;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.home.home_jiaju2;
import com.pelrivex.yinyaowu.chengbenjia.home.leimu.LeimuActivity;
import com.pelrivex.yinyaowu.chengbenjia.login.LoginActivity;
import com.pelrivex.yinyaowu.chengbenjia.mine.My_xiaoxizhongxin;
import com.pelrivex.yinyaowu.chengbenjia.seek.Activity_seek;
import com.pelrivex.yinyaowu.chengbenjia.utils.CircleImageView;
import com.pelrivex.yinyaowu.chengbenjia.utils.DateUtils;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyGallery;
import com.pelrivex.yinyaowu.chengbenjia.utils.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sitech.oncon.barcode.core.CaptureActivity;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the four header views; onClick tells them apart by view id.
 */
public class CailikeFragment extends Fragment implements View.OnClickListener
{
    private View view;
    /**
     * myGridView shows dataLike through Myadapter2, and kanjia_gridView shows dataKanjia through
     * Myadapter. Each grid gets its adapter only after a non-empty response arrives, so
     * getAdapter() may return null before then.
     */
    private MyGridView myGridView,kanjia_gridView;
    private EditText edit_goods;
    private TextView tv_leimu,text_message;
    private ImageView iv_shao;
    private ImageView image_jingpin1,image_jingpin2,image_jingpin3,image_jingpin4,image_jingpin5;
    private RadioButton radio_jingpin1,radio_jingpin2;
    /**
     * Each list is replaced by a new ArrayList on every successful response rather than refilled,
     * so listeners and adapters must go through the field, or they keep the list they were handed.
     */
    private ArrayList<HashMap<String,Object>> dataKanjia;
    private ArrayList<HashMap<String,Object>> dataLike,dataJingpin,dataBanner;
    DisplayImageOptions options;

    int []img = {R.mipmap.demo_1,R.mipmap.demo_1,R.mipmap.demo_1,R.mipmap.demo_1,R.mipmap.demo_1,R.mipmap.demo_1};
    /**
     * Both fields come from ImageLoader.getInstance(), the library's single shared loader, so they
     * are the same object; Myadapter2 uses imageLoader2 and everything else uses imageLoader.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected ImageLoader imageLoader2 = ImageLoader.getInstance();
    /**
     * Index in dataJingpin of the last recommended item put on screen. getjingpinData leaves it at
     * the smaller of size and 5, minus one, each radio check advances it by up to five, and it
     * goes back to 0 when the list is exhausted and reloaded.
     */
    private int jingpinPosition=0;

    /**
     * Returns the inflated layout once initview has wired it and started the feed requests; the
     * requests finish later through their callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With a null parent, the root view's own layout_ attributes are not applied at inflation;
        // the fragment manager adds the returned view to the container.
        view=inflater.inflate(R.layout.fragment_like, null);
        initview();
        return view;
    }

    private void initview() {
        // Shared display options for every image here: a loading stub while fetching, the empty
        // drawable for a missing URL or a failed load, memory and disc caching, and RGB_565
        // decoding, which takes two bytes per pixel instead of the four of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_load)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        myGridView=(MyGridView)view.findViewById(R.id.my_like_gridview);
        kanjia_gridView=(MyGridView)view.findViewById(R.id.home_gridview);
        edit_goods=(EditText)view.findViewById(R.id.edit_top);
        tv_leimu=(TextView)view.findViewById(R.id.top_fenlei);
        iv_shao=(ImageView)view.findViewById(R.id.iv_saoma);
        text_message=(TextView)view.findViewById(R.id.top_xiaoxi);
        // The search EditText is handled as a click target like the category, scan and message
        // views; onClick opens a separate search screen instead of taking typing here.
        text_message.setOnClickListener(this);
        edit_goods.setOnClickListener(this);
        tv_leimu.setOnClickListener(this);
        iv_shao.setOnClickListener(this);
        image_jingpin1=(ImageView)view.findViewById(R.id.like_image1);
        image_jingpin2=(ImageView)view.findViewById(R.id.like_image2);
        image_jingpin3=(ImageView)view.findViewById(R.id.like_image3);
        image_jingpin4=(ImageView)view.findViewById(R.id.like_image4);
        image_jingpin5=(ImageView)view.findViewById(R.id.like_image5);
        radio_jingpin1=(RadioButton)view.findViewById(R.id.radio_selete1);
        radio_jingpin2=(RadioButton)view.findViewById(R.id.radio_selete2);
        // gallery has to be found here, before getImageData, because banner() runs from the
        // response callback and sets its adapter on this field.
        gallery = (MyGallery)view.findViewById(R.id.banner_gallery);
        // The banner request needs no sign and always goes out; the three other feeds post
        // MyConstent.SIGN and are not requested at all while it is null, which leaves those
        // sections empty.
        getImageData();
        if(MyConstent.SIGN!=null) {
            getKanjiaData();
            getLikeListData();
            getjingpinData();
        }

        // Opens the tapped kanjia item in the trade SDK's item detail page, using its open_iid and
        // MyConstent.PPID as the pid; nothing happens while PPID is null.
        kanjia_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (MyConstent.PPID!=null) {
                    if (dataKanjia.get(position).get("open_iid").toString().trim()!=null){
                        showTaokeItemDetailByOpenItemId(view, MyConstent.PPID, dataKanjia.get(position).get("open_iid").toString().trim());
                    }
                }}
        });
        // The radio handlers page the five recommended-goods slots. They react only when a button
        // becomes checked, and then go on only if jingpinPosition is above 0, which needs a first
        // page of at least two items.
        radio_jingpin1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    // Hides all five slots first, so any slot the loop below does not fill stays
                    // hidden; with a single loaded item the one slot is hidden and nothing refills
                    // it.
                    initImage();
                    // Show the next page of up to five recommended goods, or reload from the start
                    if (jingpinPosition>0){
                        // With 12 items: the first load shows 0–4 and leaves the position at 4; a
                        // check shows 5–9 in slots 1–5 (position 9); the next shows 10 and 11 in
                        // slots 1–2 and stops at 11 = size-1; the check after that fails this test
                        // and reloads.
                        if (jingpinPosition<dataJingpin.size()-1) {
                            // The position is advanced before slot i is filled, so slot i gets
                            // item jingpinPosition; the loop ends after five slots or once the
                            // last index has been shown.
                            for (int i = 0; i < dataJingpin.size() && jingpinPosition<dataJingpin.size()-1 && i != 5; i++) {
                            jingpinPosition=jingpinPosition+1;
                            // Only one of the five blocks matches in each pass, and the slot is
                            // chosen by the loop counter i, not by the item index.
                            if (dataJingpin.get(jingpinPosition) != null && i==0) {
                                image_jingpin1.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(dataJingpin.get(jingpinPosition).get("goods_pic").toString(), image_jingpin1, options);
                                // The listener captures the current index as a value, so later
                                // changes to jingpinPosition do not change what this slot opens.
                                image_jingpin1.setOnClickListener(new GroupCBLayoutOnClickListenerS(dataJingpin,jingpinPosition));
                            }
                            if (dataJingpin.get(jingpinPosition) != null && i==1) {
                                imageLoader.displayImage(dataJingpin.get(jingpinPosition).get("goods_pic").toString(), image_jingpin2, options);
                                image_jingpin2.setVisibility(View.VISIBLE);
                                image_jingpin2.setOnClickListener(new GroupCBLayoutOnClickListenerS(dataJingpin,jingpinPosition));
                            }
                            if (dataJingpin.get(jingpinPosition) != null  && i==2) {
                                imageLoader.displayImage(dataJingpin.get(jingpinPosition).get("goods_pic").toString(), image_jingpin3, options);
                                image_jingpin3.setVisibility(View.VISIBLE);
                                image_jingpin3.setOnClickListener(new GroupCBLayoutOnClickListenerS(dataJingpin,jingpinPosition));
                            }
                            if (dataJingpin.get(jingpinPosition) != null && i==3) {
                                imageLoader.displayImage(dataJingpin.get(jingpinPosition).get("goods_pic").toString(), image_jingpin4, options);
                                image_jingpin4.setVisibility(View.VISIBLE);
                                image_jingpin4.setOnClickListener(new GroupCBLayoutOnClickListenerS(dataJingpin,jingpinPosition));
                            }
                            if (dataJingpin.get(jingpinPosition) != null &&  i==4) {
                                imageLoader.displayImage(dataJingpin.get(jingpinPosition).get("goods_pic").toString(), image_jingpin5, options);
                                image_jingpin5.setVisibility(View.VISIBLE);
                                image_jingpin5.setOnClickListener(new GroupCBLayoutOnClickListenerS(dataJingpin,jingpinPosition));
                            }

                            }

                        }else{
                            // Restart from the top: the slots were already hidden by initImage and
                            // stay hidden until getjingpinData's response fills them again from
                            // index 0.
                            jingpinPosition=0;
                            getjingpinData();
                        }
                    }

                }
            }
        });
        // Same paging as radio_jingpin1, so checking either button moves on a page; getjingpinData
        // makes radio_jingpin2 visible only when more than five items arrived.
        radio_jingpin2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    initImage();
                    if (jingpinPosition>0){
                        if (jingpinPosition<dataJingpin.size()-1) {
                            for (int i = 0; i < dataJingpin.size() && jingpinPosition<dataJingpin.size()-1 && i != 5; i++) {
                            jingpinPosition=jingpinPosition+1;
                            if (dataJingpin.get(jingpinPosition) != null && i==0) {
                                image_jingpin1.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(dataJingpin.get(jingpinPosition).get("goods_pic").toString(), image_jingpin1, options);
                                image_jingpin1.setOnClickListener(new GroupCBLayoutOnClickListenerS(dataJingpin,jingpinPosition));
                            }
                            if (dataJingpin.get(jingpinPosition) != null && i==1) {
                                imageLoader.displayImage(dataJingpin.get(jingpinPosition).get("goods_pic").toString(), image_jingpin2, options);
                                image_jingpin2.setVisibility(View.VISIBLE);
                                image_jingpin2.setOnClickListener(new GroupCBLayoutOnClickListenerS(dataJingpin,jingpinPosition));
                            }
                            if (dataJingpin.get(jingpinPosition) != null  && i==2) {
                                imageLoader.displayImage(dataJingpin.get(jingpinPosition).get("goods_pic").toString(), image_jingpin3, options);
                                image_jingpin3.setVisibility(View.VISIBLE);
                                image_jingpin3.setOnClickListener(new GroupCBLayoutOnClickListenerS(dataJingpin,jingpinPosition));
                            }
                            if (dataJingpin.get(jingpinPosition) != null && i==3) {
                                imageLoader.displayImage(dataJingpin.get(jingpinPosition).get("goods_pic").toString(), image_jingpin4, options);
                                image_jingpin4.setVisibility(View.VISIBLE);
                                image_jingpin4.setOnClickListener(new GroupCBLayoutOnClickListenerS(dataJingpin,jingpinPosition));
                            }
                            if (dataJingpin.get(jingpinPosition) != null &&  i==4) {
                                imageLoader.displayImage(dataJingpin.get(jingpinPosition).get("goods_pic").toString(), image_jingpin5, options);
                                image_jingpin5.setVisibility(View.VISIBLE);
                                image_jingpin5.setOnClickListener(new GroupCBLayoutOnClickListenerS(dataJingpin,jingpinPosition));
                            }

                        }}else{
                            jingpinPosition=0;
                            getjingpinData();
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent is built and is given a target only in the matching case; an unmatched view
        // id starts nothing.
        Intent intent = new Intent();
        switch (v.getId())
        {
            case R.id.top_fenlei:
                intent.setClass(getActivity(),LeimuActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_saoma:
                intent.setClass(getActivity(),CaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.top_xiaoxi:
                intent.setClass(getActivity(),My_xiaoxizhongxin.class);
                startActivity(intent);
                break;
            case R.id.edit_top:
                // Hides the soft keyboard the EditText may have raised before moving to the search
                // screen.
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(edit_goods.getWindowToken(), 0);
                intent.setClass(getActivity(), Activity_seek.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * On each resume with a non-null sign, empties both grid lists and notifies their adapters so
     * old rows vanish, then refetches both feeds. The banner and the recommended strip are not
     * reloaded here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(MyConstent.SIGN !=null){
            if(dataKanjia!=null&&dataKanjia.size()>0){
                dataKanjia.clear();
                // getAdapter() stays null until a first non-empty response has set an adapter,
                // hence the check before the cast.
                if(kanjia_gridView.getAdapter()!=null) ((BaseAdapter) kanjia_gridView.getAdapter()).notifyDataSetChanged();
            }
            if(dataLike!=null&&dataLike.size()>0){
                dataLike.clear();
                if(myGridView.getAdapter()!=null) ((BaseAdapter) myGridView.getAdapter()).notifyDataSetChanged();
            }
            getLikeListData();
            getKanjiaData();
        }
    }

    /**
     * Adapter for the banner gallery, reading dataBanner; banner() installs it only once
     * dataBanner has at least one entry, which the modulo in getView depends on.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context _context;

        public ImageAdapter(Context context) {
            this._context = context;
        }

        // Endless banner: positions wrap around the image list
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return the raw virtual position, not the wrapped index, so
            // callers apply the modulo themselves, as the listeners in banner() do.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // A new FIT_XY ImageView that fills the gallery cell is built only when convertView is
            // null, and its ViewHolder is stored as the tag so recycled cells skip this setup.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                ImageView imageView = new ImageView(_context);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));

                convertView = imageView;
                viewHolder.imageView = (ImageView) convertView;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Wraps the virtual position onto the real list; for example, position 7 with 3
            // banners shows index 1.
            int pos = position % dataBanner.size();
            imageLoader.displayImage(dataBanner.get(pos).get("img_url").toString(), viewHolder.imageView, options);

            return convertView;

        }
    }
    /**
     * Holds the ImageView of a recycled banner cell, stored as that cell's tag.
     */
    private static class ViewHolder {
        ImageView imageView;
    }

    private MyGallery gallery = null;


    /**
     * Sets up the banner once dataBanner is filled: one indicator dot per entry, the adapter, and
     * click and selection listeners that wrap positions with % dataBanner.size(). It must only run
     * with a non-empty dataBanner, or that modulo divides by zero.
     */
    private void banner(){

        ll_focus_indicator_container = (LinearLayout)view.findViewById(R.id.ll_focus_indicator_container);

        // The dots must exist before any selection, because the selection listener looks them up
        // by id.
        InitFocusIndicatorContainer();

        gallery.setAdapter(new ImageAdapter(getActivity()));

        gallery.setFocusable(true);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pos = position % dataBanner.size();

                Intent intent = new Intent();
                // Both keys come from getString in getImageData, so every parsed banner has them.
                // pic_type "1" opens BabyActivity with type_id as the id, or LoginActivity with
                // request code 777 when there is no sign; "2" opens home_jiaju2 with the same id;
                // any other type does nothing.
                if(dataBanner.get(pos).get("pic_type")!=null&&dataBanner.get(pos).get("type_id").toString()!=null) {
                    if (dataBanner.get(pos).get("pic_type").toString().trim().equals("1")) {

                        if(MyConstent.SIGN !=null){
                            intent.setClass(getActivity(), BabyActivity.class);
                            intent.putExtra("id", dataBanner.get(pos).get("type_id").toString());
                            startActivity(intent);
                        }else{
                            intent.setClass(getActivity(), LoginActivity.class);
                            startActivityForResult(intent,777);
                        }
                    }
                    if (dataBanner.get(pos).get("pic_type").toString().trim().equals("2")) {
                        intent.setClass(getActivity(), home_jiaju2.class);
                        intent.putExtra("id", dataBanner.get(pos).get("type_id").toString());
                        intent.putExtra("title", "XXX");
                        startActivity(intent);
                    }
                }
            }
        });

        // Moves the highlight: the previous dot goes back to ic_focus and the new one gets
        // ic_focus_selectb. The dot ids equal their banner indexes, so findViewById with the
        // wrapped index finds the right dot.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int selIndex, long arg3) {
                // Wraps the gallery's virtual index onto the banner list so it matches a dot id;
                // for example, selIndex 10 with 4 banners becomes 2.
                selIndex = selIndex % dataBanner.size();
                ImageView preSelImg = (ImageView) ll_focus_indicator_container.findViewById(preSelImgIndex);
                preSelImg.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_focus));

                ImageView curSelImg = (ImageView) ll_focus_indicator_container.findViewById(selIndex);
                curSelImg.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_focus_selectb));

                // Kept so the next selection can clear this dot; it starts at 0, the first dot.
                preSelImgIndex = selIndex;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }
    private int preSelImgIndex = 0;
    private LinearLayout ll_focus_indicator_container = null;
    /**
     * Appends one 24×24 px dot with 5 px padding per banner entry, giving dot i the id i so the
     * selection listener can reach it by banner index.
     */
    private void InitFocusIndicatorContainer(){
        for(int i=0; i<dataBanner.size(); i++){
            ImageView indicator = new ImageView(getActivity());
            indicator.setId(i);
            indicator.setScaleType(ImageView.ScaleType.FIT_XY);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(24, 24));
            indicator.setPadding(5, 5, 5, 5);

            indicator.setImageResource(R.mipmap.ic_focus);
            ll_focus_indicator_container.addView(indicator);
        }
    }
    /**
     * Posts tid=3 and parses the returned JSON array into dataBanner, putting the fixed host in
     * front of each relative img_url; banner() is built only when at least one entry was parsed.
     */
    private void getImageData(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("tid", "3");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.mall.example/home/common/get_img",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println();
                        try {
                            // The list is created before parsing, so a JSONException on a later
                            // entry keeps the earlier entries but skips banner(), and the catch
                            // discards the error.
                            dataBanner = new ArrayList<HashMap<String, Object>>();
                            JSONArray jsonArray = new JSONArray(responseInfo.result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                hashMap.put("pic_title", jsonObject.getString("pic_title"));
                                hashMap.put("pic_type", jsonObject.getString("pic_type"));
                                hashMap.put("type_id", jsonObject.getString("type_id"));
                                hashMap.put("img_url", "http://app.mall.example/" + jsonObject.getString("img_url"));
                                dataBanner.add(hashMap);
                            }
                            if (dataBanner != null && dataBanner.size() > 0) {
                                banner();
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // getActivity() is null when the fragment was detached before the response
                        // came back, and the toast is skipped then; the other requests handle
                        // failure the same way.
                        if (getActivity() != null) Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });

    }
    /**
     * Fetches the recommended goods for the current sign, fills dataJingpin with each id and
     * goods_pic, and shows the first page of up to five in the fixed image slots.
     */
    private void getjingpinData(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.mall.example/home/cc/goods_tj",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println();
                        try {
                            // The new list replaces the old one before parsing; listeners already
                            // on the slots keep the list they were built with.
                            dataJingpin= new ArrayList<HashMap<String,Object>>();
                            JSONArray jsonArray = new JSONArray(responseInfo.result);
                            for(int i=0;i<jsonArray.length();i++){
                                HashMap<String, Object> hashMap=new HashMap<String, Object>();
                                JSONObject jsonObject2=jsonArray.getJSONObject(i);
                                hashMap.put("id", jsonObject2.getString("id"));
                                hashMap.put("goods_pic", jsonObject2.getString("goods_pic")) ;
                                dataJingpin.add(hashMap);
                            }
                            if (dataJingpin.size()>0){
                                // Fills slot i+1 with item i for i from 0 to 4 and leaves
                                // jingpinPosition at the last index shown, for example 2 when
                                // three items arrive, which is where the radio handlers carry on.
                                for (int i = 0; i < dataJingpin.size() && i != 5; i++) {
                                    jingpinPosition=i;
                                    if (dataJingpin.get(i) != null && i==0) {
                                        image_jingpin1.setVisibility(View.VISIBLE);
                                        imageLoader.displayImage(dataJingpin.get(i).get("goods_pic").toString(), image_jingpin1, options);
                                        image_jingpin1.setOnClickListener(new GroupCBLayoutOnClickListenerS(dataJingpin,i));
                                    }
                                    if (dataJingpin.get(i) != null && i==1) {
                                        imageLoader.displayImage(dataJingpin.get(i).get("goods_pic").toString(), image_jingpin2, options);
                                        image_jingpin2.setOnClickListener(new GroupCBLayoutOnClickListenerS(dataJingpin,i));
                                        image_jingpin2.setVisibility(View.VISIBLE);
                                    }
                                    if (dataJingpin.get(i) != null  && i==2) {
                                        imageLoader.displayImage(dataJingpin.get(i).get("goods_pic").toString(), image_jingpin3, options);
                                        image_jingpin3.setVisibility(View.VISIBLE);
                                        image_jingpin3.setOnClickListener(new GroupCBLayoutOnClickListenerS(dataJingpin,i));
                                    }
                                    if (dataJingpin.get(i) != null && i==3) {
                                        imageLoader.displayImage(dataJingpin.get(i).get("goods_pic").toString(), image_jingpin4, options);
                                        image_jingpin4.setVisibility(View.VISIBLE);
                                        image_jingpin4.setOnClickListener(new GroupCBLayoutOnClickListenerS(dataJingpin,i));
                                    }
                                    if (dataJingpin.get(i) != null &&  i==4) {
                                        imageLoader.displayImage(dataJingpin.get(i).get("goods_pic").toString(), image_jingpin5, options);
                                        image_jingpin5.setVisibility(View.VISIBLE);
                                        image_jingpin5.setOnClickListener(new GroupCBLayoutOnClickListenerS(dataJingpin,i));
                                    }
                            }}
                            // The second page button appears only when more than five items
                            // arrived, that is, when a second page exists.
                            if (dataJingpin.size()>5){
                                radio_jingpin2.setVisibility(View.VISIBLE);
                            }


                            }catch (Exception e){

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (getActivity() != null) Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }
    /**
     * Opens BabyActivity for goodsList.get(position) with its id. The list and position are fixed
     * at construction, so a slot set before a reload still opens the item from its own list.
     */
    public class GroupCBLayoutOnClickListenerS implements View.OnClickListener
    {
        private ArrayList<HashMap<String, Object>> goodsList;
        private int position;
        public GroupCBLayoutOnClickListenerS(ArrayList<HashMap<String, Object>> goodsList,int position)
        {
            this.goodsList = goodsList;
            this.position=position;
        }

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(getActivity(), BabyActivity.class);
            // Every handled id does the same thing with the captured position; the switch only
            // filters out views other than the five slots.
            switch (v.getId())
            {
                case R.id.like_image1:
                    intent.putExtra("id", goodsList.get(position).get("id").toString());
                    startActivity(intent);
                break;
                case R.id.like_image2:
                    intent.putExtra("id", goodsList.get(position).get("id").toString());
                    startActivity(intent);
                    break;
                case R.id.like_image3:
                    intent.putExtra("id", goodsList.get(position).get("id").toString());
                    startActivity(intent);
                    break;
                case R.id.like_image4:
                    intent.putExtra("id", goodsList.get(position).get("id").toString());
                    startActivity(intent);
                    break;
                case R.id.like_image5:
                    intent.putExtra("id", goodsList.get(position).get("id").toString());
                    startActivity(intent);
                    break;
            }
        }
    }
    /**
     * Hides every recommended slot; the radio handlers call it before refilling so leftovers from
     * the last page do not show.
     */
    private void initImage(){
        image_jingpin1.setVisibility(View.GONE);
        image_jingpin2.setVisibility(View.GONE);
        image_jingpin3.setVisibility(View.GONE);
        image_jingpin4.setVisibility(View.GONE);
        image_jingpin5.setVisibility(View.GONE);
    }
    /**
     * Fetches the category likes: each element carries c_id, cate_child_name, a relative pic and a
     * nested like array of goods with id and goods_pic. The nested list is stored under "like" in
     * its category map, and Myadapter2 is set only when at least one category was parsed.
     */
    private void getLikeListData(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.mall.example/home/cc/gus_like",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println();

                        // Any exception during parsing is discarded without notice, and the
                        // adapter is set only after the whole loop completes.
                        try {
                            dataLike= new ArrayList<HashMap<String,Object>>();
                            JSONArray jsonArray = new JSONArray(responseInfo.result);
                            for(int i=0;i<jsonArray.length();i++) {
                                HashMap<String,Object>hashMap = new HashMap<String,Object>();
                                JSONObject jsonObject2=jsonArray.getJSONObject(i);

                                hashMap.put("c_id",jsonObject2.getString("c_id"));
                                hashMap.put("a",jsonObject2.getString("a"));
                                hashMap.put("cate_child_name",jsonObject2.getString("cate_child_name"));
                                hashMap.put("pic","http://app.mall.example/"+jsonObject2.getString("pic"));
                                // getJSONArray throws when a category has no like array, which
                                // ends the parse in the catch, so no adapter is set for that
                                // response.
                                JSONArray jsonArray2 = jsonObject2.getJSONArray("like");
                                ArrayList<HashMap<String, Object>>datalist = new ArrayList<HashMap<String, Object>>();

                                for (int j = 0; j < jsonArray2.length(); j++) {
                                    HashMap<String, Object>  map2 = new HashMap<String, Object>();
                                    JSONObject jsonObject3=jsonArray2.getJSONObject(j);
                                    map2.put("id", jsonObject3.getString("id"));
                                    map2.put("goods_pic", jsonObject3.getString("goods_pic")) ;
                                    datalist.add(map2);}
                                hashMap.put("like",datalist);
                                dataLike.add(hashMap);
                            }
                            if (dataLike.size()>0) {
                                // A fresh adapter is set on each successful load; it reads the
                                // dataLike field directly, so it always shows the latest list.
                                Myadapter2 adapter=new Myadapter2();
                                myGridView.setAdapter(adapter);
                            }
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (getActivity() != null) Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });

    }

    /**
     * Opens the trade SDK's item detail page for openIid with pid as the Taoke pid; the callback
     * only shows toasts, one for payment success and one for each kind of failure.
     */
    public void showTaokeItemDetailByOpenItemId(View view, String pid, String openIid) {
        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = pid;
        // unionId is set to the four-character string "null", not to a Java null.
        taokeParams.unionId = "null";

        ItemService itemService = AlibabaSDK.getService(ItemService.class);
        itemService.showTaokeItemDetailByOpenItemId(getActivity(), new TradeProcessCallback() {

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                List<Long> results = tradeResult.paySuccessOrders;
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < results.size(); i++) {
                    stringBuffer.append(results.get(i).toString() + "%%%");
                }
            }

            @Override
            public void onFailure(int code,String msg) {
                // The SDK's QUERY_ORDER_RESULT_EXCEPTION code gets an order-confirmation-failed
                // message; every other code is reported as a cancelled trade.
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    Toast.makeText(getActivity(), "确认交易订单失败", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(), "交易取消", Toast.LENGTH_SHORT).show();
                }
            }
        },taeWebViewUiSettings, openIid, 1, null, taokeParams);
    }
    /**
     * Fetches the kanjia items for the current sign into dataKanjia with open_iid, cut_title,
     * cut_pic, cut_price and cut_discount, and sets Myadapter on kanjia_gridView when any arrived.
     */
    private void getKanjiaData(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("sign", MyConstent.SIGN);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://app.mall.example/home/cc/my_cut",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println();
                        try {
                            dataKanjia= new ArrayList<HashMap<String,Object>>();
                            JSONArray jsonArray = new JSONArray(responseInfo.result);
                            for(int i=0;i<jsonArray.length();i++) {
                                HashMap<String,Object>hashMap = new HashMap<String,Object>();
                                JSONObject jsonObject2=jsonArray.getJSONObject(i);

                                hashMap.put("open_iid",jsonObject2.getString("open_iid"));
                                hashMap.put("cut_title",jsonObject2.getString("cut_title"));
                                hashMap.put("cut_pic",jsonObject2.getString("cut_pic"));
                                hashMap.put("cut_price",jsonObject2.getString("cut_price"));
                                hashMap.put("cut_discount",jsonObject2.getString("cut_discount"));

                                dataKanjia.add(hashMap);
                            }

                            // An empty response sets no adapter; an adapter set earlier still
                            // reads the dataKanjia field, which now points at the new empty list.
                            if (dataKanjia.size()>0) {
                                Myadapter adapter=new Myadapter();
                                kanjia_gridView.setAdapter(adapter);
                            }

                        }catch (Exception e){

                        }


                        }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.i("EEEEEEEEEEEEE","网络异常"+e);
                        if (getActivity() != null) Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }

    /**
     * Adapter for the kanjia grid: each cell shows cut_title, cut_pic and cut_price as the current
     * price, while the original-price views and the member-price row are hidden.
     */
    public class Myadapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return dataKanjia.size();
        }

        @Override
        public Object getItem(int position) {
            return dataKanjia.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderView holderView=null;
            // The cell layout is inflated and its HolderView stored as the tag only on first use;
            // recycled cells reuse the cached views.
            if (convertView==null){
                holderView=new HolderView();
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_like, null);
                holderView.textview=(TextView)convertView.findViewById(R.id.adapter_goods_name);
                holderView.text_price_yuan=(TextView)convertView.findViewById(R.id.adapter_price_yuanlai);
                holderView.text_price_y=(TextView)convertView.findViewById(R.id.adapter_price_yuan);
                holderView.text_price_now=(TextView)convertView.findViewById(R.id.adapter_price_now);
                holderView.text_huiyuan1=(TextView)convertView.findViewById(R.id.adapter_putong);
                holderView.text_huiyuan1_name=(TextView)convertView.findViewById(R.id.adapter_putong_name);
                holderView.text_huiyuan2=(TextView)convertView.findViewById(R.id.adapter_baijin);
                holderView.text_huiyuan2_name=(TextView)convertView.findViewById(R.id.adapter_baijin_name);
                holderView.image_goods=(ImageView)convertView.findViewById(R.id.adapter_like_image);
                holderView.layout_huiyuan=(LinearLayout)convertView.findViewById(R.id.item_layout_huiyuan);
                convertView.setTag(holderView);
            }else{
                holderView=(HolderView)convertView.getTag();
            }
            // The strikethrough span covers the whole string including the ￥ sign; for example,
            // cut_price "19.9" becomes a struck "￥19.9".
            SpannableString msp = new SpannableString("￥" + dataKanjia.get(position).get("cut_price").toString());
            holderView.textview.setText(dataKanjia.get(position).get("cut_title").toString());

            holderView.text_price_yuan.setVisibility(View.GONE);
            holderView.text_price_y.setVisibility(View.GONE);
            msp.setSpan(new StrikethroughSpan(), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holderView.text_price_yuan.setText(msp);

            // cut_price must parse as a double, or getView throws NumberFormatException; the
            // parsed value goes through DateUtils.convert before the ￥ sign is put in front.
            double nowPrice=Double.parseDouble(dataKanjia.get(position).get("cut_price").toString());
            holderView.text_price_now.setText("￥"+ DateUtils.convert(nowPrice));
            imageLoader.displayImage(dataKanjia.get(position).get("cut_pic").toString(), holderView.image_goods, options);
            ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) dataKanjia.get(position).get("dataList");
            // The member-price layout is hidden in every cell, whatever the item holds.
            holderView.layout_huiyuan.setVisibility(View.GONE);


            return convertView;
        }
        public class HolderView
        {
            private TextView textview,text_price_yuan,text_price_y,text_price_now,text_huiyuan1,text_huiyuan2,text_huiyuan1_name,text_huiyuan2_name;
            private ImageView image_goods;
            private LinearLayout layout_huiyuan;
        }
    }
    /**
     * Adapter for the category grid: each cell shows the category picture in a CircleImageView,
     * its cate_child_name, and up to three goods from its like list, sized from the screen width.
     */
    public class Myadapter2 extends BaseAdapter
    {
        @Override
        public int getCount() {
            return dataLike.size();
        }

        @Override
        public Object getItem(int position) {
            return dataLike.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderView holderView=null;
            // Same recycling as Myadapter: inflate and cache the views only when convertView is
            // null.
            if (convertView==null){
                holderView=new HolderView();
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_like_list, null);
                holderView.touxiang=(CircleImageView)convertView.findViewById(R.id.item_like_touxiang);
                holderView.text_name=(TextView)convertView.findViewById(R.id.item_like_name);
                holderView.image_goods1=(ImageView)convertView.findViewById(R.id.item_image_like1);
                holderView.image_goods2=(ImageView)convertView.findViewById(R.id.item_image_like2);
                holderView.image_goods3=(ImageView)convertView.findViewById(R.id.item_image_like3);
                holderView.layout_list=(LinearLayout)convertView.findViewById(R.id.item_like_list);
                holderView.layout_item=(LinearLayout)convertView.findViewById(R.id.item_linear1);
                convertView.setTag(holderView);
            }else{
                holderView=(HolderView)convertView.getTag();
            }
            // Sizes are worked out again for each cell from the display width: the first goods
            // image becomes a square of ceil(0.3 × width), and layout_list becomes ceil(0.2 ×
            // width) wide with that same height; for example, width 1081 gives 325×325 and
            // 217×325.
            WindowManager wm = getActivity().getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int wid=(int)Math.ceil(width*0.3);
            int wid2=(int)Math.ceil(width*0.2);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wid,wid);
            holderView.image_goods1.setLayoutParams(lp);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(wid2, wid);
            holderView.layout_list.setLayoutParams(lp2);
            imageLoader2.displayImage(dataLike.get(position).get("pic").toString(), holderView.touxiang, options);

            holderView.text_name.setText(dataLike.get(position).get("cate_child_name").toString());
            // getLikeListData stored this value as an ArrayList of maps, which this unchecked cast
            // relies on.
            ArrayList<HashMap<String, Object>> this_map = (ArrayList<HashMap<String, Object>>)dataLike.get(position).get("like");

            // Only indexes 0 to 2 of the like list are drawn, and items past the third are not
            // shown; the second item also makes layout_list visible.
            for (int i=0;i<this_map.size();i++){

                if (i==0&&this_map.get(i)!=null){
                    imageLoader2.displayImage(this_map.get(i).get("goods_pic").toString(), holderView.image_goods1, options);
                    // Each image gets a listener over the whole list; the listener picks index 0,
                    // 1 or 2 from the tapped view's id, not from i.
                    holderView.image_goods1.setOnClickListener(new GroupCBLayoutOnClickListener(this_map));
                    holderView.image_goods1.setVisibility(View.VISIBLE);
                }
                if (i==1&&this_map.get(i)!=null){

                    imageLoader2.displayImage(this_map.get(i).get("goods_pic").toString(), holderView.image_goods2, options);
                    holderView.image_goods2.setOnClickListener(new GroupCBLayoutOnClickListener(this_map));
                    holderView.layout_list.setVisibility(View.VISIBLE);
                    holderView.image_goods2.setVisibility(View.VISIBLE);
                }
                if (i==2&&this_map.get(i)!=null) {
                    imageLoader2.displayImage(this_map.get(i).get("goods_pic").toString(), holderView.image_goods3, options);
                    holderView.image_goods3.setOnClickListener(new GroupCBLayoutOnClickListener(this_map));
                    holderView.image_goods3.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
        public class HolderView
        {
            private CircleImageView touxiang;
            private TextView text_name;
            private ImageView image_goods1,image_goods2,image_goods3;
            private LinearLayout layout_list,layout_item;


        }
        /**
         * Opens BabyActivity for the like item that matches the tapped image: item_image_like1
         * gives index 0, item_image_like2 index 1 and item_image_like3 index 2. It does nothing
         * while MyConstent.SIGN is null or when that item's id is null.
         */
        public class GroupCBLayoutOnClickListener implements View.OnClickListener
        {
            private ArrayList<HashMap<String, Object>> groupItem;
            public GroupCBLayoutOnClickListener(ArrayList<HashMap<String, Object>> groupItem)
            {
                this.groupItem = groupItem;
            }

            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.item_image_like1:
                        // Each listener is attached only in the loop pass for its own index, so
                        // its list always has the element read here.
                        if (groupItem!=null&&groupItem.get(0).get("id") != null) {
                            if (MyConstent.SIGN!=null) {
                            Intent intent = new Intent(getActivity(), BabyActivity.class);
                            intent.putExtra("id", groupItem.get(0).get("id").toString());
                            startActivity(intent);}
                        }
                        break;
                    case R.id.item_image_like2:
                        if (groupItem!=null&&groupItem.get(1).get("id") != null) {
                            if (MyConstent.SIGN!=null) {
                            Intent intent = new Intent(getActivity(), BabyActivity.class);
                            intent.putExtra("id", groupItem.get(1).get("id").toString());
                            startActivity(intent);
                        }}
                        break;
                    case R.id.item_image_like3:
                        if (groupItem!=null&&groupItem.get(2).get("id") != null) {
                            if (MyConstent.SIGN!=null) {
                            Intent intent = new Intent(getActivity(), BabyActivity.class);
                            intent.putExtra("id", groupItem.get(2).get("id").toString());
                            startActivity(intent);}
                        }
                        break;
                }
            }
        }
    }
}
