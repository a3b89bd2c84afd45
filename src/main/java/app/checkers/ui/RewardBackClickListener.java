package app.checkers.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dimcoms.checkers.MainActivity;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class RewardBackClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final FirebaseAnalytics analytics;
     public RewardBackClickListener(MainActivity activity, Dialog dialog, FirebaseAnalytics analytics) {
        this.activity = activity;
         this.dialog = dialog;
         this.analytics = analytics;
    }

    public void onClick(View view) {
        // NoClassDefFoundError is caught too, so a missing ads library makes the tap do nothing.
        try {
            // Nothing happens unless an ad is loaded and ads are enabled; the dialog stays as it
            // is.
            if (activity.rewardedAd != null && activity.rewardedAd.isLoaded()) {
                if (MainActivity.adsDisabled) {
                    return;
                }
                if (MainActivity.adOverlay != null) {
                    MainActivity.adOverlay.setVisibility(View.VISIBLE);
                }
                if (dialog != null) {
                    // Hidden, not dismissed, so the callbacks can show this same dialog again when
                    // the ad fails or closes without a reward.
                    dialog.hide();
                }

                activity.prepareForAd();

                // Analytics errors are swallowed so logging never keeps the ad from showing.
                try {
                    if (this.analytics != null) {
                        this.analytics.logEvent("rewarded_level_back_view", new Bundle());
                    }
                } catch (Error | Exception error) {
                }
                RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
                    // Set once the reward is earned: the dialog is then closed for good.
                    boolean earned;
                    public void onRewardedAdClosed() {
                        // A shown rewarded ad is single-use, so a fresh one is loaded on close.
                        activity.rewardedAd = activity.createAndLoadRewardedAd();
                        MainActivity.pendingAdData = null;
                        MainActivity.pendingAdExtras = null;
                        if (MainActivity.dimOverlay != null) {
                            MainActivity.dimOverlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
                        }
                        if (MainActivity.adOverlay != null) {
                            MainActivity.adOverlay.setVisibility(View.GONE);
                        }
                        if (!earned) {dialog.show();}
                    }

                    // A failed ad only restores the overlays and the dialog; no flags change.
                    public void onRewardedAdFailedToShow(int errorCode) {
                        if (MainActivity.dimOverlay != null) {
                            MainActivity.dimOverlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
                        }
                        if (MainActivity.adOverlay != null) {
                            MainActivity.adOverlay.setVisibility(View.GONE);
                        }
                        dialog.show();
                    }

                    public void onRewardedAdOpened() {
                    }

                    // Sets the same flags as RestartClickListener, but without the onPause and
                    // onResume calls.
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        earned = true;
                        MainActivity.dialogShowing = false;
                        if (MainActivity.adOverlay != null) {
                            MainActivity.adOverlay.setVisibility(View.GONE);
                        }
                        MainActivity.dialogShowing = false;
                        dialog.dismiss();
                        MainActivity.backRequested = true;
                        MainActivity.gameOver = false;

                        try {
                            if (analytics != null) {
                                analytics.logEvent("rewarded_level_back_earned", new Bundle());
                            }
                        } catch (Error | Exception error) {
                        }
                    }
                };
                this.activity.rewardedAd.show(this.activity, rewardedAdCallback, true);
            }
        } catch (NoClassDefFoundError | Exception error) {
        }
    }
}
