package com.syvono.sticker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** A text field and a Done button; Done hands the typed text to the bubble being edited. */
public class BubbleInputDialog extends Dialog {

    private final EditText editText;
    private BubbleTextView bubbleTextView;
    private CompleteCallBack completeCallBack;

    public BubbleInputDialog(Context context) {
        super(context);
        editText = new EditText(context);
        Button done = new Button(context);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completeCallBack != null) {
                    completeCallBack.onComplete(bubbleTextView, editText.getText().toString());
                }
                dismiss();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(editText);
        layout.addView(done);
        setContentView(layout);
    }

    public void setBubbleTextView(BubbleTextView bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
        editText.setText(bubbleTextView.text);
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    public interface CompleteCallBack {
        void onComplete(View bubbleTextView, String str);
    }
}
