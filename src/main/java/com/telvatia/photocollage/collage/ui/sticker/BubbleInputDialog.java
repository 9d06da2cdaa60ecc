/*
 * Untitled dialog with an EditText and a Done button for editing the text of one bubble.
 * setBubbleTextView stores the bubble and copies its text into the field, and setCompleteCallBack
 * stores the callback. Both have to be set before Done, setColorTxt or setSizeTxt is used, since
 * those pass the stored bubble straight to the callback. The dialog does not change the bubble;
 * the callback does.
 */
package com.telvatia.photocollage.collage.ui.sticker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Dialog with a text field and a Done button for the text of a bubble. The text, colour and size
 * changes are passed to the CompleteCallBack together with the bubble set by setBubbleTextView.
 */
public class BubbleInputDialog extends Dialog {

    private final EditText mEditText;
    private BubbleTextView mBubbleTextView;
    private CompleteCallBack mCallBack;

    public BubbleInputDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mEditText = new EditText(context);
        layout.addView(mEditText);
        Button done = new Button(context);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Hands over the field's current text for the stored bubble, then closes the
                // dialog.
                mCallBack.onComplete(mBubbleTextView, mEditText.getText().toString());
                dismiss();
            }
        });
        layout.addView(done);
        setContentView(layout);
    }

    public void setBubbleTextView(final BubbleTextView bubbleTextView) {
        mBubbleTextView = bubbleTextView;
        // Fills the field with the bubble's current text, so the user edits that text instead of
        // typing it again.
        mEditText.setText(bubbleTextView.getText());
    }

    public void setCompleteCallBack(final CompleteCallBack callBack) {
        mCallBack = callBack;
    }

    public void setColorTxt(final int color) {
        // Only forwards the colour and the stored bubble to the callback; the dialog itself stays
        // unchanged.
        mCallBack.onColorChange(mBubbleTextView, color);
    }

    public void setSizeTxt(final int size) {
        mCallBack.onSizeChange(mBubbleTextView, size);
    }

    public interface CompleteCallBack {
        void onComplete(View bubbleTextView, String text);

        void onColorChange(View bubbleTextView, int color);

        void onSizeChange(View bubbleTextView, int size);
    }
}
