/*
 * Shows the outcome of a finished exam from data in the launching Intent: a serialized
 * ExamResultInfo under "EXAM_RESULT", the exam id under "ExamID" and a list index under "index".
 * Views are bound first, then filled, then given listeners. The back button posts an ExamResult
 * event on the default EventBus carrying the index, the numeric exam id, the pass flag and the
 * score, and then finishes. The retake button asks for confirmation, then starts
 * ExamContentActivity for the same exam and finishes. The activity stays in
 * MyApplication.activityList from onCreate until onDestroy.
 */
package com.sytanix.yunnan.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.base.BaseActivity;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.ExamResultInfo;
import com.sytanix.yunnan.event.ExamResult;

import de.greenrobot.event.EventBus;

import exam.ExamContentActivity;

public class ExamResultActivity extends BaseActivity {
    ImageView statusIv; //考试结果badge
    TextView statusTv; //考试状态
    TextView resultScoreTv; //得分
    TextView useTimeTv; //用时
    TextView totalNumTv; //总题数
    TextView rightNumTv; //正确题数
    TextView errorNumTv; //错误题数
    RelativeLayout examBackRat; //返回考试列表
    RelativeLayout returnExamRat;//重新考试
    ExamResultInfo resultInfo; //考试答题结果
    String ExamId;
    AlertDialog showDlg;
    int index;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        // Added here and removed in onDestroy, so the shared list holds this screen only while it
        // is alive.
        MyApplication.activityList.add(this);
        initViews();
        loadDats();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }


    public void loadDats() {
        resultInfo = (ExamResultInfo) getIntent().getSerializableExtra("EXAM_RESULT");
        ExamId = getIntent().getStringExtra("ExamID");
        // Defaults to 0 when the launcher sent no index. The value is passed back unchanged in the
        // ExamResult event.
        index=getIntent().getIntExtra("index",0);
        // Without a result object the views keep their layout defaults.
        if (resultInfo != null) {
            //设置数据
            resultScoreTv.setText("您的得分:  " + resultInfo.getSumScore() + "分");
            totalNumTv.setText(resultInfo.getTotalCount() + "道");
            rightNumTv.setText(resultInfo.getRightCount() + "道");
            // Counts arrive as strings, and the wrong count is total minus right: "20" and "17"
            // give 3. A non-numeric count throws NumberFormatException.
            int error = Integer.parseInt(resultInfo.getTotalCount()) - Integer.parseInt(resultInfo.getRightCount());
            errorNumTv.setText(error + "道");
            useTimeTv.setText(resultInfo.getUserTime()); //用时
            // Only the exact string "False" counts as a fail; any other value, including "false",
            // shows the pass badge.
            if (!resultInfo.getPaseFlag().equals("False")) {
                statusTv.setText("恭喜您!");
                statusIv.setImageResource(R.mipmap.pass);
            } else {
                statusTv.setText("很遗憾!");
                statusIv.setImageResource(R.mipmap.nopass);
            }
        }
    }

    public void initViews() {
        statusIv = (ImageView) findViewById(R.id.statusIv);
        statusTv = (TextView) findViewById(R.id.statusTv);
        resultScoreTv = (TextView) findViewById(R.id.resultScoreTv);
        useTimeTv = (TextView) findViewById(R.id.useTimeTv);
        totalNumTv = (TextView) findViewById(R.id.totalNumTv);
        rightNumTv = (TextView) findViewById(R.id.rightNumTv);
        errorNumTv = (TextView) findViewById(R.id.errorNumTv);
        examBackRat = (RelativeLayout) findViewById(R.id.examBackRat);
        returnExamRat=(RelativeLayout)findViewById(R.id.returnExamRat);

    }

    public void initListener() {
        returnExamRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("考试提醒", "是否继续考试？");
            }
        });
        examBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same pass rule as the display. The exam id must parse as an int and the
                // score as a double, for example "85.5" becomes 85.5.
                boolean pass = !resultInfo.getPaseFlag().equals("False");
                double score =Double.parseDouble(resultInfo.getSumScore());
                EventBus.getDefault().post(new ExamResult(index,Integer.parseInt(ExamId),pass,score));
                finish();
            }
        });

    }

    /**
     * Shows a custom confirm/cancel dialog with the given content text. The title argument is not
     * used here.
     */
    public void showDialog(String title, String content) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ExamResultActivity.this);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView tv_content = (TextView) window.findViewById(R.id.dialog_content);
        tv_content.setText(content);
        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) window.findViewById(R.id.btn_confim);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        //再考一次
                        Intent intent=new Intent(ExamResultActivity.this,ExamContentActivity.class);
                        // The id is sent under the key "ExamId", which differs in case from the
                        // "ExamID" key this screen reads.
                        intent.putExtra("ExamId",ExamId);
                        startActivity(intent);
                        // Finishing removes the result screen, so going back from the new exam
                        // does not return to this screen.
                        finish();
                    }
                });
    }

}
