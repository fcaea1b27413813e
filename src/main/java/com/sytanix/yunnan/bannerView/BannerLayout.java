package com.sytanix.yunnan.bannerView;

/**
 * The banner carousel's callbacks.
 */
public class BannerLayout {

    /** A banner was tapped; position is its index in the banner list. */
    public interface OnBannerItemClickListener {
        void onBannerItemClick(int position);
    }
}
