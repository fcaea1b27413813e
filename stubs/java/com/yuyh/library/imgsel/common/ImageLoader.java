// Stand-in for the yuyh image selector's ImageLoader (com.yuyh.library.imgsel.common): how the
// picker shows an image file in its grid; the app gives one built on Glide.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
