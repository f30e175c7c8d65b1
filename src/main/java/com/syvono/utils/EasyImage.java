package com.syvono.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.syvono.crop.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the gallery picker or the camera app and turns their result into a file of this app.
 */
public class EasyImage implements EasyImageConfig {

    /**
     * The camera writes into this file. Its path is kept in the settings, so it is still known
     * when the activity was recreated while the camera app ran.
     */
    private static final String KEY_CAMERA_FILE = "easyimage_camera_file";

    public enum ImageSource {
        GALLERY, CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source);

        void onImagePicked(File imageFile, ImageSource source);

        void onImagePicked(Uri imageUri, ImageSource source);

        void onCanceled(ImageSource source);
    }

    public static void openGalleryPicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQ_PICK_PICTURE_FROM_GALLERY);
    }

    public static void openCamera(Activity activity) {
        try {
            File file = FileUtils.getInstance(activity).createTempFile("CAMERA_", ".jpg");
            Prefrences.storeStringSetting(activity, KEY_CAMERA_FILE, file.getAbsolutePath());
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, REQ_TAKE_PICTURE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers a result of openGalleryPicker or openCamera: the picked image as a file of this app,
     * an error when it cannot be read as an image, or a cancel. Other request codes are ignored.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            Callbacks callbacks) {
        ImageSource source;
        if (requestCode == REQ_PICK_PICTURE_FROM_GALLERY) {
            source = ImageSource.GALLERY;
        } else if (requestCode == REQ_TAKE_PICTURE) {
            source = ImageSource.CAMERA;
        } else {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source);
            return;
        }
        try {
            File file;
            if (source == ImageSource.CAMERA) {
                file = new File(Prefrences.getStringSetting(activity, KEY_CAMERA_FILE));
            } else {
                // A content Uri is only readable for a while: copy it into a file of the app.
                file = FileUtils.getInstance(activity).createTempFile("GALLERY_", ".jpg");
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    Util.closeSilently(in);
                    Util.closeSilently(out);
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (options.outWidth <= 0) {
                throw new IOException("Not an image: " + file);
            }
            callbacks.onImagePicked(file, source);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source);
        }
    }

    /**
     * Decodes the image at path and scales it to width, keeping its aspect ratio.
     */
    public static Bitmap resizeImage(int width, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int height = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
