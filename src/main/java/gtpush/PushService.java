/*
 * Does no work itself. onStartCommand returns START_STICKY, so the system recreates the service
 * after killing it, and onBind returns null, so nothing can bind to it.
 */
package gtpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推的用户推送服务：推送 SDK 在这个服务所在的进程里运行（PushManager.initialize 传入本类），
 * 被系统回收后重新启动。
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
