/*
 * The profile ("me") tab: it inflates its layout once, wires every entry row to this class's
 * onClick, and on each resume or un-hide reapplies the stored skin and, when logged in and online,
 * asks UserInfoPresenter for the profile, which is delivered back through responseUserInfo to fill
 * the texts, the daily-credit gauge and the avatar. Logout goes through a confirmation dialog that
 * stops downloads, clears and saves User, notifies the server and opens the login screen. Images
 * returned from an album pick are cropped with UCrop, saved, uploaded, and on success the profile
 * is fetched again. EventBus registration in onStart lets skinSetting restyle the header at
 * runtime.
 */
package com.sytanix.yunnan.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.imuxuan.floatingview.FloatingView;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.ProgressCallback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.CourseService;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.UrlConfigs;
import com.sytanix.yunnan.activity.ChangeUserHeadActivity;
import com.sytanix.yunnan.activity.DownloadActivity;
import com.sytanix.yunnan.activity.InfoActivity;
import com.sytanix.yunnan.activity.LoginActivity;
import com.sytanix.yunnan.activity.ManagementCenterActivity;
import com.sytanix.yunnan.activity.MessageActivity;
import com.sytanix.yunnan.activity.MyCourseActivity;
import com.sytanix.yunnan.activity.MyCreditsActivity;
import com.sytanix.yunnan.activity.MyExamListActivity;
import com.sytanix.yunnan.activity.MyFileActivity;
import com.sytanix.yunnan.activity.MySpecialActivity;
import com.sytanix.yunnan.activity.MyYearActivity;
import com.sytanix.yunnan.activity.SetActivity;
import com.sytanix.yunnan.activity.StudentfeedbackActivity;
import com.sytanix.yunnan.bean.HttpResult;
import com.sytanix.yunnan.bean.SkinBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.bean.UserInfoBean;
import com.sytanix.yunnan.event.EventChangeFragmnet;
import com.sytanix.yunnan.present.UserInfoPresenter;
import com.sytanix.yunnan.utils.ImeiUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.NetworkStatus;
import com.sytanix.yunnan.utils.SaveDataUtil;
import com.yuyh.library.imgsel.utils.TimeUtil;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.widget.CircleImageView;
import com.sytanix.yunnan.widget.RoundedRectangleView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Implements UserInfoInterface so the UserInfoPresenter built in onCreateView can hand its result
 * to responseUserInfo.
 */
public class MeFragment extends Fragment implements View.OnClickListener, ChnnelCallBack.UserInfoInterface {
    LinearLayout fg_set_admin;
    LinearLayout fg_mycredits;
    LinearLayout fg_mycourse;
    LinearLayout fg_feedbackLat;
    LinearLayout myExamLat, editDataLat, setRat;
    private CircleImageView myAvatarIv;
    private TextView fg_name;
    /**
     * Root view cached across view re-creation; onCreateView inflates only while it is null, so
     * later calls reuse the same tree.
     */
    private View view;
    private UserInfoPresenter userInfoPresenter;
    /**
     * Ties the startActivityForResult in getPicFromAlbm to the first branch of onActivityResult;
     * crop results come back under UCrop.REQUEST_CROP instead.
     */
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CROP_REQUEST_CODE = 3;
    private TextView fg_requireCreditsTv;
    private TextView fg_getCreditsTv;
    TextView personalUserNameTv, personalUseraccontTv, personalNeedCreditTv, personalTotalCreditTv, personalScoreRankTv,
            personalScoreRankName;
    Button outLoginBtn;
    LinearLayout personalPxLL, personalFileLL, personalSystemLL, personalHelpLL;
    private ImageView me_head, personalYearIv;
    private LinearLayout me_download;
    private TextView statuscheckTv;
    private RoundedRectangleView rrvTodayScore;
    private TextView tvScore, tvZtb;
    private ImageView ivToHigh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        if (view == null)
            view = inflater.inflate(R.layout.fragment_newme, container, false);
        // Views must be looked up before onResume runs initData, which touches headRl and
        // outLoginBtn; the presenter also exists by then, since onCreateView precedes onResume.
        initViews();
        userInfoPresenter = new UserInfoPresenter(this, getActivity());

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // With show/hide transactions the lifecycle onResume does not fire, so it is called by
        // hand here to rerun initData; note this also repeats super.onResume.
        if (!hidden) {   //相当于Fragment的onResume
            onResume();//执行刷新的功能代码
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-reads the skin flag and re-requests the profile, so returning from any
        // launched screen refreshes the data.
        initData();
    }

