/*
 * Covers FiltersActivity and TextEditorActivity as the editor opens them. open() starts from a
 * fresh app with a 40x30 PNG of one colour and taps an editor button. It checks which activity
 * that button started for result and builds that activity from the same intent, leaving the editor
 * and photo fields set for later assertions. The filter tests check two outcomes. Apply rewrites
 * the photo file and the editor shows it on RESULT_OK. Back leaves the file untouched. The text
 * tests check the extras returned, and that incoming extras prefill the screen.
 */
package com.syvono.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.syvono.Fixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The editor's Filter and Text buttons and the screens they open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersAndTextScreensTest {

    /**
     * Inverting each channel as 255 − c turns (200, 100, 50) into (55, 155, 205), the colour
     * expected after "Invert".
     */
    private static final int PHOTO = Color.rgb(200, 100, 50);
    private EditorActivity editor;
    private File photo;

    /** The editor on a photo; the tap on button; the screen it opens, started with its intent. */
    private <T extends Activity> T open(int button, Class<T> screen) throws Exception {
        Fixtures.freshApp();
        photo = Fixtures.png(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png"), 40, 30, PHOTO);
        editor = Robolectric.buildActivity(EditorActivity.class,
                new Intent().putExtra("file", photo.getPath())).setup().get();
        editor.findViewById(button).performClick();
        // peek leaves the intent queued; the first filter test later takes it to answer the
        // editor.
        Intent intent = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Clicks every child of filters whose label equals name, and clicks nothing when none matches.
     * Each child is cast to Button, so any other kind of child throws ClassCastException.
     */
    private static void tapFilter(FiltersActivity screen, String name) {
        LinearLayout filters = screen.findViewById(R.id.filters);
        for (int i = 0; i < filters.getChildCount(); i++) {
            if (((Button) filters.getChildAt(i)).getText().toString().equals(name)) {
                filters.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void appliedFilterChangesThePhotoFileAndTheEditorShowsIt() throws Exception {
        FiltersActivity screen = open(R.id.btnFilter, FiltersActivity.class);
        tapFilter(screen, "Invert");
        screen.findViewById(R.id.buttonApply).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        int inverted = Color.rgb(55, 155, 205);
        // (20, 15) is the centre of the 40x30 photo. The file is already rewritten when the screen
        // finishes, before the editor hears anything.
        assertEquals(inverted, BitmapFactory.decodeFile(photo.getPath()).getPixel(20, 15));

        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The data is null, so the editor has to reload from the file rather than from result
        // extras.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        ImageView shown = editor.findViewById(R.id.imageViewPhoto);
        assertEquals(inverted, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(20, 15));
    }

    @Test
    public void filterScreenLeftWithBackKeepsThePhoto() throws Exception {
        FiltersActivity screen = open(R.id.btnFilter, FiltersActivity.class);
        // The timestamp is taken before the filter is tapped; an unchanged value afterwards means
        // Back wrote nothing.
        long written = photo.lastModified();
        tapFilter(screen, "Grey");
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(written, photo.lastModified());
        assertEquals(PHOTO, BitmapFactory.decodeFile(photo.getPath()).getPixel(20, 15));
    }

    @Test
    public void textScreenReturnsTheTextWithItsColourBubbleAndSize() throws Exception {
        TextEditorActivity screen = open(R.id.btnText, TextEditorActivity.class);
        ((EditText) screen.findViewById(R.id.editText)).setText("Hello");
        ((LinearLayout) screen.findViewById(R.id.colors)).getChildAt(2).performClick();
        screen.findViewById(R.id.checkBubble).performClick();
        ((SeekBar) screen.findViewById(R.id.seekFontSize)).setProgress(30);
        screen.findViewById(R.id.buttonDone).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Hello", result.getStringExtra("text"));
        assertEquals(Color.RED, result.getIntExtra("color", 0));
        assertEquals(0, result.getIntExtra("bubble", -1));
        assertEquals(40, result.getIntExtra("fontsize", 0));
    }

    @Test
    public void textScreenStartsFromATextStickersExtrasAndBackCancels() throws Exception {
        // A bubble value of 0 means no bubble, so checkBubble must start unchecked. Done without
        // any edits returns the same three extras.
        Intent edit = new Intent().putExtra("text", "Old").putExtra("bubble", 0).putExtra("color", Color.BLUE);
        TextEditorActivity screen = Robolectric.buildActivity(TextEditorActivity.class, edit).setup().get();
        assertEquals("Old", ((EditText) screen.findViewById(R.id.editText)).getText().toString());
        assertFalse(((CheckBox) screen.findViewById(R.id.checkBubble)).isChecked());
        screen.findViewById(R.id.buttonDone).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Old", result.getStringExtra("text"));
        assertEquals(Color.BLUE, result.getIntExtra("color", 0));
        assertEquals(0, result.getIntExtra("bubble", -1));

        // A second screen is built from the same intent because the first one has already
        // finished.
        screen = Robolectric.buildActivity(TextEditorActivity.class, edit).setup().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
