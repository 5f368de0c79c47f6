/*
 * Sets up three things for subclasses in onCreate: the Futura typeface from assets, the current
 * Firebase user and a progress dialog that is created on first use and hidden when the screen is
 * destroyed.
 */
package com.veltetor.employeeleaves.EmployeeActivities.chat;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.veltetor.employeeleaves.R;

/**
 * Shared by the chat screens and ViewVisitors: the signed-in chat user, the Futura font and one
 * progress dialog per screen.
 */
public class BaseActivity extends AppCompatActivity {

    protected FirebaseUser mFirebaseUser;
    protected Typeface futuraBook;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses use the font right after super.onCreate.
        futuraBook = Typeface.createFromAsset(getAssets(), "fonts/futura_book.ttf");
        // Read once at creation. It is null when nobody is signed in and is not updated if sign-in
        // changes later.
        mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * The dialog is built on first call and reused afterwards. Users cannot cancel it, so every
     * show needs a matching hideProgressDialog.
     */
    public void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    /**
     * Does nothing if the dialog was never created or is not showing.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Hidden before super.onDestroy so the dialog is not left on a window that is closing.
        hideProgressDialog();
        super.onDestroy();
    }
}