    /**
     * Runs on every onCreateView, even when the cached view is reused, so lookups and click
     * listeners are simply reassigned to the same widgets.
     */
    public void initViews() {

        personalYearIv = (ImageView) view.findViewById(R.id.personalYearIv);
        rrvTodayScore = (RoundedRectangleView) view.findViewById(R.id.rrvTodayScore);
        ivToHigh = (ImageView) view.findViewById(R.id.ivToHigh);
        tvScore = (TextView) view.findViewById(R.id.tvScore);
        tvZtb = (TextView) view.findViewById(R.id.tvZtb);
        personalFileLL = (LinearLayout) view.findViewById(R.id.personalFileLL);
        headRl = (RelativeLayout) view.findViewById(R.id.headRl);
        myAvatarIv = (CircleImageView) view.findViewById(R.id.myAvatarIv);
        personalUserNameTv = (TextView) view.findViewById(R.id.personalUserNameTv);
        personalUseraccontTv = (TextView) view.findViewById(R.id.personalUseraccontTv);
        personalNeedCreditTv = (TextView) view.findViewById(R.id.personalNeedCreditTv);
        personalTotalCreditTv = (TextView) view.findViewById(R.id.personalTotalCreditTv);
        personalScoreRankTv = (TextView) view.findViewById(R.id.personalScoreRankTv);
        personalScoreRankName = (TextView) view.findViewById(R.id.personalScoreRankName);

        outLoginBtn = (Button) view.findViewById(R.id.outLoginBtn);
        setRat = (LinearLayout) view.findViewById(R.id.fg_set_rat);
        fg_set_admin = (LinearLayout) view.findViewById(R.id.fg_set_admin);
        fg_mycredits = (LinearLayout) view.findViewById(R.id.fg_mycredits);
        fg_mycourse = (LinearLayout) view.findViewById(R.id.fg_mycourse);
        personalPxLL = (LinearLayout) view.findViewById(R.id.personalPxLL);
        personalSystemLL = (LinearLayout) view.findViewById(R.id.personalSystemLL);
        personalHelpLL = (LinearLayout) view.findViewById(R.id.personalHelpLL);
        fg_feedbackLat = (LinearLayout) view.findViewById(R.id.fg_feedbackLat);


        myExamLat = (LinearLayout) view.findViewById(R.id.myExamLat);
        me_download = (LinearLayout) view.findViewById(R.id.me_download);
        fg_requireCreditsTv = (TextView) view.findViewById(R.id.fg_requireCreditsTv);
        statuscheckTv = (TextView) view.findViewById(R.id.statuscheckTv);

        setRat.setOnClickListener(this);
        fg_set_admin.setOnClickListener(this);
        fg_mycredits.setOnClickListener(this);
        fg_mycourse.setOnClickListener(this);
        personalPxLL.setOnClickListener(this);
        personalSystemLL.setOnClickListener(this);
        personalHelpLL.setOnClickListener(this);
        myAvatarIv.setOnClickListener(this);
        fg_feedbackLat.setOnClickListener(this);
        me_download.setOnClickListener(this);
        outLoginBtn.setOnClickListener(this);
        myExamLat.setOnClickListener(this);
        personalFileLL.setOnClickListener(this);
        personalYearIv.setOnClickListener(this);
    }

    private RelativeLayout headRl;
    private boolean isSkinDefault;
    private SharedPreferences sharedPreferences;

