package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Plain stand-in for the ads SDK's RewardedAd: no network; loading succeeds at once and show()
 * runs the callbacks straight away, as if the whole ad had been watched.
 */
public class RewardedAd {
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The activity pauses while the ad covers it and resumes once it has closed. */
    public void show(Activity activity, RewardedAdCallback callback, boolean immersive) {
        loaded = false;
        Instrumentation instrumentation = new Instrumentation();
        callback.onRewardedAdOpened();
        instrumentation.callActivityOnPause(activity);
        callback.onUserEarnedReward(new RewardItem());
        callback.onRewardedAdClosed();
        instrumentation.callActivityOnResume(activity);
    }
}
