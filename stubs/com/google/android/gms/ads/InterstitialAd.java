package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;

/** Plain stand-in for the ads SDK's InterstitialAd: no network; loading succeeds at once and show() shows nothing. */
public class InterstitialAd {
    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return false;
    }

    /** An ad is shown once, then another has to be loaded. The activity pauses while it covers it. */
    public void show() {
        loaded = false;
        if (context instanceof Activity) {
            Instrumentation instrumentation = new Instrumentation();
            instrumentation.callActivityOnPause((Activity) context);
            instrumentation.callActivityOnResume((Activity) context);
        }
    }
}