    private void initData() {
        // MODE_MULTI_PROCESS makes the preferences reload values written by another process; when
        // SKINSETTING is absent the flag defaults to false, giving the gray header and colrDark
        // button.
        sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName()
                + "_preference", Context.MODE_MULTI_PROCESS);
        isSkinDefault = sharedPreferences.getBoolean("SKINSETTING", false);
        if (isSkinDefault) {
            headRl.setBackground(getResources().getDrawable(R.drawable.fragment_me_bg));
            outLoginBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
        } else {
            headRl.setBackground(getResources().getDrawable(R.drawable.fragment_me_bg_huise));
            outLoginBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.colrDark));
        }
        LogUtils.e("initData", "" + User.getInstance().isLogin());
        // The profile request is skipped when logged out or when the network status is not
        // positive, leaving whatever texts were shown before.
        if (User.getInstance().isLogin() && NetworkStatus.getNetWorkStatus(getActivity()) > 0)
            userInfoPresenter.GetUserInfo();
    }

    @Override
    public void onClick(View view) {
        // Shared intent: the file row starts it as is, and the year-report image re-targets it to
        // MyYearActivity with setClass; the other rows build their own intents.
        Intent intent = new Intent(getActivity(), MyFileActivity.class);
        switch (view.getId()) {
            case R.id.myExamLat:
                Intent pageIntent = new Intent(getActivity(), MyExamListActivity.class);
                getActivity().startActivity(pageIntent);
                break;
            case R.id.fg_set_rat:
                Intent pageIntents = new Intent(getActivity(), SetActivity.class);
                getActivity().startActivity(pageIntents);
                break;
            case R.id.personalFileLL:
                getActivity().startActivity(intent);
                break;
            case R.id.fg_set_admin:
                Intent intent3 = new Intent(getActivity(), ManagementCenterActivity.class);
                getActivity().startActivity(intent3);
                break;
            case R.id.fg_mycredits:
                Intent mycredits = new Intent(getActivity(), MyCreditsActivity.class);
                getActivity().startActivity(mycredits);
                break;
            case R.id.fg_mycourse:
                Intent mycourse = new Intent(getActivity(), MyCourseActivity.class);
                getActivity().startActivity(mycourse);
                break;
            case R.id.fg_feedbackLat:
                Intent feedbackIntent = new Intent(getActivity(), StudentfeedbackActivity.class);
                getActivity().startActivity(feedbackIntent);
                break;
            case R.id.personalYearIv:
                intent.setClass(getActivity(), MyYearActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.outLoginBtn:
                showLoginOutDialog("提醒", "确定要退出登录吗?");
                break;
            case R.id.me_download:
                // Downloads need both storage permissions; onGranted starts DownloadActivity
                // without looking at the all flag, and onDenied only shows a toast without
                // checking never.
                XXPermissions.with(getActivity())
                        // 申请单个权限
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        // 申请多个权限
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                Intent intent = new Intent(getActivity(), DownloadActivity.class);
                                getActivity().startActivity(intent);
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                ToastUtil.showToast("你已拒绝文件管理权限，无法使用课程下载功能，如需开启，请前往手机设置界面打开文件管理权限");
                            }
                        });
                break;
            case R.id.personalSystemLL:
                Intent systemIntent = new Intent(getActivity(), MessageActivity.class);
                getActivity().startActivity(systemIntent);
                break;
            case R.id.personalHelpLL:
                Intent infoIntent = new Intent(getActivity(), InfoActivity.class);
                getActivity().startActivity(infoIntent);
                break;
            case R.id.myAvatarIv:
                Intent userHeadIntent = new Intent(getActivity(), ChangeUserHeadActivity.class);
                getActivity().startActivity(userHeadIntent);
                break;
            case R.id.personalPxLL:
                Intent speciaIntent = new Intent(getActivity(), MySpecialActivity.class);
                getActivity().startActivity(speciaIntent);
                break;
        }
    }

    /**
     * 退出登录Dialog
     */
    AlertDialog showDlg;

    private void getPicFromAlbm() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, ALBUM_REQUEST_CODE);
    }

    public void showLoginOutDialog(String title, String content) {
        if (showDlg == null) {
            showDlg = new AlertDialog.Builder(getActivity()).create();
        }
        // Not cancelable, so only the two buttons in the custom layout can close it.
        showDlg.setCancelable(false);
        showDlg.show();
        Window window = showDlg.getWindow();
        // The content view is set after show() because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        window.setContentView(R.layout.dialog_exitapp);
        TextView tv_msg = (TextView) window.findViewById(R.id.dialog_content);
        tv_msg.setText(content);
        Button btn_dialog_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_dialog_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlg.dismiss();
            }
        });
        btn_dialog_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //停止下载后台服务
                Intent haltDownloadIntent = new Intent(getActivity(), CourseService.class);
                haltDownloadIntent.putExtra("state", "1");
                getActivity().startService(haltDownloadIntent);
                //移除悬浮球
                FloatingView.get().remove();
                showDlg.dismiss();
                //停止所有下载
                Iterator<org.xutils.common.Callback.Cancelable> iterator = MyApplication.downloadInfoMap.values().iterator();
                while (iterator.hasNext()) {
                    Callback.Cancelable next = iterator.next();
                    if (next != null) {
                        next.cancel();
                    }
                }
                //将本地用户信息清空并保存
                User.getInstance().reset();
                User.getInstance().save();
                LoginOut(ImeiUtils.getAdresseMAC(getContext()), "");
                Intent pageIntent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(pageIntent);
                // Posts an EventChangeFragmnet carrying 0 to any subscribers after the login
                // screen is started.
                EventBus.getDefault().post(new EventChangeFragmnet(0));
            }
        });

    }

    /**
     * Sets the out-login flag locally before any network work, so the flag holds even if the
     * request fails; the request carries only the Mac parameter and empty headers, with request
     * type 1.
     */
    public void LoginOut(String mac, String user) {
        SaveDataUtil saveDataUtil = new SaveDataUtil(getContext());
        saveDataUtil.setOutLogin(true);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Mac", mac);
        HashMap<String, String> headMap = new HashMap<>();
        HttpInfo httpInfo = HttpInfo.Builder().addHeads(headMap).addParams(paramsMap).setUrl("https://www.training.example/ipad/default.aspx?method=LoginOut?").setRequestType(1).build();
        OkHttpUtil.getDefault(this).doAsync(httpInfo, new com.jylib.callback.Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // On failure the user is reset again, which matches the state already set by the
                // dialog.
                User.getInstance().reset();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                // The body is parsed into HttpResult and only logged; nothing on screen changes on
                // success.
                HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);

                LogUtils.e("LoginOut", result.toString());
                Log.e("LoginOut", "退出");
            }
        });
    }

    /**
     * 获取实名信息成功
     **/
    @Override
    public void responseUserInfo(UserInfoBean auInfo) {
        // A null bean leaves every field as it was.
        if (auInfo != null) {
            personalUserNameTv.setText(auInfo.getUsername());
            personalUseraccontTv.setText(auInfo.getUserId());
            personalNeedCreditTv.setText(auInfo.getTopicCount());
            personalTotalCreditTv.setText(auInfo.getTopicPassCount());
            personalScoreRankTv.setText(auInfo.getTotalCredit() + "");
            rrvTodayScore = (RoundedRectangleView) view.findViewById(R.id.rrvTodayScore);
            // TodayCredit must be a numeric string, since Double.parseDouble throws otherwise.
            // Below 10 the number is shown; from 10 up the number hides and ivToHigh appears.
            // Example: "7.5" shows "7.5" and, below, sets gauge progress to (int) 7.5 = 7 of max
            // 10; "12" shows the icon and progress 12.
            if (Double.parseDouble(auInfo.getTodayCredit()) < 10) {
                tvScore.setVisibility(View.VISIBLE);
                tvScore.setText(auInfo.getTodayCredit());
                ivToHigh.setVisibility(View.GONE);
            } else {
                tvScore.setVisibility(View.GONE);
                ivToHigh.setVisibility(View.VISIBLE);
            }
            // The year-report image appears only when the flag is exactly "1"; null or any other
            // value hides it.
            if ("1".equals(auInfo.getIsShowYearReport())) {
                personalYearIv.setVisibility(View.VISIBLE);
            } else {
                personalYearIv.setVisibility(View.GONE);
            }
            tvZtb.setText("每日学分上限" + auInfo.getTodayCreditLimit());
            rrvTodayScore.setMax(10);
            rrvTodayScore.setProgress((int) (Double.parseDouble(auInfo.getTodayCredit())));
            // The relative photo path is stored on User and made absolute in the static
            // UrlConfigs.Myhead by prefixing the site host.
            User.getInstance().setUserPhoto(auInfo.getUserPhoto());
            UrlConfigs.Myhead = "https://www.training.example" + auInfo.getUserPhoto();

            RequestOptions requestOption = new RequestOptions();
            requestOption.error(R.mipmap.icon_photo)
                    .placeholder(myAvatarIv.getDrawable());
            // A signature of the current time gives Glide a new cache key on every load, so a
            // freshly uploaded avatar is fetched instead of served from cache; the current
            // drawable stays as placeholder while loading, and icon_photo shows on error.
            requestOption.signature(new ObjectKey(System.currentTimeMillis()));
            Glide.with(getActivity()).load(UrlConfigs.Myhead).apply(requestOption).into(myAvatarIv);
            RequestOptions requestOption1 = new RequestOptions();
            requestOption1.signature(new ObjectKey(System.currentTimeMillis()));
            // Same per-load cache key for the year-report image, which has no placeholder or error
            // drawable.
            Glide.with(getActivity()).load(auInfo.getYearReportImg()).apply(requestOption1).into(personalYearIv);

            // Only user type "0" shows the management-center row; "1", null or any other value
            // hides it.
            if ("0".equals(auInfo.getUserType())) {
                //教师版
                fg_set_admin.setVisibility(View.VISIBLE);
            } else if ("1".equals(auInfo.getUserType())) {
                //学生版
                fg_set_admin.setVisibility(View.GONE);
            } else {
                //学生版
                fg_set_admin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 事件总线
     */
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check prevents a second
        // registration; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 切换皮肤
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void skinSetting(SkinBean bean) {
        // Runs on the main thread because it touches views. It uses plain colors, unlike the
        // drawables in initData, so the next resume redraws the header from the saved preference;
        // the rank texts are recolored only here.
        isSkinDefault = bean.isDefault();
        if (isSkinDefault) {
            headRl.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            outLoginBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
            personalScoreRankTv.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
            personalScoreRankName.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        } else {
            headRl.setBackgroundColor(getResources().getColor(R.color.colrDark));
            outLoginBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.colrDark));
            personalScoreRankTv.setTextColor(getActivity().getResources().getColor(R.color.colrDark));
            personalScoreRankName.setTextColor(getActivity().getResources().getColor(R.color.colrDark));
        }
    }

    //剪切图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An album result is cropped only on RESULT_OK; the crop branch instead checks that data
        // is present and that UCrop returned an output Uri.
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    cropPhoto(data.getData());
                }
                break;
            case UCrop.REQUEST_CROP:
                if (data != null) {
                    Uri cropResult = UCrop.getOutput(data);
                    if (cropResult != null) {
                        Bitmap headerPic;
                        try {
                            headerPic = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), cropResult);
                            // Naming by current milliseconds gives each crop its own file rather
                            // than overwriting the previous one.
                            String imgName = System.currentTimeMillis() + "";
                            String imgPath = saveImage(imgName, headerPic);
                            // Upload happens only when saveImage returned a path; a failed read or
                            // save just prints the stack trace.
                            if (imgPath != null) uploadUserPhoto(new File(imgPath));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }
                }
                break;
        }
    }

    /**
     * 保存图片到手机sd卡
     *
     * @param bmp
     */
    public String saveImage(String name, Bitmap bmp) {
        // Writes into the root of external storage, creating the directory if absent, and returns
        // the absolute path, or null when writing throws IOException.
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = name + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 剪裁图片
     */
    private void cropPhoto(Uri pUri) {
        // The crop output goes to the app cache directory as crop_cache plus a timestamp, so
        // repeated crops get separate files. Options fix a 1:1 ratio, cap zoom at 3x and hide the
        // bottom controls.
        UCrop.Options options = new UCrop.Options();
        String cropCacheDir = "crop_cache";
        String timeStamp = TimeUtil.getNowTime("yyyyMMddhhmmss");

        cropCacheDir += timeStamp;
        UCrop crop = UCrop.of(pUri, Uri.fromFile(new File(getContext().getCacheDir(), cropCacheDir + ".jpg")));

        options.withAspectRatio(1, 1);
        options.setToolbarTitle("裁剪");
        options.setMaxScaleMultiplier(3);
        // 隐藏底部工具
        options.setHideBottomControls(true);
        options.setToolbarColor(Color.parseColor("#B2000C"));
        options.setStatusBarColor(Color.parseColor("#B2000C"));
        crop.withOptions(options);
        // Started with this fragment, so UCrop delivers its result to this fragment's
        // onActivityResult under UCrop.REQUEST_CROP.
        crop.start(getContext(), this);
    }

    /**
     * 上传用户头像
     */
    public void uploadUserPhoto(File file) {
        // UserID and fileName both come from the stored username, so the server file name is the
        // username plus ".jpeg" whatever the local name; the file goes in the multipart field
        // "File".
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("UserID", User.getInstance().getUsername());
        paramsMap.put("fileName", User.getInstance().getUsername() + ".jpeg");
        String name = file.getAbsolutePath();
        HttpInfo httpinfo = HttpInfo.Builder().addParams(paramsMap)
                .setUrl("https://www.training.example/ipad/default.aspx?method=UpLoadUserPhoto")
                .addUploadFile("File", name, new ProgressCallback() {
                    @Override
                    public void onResponseSync(String json, HttpInfo httpInfo) {
                        try {
                            // Needs both result and Message keys; if either is missing a
                            // JSONException is printed and no toast appears. Result "1" triggers a
                            // profile refresh, which reloads the avatar with a new cache key;
                            // Message is toasted either way.
                            JSONObject object = new JSONObject(httpInfo.getRetDetail());
                            String Result = object.getString("result");
                            String message = object.getString("Message");
                            if ("1".equals(Result)) {
                                if (User.getInstance().isLogin() && NetworkStatus.getNetWorkStatus(getActivity()) > 0)
                                    userInfoPresenter.GetUserInfo();
                            }
                            ToastUtil.showToast(message);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).build();
        // The upload runs asynchronously; its reply arrives only through the ProgressCallback
        // above.
        OkHttpUtil.getDefault(this).doUploadFileAsync(httpinfo);
    }
}
