/*
 * Shows the details of one training topic: the GetTopicListBean read from the fragment arguments
 * under the key "GetTopicListBean" is copied field by field into the layout's text views. The view
 * is inflated once and reused. initViews binds the views and fills them. Start and end times are
 * cut down to their date part by getStringFromDate. A change listener can be stored through
 * setPxInfoChangeListener, and loadDatas does nothing.
 */
package com.sytanix.yunnan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.base.BaseFragment;
import com.sytanix.yunnan.bean.GetTopicListBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ValidFragment")
public class SpecialDetialFragment extends BaseFragment {


    private View view;
    private TextView special_nameTv;
    private TextView special_signedTv;
    private TextView special_detail_timeTv;
    private TextView special_detail_unitTv;
    private TextView special_detail_addressTv;
    private TextView special_detail_objectTv;
    private TextView special_coursequantity;
    private TextView special_isceshi;//是否考试
    private TextView special_iskaohe;//是否考核
    private TextView special_credit;//专题学分
    private TextView special_detail_content;
    private GetTopicListBean getTopicListBeans;
    private PxInfoChangeListener mListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call; later calls return the same view object, so the text
        // already filled in stays in place.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_special_detail, container, false);
        }
        return view;
    }

    /**
     * Reads the view field, so it must run after onCreateView has inflated it; without arguments
     * every text view keeps its layout default.
     */
    @Override
    public void initViews() {
        special_signedTv = ((TextView) view.findViewById(R.id.special_signedTv));
        special_nameTv = ((TextView) view.findViewById(R.id.special_nameTv));
        special_detail_timeTv = ((TextView) view.findViewById(R.id.special_detail_timeTv));
        special_detail_unitTv = ((TextView) view.findViewById(R.id.special_detail_unitTv));
        special_detail_addressTv = ((TextView) view.findViewById(R.id.special_detail_addressTv));
        special_detail_objectTv = ((TextView) view.findViewById(R.id.special_detail_objectTv));
        special_credit = (TextView) view.findViewById(R.id.special_credit);
        special_coursequantity = (TextView) view.findViewById(R.id.special_coursequantity);
        //是否考试
        special_isceshi = (TextView) view.findViewById(R.id.special_isceshi);
        //是否考核
        special_iskaohe = (TextView) view.findViewById(R.id.special_iskaohe);
        special_detail_content = (TextView) view.findViewById(R.id.special_detail_content);
        Bundle dataBundle = getArguments();
        if (dataBundle != null) {
            // The bean is expected whenever arguments exist, because the calls below dereference
            // it without a check.
            getTopicListBeans = ((GetTopicListBean) dataBundle.getParcelable("GetTopicListBean"));
            Log.e("sx", getTopicListBeans.toString());
            special_nameTv.setText(getTopicListBeans.getName());
            special_signedTv.setText(getTopicListBeans.getResult());
            // Only the exact result text 未合格 gets the weihege background; any other value,
            // including null, gets the auditing background.
            if ("未合格".equals(getTopicListBeans.getResult())) {
                special_signedTv.setBackgroundResource(R.drawable.weihege);
            } else {
                special_signedTv.setBackgroundResource(R.drawable.bg_pad_item_px_auditing);
            }
            // Both ends pass through getStringFromDate, so an unparsable time leaves that side of
            // the range empty, and the text is just "~" when both fail.
            special_detail_timeTv.setText(getStringFromDate(getTopicListBeans.getStarttime()) + "~"+getStringFromDate(getTopicListBeans.getEndtime()));
            special_detail_unitTv.setText(getTopicListBeans.getSponsor());
            special_detail_addressTv.setText(getTopicListBeans.getOrganizer());
            // Every occurrence of the two letters br becomes a line break, so "a br b" shows as "a
            // ", a newline, then " b".
            String getreplace = getTopicListBeans.getMaster().replace("br", "\n");
            special_detail_objectTv.setText(getreplace);
            special_credit.setText(getTopicListBeans.getCoursecredithour());
            special_coursequantity.setText(getTopicListBeans.getGetcoursecredit());
            special_isceshi.setText(getTopicListBeans.getIsexam());
            special_iskaohe.setText(getTopicListBeans.getIsKaoHe());
            // Eight leading spaces indent the first line of the remark text.
            special_detail_content.setText("        "+getTopicListBeans.getRemark());
        }
    }

    @Override
    public void loadDatas() {

    }

    /**
     * Parses ste with the full yyyy-MM-dd HH:mm:ss pattern and reformats it as yyyy-MM-dd, so only
     * the date part is kept. On a parse failure it prints the stack trace and returns an empty
     * string. New formatters are created on each call.
     */
    private String getStringFromDate(String ste) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatter_ = new SimpleDateFormat("yyyy-MM-dd");
            Date date = formatter.parse(ste);

            return formatter_.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Unlike getStringFromDate, this does not catch parse errors; a ParseException reaches the
     * caller.
     */
    Date getDateWithDateString(String ste) throws ParseException {
        String dateString=ste;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = formatter.parse(dateString);
        return date;
    }
    /**
     * Callback type for handing a changed topic bean to whatever was registered through
     * setPxInfoChangeListener.
     */
    public interface PxInfoChangeListener {
        public void onChange(GetTopicListBean getTopicListBean);
    }
    public void setPxInfoChangeListener(PxInfoChangeListener listener) {
        this.mListener = listener;
    }
}
