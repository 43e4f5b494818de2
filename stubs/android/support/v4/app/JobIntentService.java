package android.support.v4.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the support library's JobIntentService: a started service that runs
 * onHandleWork(Intent) for each start, then stops.
 */
public abstract class JobIntentService extends Service {

    protected abstract void onHandleWork(Intent intent);

    public static void enqueueWork(Context context, Class cls, int jobId, Intent work) {
        context.startService(new Intent(work).setClass(context, cls));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onHandleWork(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
