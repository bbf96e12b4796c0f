/*
 * Serves the main activity in two roles. As an ActionCallback it maps the screen index it was
 * built with to a navigation target in the activity's view model. As an observer of a Boolean
 * LiveData it shows or hides the no-ads button and, on true, updates the banner and refreshes
 * toggles. The observer role never reads the index.
 */
package find.my.phone.by.clapping;

import android.widget.ImageView;

import androidx.lifecycle.Observer;

import ad.vast.ClickActionListener;

import app.ui.ActionCallback;

public final class MainCallback
    implements ActionCallback, Observer<Boolean> {
    /**
     * Every call reaches the activity's viewModel, adManager, fragments and views through this
     * reference.
     */
    public final MainActivity activity;
    /**
     * Fixed at construction and read only by onAction.
     */
    public final int screenIndex;

    public MainCallback(MainActivity activity, int screenIndex) {
        this.screenIndex = screenIndex;
        this.activity = activity;
    }

    @Override
    public void onAction() {
        // Several indices share a target: 0, 2, 3 and 4 all go to SETTINGS, and 11 goes to SALE
        // like the default. setValue on LiveData must be called on the main thread.
        switch (this.screenIndex) {
            // Unlisted indices, 7 among them, lead to the sale screen.
            default: {
                this.activity.viewModel.screenState.setValue(NavigationViewModel.Screen.SALE);
                return;
            }
            case 12: {
                this.activity.viewModel.screenState.setValue(NavigationViewModel.Screen.GAME_FIRST);
                return;
            }
            case 11: {
                this.activity.viewModel.screenState.setValue(NavigationViewModel.Screen.SALE);
                return;
            }
            case 10: {
                this.activity.viewModel.screenState.setValue(NavigationViewModel.Screen.SOUND_CHOOSE);
                return;
            }
            case 9: {
                this.activity.viewModel.screenState.setValue(NavigationViewModel.Screen.USER_MUSIC);
                return;
            }
            case 8: {
                this.activity.viewModel.screenState.setValue(NavigationViewModel.Screen.SKINS);
                return;
            }
            case 6: {
                this.activity.viewModel.screenState.setValue(NavigationViewModel.Screen.FLASHLIGHT_CHOOSE);
                return;
            }
            case 5: {
                this.activity.viewModel.screenState.setValue(NavigationViewModel.Screen.VIBRATION_CHOOSE);
                return;
            }
            case 4: {
                this.activity.viewModel.screenState.setValue(NavigationViewModel.Screen.SETTINGS);
                return;
            }
            case 3: {
                this.activity.viewModel.screenState.setValue(NavigationViewModel.Screen.SETTINGS);
                return;
            }
            case 2: {
                this.activity.viewModel.screenState.setValue(NavigationViewModel.Screen.SETTINGS);
                return;
            }
            case 1: {
                this.activity.viewModel.screenState.setValue(NavigationViewModel.Screen.MUSIC_CHOOSE);
                return;
            }
            case 0: {
                this.activity.viewModel.screenState.setValue(NavigationViewModel.Screen.SETTINGS);
                return;
            }
        }
    }

    @Override
    public void onChanged(Boolean bl) {
        if (bl.booleanValue()) {
            this.activity.adManager.hideBanner = bl;
            this.activity.adManager.updateBannerVisibility();
            BaseFragment fragment = (BaseFragment)this.activity.findFragment("Game", "Settings", "Store");
            if (fragment != null) {
                fragment.refreshToggles();
            }
        }
        ImageView imageView = (ImageView)this.activity.findViewById(R.id.buttonNoAds);
        if (!bl.booleanValue()) {
            imageView.setOnClickListener(new ClickActionListener(this.activity));
        }
        imageView.setVisibility(bl.booleanValue() ? 8 : 0);
    }
}
