/*
 * Fetches the running foreground app processes off the main thread, sorts them by the name
 * `Utils.getName` gives for each, ignoring case, and hands the sorted list to a Listener. A caller
 * builds the task with a context and a listener and then executes it. `doInBackground` runs on a
 * worker thread, and `onPostExecute` then delivers its result on the UI thread.
 */
package com.syvono.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads AndroidAppProcesses in background thread
 */
public class AndroidAppProcessLoader extends AsyncTask<Void, Void, List<AndroidAppProcess>> {
    public interface Listener {
        void onComplete(List<AndroidAppProcess> processes);
    }

    private final Context context;
    private final Listener listener;

    public AndroidAppProcessLoader(Context context, Listener listener) {
        // Only the application context is kept, so the task does not hold on to the caller's
        // context while it runs in the background.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override protected List<AndroidAppProcess> doInBackground(Void... params) {
        List<AndroidAppProcess> processes = AndroidProcesses.getRunningForegroundApps(this.context);

        // Sort the list by application name
        Collections.sort(processes, new Comparator<AndroidAppProcess>() {
            @Override public int compare(AndroidAppProcess o1, AndroidAppProcess o2) {
                // Case is ignored when comparing names, so "alpha" sorts before "Beta" even though
                // an uppercase B would otherwise come first.
                return Utils.getName(context, o1).compareToIgnoreCase(Utils.getName(context, o2));
            }
        });

        return processes;
    }

    @Override protected void onPostExecute(List<AndroidAppProcess> processes) {
        listener.onComplete(processes);
    }
}
