/*
 * Runs MenuActivity, the launcher screen, over PNGs written into two public Pictures folders:
 * "Editor" for the album and "Editor_Sticker" for stickers. launch() prepares the files and the
 * permission and sets the activity up through a controller, kept so a test can later pause, stop
 * and restart it. grid() waits until the RecyclerView lists and lays out the expected number of
 * cells. Cells, tabs, menu items and floating buttons are tapped, and what they start is read with
 * started(). The pager test drives DetailActivity with synthetic touches. The reload test holds
 * FileUtils' class lock to watch the grid while a scan waits.
 */
package com.syvono.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syvono.Fixtures;
import com.syvono.model.GallaryModel;
import com.syvono.service.ChatHeadService;
import com.syvono.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The launcher's two grids and what their cells, menus and buttons open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuActivityTest {

    /**
     * Kept so that editAgainOverwritesThePhotoAndTheGridReloads can pause, stop, restart and
     * resume the same activity instance.
     */
    private ActivityController<MenuActivity> controller;
    private MenuActivity menu;
    /**
     * Set only by a launch with photos true.
     */
    private File red, blue;

    private static File folder(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    /** Two album photos and one sticker (when photos), then the launcher as a user starts it. */
    private void launch(boolean photos, boolean granted) throws Exception {
        Fixtures.freshApp();
        if (granted) {
            Fixtures.grantStorage();
        }
        if (photos) {
            // Two album files (60x40 red and 40x60 blue) make two cells; the 30x30 green sticker
            // makes one cell on the second tab.
            red = Fixtures.png(new File(folder("Editor"), "red.png"), 60, 40, Color.RED);
            blue = Fixtures.png(new File(folder("Editor"), "blue.png"), 40, 60, Color.BLUE);
            Fixtures.png(new File(folder("Editor_Sticker"), "green.png"), 30, 30, Color.GREEN);
        }
        controller = Robolectric.buildActivity(MenuActivity.class).setup();
        menu = controller.get();
        grid(photos ? 2 : 0);
    }

    /** The grid shown, once it lists n files and has laid out their cells. */
    private RecyclerView grid(int n) throws Exception {
        // Idles first, so work posted during setup or a tab switch runs before the polling starts.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = menu.findViewById(R.id.recycleViewGrid);
        // The test waits for both the adapter count and n laid-out children. A count alone can be
        // right before layout, and cell() needs laid-out view holders.
        Fixtures.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == n
                && grid.getChildCount() == n);
        return grid;
    }

    private View cell(int position, int id) {
        RecyclerView grid = menu.findViewById(R.id.recycleViewGrid);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // this line then throws NullPointerException. Calling grid(n) first makes sure the cells
        // exist.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** AlertDialogs shown so far: the copyright notice and the settings prompt. */
    private static int alerts() {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            n += dialog instanceof AlertDialog ? 1 : 0;
        }
        return n;
    }

    private Intent started() {
        // Removes and returns the next started activity, or null when there is none. The
        // sticker-grid test polls on that null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launcherShowsTheAlbumAndTheNoticeOnceThenSwitchesToStickers() throws Exception {
        launch(true, true);
        // One AlertDialog, the notice, on a fresh app. The first launch also starts
        // ChatHeadService.
        assertEquals(1, alerts());
        assertEquals(ChatHeadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        ((TabLayout) menu.findViewById(R.id.tabs)).getTabAt(1).select();
        grid(1);
        // Only the sticker grid's menu is there: its Share names its own app page.
        shadowOf(menu).clickMenuItem(R.id.action_share);
        // After the tab switch, the share text must carry the sticker grid's own app page rather
        // than the album's.
        assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).contains("com.lakshaya.editor"));

        // A second MenuActivity on the same app state adds no dialog, so the notice appears once
        // per fresh app.
        Robolectric.buildActivity(MenuActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alerts());
    }

    @Test
    public void emptyAlbumShowsTheEmptyListInsteadOfTheGrid() throws Exception {
        launch(false, true);
        // With no photos, the grid is GONE and llEmptyList is VISIBLE.
        assertEquals(View.GONE, menu.findViewById(R.id.recycleViewGrid).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llEmptyList).getVisibility());
    }

    @Test
    public void deniedPermissionsReachTheShownFragmentOnce() throws Exception {
        launch(false, false);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The fragment's own request at start, answered "never ask again": one settings prompt.
        ShadowActivity.PermissionsRequest own = shadowOf(menu).getLastRequestedPermission();
        // The count goes from 1, the notice, to 2 with the settings prompt.
        menu.onRequestPermissionsResult(own.requestCode, own.requestedPermissions, denied);
        assertEquals(2, alerts());
        // The Gallery button asks through the activity, which hands the answer on.
        menu.findViewById(R.id.fab_add).performClick();
        menu.findViewById(R.id.fab1).performClick();
        ShadowActivity.PermissionsRequest gallery = shadowOf(menu).getLastRequestedPermission();
        // Different request codes show the activity made a request of its own rather than
        // repeating the fragment's.
        assertNotEquals(own.requestCode, gallery.requestCode);
        menu.onRequestPermissionsResult(gallery.requestCode, gallery.requestedPermissions, denied);
        // The count is 3 rather than 4: the answer the activity passes on brings one more prompt,
        // not one from each handler that sees it.
        assertEquals(3, alerts());
    }

    /** The first pixel of what a page of the pager shows. */
    private static int shown(ViewPager pager, int page) throws Exception {
        // instantiateItem gives the fragment for that page. The wait lasts until its picture holds
        // a loaded BitmapDrawable.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        ImageView picture = fragment.getView().findViewById(R.id.picture);
        Fixtures.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** Two fingers on a row through (160, 100), span apart; the first alone on ACTION_DOWN. */
    private static void pinch(View view, int action, float span) {
        // Pointer ids 0 and 1 sit at x = 160 ∓ span/2 and y = 100, so a span of 200 puts them at
        // 60 and 260.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 160 - span / 2;
        at[1].x = 160 + span / 2;
        at[0].y = at[1].y = 100;
        int fingers = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        // The arguments after the coordinates are meta state, button state, x and y precision of
        // 1, then device id, edge flags, source and flags, all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** One finger across the pager's middle, dx to the right, in small steps as a finger moves. */
    private static void swipe(ViewPager pager, int dx) {
        long time = SystemClock.uptimeMillis();
        // The gesture is centred on x = 160: dx = −200 runs from 260 to 60.
        float x = 160 - dx / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 200, 0));
        for (int step = 1; step <= 25; step++) {
            // Moves 25 times, 10 ms apart, each 1/25 of dx further on. The UP comes at 260 ms, and
            // one second of looper time then lets the page settle.
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 25f, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 260, MotionEvent.ACTION_UP, x + dx, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tappedCellOpensItsPhotoAndSwipingShowsTheOthers() throws Exception {
        launch(true, true);
        cell(1, R.id.mainlayout).performClick();
        Intent intent = started();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<GallaryModel> list = (ArrayList<GallaryModel>) intent.getSerializableExtra("list");

        ViewPager pager = Robolectric.buildActivity(DetailActivity.class, intent).setup().get().findViewById(R.id.pager);
        // Tapping cell 1 opens the pager on page 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(BitmapFactory.decodeFile(list.get(1).filePath).getPixel(0, 0), shown(pager, 1));
        // a swipe past the last photo leaves it unmoved, so every swipe back and forth turns a page
        int[] pages = {1, 0, 1, 0};
        for (int i = 0; i < pages.length; i++) {
            // Even rounds swipe left (dx = −200) toward the next page, and odd rounds swipe right.
            // Starting on page 1 of 2, the first swipe stays on 1, and the next three give 0, 1,
            // 0.
            swipe(pager, i % 2 == 0 ? -200 : 200);
            assertEquals(pages[i], pager.getCurrentItem());
        }
        assertEquals(BitmapFactory.decodeFile(list.get(0).filePath).getPixel(0, 0), shown(pager, 0));

        // spreading two fingers zooms the photo past the page's edges
        View picture = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.picture);
        // Before the zoom the picture fits its page, so it cannot scroll right.
        assertFalse(picture.canScrollHorizontally(1));
        pinch(picture, MotionEvent.ACTION_DOWN, 200);
        // The second finger goes down as ACTION_POINTER_DOWN, with pointer index 1 placed in the
        // bits above ACTION_POINTER_INDEX_SHIFT.
        pinch(picture, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200);
        pinch(picture, MotionEvent.ACTION_MOVE, 250);
        // The span grows from 200 to 300, a 1.5 ratio, which is enough to overflow the page.
        pinch(picture, MotionEvent.ACTION_MOVE, 300);
        assertTrue(picture.canScrollHorizontally(1));
        // then one finger pans it, through the pager, only until its left edge meets the page's
        swipe(pager, 200);
        float[] values = new float[9];
        ((ImageView) picture).getImageMatrix().getValues(values);
        // The x translation stops at 0, within half a pixel, and the pager stays on page 0, so the
        // pan took the swipe instead of a page turn.
        assertEquals(0, values[Matrix.MTRANS_X], 0.5f);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void deleteAsksAndNoKeepsThePhotoWhileYesRemovesIt() throws Exception {
        launch(true, true);
        cell(0, R.id.imageButtonDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(red.exists() && blue.exists());
        grid(2);

        cell(0, R.id.imageButtonDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        grid(1);
        // Exactly one file remains. Which one sat at position 0 depends on the grid's order, so
        // the check does not name it.
        assertTrue(red.exists() != blue.exists());
    }

    /** What the first cell's Share button sends: its type checked, the Uri of its file. */
    private Uri shared() {
        cell(0, R.id.imageButtonShare).performClick();
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri must use the file provider's authority; its last path segment is the shared
        // file's name.
        assertEquals("com.syvono.editor.fileprovider", uri.getAuthority());
        return uri;
    }

    @Test
    public void shareSendsThePhotoOrStickerThroughTheFileProvider() throws Exception {
        launch(true, true);
        Uri uri = shared();
        // Either album file is accepted, because the order of the grid is not fixed.
        assertTrue(uri.getLastPathSegment().equals("red.png") || uri.getLastPathSegment().equals("blue.png"));
        ((TabLayout) menu.findViewById(R.id.tabs)).getTabAt(1).select();
        grid(1);
        assertEquals("green.png", shared().getLastPathSegment());
    }

    @Test
    public void editAgainOverwritesThePhotoAndTheGridReloads() throws Exception {
        launch(true, true);
        cell(0, R.id.imageButtonEdit).performClick();
        Intent edit = started();
        assertTrue(edit.getBooleanExtra("isEdit", false));
        File file = new File(edit.getStringExtra("file"));
        // Pausing and stopping the launcher mirrors it going to the background while the editor
        // runs.
        controller.pause().stop();

        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        shadowOf(editor).clickMenuItem(R.id.action_save);
        Fixtures.waitFor(editor::isFinishing);
        // Written over the same file, at the editor's size.
        assertEquals(2, folder("Editor").list().length);
        assertEquals(editor.findViewById(R.id.rl_content_root).getWidth(), BitmapFactory.decodeFile(file.getPath()).getWidth());

        RecyclerView.Adapter<?> before = grid(2).getAdapter();
        // the reload's scan waits for FileUtils; meanwhile the grid keeps the list it shows
        ReflectionHelpers.setStaticField(FileUtils.class, "instance", null);
        synchronized (FileUtils.class) {
            controller.restart().resume();
            assertEquals(2, before.getItemCount());
        }
        // Once the lock is released, a different adapter object shows that the reload replaced the
        // list.
        Fixtures.waitFor(() -> ((RecyclerView) menu.findViewById(R.id.recycleViewGrid)).getAdapter() != before);
    }

    @Test
    public void menuOpensAboutWhoseFeedbackMailsAndSharesAndShowsTheNotice() throws Exception {
        launch(true, true);
        shadowOf(menu).clickMenuItem(R.id.action_about);
        Intent about = started();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        screen.findViewById(R.id.buttonFeedback).performClick();
        // The feedback button starts a chooser whose EXTRA_INTENT is an ACTION_SENDTO intent with
        // a mailto Uri, which MailTo parses for the recipient and subject.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        MailTo to = MailTo.parse(mail.getDataString());
        assertEquals("contact@photoeditor.example", to.getTo());
        assertEquals("Feedback", to.getSubject());

        shadowOf(menu).clickMenuItem(R.id.action_share);
        Intent share = started();
        assertEquals("text/plain", share.getType());
        // The album grid's Share sends text/plain carrying the album's own app page, which differs
        // from what the sticker grid sends.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.example.photoeditor"));

        shadowOf(menu).clickMenuItem(R.id.action_settings);
        // Settings shows the second AlertDialog, after the notice.
        assertEquals(2, alerts());
    }

    @Test
    public void stickerGridEditsAPickedImageAtScreenWidthAndSavesAmongTheStickers() throws Exception {
        launch(true, true);
        ((TabLayout) menu.findViewById(R.id.tabs)).getTabAt(1).select();
        grid(1);
        menu.findViewById(R.id.fab_add).performClick();
        menu.findViewById(R.id.fab1).performClick();
        Intent pick = started();
        File picked = Fixtures.png(new File(menu.getCacheDir(), "picked.png"), 100, 50, Color.YELLOW);
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent[] edit = new Intent[1];
        // Polls started() until an intent appears; the one-element array lets the lambda keep that
        // intent.
        Fixtures.waitFor(() -> (edit[0] = started()) != null);
        assertTrue(edit[0].getBooleanExtra("sticker", false));
        Bitmap resized = BitmapFactory.decodeFile(edit[0].getStringExtra("file"));
        int width = menu.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, resized.getWidth());
        // The picked image is resized to the display width and keeps its 2:1 ratio: 100x50 on a
        // 320 px wide display comes out 320x160.
        assertEquals(width / 2, resized.getHeight());

        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, edit[0]).setup().get();
        shadowOf(editor).clickMenuItem(R.id.action_save);
        Fixtures.waitFor(editor::isFinishing);
        // With "sticker" set, the save adds to Editor_Sticker, which now holds 2, and leaves the
        // album's 2 files alone.
        assertEquals(2, folder("Editor_Sticker").list().length);
        assertEquals(2, folder("Editor").list().length);
    }
}
