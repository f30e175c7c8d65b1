package com.syvono.photoeditor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The user types a text and picks its colour, a bubble background and a font size. Done returns
 * them as "text", "color", "bubble" (a resource id, 0 for none) and "fontsize"; back cancels.
 * Started with "text", "bubble" and "color" it starts from them.
 */
public class TextEditorActivity extends AppCompatActivity {
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};
    private EditText editText;
    private int color, bubble, fontsize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor);
        editText = findViewById(R.id.editText);
        // Without extras: the editor's own defaults, white text in the bubble.
        color = getIntent().getIntExtra("color", Color.WHITE);
        bubble = getIntent().getIntExtra("bubble", R.mipmap.bubble_9_rb);
        if (getIntent().getStringExtra("text") != null) {
            editText.setText(getIntent().getStringExtra("text"));
        }

        LinearLayout colors = findViewById(R.id.colors);
        for (final int c : COLORS) {
            View swatch = new View(this);
            swatch.setBackgroundColor(c);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = c;
                    preview();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(4, 4, 4, 4);
            colors.addView(swatch, params);
        }

        CheckBox checkBubble = findViewById(R.id.checkBubble);
        checkBubble.setChecked(bubble != 0);
        checkBubble.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bubble = isChecked ? R.mipmap.bubble_9_rb : 0;
                preview();
            }
        });

        // Sizes 10 to 60.
        SeekBar seekFontSize = findViewById(R.id.seekFontSize);
        seekFontSize.setProgress(fontsize - 10);
        seekFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fontsize = progress + 10;
                preview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("text", editText.getText().toString());
                result.putExtra("color", color);
                result.putExtra("bubble", bubble);
                result.putExtra("fontsize", fontsize);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        preview();
    }

    /** Shows the text as the sticker will look. */
    private void preview() {
        editText.setTextColor(color);
        editText.setTextSize(fontsize);
        if (bubble != 0) {
            editText.setBackgroundResource(bubble);
        } else {
            editText.setBackgroundColor(Color.GRAY);
        }
    }
}
