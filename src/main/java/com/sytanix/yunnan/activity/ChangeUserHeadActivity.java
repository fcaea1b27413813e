/*
 * Lets a logged-in user view their avatar in a zoomable PhotoView and replace it with an image
 * from the gallery or the camera. The right header icon opens a bottom popup, and either choice
 * runs changeUserPhoto, which checks login and requests camera and storage permissions before
 * launching an ISNav screen. onActivityResult turns the returned path or crop Uri into a Bitmap,
 * writes it to external storage with saveImage and passes that file to uploadUserPhoto. On a "1"
 * result, uploadUserPhoto reloads the avatar. Avatar loads use a timestamp signature, so Glide
 * fetches the image again instead of reusing its cache.
 */
package com.sytanix.yunnan.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.callback.ProgressCallback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.UrlConfigs;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.bean.UserInfoBean;
import com.sytanix.yunnan.utils.ImeiUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.NetworkStatus;
import com.yuyh.library.imgsel.utils.TimeUtil;
import com.sytanix.yunnan.utils.ToastUtil;
import com.yalantis.ucrop.UCrop;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class ChangeUserHeadActivity extends BaseActivity {

    private RelativeLayout icon_back;
    private RelativeLayout llParent;
    private PopupWindow popWindow;
    private ProgressDialog progressDialog;
    private RelativeLayout headRl;
    private PhotoView headPv;

    File mFile;

    /**
     * Request code for gallery picks. For this code, onActivityResult expects a "result" extra
     * holding a list of path strings.
     */
    private final static int ALBUM_REQUEST_CODE = 1;
    private static final int CROP_REQUEST_CODE = 3;
    /**
     * Request code for the ISNav camera screen, whose result carries a single file path in the
     * "result" extra.
     */
    private static final int CAMERA_CODE = 200;
    Uri mImageUri;
    private TextView titie;
    private ImageView right;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_changeuserhead);
        // Light status-bar text on black, to match the black header that onResume applies.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.black)
                .init();
        MyApplication.activityList.add(this);
        initView();
    }

    private void initView() {
        icon_back = findViewById(R.id.icon_back);
         llParent = findViewById(R.id.llParent);
        headRl = findViewById(R.id.headRl);
        headPv = findViewById(R.id.headPv);
        titie = findViewById(R.id.titie);
        right=findViewById(R.id.right);

        right.setVisibility(View.VISIBLE);
        titie.setText("个人头像");

        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.icon_photo).placeholder(R.mipmap.icon_photo);
        // A signature made from the current time gives this request a cache key that has not been
        // used before, so Glide downloads UrlConfigs.Myhead again instead of showing a cached
        // older avatar. The icon_photo mipmap shows while loading and on error.
        options.signature(new ObjectKey(System.currentTimeMillis()));
        Glide.with(this).load(UrlConfigs.Myhead).apply(options).into(headPv);

        right.setOnClickListener(v -> changePop());
        icon_back.setOnClickListener(v -> finish());


        // ISNav needs an ImageLoader before its list or camera screens open. This one loads every
        // path with Glide.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on each resume, so the header is black after returning from the picker,
        // camera or crop screens.
        headRl.setBackgroundColor(getResources().getColor(R.color.black));
    }

    @Override
    public void intBaseData() {
        // Gives the header layout id to BaseActivity through resid.
        resid = R.id.headRl;
    }

    /**
     * Runs open only when the user is logged in and all three permissions are granted. When not
     * logged in it does nothing and shows no message. Example: tapping Camera calls
     * changeUserPhoto(this::openCamera), and openCamera starts only after the callback reports
     * that all permissions were granted.
     */
    public void changeUserPhoto(Runnable open) {

        if (User.getInstance().isLogin()) {
            XXPermissions.with(this)
                    .permission(Manifest.permission.CAMERA)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // all is true only when every requested permission was granted; a
                            // partial grant shows the toast and opens neither the picker nor the camera.
                            if (all)
                                open.run();
                            else
                                ToastUtil.showToast("你已拒绝相机权限或文件管理权限，无法使用头像更换识别功能，如需开启，请前往手机设置界面打开相机权限或文件管理权限");
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Shows a toast whatever the never flag is, and does not open the
                            // settings screen.
                            ToastUtil.showToast("你已拒绝相机权限和文件管理权限，无法使用头像更换识别功能，如需开启，请前往手机设置界面打开相机权限或文件管理权限");


                        }
                    });

        }

    }

    public void Single() {

        // Single-image gallery picker with cropping on and the built-in camera entry off. Its
        // result returns under ALBUM_REQUEST_CODE.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(false)

                .btnText("Confirm")

                .btnTextColor(Color.WHITE)

                .statusBarColor(Color.parseColor("#B2000C"))

                .isDarkStatusStyle(true)
                // 返回图标ResId
                .backResId(R.mipmap.back)

                // 标题
                .title("选择图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#B2000C"))

                .allImagesText("所有图片")
                .needCrop(true)
                .cropSize(200, 200, 200, 200)
                .needCamera(false)
                .maxNum(9)
                .build();
        ISNav.getInstance().toListActivity(this, config, ALBUM_REQUEST_CODE);

    }

    private void openCamera() {
        // Camera capture with cropping on. ISNav reports back under CAMERA_CODE.
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(true) // 启用裁剪功能
                .cropSize(1, 1, 200, 200)
                .build();
        ISNav.getInstance().toCameraActivity(this, config, CAMERA_CODE);

    }

    private void getPicFromAlbm() {
        // The system picker for any image type, reporting under ALBUM_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three branches do the same work: build a Uri, decode it with
        // MediaStore.Images.Media.getBitmap, save the bitmap under a millisecond-timestamp name
        // and upload the saved file. If saveImage returns null, the branch breaks out of the
        // switch before uploading. An IOException from decoding is printed and the upload is
        // skipped. Other request codes do nothing.
        switch (requestCode) {
            case CAMERA_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    Uri originalUri = Uri.parse("file://" + data.getStringExtra("result"));
                    if (originalUri != null) {
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), originalUri);
                            String photoName = System.currentTimeMillis() + "";
                            String filePath = saveImage(photoName, bitmap);
                            if (filePath == null)
                                break;
                            File file = new File(filePath);
                            uploadUserPhoto(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case ALBUM_REQUEST_CODE:

                if (resultCode == RESULT_OK && data != null) {
                    List<String> pathList = data.getStringArrayListExtra("result");
                    // Only the first path in the list is used; Single turns multi-select off.
                    Uri originalUri = Uri.parse("file://" + pathList.get(0));
                    if (originalUri != null) {
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), originalUri);
                            String photoName = System.currentTimeMillis() + "";
                            String filePath = saveImage(photoName, bitmap);
                            if (filePath == null)
                                break;
                            File file = new File(filePath);
                            uploadUserPhoto(file);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            // Results from the UCrop screen started in cropPhoto. resultCode is not checked here;
            // the branch only requires data to carry an output Uri.
            case UCrop.REQUEST_CROP:

                if (data != null) {
                    Uri mCutUri = UCrop.getOutput(data);
                    if (mCutUri != null) {
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mCutUri);
                            String photoName = System.currentTimeMillis() + "";
                            String filePath = saveImage(photoName, bitmap);
                            if (filePath == null)
                                break;
                            File file = new File(filePath);
                            uploadUserPhoto(file);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    public String saveImage(String name, Bitmap bmp) {
        // Writes into the external storage root, creating it if missing, using the caller's name
        // plus ".jpg".
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = name + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The bitmap is written with PNG compression, and the stream is flushed and closed
            // before the path is returned.
            bmp.compress(Bitmap.CompressFormat.PNG, 20, fos);
            fos.flush();
            fos.close();
            // Returns the absolute path on success. Any IOException is printed and null is
            // returned, which the callers treat as a reason to skip the upload.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    private void cropPhoto(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        // The timestamp gives each crop its own cache file: "crop_cache", the yyyyMMddhhmmss time,
        // then ".jpg".
        String cropCache = "crop_cache" + TimeUtil.getNowTime("yyyyMMddhhmmss");


        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), cropCache + ".jpg")));
        // Locks the crop box to a square, hides the grid and bottom controls, and allows zooming
        // up to three times.
        options.withAspectRatio(1, 1);
        options.setShowCropGrid(false);
        options.setToolbarTitle("裁剪");
        options.setMaxScaleMultiplier(3);
        options.setHideBottomControls(true);

        options.setToolbarColor(Color.parseColor("#B2000C"));

        options.setStatusBarColor(Color.parseColor("#B2000C"));

        uCrop.withOptions(options);
        // UCrop returns to onActivityResult with UCrop.REQUEST_CROP.
        uCrop.start(this);
    }


    private void changePop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_changehead, null);

        // Full-width popup with content height, given a transparent background drawable.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(new ColorDrawable(0));

        // Dims the activity window to 0.4 alpha while the popup is up. The dismiss listener
        // restores 1, so every way of closing the popup brightens the window again, whether
        // Cancel, a choice or an outside touch.
        darkenBackgroud(0.4F);

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvCamera = view.findViewById(R.id.tvCamera);
        TextView tvAlbum = view.findViewById(R.id.tvAlbum);

        tvCancel.setOnClickListener(v -> popWindow.dismiss());
        // Both the album choice and the camera choice go through the login and permission checks
        // first.
        tvAlbum.setOnClickListener(v -> {
            popWindow.dismiss();
            //从相册选择
            changeUserPhoto(this::Single);
        });
        tvCamera.setOnClickListener(v -> {
            popWindow.dismiss();
            //调用相机拍照
            changeUserPhoto(this::openCamera);
        });

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                darkenBackgroud(1F);

            }
        });
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);

        // Anchored to the bottom of llParent's window with no offset.
        popWindow.showAtLocation(llParent, Gravity.BOTTOM, 0, 0);
    }



    /**
     * 透明背景
     *
     * @param alpha
     */
    private void darkenBackgroud(Float alpha) {
        // Sets the alpha of this activity's own window and marks it FLAG_DIM_BEHIND; the changed
        // attributes take effect through setAttributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    /**
     * Shows a progress dialog, then uploads the file as the "File" part together with UserID and a
     * fileName made of the user name plus ".jpeg". The callback dismisses the dialog once the
     * reply parses. On result "1", with the user still logged in and a network status above 0, it
     * shows the server's Message and reloads the avatar with a fresh cache signature, keeping the
     * current drawable as placeholder.
     */
    public void uploadUserPhoto(File file) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("上传头像中...");
        progressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("UserID", User.getInstance().getUsername());
        params.put("fileName", User.getInstance().getUsername() + ".jpeg");

        HttpInfo info = null;
        String nowFile = file.getAbsolutePath();

        info = HttpInfo.Builder()
                .addParams(params)
                .setUrl("https://www.training.example/ipad/default.aspx?method=UpLoadUserPhoto")
                .addUploadFile("File", nowFile, new ProgressCallback() {
                    @Override
                    public void onResponseSync(String reString, HttpInfo info) {
                        try {
                            JSONObject jsonObject = new JSONObject(info.getRetDetail());
                            // getString throws JSONException when result or Message is missing.
                            // The catch below then dismisses the dialog and shows the
                            // upload-failed toast on the UI thread.
                            String result = jsonObject.getString("result");
                            String message = jsonObject.getString("Message");

                            if (progressDialog != null)
                                progressDialog.dismiss();
                            // Any result other than "1" only dismisses the dialog and shows no
                            // message.
                            if ("1".equals(result)) {

                                if (User.getInstance().isLogin()) {
                                    if (NetworkStatus.getNetWorkStatus(ChangeUserHeadActivity.this) > 0) {
                                        // The toast and the Glide reload are posted to the UI
                                        // thread through runOnUiThread.
                                        runOnUiThread(() -> {
                                                    ToastUtil.showToast(message);
                                                    RequestOptions options = new RequestOptions();
                                                    options.error(R.mipmap.icon_photo).placeholder(headPv.getDrawable());
                                                    options.signature(new ObjectKey(System.currentTimeMillis()));
                                                    Glide.with(ChangeUserHeadActivity.this).load(UrlConfigs.Myhead).apply(options).into(headPv);

                                                }
                                        );
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            runOnUiThread(() -> {
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                ToastUtil.showToast("上传头像失败");
                            });
                        }
                    }
                })
                .build();
        // Sends the request asynchronously; the reply comes back through onResponseSync in the
        // ProgressCallback above.
        OkHttpUtil.getDefault(this).doUploadFileAsync(info);

    }


    /**
     * Posts the stored user name, password and MAC address to GetUserInfo with request type 1.
     * When the reply parses into a non-null UserInfoBean, it reloads the avatar from the photo
     * path held in User, prefixed with the site address. Failures show and log the response
     * detail.
     */
    public void GetUserInfo() {

        Map<String, String> params = new HashMap<>();
        params.put("UserId", User.getInstance().getUsername());
        params.put("Password", User.getInstance().getUserPwd());
        params.put("mac", ImeiUtils.getAdresseMAC(this));

        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl("https://www.training.example/ipad/default.aspx?method=GetUserInfo")
                        .addParams(params)
                        .setRequestType(1)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String reString = info.getRetDetail();
                        LogUtils.e("GetUserInfo", reString);
                        JSONObject jsonObject = new JSONObject(reString);
                        UserInfoBean userInfoBean = (UserInfoBean) JsonUitl.stringToObject(jsonObject.toString(), UserInfoBean.class);

                        if (userInfoBean != null) {

                            RequestOptions options = new RequestOptions();
                            options.error(R.mipmap.icon_photo).placeholder(headPv.getDrawable());
                            options.signature(new ObjectKey(System.currentTimeMillis()));
                            // A new timestamp signature again forces a fresh download, and the
                            // previous drawable stays as the placeholder.
                            Glide.with(ChangeUserHeadActivity.this).load("https://www.training.example" + User.getInstance().getUserPhoto()).apply(options).into(headPv);

                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtil.showToast(info.getRetDetail());
                        LogUtils.e("GetUserInfo", info.toString());
                    }
                }
        );
    }


}
