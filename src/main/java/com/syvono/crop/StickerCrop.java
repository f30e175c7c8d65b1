package com.syvono.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.syvono.photoeditor.R;
import com.syvono.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lets the user move and size a crop over the image of "image-path", at "aspectX":"aspectY",
 * oval when "circleCrop". Save returns RESULT_OK with "image-path" of a new PNG holding the crop
 * (transparent outside the circle when "circleCrop"); back returns RESULT_CANCELED.
 */
public class StickerCrop extends MonitoredActivity {

    private CropImageView mCropImageView;
    private boolean mCircleCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_crop);
        Intent intent = getIntent();
        mCircleCrop = intent.getBooleanExtra("circleCrop", false);
        mCropImageView = findViewById(R.id.cropImageView);
        mCropImageView.setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("image-path")));
        mCropImageView.setAspectRatio(intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1));
        mCropImageView.setFixedAspectRatio(true);
        if (mCircleCrop) {
            mCropImageView.setCropShape(CropImageView.CropShape.OVAL);
        }
        findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    private void saveCrop() {
        Bitmap cropped = mCropImageView.getCroppedImage();
        if (cropped == null) {
            return;
        }
        if (mCircleCrop) {
            cropped = CropImage.INSTANCE.toOvalBitmap(cropped);
        }
        FileOutputStream out = null;
        try {
            File file = FileUtils.getInstance(this).createTempFile("CROP_", ".png");
            out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            Intent result = new Intent();
            result.putExtra("image-path", file.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        } catch (IOException e) {
            Toast.makeText(this, "" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } finally {
            Util.closeSilently(out);
        }
    }
}
