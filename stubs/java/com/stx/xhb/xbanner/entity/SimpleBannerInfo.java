// Stand-in for XBanner's SimpleBannerInfo (com.stx.xhb.xbanner.entity): a banner item; what it gives
// as getXBannerUrl is handed to the page loader and the click listener as the page's model.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
