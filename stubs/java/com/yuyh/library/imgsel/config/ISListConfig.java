// Stand-in for the yuyh image selector's ISListConfig (com.yuyh.library.imgsel.config): how the
// picker list looks and what it hands back.
package com.yuyh.library.imgsel.config;

import android.graphics.Color;

import java.io.Serializable;

public class ISListConfig implements Serializable {
    public final boolean multiSelect, isDarkStatusStyle, needCrop, needCamera;
    public final String btnText, title, allImagesText;
    public final int btnTextColor, statusBarColor, backResId, titleColor, titleBgColor, maxNum;
    public final int aspectX, aspectY, outputX, outputY;

    private ISListConfig(Builder b) {
        multiSelect = b.multiSelect;
        isDarkStatusStyle = b.isDarkStatusStyle;
        needCrop = b.needCrop;
        needCamera = b.needCamera;
        btnText = b.btnText;
        title = b.title;
        allImagesText = b.allImagesText;
        btnTextColor = b.btnTextColor;
        statusBarColor = b.statusBarColor;
        backResId = b.backResId;
        titleColor = b.titleColor;
        titleBgColor = b.titleBgColor;
        maxNum = b.maxNum;
        aspectX = b.aspectX;
        aspectY = b.aspectY;
        outputX = b.outputX;
        outputY = b.outputY;
    }

    public static class Builder {
        private boolean multiSelect = true, isDarkStatusStyle = true, needCrop, needCamera = true;
        private String btnText = "确定", title = "图片", allImagesText = "所有图片";
        private int btnTextColor = Color.WHITE, statusBarColor = Color.BLACK, backResId;
        private int titleColor = Color.WHITE, titleBgColor = Color.DKGRAY, maxNum = 9;
        private int aspectX = 1, aspectY = 1, outputX = 500, outputY = 500;

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder btnText(String btnText) {
            this.btnText = btnText;
            return this;
        }

        public Builder btnTextColor(int color) {
            btnTextColor = color;
            return this;
        }

        public Builder statusBarColor(int color) {
            statusBarColor = color;
            return this;
        }

        /** True: the status bar is dark, with light icons. */
        public Builder isDarkStatusStyle(boolean dark) {
            isDarkStatusStyle = dark;
            return this;
        }

        public Builder backResId(int resId) {
            backResId = resId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder allImagesText(String text) {
            allImagesText = text;
            return this;
        }

        /** Single select only: the picked image is cropped before it is handed back. */
        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        /** Crop to the aspect aspectX:aspectY, then scale to outputX x outputY pixels. */
        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        /** A first grid cell that takes a photo. */
        public Builder needCamera(boolean needCamera) {
            this.needCamera = needCamera;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
