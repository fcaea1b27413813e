/*
 * Holds the views of one history course row, looked up once in the constructor so that binding
 * only sets values. The root view is kept in the public view field, which HistoryEntityAdapter
 * uses as the click target.
 */
package zenlaRen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.yunnan.R;

public class DescHolder extends RecyclerView.ViewHolder {

    public TextView course_nameTv;
    public TextView course_SurplusTimeTv;
    public TextView course_Havesee;
    public ImageView courseIv;

    public View view;

    public DescHolder(View view) {
        super(view);
        this.view = view;
        initView();
    }

    private void initView() {
        course_SurplusTimeTv=(TextView)itemView.findViewById(R.id.course_SurplusTimeTv);
        course_nameTv=(TextView)itemView.findViewById(R.id.course_nameTv);
        course_Havesee=(TextView)itemView.findViewById(R.id.course_Havesee);
        courseIv=(ImageView)itemView.findViewById(R.id.courseIv);
    }
}
