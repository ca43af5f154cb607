/*
 * Shows a title-less alert whose message is "Safety Parking Alert is " followed by the "vehicle"
 * string extra of the launching intent, built with AlertDialog.Builder on this activity as
 * context; the Ok button and any cancel of the alert both call finish().
 */
package com.alvatia.vamos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

/**
 * Activity that exists only to host a single alert; pressing Ok, back or outside the alert
 * finishes it, so nothing stays behind the dialog.
 */
public class ShowDialog extends Activity {
    String value;
    SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is attached to the window; no layout is ever set here, and
        // only the dialog is shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Null when the launcher sent no "vehicle" extra; string concatenation then puts the text
        // "null" into both the log line and the alert message.
        value = getIntent().getStringExtra("vehicle");
        Log.d("safetyvalue",value+"");
        AlertDialog.Builder builder = new AlertDialog.Builder(ShowDialog.this);
            builder.setMessage("Safety Parking Alert is "+value)
                    .setTitle("Alert ")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
    }
}
