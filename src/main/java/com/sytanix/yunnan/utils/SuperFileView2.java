/*
 * Hosts a document reader inside a FrameLayout. show() asks the registered listener for the file,
 * and the listener passes it back through displayFile. displayFile creates the reader on first
 * use, adds it at full size and reuses it after that. onStopDisplay forwards the stop to the
 * reader only if one was created.
 */
package com.sytanix.yunnan.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 文档查看 View：show() 时向 OnGetFilePathListener 要文件，displayFile 用 X5 内核的 TbsReaderView
 * 按文件扩展名打开（pdf、doc、docx、ppt、xls、txt 等）。
 */
public class SuperFileView2 extends FrameLayout implements TbsReaderView.ReaderCallback {
    private TbsReaderView mTbsReaderView;
    private OnGetFilePathListener mOnGetFilePathListener;

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView2 mSuperFileView2);
    }

    public SuperFileView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGetFilePathListener(OnGetFilePathListener onGetFilePathListener) {
        mOnGetFilePathListener = onGetFilePathListener;
    }

    public void show() {
        // With no listener registered, show() does nothing.
        if (mOnGetFilePathListener != null) {
            mOnGetFilePathListener.onGetFilePath(this);
        }
    }

    public void displayFile(File file) {
        // A failed construction leaves mTbsReaderView null, so every later displayFile call tries
        // to build it again.
        if (mTbsReaderView == null) {
            try {
                mTbsReaderView = new TbsReaderView(getContext(), this);
            } catch (IllegalAccessError e) {
                // 所用 tbssdk 版本不再提供 TbsReaderView（构造时总是抛出），文件无法显示
                LogUtils.e("SuperFileView2", e.getMessage());
                return;
            }
            addView(mTbsReaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // TbsReaderView 需要一个临时目录存放转换文件
        File tempDir = new File(getContext().getExternalCacheDir(), "tempPath");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.getAbsolutePath());
        bundle.putString("tempPath", tempDir.getAbsolutePath());
        String name = file.getName();
        // The extension is the text after the last dot, lowercased: "Report.PDF" gives "pdf". A
        // name with no dot yields the whole lowercased name, because lastIndexOf returns -1.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        // The file is opened only if preOpen accepts the extension; otherwise nothing is shown and
        // no error is raised.
        if (mTbsReaderView.preOpen(ext, false)) {
            mTbsReaderView.openFile(bundle);
        }
    }

    public void onStopDisplay() {
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    /**
     * Reader callback actions are ignored.
     */
    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {
    }
}
