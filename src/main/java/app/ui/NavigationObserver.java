/*
 * Links the activity's navigation state to its UI, with the behaviour of each instance fixed by
 * sceneIndex. onAction writes a Screen, picked by sceneIndex, into activity.viewModel.screenState.
 * As an Observer, an instance with sceneIndex 7 reads each value as a Boolean ad-free reward and
 * hides the banner. Any other index reads the value as a Screen, shows the matching fragment,
 * dialog or activity state, sets the title and back button, and then writes NONE back so the
 * handled screen is not acted on again.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.NavigationViewModel;
import find.my.phone.by.clapping.R;
import find.my.phone.by.clapping.SettingsFragment;
import find.my.phone.by.clapping.SkinsFragment;
import find.my.phone.by.clapping.StoreFragment;

import app.sale.VipSaleDialog;
import app.sound.CategoryFragment;
import app.sound.FlashFragment;
import app.sound.SoundFragment;
import app.sound.UserMusicFragment;
import app.sound.VibrationFragment;

public final class NavigationObserver implements ActionCallback, Observer
{
    public final MainActivity activity;
    /**
     * Chooses the role: 7 makes onChanged handle ad-free rewards, and in onAction each index maps
     * to one target screen, with unlisted indices going to POLICY_FIRST.
     */
    public final int sceneIndex;

    public NavigationObserver(MainActivity act, int index) 
    {
        sceneIndex = index;
        activity = act;
    }
    
    @Override
    public void onChanged(Object value)
    {
        switch (sceneIndex)
        {
            // Every index except 7 lands here. NONE and null are skipped, so the NONE written at
            // the end of this branch triggers nothing if it is delivered here again.
            default:
                // screen is changed. Now reacting on it
                NavigationViewModel.Screen screen = (NavigationViewModel.Screen) value;

                // depending on screen, call needed function in activity
                if (screen != null && screen != NavigationViewModel.Screen.NONE)
                {
                    // Cases follow the enum's declaration order, so reordering or inserting Screen
                    // constants changes which branch runs; an ordinal with no case shows nothing
                    // but is still reset to NONE.
                    switch (screen.ordinal())
                    {
                        case 1:
                            // show splash screen, reusing an existing one
                            SplashFragment splashFragment = (SplashFragment) activity.getSupportFragmentManager().findFragmentByTag("Splash");
                            if (splashFragment == null) splashFragment = new SplashFragment();
                            // When a fragment is already registered under the tag, a repeat
                            // request passes that instance rather than a new one.
                            activity.showFragment(splashFragment, "Splash");

                            break;
                        case 2:
                            // show home screen
                            activity.showHome(true);
                            break;
                        case 3:
                            // show home screen
                            activity.showHome(false);
                            break;
                        case 11:
                            // Sub-pages set the title, show the back arrow and swap in a fresh
                            // fragment; backButton must be non-null here, unlike titleView.
                            if (activity.titleView != null) activity.titleView.setText(R.string.Settings_Melody);
                            activity.backButton.setImageResource(R.drawable.ic_btn_back);
                            activity.backButton.setVisibility(View.VISIBLE);

                            activity.showFragment(new CategoryFragment(), "Category");
                            break;
                        case 8:
                            if (activity.titleView != null) activity.titleView.setText(R.string.store);
                            // Store and settings (ordinal 7) switch the button to the info icon
                            // without touching its visibility, so it stays as the previous screen
                            // left it.
                            activity.backButton.setImageResource(R.drawable.btn_info);

                            activity.showFragment(new StoreFragment(), "Store");
                            break;
                        case 12:
                            if (activity.titleView != null) activity.titleView.setText(R.string.Settings_Flashlight);
                            activity.backButton.setImageResource(R.drawable.ic_btn_back);
                            activity.backButton.setVisibility(View.VISIBLE);

                            activity.showFragment(new FlashFragment(), "Flash");
                            break;
                        case 13:
                            if (activity.titleView != null) activity.titleView.setText(R.string.Settings_Vibration);
                            activity.backButton.setImageResource(R.drawable.ic_btn_back);
                            activity.backButton.setVisibility(View.VISIBLE);

                            activity.showFragment(new VibrationFragment(), "Vibro");
                            break;
                        case 14:
                            if (activity.titleView != null) activity.titleView.setText(R.string.Settings_Theme);
                            activity.backButton.setImageResource(R.drawable.ic_btn_back);
                            activity.backButton.setVisibility(View.VISIBLE);

                            activity.showFragment(new SkinsFragment(), "Skins");
                            break;
                        case 10:
                            // The sound page is titled with the chosen sound's name; this branch
                            // and the user-music one leave the back button as it was.
                            if (activity.titleView != null) activity.titleView.setText(AppSettings.soundName);

                            activity.showFragment(new SoundFragment(), "Sound");
                            break;
                        case 9:
                            if (activity.titleView != null) activity.titleView.setText(R.string.sound_user);

                            activity.showFragment(new UserMusicFragment(), "UserMusic");
                            break;
                        case 7:
                            if (activity.titleView != null) activity.titleView.setText(R.string.settings);
                            activity.backButton.setImageResource(R.drawable.btn_info);

                            activity.showFragment(new SettingsFragment(), "Settings");
                            break;
                        case 5:
                            // show policy
                            activity.showPolicy(true);
                            break;
                        case 6:
                            // show policy
                            activity.showPolicy(false);
                            break;
                        case 4:
                            // show sale dialog, reusing an existing one
                            VipSaleDialog dialSale = (VipSaleDialog) activity.getSupportFragmentManager().findFragmentByTag("Sale");
                            if (dialSale == null) dialSale = new VipSaleDialog();
                            // Same reuse-by-tag as the splash case, applied to the sale dialog.
                            activity.showFragment(dialSale, "Sale");

                            break;
                        default:
                            break;
                    }

                    // reset screen to none
                    activity.viewModel.screenState.setValue(NavigationViewModel.Screen.NONE);
                }
                // Ends the screen branch after the reset to NONE above, which runs for every
                // non-NONE screen, matched or not.
                break;
            case 7:
                // got reward of ads_free. Hiding banner.
                Boolean adsFree = (Boolean) value;
                Log.d("3201", "Observer, ads free from reward = " + adsFree);
                // Only true acts; false leaves the banner alone. The value must be a non-null
                // Boolean for the unboxing here.
                if (adsFree)
                {
                    activity.adManager.hideBanner = adsFree;
                    // The flag is set before updateBannerVisibility so the update sees the new
                    // value.
                    activity.adManager.updateBannerVisibility();
                }
                break;
        }
    }

    /**
     * Writes the target screen for this instance into screenState, the value the screen branch of
     * onChanged reads.
     */
    @Override
    public void onAction()
    {
        // Several indices share a target: 1, 3 and 4 go to GAME, 2 and 9 to MUSIC_CHOOSE, while 7,
        // 8, negatives and anything above 10 fall to POLICY_FIRST.
        switch (sceneIndex)
        {
            case 0:
                activity.viewModel.screenState.setValue(NavigationViewModel.Screen.USER_MUSIC);
                break;
            case 1:
                activity.viewModel.screenState.setValue(NavigationViewModel.Screen.GAME);
                break;
            case 2:
                activity.viewModel.screenState.setValue(NavigationViewModel.Screen.MUSIC_CHOOSE);
                break;
            case 3:
                activity.viewModel.screenState.setValue(NavigationViewModel.Screen.GAME);
                break;
            case 4:
                activity.viewModel.screenState.setValue(NavigationViewModel.Screen.GAME);
                break;
            case 5:
                activity.viewModel.screenState.setValue(NavigationViewModel.Screen.SETTINGS);
                break;
            case 6:
                activity.viewModel.screenState.setValue(NavigationViewModel.Screen.POLICY);
                break;
            case 9:
                activity.viewModel.screenState.setValue(NavigationViewModel.Screen.MUSIC_CHOOSE);
                break;
            case 10:
                activity.viewModel.screenState.setValue(NavigationViewModel.Screen.GAME_FIRST);
                break;
            default:
                activity.viewModel.screenState.setValue(NavigationViewModel.Screen.POLICY_FIRST);
                break;
        }
    }
}
