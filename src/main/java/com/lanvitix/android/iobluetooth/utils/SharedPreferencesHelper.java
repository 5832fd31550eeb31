/*
 * Saves and reads string values by key in one private preferences file, opening that file through
 * the stored context on every call.
 */
package com.lanvitix.android.iobluetooth.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    private Context context;
    private String SHARED_PREF = "bt.app.ardu.shared_pref_hlp_fun";

    public SharedPreferencesHelper(Context context) {
        this.context = context;
    }

    public String getButtonValue(String KEY) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        // A key that was never set yields an empty string, the same as a stored empty value.
        return sharedPreferences.getString(KEY, "");
    }

    public void setButtonValue(String KEY, String value) {
        context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit().putString(KEY,value).apply();
    }
}
