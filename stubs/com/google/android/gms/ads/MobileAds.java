// Stand-in for the mobile ads service, which is not rebuilt here: initialising it finishes at once
// and no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete();
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back before returning; the library calls back later.
        listener.onInitializationComplete();
    }
}
