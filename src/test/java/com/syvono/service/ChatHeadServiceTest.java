/*
 * Drives the floating head end to end. Building the menu starts ChatHeadService, the service adds
 * an overlay window, and a tap on it opens MyDialog in a new task. Picking the single sticker then
 * does one of two things: it stores its path under "selfi" and returns RESULT_OK, or it sends the
 * sticker to the app of the most recent task. The recent tasks set on the ActivityManager shadow
 * decide previousPackageName and so the path taken. Other tests check the mail helper's intent and
 * that the service stops itself without overlay permission.
 */
package com.syvono.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.syvono.Fixtures;
import com.syvono.crop.Utils;
import com.syvono.photoeditor.MenuActivity;
import com.syvono.photoeditor.R;
import com.syvono.utils.Prefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatHeadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can destroy the service and then check that its overlay window is gone.
     */
    private ServiceController<ChatHeadService> service;
    private File sticker;

    @Before
    public void setUp() throws Exception {
        Fixtures.freshApp();
        Fixtures.grantStorage();
        // Runs after freshApp, so this 8x8 PNG is the only sticker and the grid count of 1 in
        // tapHeadWith holds.
        sticker = Fixtures.png(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Editor_Sticker/s.png"), 8, 8, Color.RED);
    }

    /** The window shown over other apps, or null. */
    private View head() {
        // Scans every window the shadow window manager holds and returns the first overlay-type
        // one. It returns null when the service never added one or has removed it.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return view;
            }
        }
        return null;
    }

    /**
     * Puts the activities in the recent tasks, the one in front first (none known when none is
     * given), starts the service as the launcher does and taps its head.
     */
    private MyDialog tapHeadWith(ComponentName... recent) {
        // The varargs order becomes the recent-task order. For example, (chat, menu) puts chat in
        // front, and no arguments gives an empty list.
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
        for (ComponentName activity : recent) {
            ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
            task.baseIntent = new Intent().setComponent(activity);
            tasks.add(task);
        }
        // Set before the service is started and tapped, so the tap sees these tasks.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(tasks);
        // Without this the service stops itself and adds no head, as the last test shows.
        ShadowSettings.setCanDrawOverlays(true);
        // Building the menu is what starts the service. Robolectric only queues that start, so the
        // intent is taken from the queue and replayed through buildService.
        Robolectric.buildActivity(MenuActivity.class).setup();
        service = Robolectric.buildService(ChatHeadService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Drops activities the menu started, so the next started activity is the one from the tap.
        shadowOf(app).clearNextStartedActivities();
        head().performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MyDialog.class.getName(), open.getComponent().getClassName());
        // The tap starts the dialog from a service context, not an activity, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MyDialog dialog = Robolectric.buildActivity(MyDialog.class, open).setup().get();
        GridView grid = (GridView) dialog.findViewById(R.id.gridViewFav);
        assertEquals(1, grid.getCount());
        // Position 0 is the only sticker. The dialog must finish on both the keep path and the
        // send path.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(dialog.isFinishing());
        return dialog;
    }

    @Test
    public void tapOnStickerKeepsItWhenThisAppOrNoKnownAppIsInFront() {
        // This app's own activity in front: the path is stored and the result is RESULT_OK.
        MyDialog dialog = tapHeadWith(new ComponentName(app, MenuActivity.class));
        assertEquals(app.getPackageName(), ChatHeadService.previousPackageName);
        assertEquals(sticker.getAbsolutePath(), Prefrences.getStringSetting(dialog, "selfi"));
        assertEquals(MyDialog.RESULT_OK, shadowOf(dialog).getResultCode());
        // Destroying the service must take its overlay window away.
        service.destroy();
        assertNull(head());

        // Cleared, so the second tap must write the path again for the next assertion to pass.
        Prefrences.storeStringSetting(app, "selfi", null);
        // With no recent tasks there is no known package, and the sticker is still kept locally.
        dialog = tapHeadWith();
        assertNull(ChatHeadService.previousPackageName);
        assertEquals(sticker.getAbsolutePath(), Prefrences.getStringSetting(dialog, "selfi"));
        assertEquals(MyDialog.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    @Test
    public void tapOnStickerSendsItToTheMessagingAppInFront() throws Exception {
        // A messaging activity with an ACTION_SEND image filter, so a shared image can resolve to
        // it.
        ComponentName chat = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        share.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, share);
        // the app in front is the most recent task, whatever was used before it
        MyDialog dialog = tapHeadWith(chat, new ComponentName(app, MenuActivity.class));
        assertEquals("com.whatsapp", ChatHeadService.previousPackageName);
        // The dialog's own start was already consumed in tapHeadWith, so this is the share sent to
        // the front app.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(chat, sent.getComponent());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The sticker goes out as a content Uri from the app's file provider, whose last segment
        // is the file name.
        assertEquals("com.syvono.editor.fileprovider", uri.getAuthority());
        assertEquals(sticker.getName(), uri.getLastPathSegment());
        // On the send path nothing is stored under "selfi".
        assertNull(Prefrences.getStringSetting(dialog, "selfi"));
    }

    @Test
    public void mailHelperSendsTheStickerToTheMailApp() {
        // A compose activity that accepts ACTION_SENDTO with the mailto scheme, named by the
        // package passed to sendEmail.
        ComponentName mail = new ComponentName("com.google.android.gm", "com.google.android.gm.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        sendTo.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, sendTo);
        Utils.sendEmail(Robolectric.setupActivity(MyDialog.class), sticker, "com.google.android.gm");
        // The started intent carries the mail intent in EXTRA_INTENT, so the checks unwrap it
        // first.
        Intent sent = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mail, sent.getComponent());
        assertEquals("mailto", sent.getScheme());
        // Exactly one recipient address is set.
        assertEquals(1, sent.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        assertEquals(sticker.getName(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void withoutOverlayPermissionTheServiceStopsWithoutHead() {
        ShadowSettings.setCanDrawOverlays(false);
        // Only create runs, with no start command. The service must stop itself there when
        // overlays are not allowed.
        service = Robolectric.buildService(ChatHeadService.class).create();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(head());
    }
}
