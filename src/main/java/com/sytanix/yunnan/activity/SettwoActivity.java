/*
 * Runs a smaller settings screen from activity_set_two: initViews connects the feedback and
 * customer-service rows to onClick and the back icon to finish. Feedback starts FeedbackActivity;
 * the service row opens a reminder dialog whose confirm button opens the dialer with a fixed
 * number. The cache chain of confirmation, progress dialog and delayed toast is kept as in
 * SetActivity, but here it only waits and reports and deletes no files.
 */
package com.sytanix.yunnan.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jylib.base.BaseActivity;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.utils.LogUtils;

/*
* 设置
* */
public class SettwoActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout setClearCacheRat;
    RelativeLayout feedbackLat;
    RelativeLayout modifypassword;
    RelativeLayout modifyphone;
    RelativeLayout changeUserInfoRat;
    TextView Callme;
    RelativeLayout backRat, icon_back;//返回


    // 自定义对话框
    private TextView dialog_reminderBt;
    private TextView dialog_cencelBt;
    private TextView dialogclear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_two);
        initViews();
    }

    @Override
    public void intBaseData() {
        // Passes the header view id to BaseActivity through the inherited resid field.
        resid = R.id.headRl;
    }

    public void initViews() {
        setClearCacheRat = (RelativeLayout) findViewById(R.id.setClearCacheRat);
        feedbackLat = (RelativeLayout) findViewById(R.id.feedbackLat);
        Callme = (TextView) findViewById(R.id.Callme);//客服
        // feedbackLat and Callme route their taps to onClick below.
        feedbackLat.setOnClickListener(this);
        Callme.setOnClickListener(this);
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
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; an id with no case does nothing.
        switch (v.getId()) {
            //意见反馈
            case R.id.feedbackLat:
                Intent intent_b = new Intent(SettwoActivity.this, FeedbackActivity.class);
                startActivity(intent_b);
                break;
            //清除缓存
            case R.id.setClearCacheRat:
                DialogClearCacheRat();
                break;
            //客服
            case R.id.Callme:
                ShowMsg();
                LogUtils.e("Callme", "...........");
                break;
        }
    }

    /**
     * 客服
     */
    public void ShowMsg() {
        // show() runs before getWindow().setContentView so AlertDialog's own layout does not
        // replace dialog_reminder. Confirm only opens the dialer and leaves this dialog open;
        // cancel or an outside touch closes it.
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
        // ACTION_DIAL opens the dialer with the number filled in and places no call; unlike
        // SetActivity's call there is no service dialog to close here.
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }


    public void goToActivity(String activityName) {
        // Loads the activity class from a fully qualified name; an unknown name prints the trace
        // and starts nothing.
        try {
            Class<?> clz = Class.forName(activityName);
            Intent intent = new Intent(this, clz);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }


    public void DialogClearCacheRat() {
        // Same order as ShowMsg: show first, then swap in dialog_clearcache; confirm closes it
        // before ClearCacheRat opens the progress dialog.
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
        // The Handler is bound to the main thread's looper; after 1500 ms the runnable only closes
        // the progress dialog and shows the toast, with no files deleted.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在清除缓存...");
        progressDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                //让ProgressDialog框消失
                progressDialog.dismiss();
                Toast.makeText(SettwoActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
            }
        }, 1500);
    }

    /**
     * 缓存对话框
     */
    public void showDialogClear() {
        try {
            // Stock AlertDialog confirmation: positive runs ClearCacheRat, negative only lets the
            // dialog close; exceptions while building or showing are printed and swallowed.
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


}
