/*
 * Downloads files through xUtils on a one-thread executor, so one file loads while others wait.
 * download skips a file that is already running or already on disk, marks it waiting and records
 * its task in MyApplication.downloadInfoMap; pause cancels and removes that task. Each change goes
 * through update, which mirrors the info into MyApplication.downMap and DownFileDao and notifies
 * the listener and both adapters.
 */
package com.sytanix.yunnan.downmanager;

import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.adapter.DownNodeAdapter;
import com.sytanix.yunnan.adapter.Down_SwipeAdapter;
import com.sytanix.yunnan.db.DownFileDao;
import com.sytanix.yunnan.utils.Filehelper;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * 下载队列（xUtils 断点续传）：一次下载 1 个文件，其余排队（状态 3）。xUtils 的文件锁名只取
 * 路径的前「字符数」个字节，中文课程名下各节点文件的锁相同，同时下载则后者报 "download exists"。
 * 每个文件的状态与进度记入 MyApplication.downMap 与 DownFileDao，回调在主线程通知监听者与下载列表。
 */
public class DownManager {

    public interface DownloadListener {
        void onDownloadProgressChange(DownFileInfo info);
    }

    private static DownManager instance;
    /**
     * One worker for all downloads; the true flag keeps waiting tasks in first-in, first-out
     * order.
     */
    private static final Executor EXECUTOR = new PriorityExecutor(1, true);
    private final DownFileDao downFileDao = new DownFileDao();
    private DownloadListener listener;
    private Down_SwipeAdapter downCourseAdapter;
    private DownNodeAdapter adapter;

    public static synchronized DownManager getInstance() {
        if (instance == null) {
            instance = new DownManager();
        }
        return instance;
    }

    public void setDownloadProgressListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setDownCourseAdapter(Down_SwipeAdapter downCourseAdapter) {
        this.downCourseAdapter = downCourseAdapter;
    }

    public void setAdapter(DownNodeAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 开始（或排队）下载；已在下载或排队的文件不重复加入，已下载完的文件不再下载。
     */
    public void download(final DownFileInfo info) {
        final String key = info.getCourseName() + info.getDownName();
        Callback.Cancelable running = MyApplication.downloadInfoMap.get(key);
        // A cancelled task still in the map does not block a new start.
        if (running != null && !running.isCancelled()) {
            return;
        }
        // The extension comes from the URL, e.g. sdPath "/d/A" and file "12" give "/d/A/12.<ext>".
        String savePath = info.getSdPath() + "/" + info.getDownName() + "." + Filehelper.getInstance().getExtensionName(info.getDownloadUrl());
        // Any regular file at the path counts as finished and is marked state 4 at 100% with no
        // request.
        if (new File(savePath).isFile()) {
            info.setState(4);
            info.setProgress(100);
            update(info);
            return;
        }
        info.setState(3);
        update(info);
        RequestParams params = new RequestParams(info.getDownloadUrl());
        params.setSaveFilePath(savePath);
        // Resume continues from bytes saved before a pause; no rename keeps the file at the path
        // checked above.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setCancelFast(true);
        params.setExecutor(EXECUTOR);
        DownCallback callback = new DownCallback(key, info);
        // current() stays false until both the task field and the map entry are set, so a callback
        // delivered earlier records nothing.
        callback.task = x.http().get(params, callback);
        MyApplication.downloadInfoMap.put(key, callback.task);
    }

    /**
     * 暂停：取消该文件的下载任务，已下载的部分保留，下次从断点继续。
     */
    public void pause(DownFileInfo info) {
        String key = info.getCourseName() + info.getDownName();
        // Removing the entry first makes current() false for this task, so its onCancelled leaves
        // the state set here.
        Callback.Cancelable task = MyApplication.downloadInfoMap.remove(key);
        if (task != null) {
            task.cancel();
        }
        // The downMap instance is the one the callbacks have been updating, so it replaces a
        // possibly stale argument.
        DownFileInfo live = MyApplication.downMap.get(key);
        if (live != null) {
            info = live;
        }
        if (info.getState() != 4) {
            info.setState(2);
        }
        update(info);
    }

    private void update(DownFileInfo info) {
        MyApplication.downMap.put(info.getCourseName() + info.getDownName(), info);
        downFileDao.saveDownFileInfo(info);
        if (listener != null) {
            listener.onDownloadProgressChange(info);
        }
        if (downCourseAdapter != null) {
            downCourseAdapter.notifyDataSetChanged();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static String toM(long bytes) {
        // One decimal of megabytes, e.g. 5242880 bytes gives "5.0M"; Locale.US keeps the dot.
        return String.format(Locale.US, "%.1fM", bytes / 1048576f);
    }

    /**
     * 一个文件的下载回调；任务被暂停（从 downloadInfoMap 移除）后不再记录它的回调。
     */
    private class DownCallback implements Callback.ProgressCallback<File> {
        private final String key;
        private final DownFileInfo info;
        private Callback.Cancelable task;

        DownCallback(String key, DownFileInfo info) {
            this.key = key;
            this.info = info;
        }

        private boolean current() {
            // Identity check: once pause removes the task or a newer task takes the key, this
            // callback is stale.
            return task != null && MyApplication.downloadInfoMap.get(key) == task;
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
            if (!current()) return;
            info.setState(1);
            update(info);
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            if (!current() || !isDownloading) return;
            info.setState(1);
            // E.g. 3145728 of 6291456 bytes gives 50; a total of zero or less shows 0.
            info.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
            info.setCurrentLength(toM(current));
            info.setSize(toM(total));
            update(info);
        }

        @Override
        public void onSuccess(File result) {
            if (!current()) return;
            info.setState(4);
            info.setProgress(100);
            info.setCurrentLength(toM(result.length()));
            info.setSize(toM(result.length()));
            update(info);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (!current()) return;
            info.setState(2);
            update(info);
        }

        @Override
        public void onCancelled(CancelledException cex) {
            if (!current()) return;
            info.setState(2);
            update(info);
        }

        @Override
        public void onFinished() {
            if (current()) {
                // Only this task's entry is removed, so a newer task for the key stays registered.
                MyApplication.downloadInfoMap.remove(key);
            }
        }
    }
}
