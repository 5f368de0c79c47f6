/*
 * Persists login flags and a phone number in the private SharedPreferences file named by
 * PREF_NAME. The constructor opens the file and one Editor that every setter reuses, and each
 * setter commits at once, so values are on disk before it returns. Getters read the file, so a new
 * instance sees what an earlier one saved.
 */
package com.veltetor.employeeleaves.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {

    // LogCat tag
    private static String TAG = "SessionManager";

    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "Employee login";

    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    private static final String KEY_IS_CHAT_LOGGED_IN = "isChatLoggedIn";

    private String mPhoneNumber;

    public SessionManager(Context context) {
        this._context = context;
        // Mode 0 is Context.MODE_PRIVATE, restricting the file to this app.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn) {

        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);

        // commit changes
        editor.commit();

        Log.d(TAG, "User login session modified!");
    }

    public boolean isLoggedIn(){
        // False until setLogin has been called, for example on a fresh install.
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    public void setChatLogin(boolean isChatLoggedIn){
        editor.putBoolean(KEY_IS_CHAT_LOGGED_IN, isChatLoggedIn);
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }

    public boolean isChatLoggedIn(){return pref.getBoolean(KEY_IS_CHAT_LOGGED_IN, false);}

    public void setmPhoneNumber(String mPhoneNumber){
        this.mPhoneNumber = mPhoneNumber;
        editor.putString("phone",mPhoneNumber);
        editor.commit();}

    public String getmPhoneNumber(){
        // The field is only a fallback when "phone" is absent, which happens only before any
        // setmPhoneNumber call; in that case a new instance returns null.
        return pref.getString("phone",mPhoneNumber);
    }
}
