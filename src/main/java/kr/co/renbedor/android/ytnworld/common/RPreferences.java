/*
 * Reads and writes a push flag, a device id and a first-permission-notice flag in the app's
 * default SharedPreferences.
 */
package kr.co.renbedor.android.ytnworld.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RPreferences {
    private static final String PUSH_ENABLE_KEY = "push_enable";
    private static final String DEVICE_ID = "device_id";
    private static final String FIRST_PERMISSION_NOTICE = "first_permission_notice";
    /**
     * Shared by every instance and filled from the first constructor's context only; later
     * contexts do not replace it.
     */
    private static SharedPreferences preferences;
    private Context mContext;

    public RPreferences(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        mContext = context;
    }

    public boolean isPushEnable() {
        return preferences.getBoolean(PUSH_ENABLE_KEY, true);
    }

    public void setDeviceId(String deviceId) {
        // commit writes synchronously before returning, so a getDeviceId right after sees the new
        // id.
        preferences.edit().putString(DEVICE_ID, deviceId).commit();
    }

    public String getDeviceId() {
        return preferences.getString(DEVICE_ID, "");
    }

    public void setFirstPermissionNotice(boolean shotCut) {
        preferences.edit().putBoolean(FIRST_PERMISSION_NOTICE, shotCut).commit();
    }

    public boolean getFirstPermissionNotice() {
        // Defaults to true until setFirstPermissionNotice stores a value, the same default that
        // isPushEnable uses for the push flag.
        return preferences.getBoolean(FIRST_PERMISSION_NOTICE, true);
    }


}
