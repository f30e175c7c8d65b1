package com.syvono.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.syvono.Fixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** FileUtils stores a picture in the album, and gives no file back where it cannot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUtilsTest {

    @Test
    public void storedPictureLandsInTheAlbumAndAFailedStoreGivesNoFile() throws Exception {
        Fixtures.freshApp();
        Fixtures.grantStorage();
        FileUtils files = FileUtils.getInstance(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File stored = files.storePictureImage(bitmap, "IMG_1");
        assertEquals(stored, files.getFileList()[0]);
        assertEquals(Color.RED, BitmapFactory.decodeFile(stored.getPath()).getPixel(0, 0));

        // a plain file where the album folder should be: nothing can be written into it
        File album = stored.getParentFile();
        stored.delete();
        album.delete();
        album.createNewFile();
        assertNull(files.storePictureImage(bitmap, "IMG_2"));
    }
}
