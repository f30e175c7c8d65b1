package com.syvono.crop;

import android.app.ProgressDialog;
import android.os.Handler;

import java.io.Closeable;

/**
 * Small helpers of the crop kit.
 */
public class Util {

    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     * Runs job on a new thread behind a progress dialog. The dialog is dismissed on handler's
     * thread when the job ends, or at once when the activity is destroyed first.
     */
    public static void startBackgroundJob(MonitoredActivity activity, String title, String message,
                                          Runnable job, Handler handler) {
        ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
        new Thread(new BackgroundJob(activity, job, dialog, handler)).start();
    }

    private static class BackgroundJob implements Runnable, MonitoredActivity.LifeCycleListener {

        private final MonitoredActivity mActivity;
        private final ProgressDialog mDialog;
        private final Runnable mJob;
        private final Handler mHandler;
        private final Runnable mCleanupRunner = new Runnable() {
            public void run() {
                mActivity.removeLifeCycleListener(BackgroundJob.this);
                if (mDialog.isShowing()) mDialog.dismiss();
            }
        };

        BackgroundJob(MonitoredActivity activity, Runnable job, ProgressDialog dialog, Handler handler) {
            mActivity = activity;
            mDialog = dialog;
            mJob = job;
            mHandler = handler;
            mActivity.addLifeCycleListener(this);
        }

        public void run() {
            try {
                mJob.run();
            } finally {
                mHandler.post(mCleanupRunner);
            }
        }

        @Override
        public void onActivityDestroyed(MonitoredActivity activity) {
            mCleanupRunner.run();
            mHandler.removeCallbacks(mCleanupRunner);
        }
    }
}
