// Stand-in for the ad SDK's rewarded-video callbacks (the SDK is not served by any registry).
package com.appodeal.ads;

public interface RewardedVideoCallbacks {

    void onRewardedVideoLoaded();

    void onRewardedVideoFailedToLoad();

    void onRewardedVideoShown();

    void onRewardedVideoFinished(int amount, String name);

    void onRewardedVideoClosed(boolean finished);

}
