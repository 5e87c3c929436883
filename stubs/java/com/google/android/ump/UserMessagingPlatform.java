// Stand-in for Google UMP's UserMessagingPlatform: hands out ConsentInformation and loads a consent form that shows
// nothing and reports itself dismissed without error. Callbacks run on the main thread.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        ConsentForm consentForm = (activity, listener) -> mainHandler.post(() -> listener.onConsentFormDismissed(null));
        mainHandler.post(() -> successListener.onConsentFormLoadSuccess(consentForm));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
