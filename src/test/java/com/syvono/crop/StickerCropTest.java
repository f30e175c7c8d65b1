/*
 * Checks the round trip of EditorActivity's crop button through StickerCrop. start() makes a fresh
 * app with storage granted and opens the editor on a 200x100 red PNG. crop() takes the intent the
 * editor started for result, runs StickerCrop from it, saves or backs out, and feeds the crop's
 * result code and intent back into the editor. A saved cut must be square, transparent at its
 * corner and red at its centre, and the editor must then show it. A cancelled crop leaves the 200
 * px photo in place.
 */
package com.syvono.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;


import com.syvono.Fixtures;
import com.syvono.photoeditor.EditorActivity;
import com.syvono.photoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The editor's crop and its photo sticker go through StickerCrop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCropTest {

    private EditorActivity editor;

    @Before
    public void start() throws Exception {
        Fixtures.freshApp();
        Fixtures.grantStorage();
        File file = Fixtures.png(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png"), 200, 100, Color.RED);
        editor = Robolectric.buildActivity(EditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class).putExtra("file", file.getPath())).setup().get();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageViewPhoto)).getDrawable()).getBitmap();
    }

    /** Runs the StickerCrop the editor started, taps Save or goes back, and hands its result back. */
    private ShadowActivity crop(boolean save) {
        // Throws NullPointerException if the editor started nothing for result.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        StickerCrop crop = Robolectric.buildActivity(StickerCrop.class, request).setup().get();
        if (save) {
            crop.findViewById(R.id.buttonSave).performClick();
        } else {
            crop.onBackPressed();
        }
        assertTrue(crop.isFinishing());
        // receiveResult hands the crop's code and data to the editor's onActivityResult, matched
        // by the original request intent.
        shadowOf(editor).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return shadowOf(crop);
    }

    @Test
    public void cropReplacesThePhotoWithARoundCut() throws Exception {
        editor.findViewById(R.id.btnCrop).performClick();
        ShadowActivity crop = crop(true);

        assertEquals(Activity.RESULT_OK, crop.getResultCode());
        Bitmap cut = BitmapFactory.decodeFile(crop.getResultIntent().getStringExtra("image-path"));
        assertEquals(cut.getWidth(), cut.getHeight());
        // The corner pixel (0, 0) of a square lies outside its inscribed circle, so a round cut
        // leaves it fully transparent.
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        // Polls until the bitmap shown in imageViewPhoto has the cut's width, instead of asserting
        // at once.
        Fixtures.waitFor(() -> shown().getWidth() == cut.getWidth());
    }

    @Test
    public void cancelledCropKeepsThePhoto() throws Exception {
        editor.findViewById(R.id.btnCrop).performClick();
        assertEquals(Activity.RESULT_CANCELED, crop(false).getResultCode());
        // The short sleep followed by idle gives any load the editor started time to finish. 200
        // is the width of the photo written in start(), so the check proves the photo was not
        // replaced.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, shown().getWidth());
    }
}
