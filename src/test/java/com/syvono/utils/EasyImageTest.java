/*
 * Exercises the album's floating buttons on MenuActivity. fab_add toggles the button menu, fab1
 * starts an ACTION_PICK for a result, and fab2 starts an image capture into a file-provider Uri. A
 * usable result makes the menu start EditorActivity with a "file" path extra. Results are fed back
 * with receiveResult, and editorFile polls because the editor start follows background work. The
 * setup waits for the grid's progress dialog to close, so the final dialog check only sees dialogs
 * opened by results.
 */
package com.syvono.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;


import com.syvono.Fixtures;
import com.syvono.photoeditor.EditorActivity;
import com.syvono.photoeditor.MenuActivity;
import com.syvono.photoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

/** The album's fab opens the gallery or the camera, and the editor gets the image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EasyImageTest {

    private MenuActivity menu;

    @Before
    public void start() throws Exception {
        Fixtures.freshApp();
        Fixtures.grantStorage();
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // the grid's background job closes its progress dialog when it ends
        Fixtures.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens the menu and clicks one fab. A start for result is also queued as a plain start, so
     * that copy is popped here and cannot be taken later for the editor start or break the final
     * null check.
     */
    private Intent tap(int fab) {
        menu.findViewById(R.id.fab_add).performClick();
        menu.findViewById(fab).performClick();
        shadowOf(menu).getNextStartedActivity();
        return shadowOf(menu).getNextStartedActivityForResult().intent;
    }

    private File editorFile() throws Exception {
        // The editor is started only after the result has been processed off the main thread, so
        // this polls for it.
        Fixtures.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        return new File(editor.getStringExtra("file"));
    }

    /**
     * Serves the bytes through the content resolver. The length in the path keeps URIs apart, so
     * "not an image" (12 bytes) maps to .../media/12.
     */
    private Uri galleryUri(byte[] bytes) {
        Uri uri = Uri.parse("content://media/external/images/media/" + bytes.length);
        shadowOf(menu.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        return uri;
    }

    @Test
    public void galleryPickOpensTheEditorOnACopyOfThePicture() throws Exception {
        // the menu opened and closed once, then opened again, shows its buttons
        menu.findViewById(R.id.fab_add).performClick();
        menu.findViewById(R.id.fab_add).performClick();
        // The second click closed the menu, so fab1 is hidden until tap reopens it.
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.fab1).getVisibility());
        Intent pick = tap(R.id.fab1);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.fab1).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.fab2).getVisibility());
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 30x20 blue PNG whose raw bytes the fake gallery returns.
        File picture = Fixtures.png(new File(menu.getCacheDir(), "pick.png"), 30, 20, Color.BLUE);
        byte[] bytes = new byte[(int) picture.length()];
        new FileInputStream(picture).read(bytes);
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryUri(bytes)));

        File file = editorFile();
        // The editor gets a copy, not the picked file itself.
        assertNotEquals(picture, file);
        // (29,19) is the last pixel, so the copy must decode at the full 30x20 size. A smaller
        // bitmap would make getPixel throw.
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(file.getPath()).getPixel(29, 19));
    }

    @Test
    public void cameraWritesThroughTheFileProviderAndTheEditorOpensThatFile() throws Exception {
        // The camera intent's EXTRA_OUTPUT gives the file-provider Uri the photo must be written
        // to.
        Intent camera = tap(R.id.fab2);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.syvono.editor.fileprovider", out.getAuthority());
        // the camera app writes the photo where the Uri points (files-path "files")
        File shot = new File(menu.getFilesDir(), out.getPath().substring("/files/".length()));
        Fixtures.png(shot, 40, 30, Color.RED);
        // Data is null because the photo sits at the EXTRA_OUTPUT location, not in the result.
        shadowOf(menu).receiveResult(camera, Activity.RESULT_OK, null);

        // Canonical paths are compared, since the two paths may reach the same file by different
        // routes.
        assertEquals(shot.getCanonicalPath(), editorFile().getCanonicalPath());
    }

    @Test
    public void cancelledOrUnreadablePicksOpenNothing() throws Exception {
        // A cancelled pick, then a pick whose bytes do not decode as an image.
        shadowOf(menu).receiveResult(tap(R.id.fab1), Activity.RESULT_CANCELED, null);
        shadowOf(menu).receiveResult(tap(R.id.fab1), Activity.RESULT_OK,
                new Intent().setData(galleryUri("not an image".getBytes())));
        // the camera app reports OK but wrote nothing
        shadowOf(menu).receiveResult(tap(R.id.fab2), Activity.RESULT_OK, null);
        // Gives background decoding time to finish. idle then runs whatever it posted back to the
        // main thread.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(menu).getNextStartedActivity());
        // The progress dialog must also be closed after a failed result, not only after a success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
