/*
 * RecyclerView adapter for a banner of link entries. Each page inflates item_banner_adapter, and
 * binding only attaches a click handler to its image. onBindViewHolder maps the adapter position
 * into the list's range with a modulo. Clicks pass that index to the
 * BannerLayout.OnBannerItemClickListener set through setOnBannerItemClickListener.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bannerView.BannerLayout;
import com.sytanix.yunnan.bean.link;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeWebBannerAdapter extends RecyclerView.Adapter<HomeWebBannerAdapter.MzViewHolder> {

    /**
     * Null until set. It is checked on each click, so taps made before a listener is set are
     * ignored.
     */
    private BannerLayout.OnBannerItemClickListener onBannerItemClickListener;
    //图片url
    private List<link> urlList;
    private Context context;

    public HomeWebBannerAdapter(Context context, List<link> urlList) {
        this.context = context;
        this.urlList = urlList;
    }

    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    @Override
    public MzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MzViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(MzViewHolder holder, int position) {
        // With a null or empty list the holder is left unbound, which also keeps the modulo below
        // from dividing by zero.
        if (urlList == null || urlList.isEmpty())
            return;
        // Folds the position into the list's index range. With 3 links, position 4 gives index 1
        // and position 2 stays 2. The result is captured as final for the click handler.
        final int realPosition = position % urlList.size();

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBannerItemClickListener != null) {
                    onBannerItemClickListener.onBannerItemClick(realPosition);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return urlList == null ? 0 : urlList.size();
    }

    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return f.parse(dateString);
    }

    /**
     * Looks up the banner image and text views once, so later binds don't search the layout again.
     */
    class MzViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView bannerContentTv, bannerDayTv, bannerYearMonthTv;

        MzViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.bannerIv);
            bannerContentTv = (TextView) view.findViewById(R.id.bannerContentTv);
            bannerDayTv = (TextView) view.findViewById(R.id.bannerDayTv);
            bannerYearMonthTv = (TextView) view.findViewById(R.id.bannerYearMonthTv);
        }
    }
}
