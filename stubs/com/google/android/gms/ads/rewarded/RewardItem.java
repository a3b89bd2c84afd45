package com.google.android.gms.ads.rewarded;

/** Plain stand-in for the ads SDK's RewardItem: the reward that RewardedAd hands to onUserEarnedReward. */
public class RewardItem {
}
