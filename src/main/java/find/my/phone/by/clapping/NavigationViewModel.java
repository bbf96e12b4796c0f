/*
 * Holds the current navigation target as LiveData of Screen, which MainCallback sets to switch
 * screens. screenState is not initialized here, so it stays null until assigned.
 */
package find.my.phone.by.clapping;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NavigationViewModel
extends ViewModel {
    public MutableLiveData<Screen> screenState;

    public static enum Screen {
        NONE,
        SPLASH,
        GAME_FIRST,
        GAME,
        SALE,
        POLICY_FIRST,
        POLICY,
        SETTINGS,
        STORE,
        USER_MUSIC,
        SOUND_CHOOSE,
        MUSIC_CHOOSE,
        FLASHLIGHT_CHOOSE,
        VIBRATION_CHOOSE,
        SKINS;

    }

}
