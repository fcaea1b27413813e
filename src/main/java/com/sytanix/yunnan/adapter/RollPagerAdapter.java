/*
 * Creates each page as a fresh full-size image view when the pager asks for it, and removes it
 * when the pager lets it go; the view itself is the page key.
 */
package com.sytanix.yunnan.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of the home carousel: one image (a drawable id) a page.
 */
public class RollPagerAdapter extends PagerAdapter {
    /**
     * Held by reference, not copied: changes to the caller's list need notifyDataSetChanged on
     * this adapter.
     */
    private final List<Integer> images;

    public RollPagerAdapter(List<Integer> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity test matches instantiateItem returning the view as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(images.get(position));
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
