package app.checkers.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dimcoms.checkers.MainActivity;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class RewardContinueClickListener
implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final FirebaseAnalytics analytics;

    public RewardContinueClickListener(MainActivity activity, Dialog dialog, FirebaseAnalytics analytics) {
        this.activity = activity;
        this.dialog = dialog;
        this.analytics = analytics;
    }

    public void onClick(View view) {
        // NoClassDefFoundError is caught too, so a missing ads library makes the tap do nothing.
        try {
            // Runs only with a loaded ad and ads enabled; otherwise the dialog is left untouched.
            if (!(this.activity.rewardedAd == null || !this.activity.rewardedAd.isLoaded() || MainActivity.adsDisabled)) {
                if (MainActivity.adOverlay != null) {
                    MainActivity.adOverlay.setVisibility(View.VISIBLE);
                }
                if (this.dialog != null) {
                    // Hidden, not dismissed, so the close and failure callbacks can show it again
                    // while no reward is earned.
                    this.dialog.hide();
                }

                this.activity.prepareForAd();
                // Analytics errors are swallowed so logging never blocks the ad.
                try {
                    if (this.analytics != null) {
                        this.analytics.logEvent("rewarded_level_continue_view", new Bundle());
                    }
                } catch (Error | Exception error) {
                }
                RewardedAdCallback callback = new RewardedAdCallback() {
                    // Set once the reward is earned: the dialog is then closed for good.
                    boolean earned;

                    public void onRewardedAdClosed() {
                        // A shown rewarded ad is single-use, so a replacement is loaded on close.
                        RewardContinueClickListener.this.activity.rewardedAd = RewardContinueClickListener.this.activity.createAndLoadRewardedAd();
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

                    // Earning the reward closes the dialog for good and runs the same reset as
                    // DismissResetClickListener.
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        earned = true;
                        dialog.dismiss();
                        MainActivity.dialogShowing = false;
                        MainActivity.continuePending = false;
                        if (MainActivity.dimOverlay != null) {
                            MainActivity.dimOverlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
                            MainActivity.dimOverlay.setVisibility(View.GONE);
                        }
                        try {
                            if (analytics != null) {
                                analytics.logEvent("rewarded_level_continue_earned", new Bundle());
                            }
                        } catch (Error | Exception error) {
                        }
                    }
                };
                this.activity.rewardedAd.show(this.activity, callback, true);
            }
        } catch (NoClassDefFoundError | Exception error) {
        }
    }
}
