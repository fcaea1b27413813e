/*
 * Runs the settings screen: initViews binds rows of activity_set to click handlers, restores a
 * switch state and a skin choice from a per-package SharedPreferences file, and builds a bottom
 * dialog of service phone numbers. Row taps start other activities, open dialogs, or open the
 * system dialer with a number. Clearing the cache goes through a confirmation dialog, then a
 * progress dialog, then a delayed deletion of the external cache directory. Picking a skin in a
 * popup writes the choice to preferences, recolours the header and posts a SkinBean on the default
 * EventBus.
 */
package com.sytanix.yunnan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jylib.base.BaseActivity;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.SkinBean;
import com.sytanix.yunnan.utils.Filehelper;
import com.sytanix.yunnan.utils.ToastUtil;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;

import version.CheckVersionone;

/*
* 设置
* */
public class SetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bottom dialog listing the service numbers; built once in initViews, shown by the Callme row,
     * and closed by its cancel button or by call().
     */
    Dialog mInfoDialog;
    RelativeLayout setClearCacheRat;
    RelativeLayout modifypassword;
    RelativeLayout modifyphone;
    RelativeLayout Check_version;
    RelativeLayout changeUserInfoRat;
    RelativeLayout Aboutus;
    TextView Callme;
    SwitchButton switchButton;//选择按钮
    RelativeLayout backRat, icon_back;//返回
    RelativeLayout privacyLat;
    // 自定义对话框
    private TextView dialog_reminderBt;
    private TextView dialog_cencelBt;
    private TextView dialogclear;
    /**
     * Holds the isswitchButton preference as read once in initViews; the switch listener writes
     * the preference but does not update this field.
     */
    public boolean isswitchButton;
    /**
     * Preference file and editor shared by the switch listener and the skin popup; both write with
     * commit, which stores synchronously on the calling (main) thread.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private TextView currentApkTv;
    private LinearLayout llParent;
    private RelativeLayout headView;
    RelativeLayout changeskin;
    /**
     * Mirrors the SKINSETTING preference: true marks rldefault as chosen and labels the row 红色主题,
     * false marks rlDark and labels it 默认. The initial true is overwritten in initViews by the
     * stored value, which defaults to false.
     */
    private boolean isSkinDefault = true;
    private TextView tvSkinSetting;
    /**
     * Skin chooser popup; setSkin creates a new one on every call and keeps it here so the two
     * choice handlers can dismiss it.
     */
    private PopupWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Must follow setContentView, because every findViewById in initViews looks up views in
        // that layout.
        initViews();
    }

    @Override
    public void intBaseData() {
        // Passes the header view id to BaseActivity through the inherited resid field.
        resid = R.id.headRl;
    }

    public void initViews() {
        llParent = findViewById(R.id.llParent);
        headView = findViewById(R.id.headRl);
        tvSkinSetting = findViewById(R.id.tvSkinSetting);
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        Aboutus = (RelativeLayout) findViewById(R.id.Aboutus);
        Check_version = (RelativeLayout) findViewById(R.id.Check_version);
        privacyLat = (RelativeLayout) findViewById(R.id.privacyLat);
        setClearCacheRat = (RelativeLayout) findViewById(R.id.setClearCacheRat);
        Callme = (TextView) findViewById(R.id.Callme);//客服
        changeUserInfoRat = (RelativeLayout) findViewById(R.id.changeUserInfoRat);
        modifyphone = (RelativeLayout) findViewById(R.id.modifyphone);//手机号
        modifypassword = (RelativeLayout) findViewById(R.id.modifypassword);
        currentApkTv = findViewById(R.id.currentApkTv);
        changeskin = findViewById(R.id.changeskin);

        // These six rows are handled by onClick below; the back icon, version check, about, skin
        // and switch get their own listeners further down.
        changeUserInfoRat.setOnClickListener(this);
        modifyphone.setOnClickListener(this);
        modifypassword.setOnClickListener(this);
        Callme.setOnClickListener(this);
        setClearCacheRat.setOnClickListener(this);
        privacyLat.setOnClickListener(this);
        TextView titiesec = (TextView) findViewById(R.id.titie);
        titiesec.setText("设置");
        icon_back = (RelativeLayout) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 获取当前版本号
        currentApkTv.setText(getLocalVersionName(this));
        // Built once here and reused; its four buttons share btnlistener.
        mInfoDialog = new Dialog(this, R.style.my_dialog);

        LinearLayout v = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_phone_control, null);
        v.findViewById(R.id.phone_one).setOnClickListener(btnlistener);
        v.findViewById(R.id.phone_two).setOnClickListener(btnlistener);
        v.findViewById(R.id.phone_three).setOnClickListener(btnlistener);
        v.findViewById(R.id.btn_cancel).setOnClickListener(btnlistener);

        mInfoDialog.setContentView(v);
        Window d = mInfoDialog.getWindow();
        // Bottom gravity plus the full display width set in lp makes the dialog span the screen
        // along the bottom edge, with y offsetting it 20 pixels from that edge.
        d.setGravity(Gravity.BOTTOM);

        d.setWindowAnimations(R.style.dialogstyle);
        //设置弹窗位置
        WindowManager.LayoutParams lp = d.getAttributes();
        lp.x = 0;//设置x，y坐标点，这里为底部
        lp.y = -20;
        lp.width = (int) getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        v.measure(0, 0);
        lp.alpha = 9.0f; // 透明度
        d.setAttributes(lp);


        //记录按钮开关状态
        sharedPreferences = getSharedPreferences(getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);
        editor = sharedPreferences.edit();
        isswitchButton = sharedPreferences.getBoolean("isswitchButton", false);
        isSkinDefault = sharedPreferences.getBoolean("SKINSETTING", false);
        if (isswitchButton) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
        if (isSkinDefault) {
            tvSkinSetting.setText("红色主题");
        } else {
            tvSkinSetting.setText("默认");
        }
        //设置开关按钮
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Each toggle is persisted at once with commit; the log line prints the value read
                // at startup, not the new state.
                if (isChecked) {
                    editor.putBoolean("isswitchButton", true);
                    editor.commit();
                    Log.e("sx", "打开" + isswitchButton);
                } else {
                    editor.putBoolean("isswitchButton", false);
                    editor.commit();
                    Log.e("sx", "关闭" + isswitchButton);
                }
            }
        });
        Check_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CheckVersionone(SetActivity.this, true).startCheck();
            }
        });
        Aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this,InformationActivity.class);
                intent.putExtra("info_title","关于我们");
                intent.putExtra("mCurrentChannelID","35");
                startActivity(intent);
            }
        });
        // Each tap builds and shows a fresh skin popup.
        changeskin.setOnClickListener(view -> setSkin());

    }

    /**
     * Shared by the four buttons of the service dialog: phone buttons go through call(), which
     * also closes the dialog, and cancel closes it directly. phone_one and phone_two pass the same
     * number.
     */
    private View.OnClickListener btnlistener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    if (mInfoDialog != null) {
                        mInfoDialog.dismiss();
                    }
                    break;
                case R.id.phone_one:
                    call("000-0000-0001");
                    break;
                case R.id.phone_two:
                    call("000-0000-0001");
                    break;
                case R.id.phone_three:
                    call("000-0000-0002");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取本地软件版本号
     */
    public static String getLocalVersionName(Context ctx) {
        // Reads versionName for this app's own package from the PackageManager; if the lookup
        // throws NameNotFoundException the trace is printed and the empty string is returned.
        // Being static, it works with any Context.
        String versionName = "";
        try {
            PackageManager packageManager = ctx.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;

    }

    @Override
    public void onClick(View v) {
        // Dispatches the six rows registered in initViews by view id; an id with no case does
        // nothing.
        switch (v.getId()) {
            //修改密码
            case R.id.modifypassword:
                Intent intent_a = new Intent(SetActivity.this, ModifythePasswordActivity.class);
                startActivity(intent_a);
                break;
            //修改手机号
            case R.id.modifyphone:
                Intent intent_b = new Intent(SetActivity.this, ModifyPhoneActivity.class);
                startActivity(intent_b);
                break;
            //清除缓存
            case R.id.setClearCacheRat:
                DialogClearCacheRat();
                break;
            //客服
            case R.id.Callme:
                // Shows the bottom dialog prepared in initViews, not the AlertDialog built by
                // ShowMsg.
                mInfoDialog.show();
                break;
            case R.id.changeUserInfoRat:
                Intent intent = new Intent(SetActivity.this, ChangeUserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.privacyLat:
                // WebActivity receives the policy page address and the screen title under the keys
                // URL and Title.
                startActivity(new Intent(SetActivity.this, WebActivity.class)
                        .putExtra("URL", "http://app.example:8080/update/monotouch/yunnan/privacyPolicyApp.html")
                        .putExtra("Title", "隐私政策"));
                break;
        }
    }

    /**
     * 客服
     */
    public void ShowMsg() {
        // show() has to run before getWindow().setContentView, because AlertDialog installs its
        // own layout while being shown and would replace dialog_reminder; the button lookups must
        // come after setContentView. Confirm dials through call(), which closes only mInfoDialog,
        // so this dialog stays until cancel or an outside touch.
        final AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(true);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_reminder);
        dialog_reminderBt = (TextView) window.findViewById(R.id.dialog_reminderBt);
        dialog_cencelBt = (TextView) window.findViewById(R.id.dialog_cencelBt);
        //确定
        dialog_reminderBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call("000-0000-0003");
            }
        });
        //取消
        dialog_cencelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }

        });
    }

    private void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call. Afterwards the service dialog is dismissed so it is gone on return.
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
        if (mInfoDialog != null) {
            mInfoDialog.dismiss();
        }
    }


    public void goToActivity(String activityName) {
        // Loads the activity class from a fully qualified name at runtime; an unknown name prints
        // the trace and starts nothing.
        try {
            Class<?> clz = Class.forName(activityName);
            Intent intent = new Intent(this, clz);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }


    public void DialogClearCacheRat() {
        // Same order as ShowMsg: show first, then replace the window content with
        // dialog_clearcache and look up its two buttons.
        final AlertDialog ad1 = new AlertDialog.Builder(this).create();
        ad1.setCanceledOnTouchOutside(true);
        ad1.show();
        Window window = ad1.getWindow();
        window.setContentView(R.layout.dialog_clearcache);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation closes before ClearCacheRat opens the progress dialog, so the
                // two never stack.
                ad1.dismiss();
                ClearCacheRat();
            }
        });
        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad1.dismiss();
            }

        });

    }

    /**
     * 清除缓存
     */
    public void ClearCacheRat() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在清除缓存...");
        progressDialog.show();
        // Handler() binds to the calling thread's looper, so this must run on the main thread. After
        // 1500 ms the external cache (the HTTP cache among it) is deleted, the progress dialog
        // closes and the toast appears.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Only the external cache directory is passed; the internal directory from
                // getCacheDir is not touched here.
                Filehelper.getInstance().deleteAllFiles(getExternalCacheDir());
                //让ProgressDialog框消失
                progressDialog.dismiss();
                Toast.makeText(SetActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
            }
        }, 1500);
    }

    /**
     * 缓存对话框
     */
    public void showDialogClear() {
        // Stock AlertDialog variant of the confirmation: the positive button runs ClearCacheRat,
        // the negative one only lets the dialog close; any exception while building or showing is
        // printed and swallowed.
        try {
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("是否清除缓存...")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ClearCacheRat();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setSkin() {
        // A new popup is inflated on every call. The transparent background drawable lets an
        // outside tap dismiss it, and the activity window is dimmed to alpha 0.4 until onDismiss
        // restores 1.
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_setskin, null);
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        darkenBackgroud(0.4f);
        RelativeLayout rldefault = popView.findViewById(R.id.rldefault);
        RelativeLayout rlDark = popView.findViewById(R.id.rlDark);
        ImageView ivchoosedefault = popView.findViewById(R.id.ivchoosedefault);
        ImageView ivchoosedark = popView.findViewById(R.id.ivchoosedark);
        // Shows the stored choice: the frame drawable and the tick image swap between the two
        // entries, so exactly one looks selected.
        if (isSkinDefault) {
            rldefault.setBackgroundResource(R.drawable.style_choose);
            rlDark.setBackgroundResource(R.drawable.style_unchoose);
            ivchoosedefault.setImageResource(R.mipmap.style_select);
            ivchoosedark.setImageResource(R.mipmap.style_unselect);
        } else {
            rlDark.setBackgroundResource(R.drawable.style_choose);
            rldefault.setBackgroundResource(R.drawable.style_unchoose);
            ivchoosedark.setImageResource(R.mipmap.style_select);
            ivchoosedefault.setImageResource(R.mipmap.style_unselect);
        }
        // Choosing rlDark stores false, sets the label to 默认 and the header to colrDark, then
        // dismisses the popup (which runs onDismiss and restores brightness) and posts a SkinBean
        // carrying false so EventBus subscribers can follow the change.
        rlDark.setOnClickListener(v -> {
            isSkinDefault = false;
            editor.putBoolean("SKINSETTING", false);
            editor.commit();
            changeCurrentToFuGu();
            tvSkinSetting.setText("默认");
            headView.setBackgroundColor(getResources().getColor(R.color.colrDark));
            popWindow.dismiss();
            SkinBean skinBean = new SkinBean();
            skinBean.setDefault(isSkinDefault);
            EventBus.getDefault().post(skinBean);

        });
        // Mirror path for rldefault: stores true, sets the header to colorPrimary and the label to
        // 红色主题, dismisses, and posts a SkinBean carrying true.
        rldefault.setOnClickListener(v -> {
            isSkinDefault = true;
            headView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            editor.putBoolean("SKINSETTING", true);
            editor.commit();
            tvSkinSetting.setText("红色主题");
            changeCurrentToDefault();
            popWindow.dismiss();
            SkinBean skinBean = new SkinBean();
            skinBean.setDefault(isSkinDefault);
            EventBus.getDefault().post(skinBean);
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复背景亮度
                darkenBackgroud(1f);
            }
        });

        // Both flags must be set before showAtLocation to take effect for this showing; focusable
        // lets the popup receive the back key and outside taps close it.
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.showAtLocation(llParent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Changes the alpha of the whole activity window: 0.4 while the skin popup is open, 1 when it
     * closes. FLAG_DIM_BEHIND is added on every call, the restore included.
     */
    private void darkenBackgroud(Float bgcolor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
