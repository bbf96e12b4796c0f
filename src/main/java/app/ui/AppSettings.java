package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import find.my.phone.by.clapping.R;

/**
 * The settings that the screens and the service share. The screens write each change to prefs
 * under the key named beside its field; load reads them all back, and MainActivity and
 * ServiceDetector call it in onCreate, before any of them is read. Fields with no key live in
 * memory only.
 */
public class AppSettings {

    public static SharedPreferences prefs;

    /** "isOn": the clap service is switched on. */
    public static boolean serviceOn;
    /** "isDoubleClap": two claps are needed. */
    public static boolean doubleClapOn;
    /** "isFlashlightOn": a clap flashes the torch. */
    public static boolean flashlightOn;
    /** "isVibrationOn": a clap vibrates. */
    public static boolean vibrationOn;
    /** "isPowerSafeMode": the detector listens only while the screen is off or the app is shown. */
    public static boolean powerSafeMode;

    /** "OpenFlashlight", "OpenVibration", "OpenTheme": the features unlocked by a reward. */
    public static boolean flashlightUnlocked;
    public static boolean vibrationUnlocked;
    public static boolean themeUnlocked;
    /** "OpenSound" + category: the 14 categories (0 to 5 music, 6 to 13 prank) unlocked. */
    public static boolean[] openSounds = new boolean[14];
    /** "OpenSound" + category + sound: the three sounds of each category unlocked. */
    public static boolean[][] openSoundTracks = new boolean[14][3];
    /** "OpenFlashlight" + mode and "OpenVibration" + mode: the three modes of each unlocked. */
    public static boolean[] openFlashlights = new boolean[3];
    public static boolean[] openVibrations = new boolean[3];

    /** "currentSkin": 0 to 3, indexes themes, dialogThemes and tutorialThemes. */
    public static int skinIndex;
    /** "currentMusic": the category the service plays, 0 to 13; 5 is the user's own track. */
    public static int currentMusic;
    /** "currentSound" + i: which of the three sounds of currentMusic play; one at least. */
    public static boolean[] soundEnabled = new boolean[3];
    /** "mUserMusicId": the media id of the user's own track. */
    public static long userMusicId;
    /** "currentFlashlight": the flash mode, 0 to 2, the index of the torch time. */
    public static int currentFlashlight;
    /** "currentVibration": the vibration mode, 0 to 2, the index of the pattern. */
    public static int currentVibration;
    /** "sens": the clap sensitivity, 0 to 4. */
    public static int sensitivity;
    /** "mCountRating": claps counted towards the rating dialog; -1 once it was shown. */
    public static int countRating;
    /** "main_tutorial": the tutorial was shown. */
    public static boolean tutorialShown;

    /** The category shown on the sound screen, and its name. */
    public static int selectedMusic;
    public static String soundName;
    /** The category list shown: 1 music, 2 prank. */
    public static int categoryMode = 1;
    /** What MainActivity does when it comes back: 1 nothing; 2 ask for the camera; 3 and 4 the
     * flashlight and the vibration offer (see enums.EnumOrdinals). */
    public static int gameScreen = 1;
    public static int rewardWatchCount;
    /** MainActivity is started; the detector then keeps listening when the screen comes on. */
    public static boolean foreground;
    public static boolean isScreenOn = true;
    /** The tutorial's clap page is shown. */
    public static boolean whistleEnabled;
    /** The power saving mode starts the detector while the app is shown. */
    public static boolean autoDetect = true;
    /** The detector polls every 250 ms instead of 400 ms. */
    public static boolean fastMode;

    /** The activity theme, the dialog theme and the full-screen tutorial theme of each skin. */
    public static final int[] themes = {R.style.Skin0, R.style.Skin1,
            R.style.Skin2, R.style.Skin3};
    public static final int[] dialogThemes = {R.style.Skin0_Dialog, R.style.Skin1_Dialog,
            R.style.Skin2_Dialog, R.style.Skin3_Dialog};
    public static final int[] tutorialThemes = {R.style.Skin0_Tutorial, R.style.Skin1_Tutorial,
            R.style.Skin2_Tutorial, R.style.Skin3_Tutorial};

    /**
     * Reads every stored setting. Without a stored value the first item of each list is free and
     * chosen, and the user's own music (category 5) is open.
     */
    public static void load(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        serviceOn = prefs.getBoolean("isOn", false);
        doubleClapOn = prefs.getBoolean("isDoubleClap", false);
        flashlightOn = prefs.getBoolean("isFlashlightOn", false);
        vibrationOn = prefs.getBoolean("isVibrationOn", false);
        powerSafeMode = prefs.getBoolean("isPowerSafeMode", false);
        flashlightUnlocked = prefs.getBoolean("OpenFlashlight", false);
        vibrationUnlocked = prefs.getBoolean("OpenVibration", false);
        themeUnlocked = prefs.getBoolean("OpenTheme", false);
        for (int i = 0; i < openSounds.length; i++) {
            openSounds[i] = prefs.getBoolean("OpenSound" + i, i == 0 || i == 5 || i == 6);
            for (int j = 0; j < openSoundTracks[i].length; j++) {
                openSoundTracks[i][j] = prefs.getBoolean("OpenSound" + i + j, j == 0);
            }
        }
        for (int i = 0; i < 3; i++) {
            openFlashlights[i] = prefs.getBoolean("OpenFlashlight" + i, i == 0);
            openVibrations[i] = prefs.getBoolean("OpenVibration" + i, i == 0);
            soundEnabled[i] = prefs.getBoolean("currentSound" + i, i == 0);
        }
        skinIndex = prefs.getInt("currentSkin", 0);
        currentMusic = prefs.getInt("currentMusic", 0);
        userMusicId = prefs.getLong("mUserMusicId", 0);
        currentFlashlight = prefs.getInt("currentFlashlight", 0);
        currentVibration = prefs.getInt("currentVibration", 0);
        sensitivity = prefs.getInt("sens", 2);
        countRating = prefs.getInt("mCountRating", 0);
        rewardWatchCount = prefs.getInt("RewardWatchCount", 0);
        tutorialShown = prefs.getBoolean("main_tutorial", false);
    }

    public static int countEnabledSounds() {
        int count = 0;
        for (boolean enabled : soundEnabled) {
            if (enabled) count++;
        }
        return count;
    }
}
