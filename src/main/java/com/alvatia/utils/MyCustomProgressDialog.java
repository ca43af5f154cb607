/*
 * Builds the shared loading dialog but does not show it.
 */
package com.alvatia.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog a screen shows while it loads from the server.
 */
public class MyCustomProgressDialog {

    public static ProgressDialog ctor(Context context) {
        ProgressDialog dialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
        // Callers choose cancelability and call show themselves; only the theme and the message
        // are fixed here.
        dialog.setMessage("Please Wait...");
        return dialog;
    }
}
