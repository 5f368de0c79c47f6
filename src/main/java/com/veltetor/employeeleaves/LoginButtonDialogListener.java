/*
 * Positive-button handler for the offline dialog of the login button: dismisses the dialog, then
 * finishes the LoginActivity it was given.
 */
package com.veltetor.employeeleaves;

import android.content.DialogInterface;

class LoginButtonDialogListener implements DialogInterface.OnClickListener {
    private final LoginActivity activity;

    LoginButtonDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
