/*
 * Shows keyStudyBean entries as image cells. Each cell loads the entry's picture with Glide and
 * gets one of two badge images, chosen by the entry's type. Child views are kept in a ViewHoloer
 * stored as the view tag. changeDataAdapter swaps in a whole new list and asks the host view to
 * redraw.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.keyStudyBean;

import java.util.List;

public class HomeKeyStudyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<keyStudyBean> courseInfoList;
    public HomeKeyStudyAdapter(Context context, List<keyStudyBean> courseInfoList){
        this.context=context;
        this.courseInfoList=courseInfoList;
        this. inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Needs a non-null list, because size() is called directly. The constructor and
        // changeDataAdapter store whatever list they are given.
        return courseInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeKeyStudyAdapter.ViewHoloer viewHoloer = null;
        if (convertView == null) {
            viewHoloer = new HomeKeyStudyAdapter.ViewHoloer();
            convertView = inflater.inflate(R.layout.layout_home_keystudy_item,null);
            viewHoloer.homekeystudyIv = (ImageView)convertView.findViewById(R.id.homekeystudyIv);

            viewHoloer.ImageViewtype = (ImageView)convertView.findViewById(R.id.type);


            convertView.setTag(viewHoloer);
        }else{
            viewHoloer= (HomeKeyStudyAdapter.ViewHoloer) convertView.getTag();
        }
        //设置值
        String ImgUrl = null;
        // A path containing "http" is used as it is. Any other path is treated as relative and put
        // after the site's base address, so "/img/a.jpg" becomes that base followed by
        // "/img/a.jpg".
        if (courseInfoList.get(position).getImgsrc().contains("http")) {
            ImgUrl =  courseInfoList.get(position).getImgsrc();
        } else {
            ImgUrl = "https://www.elearning.example" +  courseInfoList.get(position).getImgsrc();
        }
        //使用Glide加载图片
        RequestOptions options = new RequestOptions();
        // The same fallback picture is shown while the image loads and if loading fails.
        options.placeholder(R.mipmap.video_no_img);
        options.error(R.mipmap.video_no_img);
        Glide.with(context)
                .load(ImgUrl)
                .apply(options)
                .into(viewHoloer.homekeystudyIv);
        // Only type "coursetopic" gets the zhuanlan badge. Every other type, null included, gets
        // zhuanti, because equals is called on the constant.
        if ("coursetopic".equals(courseInfoList.get(position).getType())){
            viewHoloer.ImageViewtype.setImageResource(R.mipmap.zhuanlan);
        }else{
            viewHoloer.ImageViewtype.setImageResource(R.mipmap.zhuanti);
        }

        return convertView;
    }

    /**
     * Keeps a reference to the caller's list instead of copying it, then redraws every cell.
     */
    public void changeDataAdapter(List<keyStudyBean> courseInfos){
        courseInfoList=courseInfos;
        notifyDataSetChanged();
    }


    class ViewHoloer{
        ImageView homekeystudyIv,ImageViewtype;

    }
}
