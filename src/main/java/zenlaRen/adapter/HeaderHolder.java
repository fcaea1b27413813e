/*
 * Holds a section header row: its title text and the viewBg view, which the adapter hides for the
 * first section only.
 */
package zenlaRen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytanix.yunnan.R;

public class HeaderHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public View viewBg;

    public HeaderHolder(View view) {
        super(view);
        initView();
    }

    private void initView() {
        viewBg = itemView.findViewById(R.id.viewBg);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
    }
}
