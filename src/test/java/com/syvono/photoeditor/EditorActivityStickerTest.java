/*
 * Exercises stickers on EditorActivity's content root from three sources: text from
 * TextEditorActivity, a picked photo sent through StickerCrop, and art from the asset strip.
 * start() builds the editor over a fresh 400x300 green PNG. sticker() finds added stickers among
 * root's direct children. drag() and touch() send synthetic MotionEvents through the decor view,
 * so parents see the same dispatch a finger would cause. next() and reply() stand in for a started
 * screen: they take its intent and return RESULT_OK data. The two save tests decode the written
 * PNG to check that the sticker is drawn and its controls are not.
 */
package com.syvono.photoeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syvono.Fixtures;
import com.syvono.crop.StickerCrop;
import com.syvono.sticker.StickerImageView;
import com.syvono.sticker.StickerTextView;
import com.syvono.sticker.StickerViews;
import com.syvono.utils.FileUtils;
import com.syvono.utils.Prefrences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityStickerTest {

    private EditorActivity activity;
    private RelativeLayout root;
    private File photo;

    /**
     * isEdit is sent as an extra; with true, the save in the last test goes over the photo file
     * itself.
     */
    private void start(boolean isEdit) throws Exception {
        Fixtures.freshApp();
        Fixtures.grantStorage();
        photo = Fixtures.png(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png"), 400, 300, Color.GREEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("file", photo.getPath()).putExtra("isEdit", isEdit);
        activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        root = activity.findViewById(R.id.rl_content_root);
        // Runs work posted during setup before any test touches the views.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the first direct child of root that is an instance of type, or null. Nested views
     * are not searched. The delete checks rely on null meaning that no such sticker is attached to
     * root.
     */
    private <T extends View> T sticker(Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (type.isInstance(root.getChildAt(i))) {
                return type.cast(root.getChildAt(i));
            }
        }
        return null;
    }

    /** A finger at (x, y) of the view, moved by (dx, dy) on the window; lifted when asked. */
    private void drag(View view, float x, float y, float dx, float dy, boolean lift) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        x *= view.getScaleX();
        y *= view.getScaleY();
        touch(MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y);
        touch(MotionEvent.ACTION_MOVE, at[0] + x + dx / 2, at[1] + y + dy / 2);
        touch(MotionEvent.ACTION_MOVE, at[0] + x + dx, at[1] + y + dy);
        if (lift) {
            touch(MotionEvent.ACTION_UP, at[0] + x + dx, at[1] + y + dy);
        }
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both now, and the meta state is 0.
        long now = SystemClock.uptimeMillis();
        // Dispatching at the decor view rather than at the sticker lets every parent see the event
        // and intercept it as it would for a real touch.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private Intent next() {
        // Throws NullPointerException when nothing was started for result.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private void reply(Intent started, Intent data) {
        // The result code is always RESULT_OK; idle then runs what onActivityResult posted.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the first sticker of the asset strip, once the strip is up. */
    private StickerViews addAsset() throws Exception {
        // Polls until the strip has at least one child. Returns the first StickerViews under root,
        // or null if the tap added none.
        Gallery gallery = activity.findViewById(R.id.gallery);
        Fixtures.waitFor(() -> gallery.getChildCount() > 0);
        gallery.getChildAt(0).findViewById(R.id.imageViewSticker).performClick();
        shadowOf(getMainLooper()).idle();
        return sticker(StickerViews.class);
    }

    private StickerTextView addText() {
        activity.findViewById(R.id.btnText).performClick();
        Intent started = next();
        assertEquals(TextEditorActivity.class.getName(), started.getComponent().getClassName());
        // These extras mirror what TextEditorActivity returns: text, colour, a bubble drawable
        // resource and the font size.
        reply(started, new Intent().putExtra("text", "Hi").putExtra("color", Color.BLACK)
                .putExtra("bubble", R.mipmap.bubble_9_rb).putExtra("fontsize", 30));
        return sticker(StickerTextView.class);
    }

    @Test
    public void textComesBackAsAStickerThatMovesResizesAndDeletes() throws Exception {
        start(false);
        StickerTextView sticker = addText();
        TextView text = (TextView) sticker.getChildAt(0);
        assertEquals("Hi", text.getText().toString());
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        assertEquals(30, text.getTextSize(), 0.1);
        assertNotNull(text.getBackground());

        // The finger goes down 5 px inside the text's top-left corner, so the sticker is moved
        // rather than resized, and the translation equals the drag: 40 by 30.
        drag(sticker, text.getLeft() + 5, text.getTop() + 5, 40, 30, true);
        assertEquals(40, sticker.getTranslationX(), 0.1);
        assertEquals(30, sticker.getTranslationY(), 0.1);
        // Pulling the text's bottom-right corner out by (10, 10) enlarges the sticker; its scale
        // must end above 1.2.
        drag(sticker, text.getRight(), text.getBottom(), 10, 10, true);
        assertTrue(sticker.getScaleX() > 1.2);
        // A tap with no movement on the text's top-left corner removes the sticker, so sticker()
        // finds none afterwards.
        drag(sticker, text.getLeft(), text.getTop(), 0, 0, true);
        assertNull(sticker(StickerTextView.class));
    }

    @Test
    public void pickedPhotoComesBackFromTheRoundCropAsAnImageSticker() throws Exception {
        start(false);
        activity.findViewById(R.id.buttonSticker).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        File dir = activity.getFilesDir();
        // The pick is answered with a 90x90 red file. The editor then starts StickerCrop, and the
        // next line polls for that start.
        reply(next(), new Intent().setData(Uri.fromFile(Fixtures.png(new File(dir, "picked.png"), 90, 90, Color.RED))));
        Fixtures.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent crop = next();
        assertEquals(StickerCrop.class.getName(), crop.getComponent().getClassName());
        // The crop's answer is a 60x60 file whose path is under "image-path", the same key
        // StickerCrop returns in StickerCropTest.
        reply(crop, new Intent().putExtra("image-path", Fixtures.png(new File(dir, "round.png"), 60, 60, Color.RED).getPath()));

        StickerImageView sticker = sticker(StickerImageView.class);
        View image = sticker.getChildAt(0);
        assertEquals(60, image.getWidth());
        // (30, 30) is the centre of the 60 px image, so the drag moves the sticker by 25 without
        // resizing it.
        drag(sticker, image.getLeft() + 30, image.getTop() + 30, 25, 0, true);
        assertEquals(25, sticker.getTranslationX(), 0.1);
        drag(sticker, image.getLeft(), image.getTop(), 0, 0, true);
        assertNull(sticker(StickerImageView.class));
    }

    @Test
    public void assetStickerMovesScalesAndDeletesWhileTheZoomViewLetsGo() throws Exception {
        start(false);
        StickerViews sticker = addAsset();
        // Decodes the first file listed in the sticker asset folder, the art the first cell is
        // expected to add. Its size gives the sticker's corners.
        Bitmap art = BitmapFactory.decodeStream(activity.getAssets().open("sticker/" + activity.getAssets().list("sticker")[0]));
        // the sticker starts centred at its own size; (x, y) is its top-left corner
        float x = (sticker.getWidth() - art.getWidth()) / 2f, y = (sticker.getHeight() - art.getHeight()) / 2f;
        // The finger stays down after moving 30 px. While it is held, the "isParentEnable" setting
        // reads false. The UP at (0, 0) ends the gesture and it reads true again.
        drag(sticker, x + art.getWidth() / 2f, y + art.getHeight() / 2f, 30, 0, false);
        assertFalse(Prefrences.getBooleanSetting(activity, "isParentEnable"));
        touch(MotionEvent.ACTION_UP, 0, 0);
        assertTrue(Prefrences.getBooleanSetting(activity, "isParentEnable"));
        // the resize control pulled out along the diagonal to twice the distance from the centre
        x += 30;
        // For 100x80 art, the finger goes from the corner (x+100, y+80) to (x+150, y+120).
        drag(sticker, x + art.getWidth(), y + art.getHeight(), art.getWidth() / 2f, art.getHeight() / 2f, true);
        // Doubling about the centre moves the top-left corner out by half the art size, to (x -
        // w/2, y - h/2). A tap there deletes the sticker.
        drag(sticker, x - art.getWidth() / 2f, y - art.getHeight() / 2f, 0, 0, true);
        assertNull(sticker(StickerViews.class));
    }

    @Test
    public void arrowsStopAtBothEnds() throws Exception {
        start(false);
        addAsset();
        Gallery gallery = activity.findViewById(R.id.gallery);
        ImageView left = activity.findViewById(R.id.left_arrow_imageview);
        ImageView right = activity.findViewById(R.id.right_arrow_imageview);
        // Already at position 0, a left tap must keep the selection there and show the disabled
        // left arrow.
        left.performClick();
        assertEquals(0, gallery.getSelectedItemPosition());
        assertEquals(R.drawable.arrow_left_disabled, shadowOf(left.getDrawable()).getCreatedFromResId());
        // The loop taps right count + 1 times, two more than the count − 1 steps needed to reach
        // the end. This checks that extra taps past the last item keep it selected.
        for (int i = 0; i <= gallery.getCount(); i++) {
            right.performClick();
        }
        assertEquals(gallery.getCount() - 1, gallery.getSelectedItemPosition());
        assertEquals(R.drawable.arrow_right_disabled, shadowOf(right.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void saveWritesThePhotoWithItsStickerIntoTheAlbum() throws Exception {
        start(false);
        StickerViews sticker = addAsset();
        // clickMenuItem fires the save action as if tapped. The editor finishes after saving,
        // which the next line waits for.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        Fixtures.waitFor(activity::isFinishing);
        File[] saved = FileUtils.getInstance(activity).getFileList();
        // A fresh app has an empty album, so the save must add exactly one file.
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved width equals root's width, so the file is a capture of the content root and
        // not the 400 px source.
        assertEquals(root.getWidth(), png.getWidth());
        int[] at = {0, 0};
        sticker.getLocationInWindow(at);
        int[] rootAt = {0, 0};
        root.getLocationInWindow(rootAt);
        Bitmap art = BitmapFactory.decodeStream(activity.getAssets().open("sticker/" + activity.getAssets().list("sticker")[0]));
        // The sticker's centre in root coordinates is its window location minus root's, plus half
        // its size. The saved pixel there must equal the centre pixel of the art.
        assertEquals(art.getPixel(art.getWidth() / 2, art.getHeight() / 2),
                png.getPixel(at[0] - rootAt[0] + sticker.getWidth() / 2, at[1] - rootAt[1] + sticker.getHeight() / 2));
    }

    @Test
    public void savedPngLeavesTheControlsOut() throws Exception {
        start(true);
        addAsset();
        StickerTextView text = addText();
        drag(text, text.getWidth() / 2f, text.getHeight() / 2f, 0, 0, true);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        Fixtures.waitFor(activity::isFinishing);
        // over the edited file, at the size of the content root
        Bitmap png = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(root.getWidth(), png.getWidth());
        for (int x = 0; x < png.getWidth(); x++) {
            for (int y = 0; y < png.getHeight(); y++) {
                // Every pixel is compared with pure Color.RED and Color.BLUE, which the test
                // treats as the colours of the sticker controls. Neither may appear in the saved
                // image.
                assertTrue(png.getPixel(x, y) != Color.RED && png.getPixel(x, y) != Color.BLUE);
            }
        }
    }
}
