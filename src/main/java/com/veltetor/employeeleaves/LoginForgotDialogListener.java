/*
 * Positive-button handler for the offline dialog shown by forgotPassword: dismisses the dialog,
 * then finishes the given LoginActivity.
 */
package com.veltetor.employeeleaves;

import android.content.DialogInterface;

class LoginForgotDialogListener implements DialogInterface.OnClickListener {
    private final LoginActivity activity;

    LoginForgotDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
