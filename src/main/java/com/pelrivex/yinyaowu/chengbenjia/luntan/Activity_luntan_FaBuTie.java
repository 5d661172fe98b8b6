/*
 * Lets the user write a forum topic with a title, body text and up to three pictures, then posts
 * it as one request signed with MyConstent.SIGN. Pictures come from the gallery or the camera
 * through startActivityForResult. onActivityResult turns the result into a file path, and
 * setImageView decodes a downsampled, EXIF-rotated preview into the next of three slots while
 * storing that path in pathreal1 to pathreal3. getDatafabu attaches only the slots that hold a
 * path and shows the loading dialog while the request runs. When a reply parses, it empties the
 * slots and resets clicknum before acting on the server code.
 */
package com.pelrivex.yinyaowu.chengbenjia.luntan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelrivex.yinyaowu.chengbenjia.R;
import com.pelrivex.yinyaowu.chengbenjia.bean.MyConstent;
import com.pelrivex.yinyaowu.chengbenjia.utils.Dialog.DialogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Activity_luntan_FaBuTie extends Activity implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    /**
     * Holds the camera output path from takePicture until onActivityResult, because the camera
     * writes to this file and the result Intent is not read for it.
     */
    private static String picFileFullName;//图片路径
    /**
     * File paths for preview slots 1 to 3; null means the slot is empty and no picture is uploaded
     * for it.
     */
    private String pathreal1,pathreal2,pathreal3;
    private static final String tag="Activity_Chuangyeluntan_FaBuTie";
    private LinearLayout fabu,linear_title;
    private ImageView image_show1,image_show2,image_show3,addpic;
    private EditText tie_title,content;//标题内容
    private String userid,username,phone,usernumber;//用户ID，用户名，手机，用户账号
    private Intent getted;//获取intent
    private Dialog progress;//加载框
    /**
     * Cycles 0, 1, 2 and back to 0 after each accepted picture, so a fourth picture replaces slot
     * 1 and its stored path.
     */
    private int clicknum=0;
    private  int position=-1;
    private ArrayList<HashMap<String,Object>> datas ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan_fabutie);
        initView();
    }
    private void initView() {
        // Created once here, shown from the request's onStart and dismissed by whichever callback
        // ends the request.
        progress=DialogUtils.createLoadingDialog(this,"加载中...");
        linear_title=(LinearLayout) findViewById(R.id.title_linear);
        linear_title.setOnClickListener(this);
        getted=getIntent();
        // Extras from the launching Intent; each is null when the caller did not supply it.
        userid=getted.getStringExtra("userid");
        username=getted.getStringExtra("username");
        phone=getted.getStringExtra("phone");
        usernumber=getted.getStringExtra("usernumber");
        tie_title=(EditText) findViewById(R.id.tie_title);
        content = (EditText) findViewById(R.id.edit_details);
        addpic=(ImageView) findViewById(R.id.relative_addpic);
        image_show1=(ImageView) findViewById(R.id.image_view1);
        image_show2=(ImageView) findViewById(R.id.image_view2);
        image_show3=(ImageView) findViewById(R.id.image_view3);
        fabu=(LinearLayout) findViewById(R.id.linear_fabu);
        addpic.setOnClickListener(this);
        fabu.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_linear:
                finish();
                break;
            case R.id.linear_fabu:
                // Title and content must be non-blank after trimming and SIGN must be set, while
                // pictures are optional.
                if(MyConstent.SIGN!=null&&!content.getText().toString().trim().equals("")&&!tie_title.getText().toString().trim().equals("")){
                    getDatafabu();

                }else{
                    toast("资料请补充完整");

                }
                break;
            case R.id.relative_addpic:
                dialog2();
                break;
            default:
                break;
        }


    }
    /**
     * Sends title, content, sign and any chosen pictures in a single body; passing a File to
     * addBodyParameter makes that part a file upload.
     */
    private void getDatafabu() {
        RequestParams params=new RequestParams();
        params.addBodyParameter("title",tie_title.getText().toString());
        // A slot is attached only when setImageView stored its path, so empty slots send no img
        // field.
        if(pathreal1!=null&&!pathreal1.equals(null)){
            params.addBodyParameter("img1",new File(pathreal1));
        }
        if(pathreal2!=null&&!pathreal2.equals(null)){
            params.addBodyParameter("img2",new File(pathreal2));
        }
        if(pathreal3!=null&&!pathreal3.equals(null)) {
            params.addBodyParameter("img3", new File(pathreal3));
        }
        params.addBodyParameter("content", content.getText().toString());
        params.addBodyParameter("sign", MyConstent.SIGN);
        HttpUtils http=new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.app-host.example/home/bbs/add_topic", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Shown before the request starts; both onSuccess and onFailure check isShowing
                // before dismissing it.
                progress.show();
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                try{
                    JSONObject jo=new JSONObject(responseInfo.result);
                    int code=jo.getInt("code");
                    // Slots and clicknum are cleared on every reply that yields an integer code,
                    // before that code is checked, so a rejected post also discards the chosen
                    // pictures and they must be picked again.
                    pathreal1=null;
                    pathreal2=null;
                    pathreal3=null;
                    clicknum=0;
                    image_show1.setVisibility(View.GONE);
                    image_show2.setVisibility(View.GONE);
                    image_show3.setVisibility(View.GONE);
                    // Only code 1 closes the screen; -1 to -6 each show a message, and any other
                    // code shows nothing.
                    if(code==1){
                        Toast.makeText(Activity_luntan_FaBuTie.this,"发布成功",Toast.LENGTH_SHORT).show();
                        finish();
                    } else if(code==-1){
                        Toast.makeText(Activity_luntan_FaBuTie.this,"没有登陆",Toast.LENGTH_SHORT).show();
                    }else if(code==-2){
                        Toast.makeText(Activity_luntan_FaBuTie.this,"标题和内容不能为空",Toast.LENGTH_SHORT).show();
                    }else if(code==-3){
                        Toast.makeText(Activity_luntan_FaBuTie.this,"图片插入失败",Toast.LENGTH_SHORT).show();
                    }else if(code==-4){
                        Toast.makeText(Activity_luntan_FaBuTie.this,"图片错误",Toast.LENGTH_SHORT).show();
                    }else if(code==-5){
                        Toast.makeText(Activity_luntan_FaBuTie.this,"图片已存在",Toast.LENGTH_SHORT).show();
                    }else if(code==-6){
                        Toast.makeText(Activity_luntan_FaBuTie.this,"只允许图片且最大为2M",Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network or HTTP failure leaves the chosen pictures and text in place, so the
                // user can retry.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                Log.i("EEEEEEEEEEEEE", "网络异常" + e);
                Toast.makeText(Activity_luntan_FaBuTie.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });



    }
    private void dialog2(){
        // Index 0 opens the gallery and any other index opens the camera, matching the order of
        // this array.
        String[] items = new String[]{"相册", "拍照"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    openAlbum();
                } else {
                    takePicture();
                }
            }
        });
        builder.create().show();
    }

    public void takePicture() {

        // Without mounted external storage, the camera is not launched and the user gets no
        // message.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File outDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            // A millisecond timestamp name gives each capture its own file in the public Pictures
            // folder.
            File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
            picFileFullName = outFile.getAbsolutePath();
            // EXTRA_OUTPUT makes the camera write the full-size image straight into this file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE); // intent标识


        }
    }

    public void openAlbum() {
        // ACTION_PICK on the external images URI returns a content URI for the chosen image in
        // data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent,
                PICK_IMAGE_ACTIVITY_REQUEST_CODE); // intent标识

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) { // 这里的requestCode是我们设置的要启动Activity的标识
            if (resultCode == RESULT_OK) {
                // The camera wrote directly to the path saved before launch, so that path is used
                // instead of the returned Intent.
                setImageView(picFileFullName);
            }
        } else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) { // 这里的requestCode是我们设置的要启动Activity的标识
            if (resultCode == RESULT_OK) {
                // The content URI is turned into a file path, because both setImageView and the
                // upload work with paths.
                Uri uri = data.getData();
                if (null != uri) {
                    final String filepath = getRealPathFromURI(uri);
                    setImageView(filepath);
                }
            }
        }
    }
    // clicknum selects which of the three preview slots receives the next picture
    private void setImageView(final String filepath) {
        // The first decode with inJustDecodeBounds fills outWidth and outHeight without allocating
        // any pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        // 按预览框大小缩小解码，整张大图连同旋转副本会占满内存
        options.inSampleSize = Math.min(options.outWidth, options.outHeight) / image_show1.getLayoutParams().width;
        // Example: a 3000x4000 photo with a 300-pixel slot width gives 3000/300 = 10, which the
        // decoder rounds down to 8, giving about 375x500; a result of 1 or less decodes at full
        // size.
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(filepath, options);
        // Clockwise rotation taken from the file's EXIF orientation, or 0 when the tag is absent
        // or unreadable.
        final int degree = readPictureDegree(filepath);
        // When the image must be turned, the bitmap is replaced by a filtered rotated copy and the
        // slot is filled inside this branch, then the method returns, so the code below handles
        // only unrotated images.
        if (degree > 0 && bmp != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrix, true);

            // A path already held by one of the other two slots is refused with a toast and
            // clicknum does not advance; for example, with clicknum 0, the path in pathreal2 is
            // refused, but the path currently in pathreal1 may be picked again.
            if(clicknum==0){
                if(filepath.equals(pathreal2)||filepath.equals(pathreal3)){
                    Toast.makeText(this,"上传图片不能相同",Toast.LENGTH_SHORT).show();
                }else{
                    image_show1.setVisibility(View.VISIBLE);
                    image_show1.setImageBitmap(bmp);
                    clicknum=1;
                    pathreal1 = filepath;
                }
            }else if(clicknum==1){
                if(filepath.equals(pathreal1)||filepath.equals(pathreal3)){
                    Toast.makeText(this,"上传图片不能相同",Toast.LENGTH_SHORT).show();
                }else{
                    image_show2.setVisibility(View.VISIBLE);
                    image_show2.setImageBitmap(bmp);
                    clicknum=2;
                    pathreal2 = filepath;
                }
            }else if(clicknum==2){
                if(filepath.equals(pathreal1)||filepath.equals(pathreal2)){
                    Toast.makeText(this,"上传图片不能相同",Toast.LENGTH_SHORT).show();
                }else{
                    image_show3.setVisibility(View.VISIBLE);
                    image_show3.setImageBitmap(bmp);
                    clicknum=0;
                    pathreal3 = filepath;
                }
            }
            return;
        }
        // Same slot logic for images that need no turning; if decoding gave a null bitmap, the
        // slot becomes visible with no image.
        if(clicknum==0){
            if(filepath.equals(pathreal2)||filepath.equals(pathreal3)){
                Toast.makeText(this,"上传图片不能相同",Toast.LENGTH_SHORT).show();
            }else{
                image_show1.setVisibility(View.VISIBLE);
                image_show1.setImageBitmap(bmp);
                clicknum=1;
                pathreal1 = filepath;
            }
        }else if(clicknum==1){
            if(filepath.equals(pathreal1)||filepath.equals(pathreal3)){
                Toast.makeText(this,"上传图片不能相同",Toast.LENGTH_SHORT).show();
            }else{
                image_show2.setVisibility(View.VISIBLE);
                image_show2.setImageBitmap(bmp);
                clicknum=2;
                pathreal2 = filepath;
            }
        }else if(clicknum==2){
            if(filepath.equals(pathreal1)||filepath.equals(pathreal2)){
                Toast.makeText(this,"上传图片不能相同",Toast.LENGTH_SHORT).show();
            }else{
                image_show3.setVisibility(View.VISIBLE);
                image_show3.setImageBitmap(bmp);
                clicknum=0;
                pathreal3 = filepath;
            }
        }
    }
    /**
     * Reads the DATA column for the URI through managedQuery and returns the first row's value; if
     * anything throws, such as a missing column or a null cursor, it returns the URI's own path
     * part instead.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res;
        try{
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // An empty result makes getString throw, which is caught and sends the method to the
            // path fallback.
            cursor.moveToFirst();
            res = cursor.getString(column_index);
        }catch (Exception e){
            res = contentUri.getPath();
        }
        return res;
    }
    /**
     * Maps EXIF orientation to clockwise degrees: ROTATE_90 to 90, ROTATE_180 to 180 and
     * ROTATE_270 to 270, while every other value, including mirrored orientations, and any
     * IOException give 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * Short-duration toast used for the incomplete-form message on submit.
     */
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
