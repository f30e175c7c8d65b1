package com.syvono.photoeditor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows AboutFragment (android:name in the layout).
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
