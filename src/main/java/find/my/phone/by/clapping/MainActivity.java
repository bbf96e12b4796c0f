/*
 * Hosts every screen of the app in one fragment container and switches between them through three
 * routes: the NavigationViewModel screen state, the bottom navigation bar and a back-press chain.
 * Most switches first go through adManager.showInterstitial, paired with a NavigationObserver or
 * MainCallback that is built with an integer. onCreate loads AppSettings before the theme, sets up
 * analytics, ad units and ad loading, chooses the first screen and registers a local receiver for
 * rating and low-volume broadcasts. Microphone, camera and storage permissions are asked for
 * behind explanatory dialogs, and their results start the detector service or continue navigation.
 * Static state in AppSettings, AdManager and Analytics is shared with the fragments and the
 * detector service, and the lifecycle methods update it.
 */
package find.my.phone.by.clapping;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import app.sound.CategoryFragment;
import app.sound.FlashFragment;
import app.sound.SoundFragment;
import app.sound.UserMusicFragment;
import app.sound.VibrationFragment;

import app.privacy.PolicyFragment;
import app.sale.RewardSaleDialog;
import app.sale.VipSaleDialog;
import ui.tutorial.TutorialMainFragment;

import app.ui.AppSettings;
import app.ui.BillingViewModel;
import app.ui.HomeKeyListener;
import app.ui.InformationDialogFragment;
import app.ui.NavigationObserver;
import app.ui.PermissionRationaleListener;
import app.ui.PermissionRequestListener;
import app.ui.RatingDialogFragment;
import app.ui.SettingsNavigationAction;
import app.ui.SplashAdLoadCallback;
import app.ui.SplashTimer;

import app.permission.PermissionHelper;
import androidx.core.content.ContextCompat;

import app.analytics.Analytics;
import app.analytics.AnalDataStore;
import app.analytics.BtnBackEvent;
import app.analytics.EvAccessCamSender;
import app.analytics.EvAccessMicSender;
import app.analytics.EvAccessStrSender;
import app.analytics.SaveCurrentSystemTimeTask;

import ad.vast.ActionClickListener;

import dispatchers.AppDispatchers;

import coroutines.CoroutineLauncher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import scopes.CoroutineScopes;
import enums.EnumOrdinals;
import kotlin.Pair;
import ads.InterstitialLoader;

import com.flurry.android.FlurryAgent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import find.my.phone.by.clapping.service.ServiceDetector;

/**
 * Besides being the activity, it is the host for the ad manager, policy, category, skins and sale
 * screens and for ad events. Most of those callbacks pass a target screen name to
 * adManager.showInterstitial with a NavigationObserver or MainCallback. Each call site gives that
 * object a different integer, so the integer is what tells one callback object from another.
 */
