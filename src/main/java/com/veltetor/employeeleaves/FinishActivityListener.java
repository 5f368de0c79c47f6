/*
 * Dismisses the dialog it is attached to, then finishes the EmployeeMainActivity passed in, so
 * pressing the button closes that screen.
 */
package com.veltetor.employeeleaves;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
    private final EmployeeMainActivity activity;

    FinishActivityListener(EmployeeMainActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
