// Stand-in for the ad SDK (not served by any registry): no ads, no network. A rewarded video
// "plays" at once when rewarded video was initialized; the reward is 0, as no app key sets one.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

public final class Appodeal {

    public static final int REWARDED_VIDEO = 1;

    private static boolean sRewardedVideo;
    private static RewardedVideoCallbacks sCallbacks;

    public static void initialize(Activity activity, String appKey, int adTypes) {
        sRewardedVideo = (adTypes & REWARDED_VIDEO) != 0;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        sCallbacks = callbacks;
    }

    public static void show(Activity activity, int adTypes) {
        if (!sRewardedVideo || (adTypes & REWARDED_VIDEO) == 0) {
            sCallbacks.onRewardedVideoFailedToLoad();
            return;
        }
        sCallbacks.onRewardedVideoShown();
        sCallbacks.onRewardedVideoFinished(0, null);
        sCallbacks.onRewardedVideoClosed(true);
    }

    /**
     * These five methods do nothing in this stub, whereas the SDK uses them to change its
     * permission checks, ad networks, test mode and logging.
     */
    public static void disableLocationPermissionCheck() {
    }

    public static void disableWriteExternalStoragePermissionCheck() {
    }

    public static void disableNetwork(Context context, String network) {
    }

    public static void setTesting(boolean testing) {
    }

    public static void setLogging(boolean logging) {
    }
}
