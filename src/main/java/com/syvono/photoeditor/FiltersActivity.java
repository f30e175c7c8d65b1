package com.syvono.photoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The intent data is the bare path of the photo. The user tries the filters on it; Apply writes
 * the filtered photo back to that file as PNG and returns RESULT_OK. Back leaves the file as it was.
 */
public class FiltersActivity extends AppCompatActivity {
    private static final String[] NAMES = {"None", "Grey", "Sepia", "Invert"};
    private File mFile;
    private Bitmap mBitmap;
    private ImageView imageView;
    private ColorMatrixColorFilter mFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        mFile = new File(getIntent().getData().toString());
        mBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
        imageView = findViewById(R.id.imageViewFilter);
        imageView.setImageBitmap(mBitmap);

        LinearLayout filters = findViewById(R.id.filters);
        for (int i = 0; i < NAMES.length; i++) {
            final int index = i;
            Button button = new Button(this);
            button.setText(NAMES[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorMatrix matrix = filter(index);
                    mFilter = matrix == null ? null : new ColorMatrixColorFilter(matrix);
                    imageView.setColorFilter(mFilter);
                }
            });
            filters.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        findViewById(R.id.buttonApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap out = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setColorFilter(mFilter);
                new Canvas(out).drawBitmap(mBitmap, 0, 0, paint);
                try {
                    FileOutputStream outputStream = new FileOutputStream(mFile);
                    out.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.close();
                } catch (IOException e) {
                    Toast.makeText(FiltersActivity.this, "" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** None (null), grey, sepia or invert. */
    private static ColorMatrix filter(int index) {
        if (index == 0) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        if (index == 3) {
            matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
            return matrix;
        }
        matrix.setSaturation(0);
        if (index == 2) {
            ColorMatrix tint = new ColorMatrix();
            tint.setScale(1f, 0.85f, 0.65f, 1f);
            matrix.postConcat(tint);
        }
        return matrix;
    }
}
