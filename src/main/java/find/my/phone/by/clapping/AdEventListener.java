package find.my.phone.by.clapping;

/**
 * What the screens call on their host activity: ad and reward moves, permission requests by code
 * (429 microphone, 431 camera) and detector actions.
 */
public interface AdEventListener {
    void onAdPaused();

    void onAdOpened();

    void onAdDismissed();

    void onAdClicked();

    void onAdClosed();

    void onAdShown();

    void onAdLoaded();

    void onAdFailed();

    void onAdResumed();

    void onRewardShown(AdManager.RewardType rewardType);

    void onRewardProgress(AdManager.RewardType rewardType, int progress);

    boolean isPlacementReady(String placement);

    void onVolumeChanged(int type);

    void onPlacementChanged(String newTag);
}
