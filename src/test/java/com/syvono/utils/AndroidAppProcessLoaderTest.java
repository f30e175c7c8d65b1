/*
 * Checks two things. AndroidAppProcessLoader runs in the background and hands its result to its
 * Listener once. Utils.getName turns a process into the label of the package its name belongs to.
 * The loader test polls until the callback arrives, since execute returns before the work ends.
 */
package com.syvono.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Parcel;

import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.syvono.Fixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppProcessLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listenerGetsTheForegroundAppsFound() throws Exception {
        // Holds each list the listener receives. A non-empty list of lists means the callback has
        // run.
        final List<List<AndroidAppProcess>> got = new ArrayList<>();
        new AndroidAppProcessLoader(app, new AndroidAppProcessLoader.Listener() {
            @Override
            public void onComplete(List<AndroidAppProcess> processes) {
                got.add(processes);
            }
        }).execute();
        // execute returns at once, so the test polls until the background work has called
        // onComplete.
        Fixtures.waitFor(() -> !got.isEmpty());
        // no Android app process runs on a build machine
        assertTrue(got.get(0).isEmpty());
    }

    @Test
    public void nameIsTheLabelOfTheProcessPackage() {
        // Installs a package whose label is "Chat". getName must find this label through the
        // package manager.
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.chat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(info);
        // The process is built from a parcel because that is how this test creates it. Its name
        // carries a ":push" suffix, and getName must still resolve it to the "org.example.chat"
        // package.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("org.example.chat:push");
        parcel.writeInt(4242);
        parcel.writeByte((byte) 1);
        parcel.writeInt(10042);
        // Rewinds to the start. Otherwise createFromParcel would read past the written data.
        parcel.setDataPosition(0);
        AndroidAppProcess process = AndroidAppProcess.CREATOR.createFromParcel(parcel);
        assertEquals("Chat", Utils.getName(app, process));
    }
}
