package find.my.phone.by.clapping;

/**
 * What the screens call on their host activity: screen moves, rewarded ads, permission requests
 * by code (429 microphone, 431 camera) and detector actions.
 */
public interface AdEventListener {
    void startDetector();

    void stopDetector();

    void openFlashlightChoice();

    void openVibrationChoice();

    void openMusicChoice();

    void openSkins();

    void openRating();

    void openPolicy();

    void onSplashFinished();

    void onRewardShown(AdManager.RewardType rewardType);

    void onRewardProgress(AdManager.RewardType rewardType, int progress);

    boolean hasPermission(String permission);

    void requestPermission(int requestCode);

    void updateDetector(String action);
}
