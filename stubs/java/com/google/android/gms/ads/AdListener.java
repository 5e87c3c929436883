// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no reachable registry serves.
// Only the members this app calls exist. No ad ever loads: every load reports a LoadAdError on the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {

    /** Reports on the main thread that no ad loaded, as every load of this stand-in does. */
    static void reportNoFill(final AdListener adListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                            "No ad to show (Mobile Ads stand-in)."));
                }
            }
        });
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
