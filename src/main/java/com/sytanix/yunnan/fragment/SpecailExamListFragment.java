/*
 * Shows a topic's exam as one tappable entry titled with the topic name, and opens the exam screen
 * when it is tapped. It fetches nothing, so its load, refresh and load-more handlers are empty.
 */
package com.sytanix.yunnan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.base.BaseFragment;
import com.sytanix.yunnan.bean.GetTopicListBean;
import com.sytanix.yunnan.refresh.OnRefreshLoadMoreListener;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;

import exam.ExamContentActivity;

public class SpecailExamListFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    private View view;
    private GetTopicListBean getTopicListBeans;
    LinearLayout specailexamLL;
    TextView specailexamTitleTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_exam_item, container, false);
        }
        return view;

    }

    @Override
    public void initViews() {
        Bundle bundle = this.getArguments();//得到从Activity传来的数据
        if (bundle != null) {
            getTopicListBeans = bundle.getParcelable("GetTopicListBean");
            Log.e("sx",getTopicListBeans.getBmnum());
        }
        specailexamLL=(LinearLayout)view.findViewById(R.id.specailexamLL);
        specailexamTitleTv=(TextView)view.findViewById(R.id.specailexamTitleTv);
        // The title is the topic name followed by the fixed suffix "测试". It needs the topic
        // argument read above.
        specailexamTitleTv.setText(getTopicListBeans.getName()+"测试");

        specailexamLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exam screen receives only the topic's exam id, under the key "ExamId".
                Intent startIntent = new Intent(getActivity(), ExamContentActivity.class);
                startIntent.putExtra("ExamId", getTopicListBeans.getExamId());
                startActivity(startIntent);
            }
        });
    }

    /**
     * Nothing is fetched here, because all the data comes from the argument bundle.
     */
    @Override
    public void loadDatas() {


    }

    @Override
    public void onLoadMore(RefreshLoadLayout layout) {

    }

    @Override
    public void onRefresh(RefreshLoadLayout layout) {

    }
}
