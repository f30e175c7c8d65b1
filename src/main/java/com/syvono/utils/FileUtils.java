/*
 * A lazily created singleton that works out file locations and writes bitmaps to them. The first
 * `getInstance` call stores the application context in a static field, and `getLocalPath`, the
 * temp and app paths and the log tags all read that field, so `getInstance` must run before them.
 * Picture and sticker folders sit under the public Pictures directory. They are cached in public
 * fields and resolved again when they go missing. Temp and app folders sit under the app's
 * internal files directory. `storePictureImage` writes PNGs into the media folder.
 * `saveBitmapToLocal` writes JPEGs into the temp folder and returns their absolute path.
 */
package com.syvono.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    private static FileUtils instance = null;
    public File folderSticker;
    public File folderMedia;

    private static final String APP_DIR = "Editor";
    private static final String TEMP_DIR = "EditorTemp/.TEMP";

    private static Context mContext;

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the outer check from building two instances. Only the first caller's
     * context is kept; contexts passed in later calls are ignored.
     */
    public static FileUtils getInstance(Context ctx) {
        if (instance == null)
            synchronized (FileUtils.class) {
                if (instance == null) {
                    mContext = ctx.getApplicationContext();
                    instance = new FileUtils();
                }
            }

        return instance;
    }

    public File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStorageDirectory(), albumName);
        // `mkdirs` also returns false when the directory already exists, so this error is logged
        // on every call after the first, and the File is returned either way.
        if (!file.mkdirs()) {
            Log.e("", "Directory not created");
        }
        return file;
    }

    public File getMediaAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("", "Directory not created");
        }
        return file;
    }

    public File storePictureImage(Bitmap bitmap, String name) {
        File pictureFile = getOutputMediaFilePictre(name);
        if (pictureFile == null) {
            Log.d(mContext.getPackageName(), "Error creating media file, check storage permissions: ");
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // Bitmap.compress ignores the quality argument for PNG, because PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(mContext.getPackageName(), "File not found: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.d(mContext.getPackageName(), "Error accessing file: " + e.getMessage());
            return null;
        } catch (Exception e) {
            Log.d(mContext.getPackageName(), "Error accessing file: " + e.getMessage());
            return null;
        }
        // The file is returned only when it was written; a failed write gives null.
        return pictureFile;
    }


    public File getOutputStickerFilePictre(String name) {

        // The cached folder is resolved again when it was never set or has since been deleted from
        // storage.
        if (folderSticker == null || !folderSticker.exists()) {
            folderSticker = getMediaAlbumStorageDir("Editor_Sticker");
        }
        String newName = name + ".png";

        return new File(folderSticker.getPath() + File.separator + newName);

    }

    public File getOutputMediaFilePictre(String name) {

        if (folderMedia == null || !folderMedia.exists()) {
            folderMedia = getMediaAlbumStorageDir("Editor");
        }
        folderMedia.mkdir();
        // For example, name "IMG_1" gives Pictures/Editor/IMG_1.png, as the PNG written there.
        String newName = name + ".png";
        return new File(folderMedia.getPath() + File.separator + newName);

    }


    public File[] getStickerFileList() {
        if (folderSticker == null || !folderSticker.exists()) {
            folderSticker = getMediaAlbumStorageDir("Editor_Sticker");
        }
        // File.listFiles gives null when the path is not a directory or cannot be read, so callers
        // must allow for null as well as an empty array.
        return folderSticker.listFiles();
    }

    public File[] getFileList() {
        if (folderMedia == null || !folderMedia.exists()) {
            folderMedia = getMediaAlbumStorageDir("Editor");
        }
        return folderMedia.listFiles();
    }

    /**
     * The file name ends up holding two timestamps, because createTempFile appends its own
     * millisecond value after the "IMG_" prefix. On an I/O failure the stack trace is printed and
     * null is returned.
     */
    public static String saveBitmapToLocal(Bitmap bitmap, Context context) {
        try {
            // Going through `getInstance` also makes sure mContext is set, which `createTempFile`
            // needs via `getLocalPath`.
            File dest = getInstance(context).createTempFile("IMG_" + System.currentTimeMillis(), ".jpg");

            FileOutputStream out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return dest.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Standard File Methods
     */
    public File createTempFile(String prefix, String suffix) throws IOException {
        {
            // The temp folder is created first if it is missing, so the new file has a parent
            // directory to go into.
            File file = new File(getAppTempDirPath());
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        // For example, prefix "IMG_5" with suffix ".jpg" at millisecond 42 gives
        // <filesDir>/EditorTemp/.TEMP/IMG_542.jpg. The result of `createNewFile` is not checked,
        // so a file that already exists is simply returned.
        File file = new File(getAppTempDirPath() + prefix + System.currentTimeMillis() + suffix);
        file.createNewFile();
        return file;
    }

    public String getAppTempDirPath() {
        // The trailing slash lets callers add a file name straight onto the result.
        return getLocalPath() != null ? getLocalPath() + TEMP_DIR + "/" : null;
    }

    public String getAppDirPath() {
        return getLocalPath() != null ? getLocalPath() + APP_DIR + "/" : null;
    }

    private static String getLocalPath() {
        // This is static and reads mContext, which is only set inside getInstance.
        return mContext.getFilesDir().getAbsolutePath() + "/";
    }

    public boolean isSDCanWrite() {
        // True only when external storage is mounted and its root directory is both writable and
        // readable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && Environment.getExternalStorageDirectory().canWrite()
                && Environment.getExternalStorageDirectory().canRead();
    }

    private void createNoMediaFile() {
    }
    private void createNoMediaSticker() {
    }

    private FileUtils() {
        // The internal app and temp folders are made here only when external storage is writable.
        // createTempFile builds the temp folder on demand in any case.
        if (isSDCanWrite()) {
            creatSDDir(APP_DIR);
            creatSDDir(TEMP_DIR);
        }
    }

    public File creatSDDir(String dirName) {
        File dir = new File(getLocalPath() + dirName);
        // `mkdirs` makes every missing level, so "EditorTemp/.TEMP" creates both folders; its
        // result is not checked.
        dir.mkdirs();
        return dir;
    }


}
