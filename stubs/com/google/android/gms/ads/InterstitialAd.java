package com.google.android.gms.ads;

import android.content.Context;

/** Plain stand-in for the ads SDK's InterstitialAd: no network; loading succeeds at once and show() shows nothing. */
public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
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

    /** An ad is shown once, then another has to be loaded. */
    public void show() {
        loaded = false;
    }
}
