// Stand-in for Google UMP's ConsentInformation: an update always succeeds and reports consent not required, with no
// form available. The status is kept in SharedPreferences; reset() makes it unknown again.
// Only tests (by reflection) can make a form available, through formAvailable; main code never writes it.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final String KEY_CONSENT_STATUS = "consent_status";

    /** Test hook: reports a consent form available. False in the app. */
    static boolean formAvailable;

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        preferences.edit().putInt(KEY_CONSENT_STATUS, ConsentStatus.NOT_REQUIRED).apply();
        new Handler(Looper.getMainLooper()).post(successListener::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        return preferences.getInt(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN);
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    public void reset() {
        preferences.edit().putInt(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN).apply();
    }

    public static class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
