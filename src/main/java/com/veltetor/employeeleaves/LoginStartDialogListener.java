/*
 * Positive-button handler for the offline dialog raised in onStart: dismisses the dialog, then
 * finishes the given LoginActivity, closing the login screen.
 */
package com.veltetor.employeeleaves;

import android.content.DialogInterface;

class LoginStartDialogListener implements DialogInterface.OnClickListener {
    private final LoginActivity activity;

    LoginStartDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
