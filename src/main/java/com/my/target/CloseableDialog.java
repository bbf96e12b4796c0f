/*
 * The constructor builds a FrameLayout holding only the close button at its top end and makes it
 * the dialog's content. The listener may be set at any time before the click, since the click
 * handler reads the field when it fires.
 */
package com.my.target;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A fullscreen dialog with a close button; a close by the user is told to the listener.
 */
public class CloseableDialog extends Dialog {
    public final FrameLayout content;
    public DialogListener listener;

    public CloseableDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        content = new FrameLayout(context);
        TextView closeButton = new TextView(getContext());
        closeButton.setText("Close");
        closeButton.setOnClickListener(v -> {
            // The listener is told before dismiss, and a dialog dismissed another way, such as by
            // back, never reaches it.
            if (listener != null) {
                listener.onClosedByUser(getContext());
            }
            dismiss();
        });
        content.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(content);
    }

    public interface DialogListener {
        void onClosedByUser(Context context);
    }
}