public class MainActivity extends AppCompatActivity
        implements AdManager.AdHost, PolicyFragment.PolicyListener, CategoryFragment.Callback, SkinsFragment.SkinListener, VipSaleDialog.SaleListener, AdEventListener {

    /**
     * Passed as the progress argument to showReward when a reward is first shown. onRewardProgress
     * passes the actual progress value instead.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Activity-scoped view model holding the screenState LiveData that NavigationObserver reacts
     * to. It outlives recreate(), so the screen state survives skin changes and rotations.
     */
    public NavigationViewModel viewModel;
    /**
     * Billing state: premiumActive and adsFreeByReward, both observed at the end of onCreate.
     * premiumActive may hold null, which every read here treats as not premium.
     */
    public BillingViewModel appViewModel;
    /**
     * Top bar holding the title and back button. It is hidden together with bottomNav by
     * onPolicyRevoked and shown together with it by showHome.
     */
    public ConstraintLayout actionBar;
    public TextView titleView;
    public ImageView backButton;
    /**
     * Created in onCreate with the current premium flag. Its ad unit ids are static fields
     * assigned just after construction.
     */
    public AdManager adManager;

    public BottomNavigationView bottomNav;

    /**
     * A single listener instance that is detached and reattached around programmatic tab changes
     * in showHome, and attached again after a recreate.
     */
    public final BottomNavigationView.OnNavigationItemSelectedListener navItemListener = new NavItemListener(this);

    /**
     * Registered through LocalBroadcastManager in onCreate and unregistered in onDestroy, so only
     * broadcasts sent inside this process reach it.
     */
    public final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "find.my.phone.by.clapping.rating": {
                        // The in-memory counter is set to -1 even when prefs is null. When prefs
                        // exists, -1 is also persisted under "mCountRating". The rate dialog is
                        // shown in both cases.
                        AppSettings.countRating = -1;
                        SharedPreferences prefs = AppSettings.prefs;
                        if (prefs != null) {
                            SharedPreferences.Editor editor = prefs.edit();
                            AppSettings.countRating = -1;
                            editor.putInt("mCountRating", -1).apply();
                        }
                        showRateDialog();
                        break;
                    }
                    case "find.my.phone.by.clapping.low": {
                        // The static flag on ServiceDetector is set before the message is shown,
                        // so the service can see that the warning was already given.
                        ServiceDetector.lowVolumeWarned = true;
                        showInfo(getString(R.string.msg_low_volume));
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Settings must be loaded first because skinIndex selects the theme. The theme has to be
        // set before super.onCreate and setContentView so that inflated views use the chosen skin.
        AppSettings.load(this);
        setTheme(AppSettings.themes[AppSettings.skinIndex]);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Analytics is a static singleton. Its context and data store are filled in here, before
        // the logEvent call and the data store read further down.
        Analytics analytics = Analytics.INSTANCE;
        Analytics.context = getApplicationContext();
        Analytics.analDataStore = new AnalDataStore(this);
        Analytics.initialized = true;
        appViewModel = new ViewModelProvider(this).get(BillingViewModel.class);
        // Hardware volume keys on this screen adjust the music stream, the same stream that
        // onKeyDown mirrors on the settings seek bar.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The billing LiveData may not have a value yet, and a missing value counts as not
        // premium.
        final boolean premiumActive;
        if (appViewModel.premiumActive.getValue() != null) {
            premiumActive = appViewModel.premiumActive.getValue();
        } else {
            premiumActive = false;
        }
        final String TAG_REMOTE = "remote";
        final String TAG = "3201";
        // Construction only receives the premium flag. The ad unit ids are static and are assigned
        // afterwards, and adUnitsSet is raised only after all five have been assigned.
        adManager = new AdManager(this, this, premiumActive);
        Log.d(TAG, TAG_REMOTE + " = " + "default");
        AdManager.bannerAdUnitId = getString(R.string.AdMob_bannerID);
        AdManager.interstitialAdUnitId = getString(R.string.AdMob_interID);
        AdManager.interSplashAdUnitId = getString(R.string.AdMob_interSplashID);
        AdManager.rewardedAdUnitId = getString(R.string.AdMob_videoID);
        AdManager.rewardedInterstitialAdUnitId = getString(R.string.AdMob_InterRewardID);
        Log.d(TAG, "Remote init finish");
        adManager.adUnitsSet = true;
        // Splash interstitial, banner and rewarded ads are requested only once consent has
        // finished.
        if (adManager.consentFinished) {
            Log.d(TAG, "Request Ads from REMOTE");
            // The splash interstitial uses its own ad unit id, and its load callback receives
            // adManager so that the result can be handed back to it.
            InterstitialLoader.load(this, AdManager.interSplashAdUnitId, adManager.buildAdRequest(), new SplashAdLoadCallback(adManager));
            adManager.setupBanner(this);
            adManager.loadRewarded(this);
            adManager.loadRewardedInterstitial(this);
        }

        AnalDataStore dataStore = Analytics.analDataStore;
        // Counter kept by AnalDataStore under "COUNT_AB_REMOTE_CONFIG". It is sent as a string
        // together with the fixed "default" group.
        int remoteConfigCount = dataStore.getInt("COUNT_AB_REMOTE_CONFIG");
        Pair[] params = new Pair[3];
        params[0] = new Pair<>("count", String.valueOf(remoteConfigCount));
        params[1] = new Pair<>("screen_name", "App");
        params[2] = new Pair<>("group", "default");
        // bundleOf turns each Pair into a bundle entry, so the event carries the count,
        // screen_name and group keys.
        analytics.logEvent("AB_remote_config", androidx.core.os.BundleKt.bundleOf(params));
        // The user property goes to Flurry only after it is initialized. Otherwise Flurry logs a
        // warning and the property is not queued for later.
        FlurryAgent.UserProperties.add("AB_user_properties", "default");
        // Firebase needs a context. The property is set there only when Analytics.context is
        // non-null, and it was assigned above.
        Context analyticsContext = Analytics.context;
        if (analyticsContext != null) {
            FirebaseAnalytics instance = FirebaseAnalytics.getInstance(analyticsContext);
            instance.setUserProperty("AB_user_properties", "default");
        }
        Log.d(TAG, "Property = default");

        viewModel = new ViewModelProvider(this).get(NavigationViewModel.class);
        bottomNav = findViewById(R.id.nav_view);
        actionBar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.textTitle);
        backButton = findViewById(R.id.buttonBack);
        // The back button's click behaviour lives in ActionClickListener. Its icon is switched to
        // the info image by showHome and by the settings tab.
        backButton.setOnClickListener(new ActionClickListener(this));

        NavigationViewModel navigation = viewModel;
        // The screen state is created lazily here. On a recreate the view model still holds it,
        // and its current value is kept rather than reset to NONE.
        if (navigation.screenState == null) {
            navigation.screenState = new MutableLiveData<>(NavigationViewModel.Screen.NONE);
        }
        navigation.screenState.observe(this, new NavigationObserver(this, 8));

        // A recreated activity (a new skin, a rotation) keeps the screen that its fragment manager
        // restored, and its bars; the new bottom bar takes navItemListener, which otherwise only
        // showHome(true) gives it. Otherwise premium users go to the policy screen until it is
        // accepted, then to the game, and everyone else starts at the splash screen.
        if (savedInstanceState != null) {
            bottomNav.setOnNavigationItemSelectedListener(navItemListener);
            // "Bars" is written by onSaveInstanceState. When it is false, the bars keep whatever
            // visibility the inflated layout gives them.
            if (savedInstanceState.getBoolean("Bars")) {
                bottomNav.setVisibility(View.VISIBLE);
                actionBar.setVisibility(View.VISIBLE);
                adManager.updateBannerVisibility();
            }
        } else if (appViewModel.premiumActive.getValue() != null && appViewModel.premiumActive.getValue()) {
            // "PrivacyPoliticsApplied" is the same flag that onSplashFinished and onBackPressed
            // read to decide whether the policy still needs accepting.
            if (!AppSettings.prefs.getBoolean("PrivacyPoliticsApplied", false)) {
                viewModel.screenState.setValue(NavigationViewModel.Screen.POLICY_FIRST);
            } else {
                viewModel.screenState.setValue(NavigationViewModel.Screen.GAME_FIRST);
            }
        } else {
            viewModel.screenState.setValue(NavigationViewModel.Screen.SPLASH);
        }

        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("find.my.phone.by.clapping.rating");
        filter.addAction("find.my.phone.by.clapping.low");
        // Both actions arrive in actionReceiver: the rating action resets the rating counter and
        // shows the rate dialog, and the low action shows the low-volume message.
        broadcaster.registerReceiver(actionReceiver, filter);

        // The observers are attached last, once the views, adManager and screen state exist.
        // Billing changes that arrive later can then update ads and navigation.
        appViewModel.premiumActive.observe(this, new MainCallback(this, 7));
        appViewModel.adsFreeByReward.observe(this, new NavigationObserver(this, 7));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the destroyed activity is no longer
        // referenced by the broadcast manager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
    }

    /**
     * The text is bound only when a new dialog is created. If a dialog tagged "Info" already
     * exists, it is reused as it is. AdManager.pendingShows is incremented first.
     */
    private void showInfo(String text) {
        AdManager.pendingShows++;
        FragmentManager fm = getSupportFragmentManager();
        InformationDialogFragment dialog = (InformationDialogFragment) fm.findFragmentByTag("Info");
        if (dialog == null) {
            dialog = new InformationDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            dialog.setArguments(bundle);
        }
        try {
            // The isAdded check keeps a second copy from being shown. show() after the state has
            // been saved throws IllegalStateException, which is logged under tag 3201 instead of
            // being raised.
            if (!dialog.isAdded() && !dialog.isVisible()) {
                dialog.show(fm, "Info");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e("3201", e.toString());
        }
    }

    public final void showRateDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Same reuse-by-tag pattern as showInfo, using the tag "Rate". Both the rating broadcast
        // and openRating end up here.
        RatingDialogFragment dialog = (RatingDialogFragment) fm.findFragmentByTag("Rate");
        if (dialog == null) {
            dialog = new RatingDialogFragment();
        }
        try {
            if (!dialog.isAdded() && !dialog.isVisible()) {
                dialog.show(fm, "Rate");
            }
        }  catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public final void showTutorial() {
        // findFragment returns the tagged fragment only if it is visible. An added but hidden
        // tutorial therefore leads to a new instance, and the isAdded check then applies to that
        // new one.
        TutorialMainFragment dialog = (TutorialMainFragment) findFragment("TutorialMain");
        if (dialog == null) {
            dialog = new TutorialMainFragment();
        }
        try {
            if (!dialog.isAdded() && !dialog.isVisible()) {
                dialog.show(getSupportFragmentManager(), "TutorialMain");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the home chrome: app title, info icon, both bars and the banner. It then replaces
     * the container with a fresh GameFragment.
     */
    public final void showHome(boolean resetNav) {
        if (titleView != null) {
            titleView.setText(R.string.app_name);
        }

        backButton.setImageResource(R.drawable.btn_info);

        if (resetNav) {
            // The listener is detached while home is selected in code. Otherwise NavItemListener
            // would receive that selection and call showHome(true) again.
            bottomNav.setOnNavigationItemSelectedListener(null);
            bottomNav.setSelectedItemId(R.id.navigation_home);
            bottomNav.setOnNavigationItemSelectedListener(navItemListener);
        }

        bottomNav.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.VISIBLE);
        // Banner visibility is recomputed only after the bars are visible, so the ad manager sees
        // the final layout.
        adManager.updateBannerVisibility();

        Fragment fragment = new GameFragment();
        Bundle args = new Bundle();
        // the pending screen state decides which action the game screen starts with
        switch (EnumOrdinals.ordinal(AppSettings.gameScreen)) {
            case 1:
                args.putInt("Game", 4);
                break;
            case 2:
                args.putInt("Game", 0);
                break;
            case 3:
                args.putInt("Game", 1);
                break;
        }
        fragment.setArguments(args);
        showFragment(fragment, "Game");
        // gameScreen is set to 1 once the game fragment has been submitted. Both this method and
        // restoreScreen read that value again later.
        AppSettings.gameScreen = 1;
    }

    public final void showPolicy(boolean accept) {
        // A fragment already tagged "Policy" is reused, and its arguments are replaced with the
        // new accept flag before it is shown again.
        Fragment fragment = (PolicyFragment) getSupportFragmentManager().findFragmentByTag("Policy");
        if (fragment == null) {
            fragment = new PolicyFragment();
        }
        Bundle args = new Bundle();
        args.putBoolean("Policy", accept);
        fragment.setArguments(args);
        showFragment(fragment, "Policy");
    }

    /**
     * The tag given here is what the rest of the activity uses to find fragments by name. If the
     * commit throws because the state was already saved, the exception is printed and the screen
     * stays as it was.
     */
    public final void showFragment(Fragment fragment, String name) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.layout, fragment, name);
        try {
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Visible fragments are checked in a fixed order: Category, UserMusic, Sound, Flash, Vibro,
     * Skins, then Policy. The first match logs a BtnBackEvent with the current screen on a
     * background coroutine, starts an interstitial toward the parent screen and returns, so the
     * system back action does not run.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        CategoryFragment fragmentCategory = (CategoryFragment) fm.findFragmentByTag("Category");
        if (fragmentCategory != null && fragmentCategory.isVisible()) {
            String screen = Analytics.currentScreen;
            CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnBackEvent(screen, null), 3, null);
            // The parent screen depends on the selected tab: home goes back to Game and settings
            // goes back to Settings. With any other tab the press is still consumed, but no
            // interstitial is shown.
            switch (bottomNav.getSelectedItemId()) {
                case R.id.navigation_home:
                    adManager.showInterstitial(this, "Game", new NavigationObserver(this, 1));
                    break;
                case R.id.navigation_settings:
                    adManager.showInterstitial(this, "Settings", new MainCallback(this, 0));
                    break;
            }
            return;
        }
        UserMusicFragment fragmentUserMusic = (UserMusicFragment) fm.findFragmentByTag("UserMusic");
        if (fragmentUserMusic != null && fragmentUserMusic.isVisible()) {
            String screen = Analytics.currentScreen;
            CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnBackEvent(screen, null), 3, null);
            try {
                // The preview player is stopped and released before leaving the screen. If stop()
                // throws IllegalStateException because the player is in the wrong state, that is
                // caught, and the interstitial toward Category still runs.
                if (fragmentUserMusic.mediaPlayer != null) {
                    fragmentUserMusic.mediaPlayer.stop();
                    fragmentUserMusic.mediaPlayer.release();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            adManager.showInterstitial(this, "Category", new MainCallback(this, 1));
            return;
        }
        SoundFragment fragmentSound = (SoundFragment) fm.findFragmentByTag("Sound");
        if (fragmentSound != null && fragmentSound.isVisible()) {
            String screen = Analytics.currentScreen;
            CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnBackEvent(screen, null), 3, null);
            adManager.showInterstitial(this, "Category", new NavigationObserver(this, 2));
            return;
        }
        FlashFragment fragmentFlash = (FlashFragment) fm.findFragmentByTag("Flash");
        if (fragmentFlash != null && fragmentFlash.isVisible()) {
            String screen = Analytics.currentScreen;
            CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnBackEvent(screen, null), 3, null);
            switch (bottomNav.getSelectedItemId()) {
                case R.id.navigation_home:
                    adManager.showInterstitial(this, "Game", new NavigationObserver(this, 3));
                    break;
                case R.id.navigation_settings:
                    adManager.showInterstitial(this, "Settings", new MainCallback(this, 2));
                    break;
            }
            return;
        }
        VibrationFragment fragmentVibro = (VibrationFragment) fm.findFragmentByTag("Vibro");
        if (fragmentVibro != null && fragmentVibro.isVisible()) {
            String screen = Analytics.currentScreen;
            CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnBackEvent(screen, null), 3, null);
            switch (bottomNav.getSelectedItemId()) {
                case R.id.navigation_home:
                    adManager.showInterstitial(this, "Game", new NavigationObserver(this, 4));
                    break;
                case R.id.navigation_settings:
                    adManager.showInterstitial(this, "Settings", new MainCallback(this, 3));
                    break;
            }
            return;
        }
        SkinsFragment fragmentSkins = (SkinsFragment) fm.findFragmentByTag("Skins");
        if (fragmentSkins != null && fragmentSkins.isVisible()) {
            String screen = Analytics.currentScreen;
            CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnBackEvent(screen, null), 3, null);
            adManager.showInterstitial(this, "Settings", new MainCallback(this, 4));
            return;
        }
        // Before the policy has been accepted, a visible Policy screen is not handled here. The
        // press falls through to the default back handling instead of returning to Settings.
        if (AppSettings.prefs.getBoolean("PrivacyPoliticsApplied", false)) {
            PolicyFragment fragmentPolicy = (PolicyFragment) fm.findFragmentByTag("Policy");
            if (fragmentPolicy != null && fragmentPolicy.isVisible()) {
                String screen = Analytics.currentScreen;
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnBackEvent(screen, null), 3, null);
                adManager.showInterstitial(this, "Settings", new NavigationObserver(this, 5));
                return;
            }
        }
        // No handled fragment was visible, so the back press goes to the dispatcher's normal
        // handling.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onConsentChanged(boolean accepted) {
        if (accepted) {
            if (appViewModel.premiumActive.getValue() != null &&
                    appViewModel.premiumActive.getValue()) {
                adManager.showInterstitial(this, "Game",
                        new NavigationObserver(this, 10));
            } else {
                adManager.showInterstitial(this, "Sale", new MainCallback(this, 11));
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    public void requestPermission(int requestCode) {
        // The same request codes are checked in onRequestPermissionsResult: 429 is the microphone,
        // 431 the camera and 430 storage. Codes not listed here are ignored.
        switch (requestCode) {
            // microphone
            case 429:
                requestMicPermission();
                break;
            // camera
            case 431:
                requestCameraPermission();
                break;
        }
    }

    @Override
    public void updateDetector(String action) {
        // Detector actions reach the service only while it is switched on.
        if (AppSettings.serviceOn) {
            sendDetectorAction(action);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("Bars", bottomNav.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onSkinChanged() {
        recreate();
    }

    @Override
    public void onPolicyRevoked() {
        actionBar.setVisibility(View.GONE);
        bottomNav.setVisibility(View.GONE);
        adManager.bannerView.setVisibility(View.GONE);
    }

    @Override
    public void onSplashFinished() {
        if (!AppSettings.prefs.getBoolean("PrivacyPoliticsApplied", false)) {
            adManager.showInterstitialAndReload(this, "Policy", new NavigationObserver(this, 11));
        } else {
            adManager.showInterstitialAndReload(this, "Sale", new MainCallback(this, 13));
        }
    }

    @Override
    public void startDetector() {
        startDetectorService();
    }

    @Override
    public void openFlashlightChoice() {
        adManager.showInterstitial(this, "Flash", new MainCallback(this, 6));
    }

    @Override
    public void openPolicy() {
        adManager.showInterstitial(this, "Policy", new NavigationObserver(this, 6));
    }

    @Override
    public void stopDetector() {
        if (AppSettings.serviceOn) {
            stopService(new Intent(getApplicationContext(), ServiceDetector.class));
        }
    }

    @Override
    public void openMusicChoice() {
        adManager.showInterstitial(this, "Category", new NavigationObserver(this, 9));
    }

    @Override
    public void openRating() {
        showRateDialog();
    }

    @Override
    public void openVibrationChoice() {
        adManager.showInterstitial(this, "Vibro", new MainCallback(this, 5));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SettingsFragment recreateSettings;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            recreateSettings = (SettingsFragment) getSupportFragmentManager().findFragmentByTag("Settings");
            if (recreateSettings != null) {
                // The seek bar is updated only when the settings fragment has its audioManager.
                // volumeSeekBar is then expected to be set too.
                if (recreateSettings.audioManager != null) {
                    recreateSettings.volumeSeekBar.setProgress((recreateSettings.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1));
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            recreateSettings = (SettingsFragment) getSupportFragmentManager().findFragmentByTag("Settings");
            if (recreateSettings != null) {
                if (recreateSettings.audioManager != null) {
                    recreateSettings.volumeSeekBar.setProgress((recreateSettings.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1));
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The static flag is cleared before super.onPause and set again before super.onResume. The
        // ad manager can read it to tell whether the activity is in front.
        AdManager.activityResumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        AdManager.activityResumed = true;
        super.onResume();
    }

    @Override
    public void onPostResume() {
        // Runs after the fragments have resumed, so any pending screen action can find visible
        // fragments. A state-loss IllegalStateException is printed rather than thrown.
        super.onPostResume();
        try {
            restoreScreen();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Completes the action left pending in AppSettings.gameScreen. Case 1 asks for the camera
     * permission, case 2 pulses the flashlight button and case 3 pulses the vibration button.
     * gameScreen is reset to 1 only when a matching visible fragment was found, so an unmet action
     * is retried on the next resume.
     */
    public final void restoreScreen() {
        // finish the action that was pending when the activity went to the background
        switch (EnumOrdinals.ordinal(AppSettings.gameScreen)) {
            case 1:
                BaseFragment fragmentGame = (BaseFragment) findFragment("Game", "Settings", "Store");
                if (fragmentGame != null) {
                    requestCameraPermission();
                    AppSettings.gameScreen = 1;
                }
                break;
            case 2:
                BaseFragment fragmentSettings = (BaseFragment) findFragment("Game", "Settings");
                if (fragmentSettings != null) {
                    fragmentSettings.pulseFlashlightButton();
                    AppSettings.gameScreen = 1;
                }
                break;
            case 3:
                BaseFragment mainFragment = (BaseFragment) findFragment("Game", "Settings");
                if (mainFragment != null) {
                    mainFragment.pulseVibrationButton();
                    AppSettings.gameScreen = 1;
                }
                break;
        }
    }

    /**
     * Returns the first tag, in the order given, whose fragment is both added and visible. It
     * returns null when none is visible or no tags are passed.
     */
    public final Fragment findFragment(String... tags) {
        for (String tag : tags) {
            Fragment fr = getSupportFragmentManager().findFragmentByTag(tag);
            if (fr != null && fr.isVisible()) {
                return fr;
            }
        }
        return null;
    }

    @Override
    public void onRewardShown(AdManager.RewardType rewardType) {
        // Both reward callbacks go through showReward. Only the progress argument differs between
        // them.
        adManager.showReward(this, rewardType, DEFAULT_VALUE);
    }

    @Override
    public void onRewardProgress(AdManager.RewardType rewardType, int progress) {
        adManager.showReward(this, rewardType, progress);
    }

    @Override
    public void openSkins() {
        adManager.showInterstitial(this, "Skins", new MainCallback(this, 8));
    }

    @Override
    public void onSaleFinished() {
        // The interstitial toward Game is started first. The reward sale dialog is then shown on
        // top of it.
        adManager.showInterstitial(this, "Game", new MainCallback(this, 12));
        // Not bought and not yet ads-free: the reward sale offers no ads for two rewarded videos.
        if (!adManager.hideBanner) new RewardSaleDialog().show(getSupportFragmentManager(), "RewardSale");
    }

    /**
     * Picks one of three dialogs. If the system says a rationale is due, the info text leads to
     * request listener 0. If the user already denied (ShowAcceptMic), the "last" text leads to
     * request listener 1. Otherwise the first-time text leads to rationale listener 0. All three
     * are non-cancelable.
     */
    public final void requestMicPermission() {
        if (PermissionHelper.shouldShowRationale(this, Manifest.permission.RECORD_AUDIO)) {
            showPermissionDialog(R.string.permission_mic_info, new PermissionRequestListener(this, 0), false);
        } else {
            if (AppSettings.prefs.getBoolean("ShowAcceptMic", false)) {
                showPermissionDialog(R.string.permission_mic_last, new PermissionRequestListener(this, 1), false);
            } else {
                showPermissionDialog(R.string.permission_mic_new, new PermissionRationaleListener(this, 0), false);
            }
        }
    }

    /**
     * Same three-way choice as the microphone, keyed on ShowAcceptCamera, except that these
     * dialogs can be cancelled.
     */
    public final void requestCameraPermission() {
        if (PermissionHelper.shouldShowRationale(this, Manifest.permission.CAMERA)) {
            showPermissionDialog(R.string.permission_camera_info, new PermissionRequestListener(this, 2), true);
        } else {
            if (!AppSettings.prefs.getBoolean("ShowAcceptCamera", false)) {
                showPermissionDialog(R.string.permission_camera_new, new PermissionRationaleListener(this, 1), true);
            } else {
                showPermissionDialog(R.string.permission_camera_last, new PermissionRequestListener(this, 3), true);
            }
        }
    }

    /**
     * The flag named vertical does two things: it sets whether the dialog can be cancelled, and,
     * when false, it attaches HomeKeyListener for key presses. Nothing is shown while the activity
     * is finishing, because a dialog needs a live window.
     */
    public final void showPermissionDialog(int message, DialogInterface.OnClickListener listener, boolean vertical) {
        if (!isFinishing()) {
            Dialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog)
                    .setMessage(message)
                    .setCancelable(vertical)
                    .setPositiveButton(R.string.permission_accept, listener)
                    .create();
            if (!vertical) dialog.setOnKeyListener(new HomeKeyListener(this));
            dialog.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the app as in the foreground. When the service is on and both power-safe mode and
        // auto-detect are enabled, it asks the service to start detecting again.
        AppSettings.foreground = true;
        try {
            if (AppSettings.serviceOn && AppSettings.powerSafeMode && AppSettings.autoDetect) {
                sendDetectorAction("find.my.phone.by.clapping.service.init.detector");
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public final void startDetectorService() {
        // From API 26, services are started as foreground services, which Android requires to call
        // startForeground soon after starting. Older versions use a plain startService.
        if (Build.VERSION.SDK_INT >= 26) {
            ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), ServiceDetector.class));
        } else {
            startService(new Intent(getApplicationContext(), ServiceDetector.class));
        }
    }

    /**
     * Same start path as startDetectorService, with the action set on the intent so that
     * ServiceDetector can tell which command it received.
     */
    public final void sendDetectorAction(String actionType) {
        if (Build.VERSION.SDK_INT >= 26) {
            ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), ServiceDetector.class).setAction(actionType));
        } else {
            startService(new Intent(getApplicationContext(), ServiceDetector.class).setAction(actionType));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // camera
        if (requestCode == 431) {
            // An empty result array means the request was interrupted. That case is ignored and no
            // preference is written.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On camera grant, the grant is logged, the service is restarted if it is on,
                    // and a visible Game or Settings screen refreshes its toggles and turns on the
                    // flashlight.
                    CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new EvAccessCamSender(null), 3, null);
                    if (AppSettings.serviceOn) startDetectorService();
                    BaseFragment fragment = (BaseFragment) findFragment("Game", "Settings");
                    if (fragment != null) {
                        fragment.refreshToggles();
                        fragment.enableFlashlight();
                    }
                } else {
                    // Remembering the denial makes the next camera request show the "last" dialog.
                    AppSettings.prefs.edit().putBoolean("ShowAcceptCamera", true).apply();
                }
            }
        }
        // microphone
        else if (requestCode == 429) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new EvAccessMicSender(null), 3, null);
                    // On microphone grant, the detector service starts and power-safe mode is
                    // turned on and persisted as "isPowerSafeMode".
                    startDetectorService();
                    AppSettings.powerSafeMode = true;
                    AppSettings.prefs.edit().putBoolean("isPowerSafeMode", AppSettings.powerSafeMode).apply();
                    GameFragment game = (GameFragment) getSupportFragmentManager().findFragmentByTag("Game");
                    // Only an existing "Game" fragment triggers the rest. It need not be visible.
                    // serviceOn is then persisted as "isOn", and if the tutorial has not been
                    // shown, a SplashTimer is started with 1500 ms values.
                    if (game != null) {
                        game.showServiceOn();
                        SharedPreferences.Editor editor = AppSettings.prefs.edit();
                        AppSettings.serviceOn = true;
                        editor.putBoolean("isOn", true).apply();
                        if (!AppSettings.tutorialShown) {
                            new SplashTimer(this, 1500L, 1500L).start();
                        }
                    }
                } else {
                    // A denial is recorded and the microphone is asked for again straight away.
                    // The dialog text now depends on the system rationale or on the ShowAcceptMic
                    // flag that was just set.
                    AppSettings.prefs.edit().putBoolean("ShowAcceptMic", true).apply();
                    requestMicPermission();
                }
            }
        }
        // storage
        else if (requestCode == 430) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new EvAccessStrSender(null), 3, null);
                    // On storage grant, the flow continues to the user music screen behind an
                    // interstitial.
                    adManager.showInterstitial(this, "UserMusic",
                            new NavigationObserver(this, 0));
                } else {
                    AppSettings.prefs.edit().putBoolean("ShowAcceptStorage", true).apply();
                }
            }
        }
    }

    @Override
    public void onUserMusicPicked() {
        // Goes straight to UserMusic when the storage permission is already held. Otherwise it
        // follows the same three-way dialog choice, keyed on ShowAcceptStorage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            adManager.showInterstitial(this, "UserMusic",
                    new MainCallback(this, 9));
        } else {
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showPermissionDialog(R.string.permission_storage_info,
                        new PermissionRequestListener(this, 4),
                        true);
            } else {
                if (!AppSettings.prefs.getBoolean("ShowAcceptStorage", false)) {
                    showPermissionDialog(R.string.permission_storage,
                            new PermissionRationaleListener(this, 2),
                            true);
                } else {
                    showPermissionDialog(R.string.permission_storage_last,
                            new PermissionRequestListener(this, 5),
                            true);
                }
            }
        }
    }

    @Override
    public void onSoundPicked() {
        adManager.showInterstitial(this, "Sound",
                new MainCallback(this, 10));
    }

    @Override
    public boolean hasPermission(String permission) {
        // Shared by the fragments to ask about any permission string. It is true only for
        // PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart: the same three flags send the stop action when the activity leaves the
        // foreground.
        if (AppSettings.serviceOn && AppSettings.powerSafeMode && AppSettings.autoDetect) {
            sendDetectorAction("find.my.phone.by.clapping.service.stop.detector");
        }
        AppSettings.foreground = false;
        // The current time is saved on a background coroutine so that onStop does not block on
        // storage.
        CoroutineLauncher.launch(
                CoroutineScopes.create(AppDispatchers.background),
                null,
                0,
                new SaveCurrentSystemTimeTask(null),
                3,
                null
        );
    }

    /**
     * Opens the system's detail page for this app, found by package URI, where the user can grant
     * permissions the app can no longer request.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Static nested listener that holds its own activity reference. It is shared as
     * navItemListener and handles the three bottom tabs.
     */
    public static class NavItemListener implements BottomNavigationView.OnNavigationItemSelectedListener {

        public final MainActivity activity;

        public NavItemListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    Fragment game = activity.getSupportFragmentManager().findFragmentByTag("Game");
                    // Home is rebuilt only when the game is not already visible, which keeps
                    // repeated taps from replacing the fragment.
                    if (game == null || !game.isVisible()) {
                        activity.showHome(true);
                    }
                    break;
                case R.id.navigation_settings:
                    FragmentManager manager = activity.getSupportFragmentManager();
                    Fragment settings = manager.findFragmentByTag("Settings");
                    if (settings == null || !settings.isVisible()) {
                        FragmentTransaction transaction = manager.beginTransaction();
                        // Settings is switched directly, without an interstitial. A commit failure
                        // is ignored, and the title and icon are set after the commit attempt in
                        // either case.
                        transaction.replace(R.id.layout, new SettingsFragment(), "Settings");
                        activity.actionBar.setVisibility(View.VISIBLE);
                        activity.adManager.updateBannerVisibility();
                        try {
                            transaction.commit();
                        } catch (IllegalStateException ignored) {
                        }

                        activity.titleView.setText(item.getTitle());
                        activity.backButton.setImageResource(R.drawable.btn_info);
                    }
                    break;
                case R.id.navigation_store:
                    Fragment store = activity.getSupportFragmentManager().findFragmentByTag("Store");
                    if (store == null || !store.isVisible()) {
                        // Store is reached only through an interstitial, with
                        // SettingsNavigationAction taking over afterwards.
                        activity.adManager.showInterstitial(activity, "Store", new SettingsNavigationAction(this, 1));
                    }
                    break;
            }
            // Returns true for every item, so the tapped tab stays selected even when no screen
            // change followed.
            return true;
        }
    }
}
