/*
 * Subclasses ProgressDialog to offer a static show that sets the title, message, indeterminate
 * mode, cancelability and cancel listener, then shows the dialog and returns it for the caller to
 * dismiss.
 */
package com.k20.mp3cutter.ringtone.maker;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading dialog: a spinning progress bar shown while a list is being filled.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }

    /**
     * Builds the dialog, shows it and returns it, so that the caller can dismiss it later.
     */
    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message,
                                        boolean indeterminate, boolean cancelable,
                                        OnCancelListener cancelListener) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Shown last, after every setter, so the dialog appears already configured.
        dialog.show();
        return dialog;
    }
}
