/*
 * Runs the main screen's controls for the listening service, double clap, flashlight and
 * vibration, and its two sound buttons. Each toggle keeps a static AppSettings flag and its
 * SharedPreferences key in step with its switch and icon. onCreateView paints the saved state and
 * onClick flips it. Work that needs the host, such as starting or stopping the detector, asking
 * for permissions, showing rewards or opening choice screens, goes through the inherited listener
 * and is skipped when it is null. Local broadcasts, received from onCreate to onDestroy, repaint
 * the service tile and the flashlight and vibration toggles after changes made elsewhere.
 */
package find.my.phone.by.clapping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.AppSettings;

import dispatchers.AppDispatchers;

import scopes.CoroutineScopes;

import coroutines.CoroutineLauncher;

import app.analytics.Analytics;
import app.analytics.BtnFlashEvent;
import app.analytics.BtnToggleResponseSender;
import app.analytics.BtnToggleVibrationSender;
import app.analytics.BtnVibrationSender;
import app.analytics.MusicChooseEvent;
import app.analytics.SendBtnToggleClapTask;
import app.analytics.SendBtnToggleFlashTask;
import app.analytics.SendMainPrank;

/**
 * The fragment is the click listener itself, so every wired view ends up in onClick, and its
 * branches are told apart by view id.
 */
public class GameFragment
extends BaseFragment
implements View.OnClickListener {
    public static final int DEFAULT_STATE = 0;
    /**
     * These view fields are set in onCreateView, and every method below that touches them needs
     * that to have run first.
     */
    public ConstraintLayout btnSoundPrank;
    public ConstraintLayout btnSoundSearch;
    public ConstraintLayout buttonFlashlight;
    public ConstraintLayout buttonService;
    public ConstraintLayout buttonVibration;
    public SwitchCompat doubleClapSwitch;
    public ImageView iconDoubleClap;
    public ImageView iconFlashlight;
    public ImageView buttonFlashlightLock;
    public ImageView iconService;
    public ImageView iconVibration;
    public ImageView buttonVibrationLock;
    public SwitchCompat switchFlashlight;
    public SwitchCompat switchVibration;
    public TextView textService;

    /**
     * Plays the accent_scale animation once on the flashlight tile. It is the same pulse that a
     * Game argument of 0 starts in onCreateView.
     */
    @Override
    public void pulseFlashlightButton() {
        Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.accent_scale);
        this.buttonFlashlight.startAnimation(animation);
    }

    /**
     * Vibration counterpart of pulseFlashlightButton, matching the Game argument 1 in
     * onCreateView.
     */
    @Override
    public void pulseVibrationButton() {
        Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.accent_scale);
        this.buttonVibration.startAnimation(animation);
    }

    /**
     * Sets the flashlight option on in three places: the switch and icon, the static AppSettings
     * flag, and the isFlashlightOn preference, written with apply. It then asks the listener, if
     * one is attached, to start the detector. It checks neither unlock nor CAMERA itself, and
     * onClick checks both before its own call.
     */
    @Override
    public void enableFlashlight() {
        this.switchFlashlight.setChecked(true);
        this.iconFlashlight.setImageResource(R.drawable.ic_flashlight_on);
        SharedPreferences.Editor editor = AppSettings.prefs.edit();
        AppSettings.flashlightOn = true;
        editor.putBoolean("isFlashlightOn", true).apply();
        if (this.listener != null) {
            this.listener.startDetector();
        }
    }

    /**
     * Vibration counterpart of enableFlashlight, writing isVibrationOn. onClick reaches it only
     * after the unlock check, and no permission is involved.
     */
    @Override
    public void enableVibration() {
        this.switchVibration.setChecked(true);
        this.iconVibration.setImageResource(R.drawable.ic_vibrations_on);
        SharedPreferences.Editor editor = AppSettings.prefs.edit();
        AppSettings.vibrationOn = true;
        editor.putBoolean("isVibrationOn", true).apply();
        if (this.listener != null) {
            this.listener.startDetector();
        }
    }

    /**
     * A feature that is unlocked gets its lock icon hidden. Its switch becomes
     * clickable, but the flashlight switch also needs the listener to report the CAMERA permission, so
     * with no listener it stays unclickable. This method only hides lock icons and never makes
     * them visible.
     */
    @Override
    public void refreshToggles() {
        if (AppSettings.vibrationUnlocked) {
            this.buttonVibrationLock.setVisibility(View.GONE);
            this.switchVibration.setClickable(true);
        } else {
            this.switchVibration.setClickable(false);
        }
        if (AppSettings.flashlightUnlocked) {
            this.buttonFlashlightLock.setVisibility(View.GONE);
            this.switchFlashlight.setClickable(this.listener != null && this.listener.hasPermission("android.permission.CAMERA"));
        } else {
            this.switchFlashlight.setClickable(false);
        }
    }

    /**
     * Changes only how the service tile looks, dimming icon and text to half alpha and showing the
     * off label. serviceOn and the detector are left to the callers.
     */
    public final void showServiceOff() {
        this.iconService.setAlpha(0.5f);
        this.textService.setAlpha(0.5f);
        this.textService.setText(R.string.Search_Off);
    }

    /**
     * Restores full opacity and the on label. Like showServiceOff, it leaves serviceOn and the
     * detector to the callers.
     */
    public final void showServiceOn() {
        this.iconService.setAlpha(1.0f);
        this.textService.setAlpha(1.0f);
        this.textService.setText(R.string.Search_On);
    }

    /**
     * Registers statusReceiver with the app-local broadcast manager for the three actions it
     * handles. It is paired with onDestroy, so the registration spans the fragment's lifetime
     * rather than the view's.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this.requireContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("find.my.phone.by.clapping.close");
        filter.addAction("find.my.phone.by.clapping.flashlight");
        filter.addAction("find.my.phone.by.clapping.vibration");
        broadcaster.registerReceiver(this.statusReceiver, filter);
    }

    /**
     * Binds the views, paints the saved on states, wires clicks, acts on the Game argument, and
     * then reconciles the listening service with the RECORD_AUDIO permission.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_game, viewGroup, false);
        this.iconService = (ImageView)view.findViewById(R.id.iconService);
        this.textService = (TextView)view.findViewById(R.id.textService);
        this.buttonService = (ConstraintLayout)view.findViewById(R.id.buttonService);
        // The double-clap tile is only a local because it needs nothing but a click listener, and
        // it shares the switch's branch in onClick.
        ConstraintLayout constraintLayout = (ConstraintLayout)view.findViewById(R.id.buttonDoubleClap);
        this.buttonVibration = (ConstraintLayout)view.findViewById(R.id.buttonVibration);
        this.buttonFlashlight = (ConstraintLayout)view.findViewById(R.id.buttonFlashlight);
        this.doubleClapSwitch = (SwitchCompat)view.findViewById(R.id.switchDoubleClap);
        this.iconDoubleClap = (ImageView)view.findViewById(R.id.iconDoubleClap);
        this.switchVibration = (SwitchCompat)view.findViewById(R.id.switchVibration);
        this.iconVibration = (ImageView)view.findViewById(R.id.iconVibration);
        this.switchFlashlight = (SwitchCompat)view.findViewById(R.id.switchFlashlight);
        this.iconFlashlight = (ImageView)view.findViewById(R.id.iconFlashlight);
        this.buttonVibrationLock = (ImageView)view.findViewById(R.id.iconLockVibration);
        this.buttonFlashlightLock = (ImageView)view.findViewById(R.id.iconLockFlashlight);
        // Only on states are painted here. A flag that is off keeps whatever the layout gives the
        // switch and icon.
        if (AppSettings.flashlightOn) {
            this.switchFlashlight.setChecked(true);
            ImageView imageView = this.iconFlashlight;
            if (imageView != null) {
                imageView.setImageResource(R.drawable.ic_flashlight_on);
            }
        }
        if (AppSettings.vibrationOn) {
            this.switchVibration.setChecked(true);
            ImageView imageView = this.iconVibration;
            if (imageView != null) {
                imageView.setImageResource(R.drawable.ic_vibrations_on);
            }
        }
        if (AppSettings.doubleClapOn) {
            this.doubleClapSwitch.setChecked(true);
            ImageView imageView = this.iconDoubleClap;
            if (imageView != null) {
                imageView.setImageResource(R.drawable.ic_clap_on);
            }
        }
        // Switches and tiles all share this fragment as their listener, and onClick tells them
        // apart by id.
        this.switchFlashlight.setOnClickListener(this);
        this.switchVibration.setOnClickListener(this);
        this.doubleClapSwitch.setOnClickListener(this);
        constraintLayout.setOnClickListener(this);
        this.btnSoundSearch = (ConstraintLayout)view.findViewById(R.id.btnSoundSearch);
        this.btnSoundPrank = (ConstraintLayout)view.findViewById(R.id.btnSoundPrank);
        this.btnSoundSearch.setOnClickListener(this);
        this.btnSoundPrank.setOnClickListener(this);
        ImageView imageView = (ImageView)view.findViewById(R.id.iconMusic);
        // currentMusic 0 to 3 picks btn_main_1_1 to btn_main_4_1. Any other value keeps the image
        // from the layout.
        switch (AppSettings.currentMusic) {
            case 0: {
                imageView.setImageResource(R.drawable.btn_main_1_1);
                break;
            }
            case 1: {
                imageView.setImageResource(R.drawable.btn_main_2_1);
                break;
            }
            case 2: {
                imageView.setImageResource(R.drawable.btn_main_3_1);
                break;
            }
            case 3: {
                imageView.setImageResource(R.drawable.btn_main_4_1);
            }
        }
        this.buttonVibration.setOnClickListener(this);
        this.buttonFlashlight.setOnClickListener(this);
        this.buttonService.setOnClickListener(this);
        // The "Game" argument works as follows: 1 pulses the vibration button, 0 pulses the
        // flashlight button, and 4 calls requestPermission(431) when a listener exists. A missing
        // key reads as -1 and does nothing.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            switch (arguments.getInt("Game", -1)) {
                case 1: {
                    Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.accent_scale);
                    this.buttonVibration.startAnimation(animation);
                    break;
                }
                case 0: {
                    Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.accent_scale);
                    this.buttonFlashlight.startAnimation(animation);
                    break;
                }
                case 4: {
                    if (this.listener == null) break;
                    this.listener.requestPermission(431);
                }
            }
        }
        // Runs after the click wiring. It hides the lock icons of unlocked features and sets
        // whether each switch is clickable, and the flashlight switch needs the listener's CAMERA
        // check.
        this.refreshToggles();
        // Reconciles the saved serviceOn flag. With RECORD_AUDIO granted, the detector starts and
        // the tile shows on. Without it the flag is cleared in memory only, isOn in prefs is not
        // rewritten, and request 429 is made. Example: serviceOn true and permission missing gives
        // serviceOn false, request 429, and the tile keeps its layout look. With no listener
        // neither branch runs.
        if (AppSettings.serviceOn && this.listener != null) {
            if (this.listener.hasPermission("android.permission.RECORD_AUDIO")) {
                this.listener.startDetector();
                this.showServiceOn();
            } else {
                AppSettings.serviceOn = false;
                this.listener.requestPermission(429);
            }
        } else if (!AppSettings.serviceOn && this.listener != null) {
            this.showServiceOff();
        }
        // Set on every view creation, so coming back to this fragment marks the screen as Game
        // again.
        Analytics.currentScreen = "Game";
        return view;
    }

    /**
     * Unregisters the same receiver instance that onCreate registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this.requireContext()).unregisterReceiver(this.statusReceiver);
    }

    /**
     * Dispatches each click by view id. Analytics tasks go through CoroutineLauncher on a scope
     * built from the background dispatcher. The double-clap, service and both switch branches
     * increment AdManager.pendingShows first, before any lock or permission check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The prank button sets categoryMode to 2, and the search button sets it to 1.
            case R.id.btnSoundPrank: {
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new SendMainPrank("Game", null), 3, null);
                AppSettings.categoryMode = 2;
                if (this.listener != null) {
                    // Both sound buttons open the same music choice, and only the categoryMode
                    // value set just before differs between them.
                    this.listener.openMusicChoice();
                    break;
                }
                break;
            }
            case R.id.btnSoundSearch: {
                AppSettings.categoryMode = 1;
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new MusicChooseEvent("Game", null), 3, null);
                if (this.listener != null) {
                    this.listener.openMusicChoice();
                    break;
                }
                break;
            }
            case R.id.switchDoubleClap:
            case R.id.buttonDoubleClap: {
                // Counted and logged before the flip. The switch and icon are set from the old
                // value, then the flag is inverted and saved under isDoubleClap. Example:
                // doubleClapOn true gives an unchecked switch, ic_clap_off and false stored. The
                // explicit setChecked makes the switch match the flag whether the tap came from
                // the switch or the tile. No listener call follows, so the detector is not
                // restarted.
                ++AdManager.pendingShows;
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new SendBtnToggleClapTask("Game", null), 3, null);
                if (AppSettings.doubleClapOn) {
                    this.doubleClapSwitch.setChecked(false);
                    this.iconDoubleClap.setImageResource(R.drawable.ic_clap_off);
                } else {
                    this.doubleClapSwitch.setChecked(true);
                    this.iconDoubleClap.setImageResource(R.drawable.ic_clap_on);
                }
                AppSettings.doubleClapOn = !AppSettings.doubleClapOn;
                AppSettings.prefs.edit().putBoolean("isDoubleClap", AppSettings.doubleClapOn).apply();
                break;
            }
            // The flashlight button never toggles the flashlight itself. Locked, it asks for the
            // FLASH_OPEN reward. Unlocked with CAMERA ready, it logs the event and calls
            // openFlashlightChoice. Otherwise it calls requestPermission(431). Unlike the switch, it
            // does not count pendingShows.
            case R.id.buttonFlashlight: {
                if (!AppSettings.flashlightUnlocked) {
                    if (this.listener == null) break;
                    this.listener.onRewardShown(AdManager.RewardType.FLASH_OPEN);
                    break;
                }
                if (this.listener != null && this.listener.hasPermission("android.permission.CAMERA")) {
                    CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnFlashEvent("Game", null), 3, null);
                    if (this.listener == null) break;
                    this.listener.openFlashlightChoice();
                    break;
                }
                if (this.listener == null) break;
                this.listener.requestPermission(431);
                break;
            }
            // pendingShows is counted and the event is sent even when RECORD_AUDIO is not ready.
            // In that case the handler stops with requestPermission(429) and leaves the service
            // state unchanged.
            case R.id.buttonService: {
                ++AdManager.pendingShows;
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnToggleResponseSender("Game", null), 3, null);
                if (this.listener == null || !this.listener.hasPermission("android.permission.RECORD_AUDIO")) {
                    if (this.listener == null) break;
                    this.listener.requestPermission(429);
                    break;
                }
                // The UI and detector follow the old value, then serviceOn is inverted and stored
                // under isOn. Example: serviceOn false shows on, calls startDetector and stores
                // true.
                if (AppSettings.serviceOn) {
                    this.showServiceOff();
                    if (this.listener != null) {
                        this.listener.stopDetector();
                    }
                } else {
                    this.showServiceOn();
                    if (this.listener != null) {
                        this.listener.startDetector();
                    }
                }
                AppSettings.serviceOn = !AppSettings.serviceOn;
                AppSettings.prefs.edit().putBoolean("isOn", AppSettings.serviceOn).apply();
                break;
            }
            case R.id.buttonVibration: {
                // A locked vibration tile asks for the VIBRATION_OPEN reward. Unlocked, it logs
                // the event and opens the vibration choice without toggling anything, and it needs
                // no permission.
                if (!AppSettings.vibrationUnlocked) {
                    if (this.listener == null) break;
                    this.listener.onRewardShown(AdManager.RewardType.VIBRATION_OPEN);
                    break;
                }
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnVibrationSender("Game", null), 3, null);
                if (this.listener == null) break;
                this.listener.openVibrationChoice();
                break;
            }
            case R.id.switchFlashlight: {
                // Counted before the lock check, so a click that only shows the FLASH_OPEN reward
                // still increments pendingShows, and the analytics event is sent only once the
                // feature is unlocked.
                ++AdManager.pendingShows;
                if (!AppSettings.flashlightUnlocked) {
                    if (this.listener == null) break;
                    this.listener.onRewardShown(AdManager.RewardType.FLASH_OPEN);
                    break;
                }
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new SendBtnToggleFlashTask("Game", null), 3, null);
                // Turning off is done inline here, and turning on goes through enableFlashlight.
                // Both paths end with startDetector.
                if (this.listener != null && this.listener.hasPermission("android.permission.CAMERA")) {
                    if (AppSettings.flashlightOn) {
                        this.switchFlashlight.setChecked(false);
                        this.iconFlashlight.setImageResource(R.drawable.ic_flashlight_off);
                        SharedPreferences.Editor editor = AppSettings.prefs.edit();
                        AppSettings.flashlightOn = false;
                        editor.putBoolean("isFlashlightOn", false).apply();
                        if (this.listener != null) {
                            this.listener.startDetector();
                            break;
                        }
                        break;
                    }
                    this.enableFlashlight();
                    break;
                }
                // Without CAMERA the flashlight state is left as it was and request 431 is made,
                // the same code the flashlight tile and the Game argument 4 use.
                if (this.listener == null) break;
                this.listener.requestPermission(431);
                break;
            }
            case R.id.switchVibration: {
                // Follows switchFlashlight except that, once unlocked, no permission is checked
                // before toggling.
                ++AdManager.pendingShows;
                if (!AppSettings.vibrationUnlocked) {
                    if (this.listener == null) break;
                    this.listener.onRewardShown(AdManager.RewardType.VIBRATION_OPEN);
                    break;
                }
                CoroutineLauncher.launch(CoroutineScopes.create(AppDispatchers.background), null, 0, new BtnToggleVibrationSender("Game", null), 3, null);
                // Off is handled inline and on goes through enableVibration. Both end by asking
                // the listener to start the detector.
                if (AppSettings.vibrationOn) {
                    this.switchVibration.setChecked(false);
                    this.iconVibration.setImageResource(R.drawable.ic_vibrations_off);
                    SharedPreferences.Editor editor = AppSettings.prefs.edit();
                    AppSettings.vibrationOn = false;
                    editor.putBoolean("isVibrationOn", false).apply();
                    if (this.listener != null) {
                        this.listener.startDetector();
                        break;
                    }
                    break;
                }
                this.enableVibration();
            }
        }
    }

    /**
     * Repaints from AppSettings, not from intent extras, so a sender must update AppSettings
     * before broadcasting. The close action only dims the service tile and changes neither
     * serviceOn nor the detector. Intents with a null action are ignored.
     */
    public final BroadcastReceiver statusReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String string = intent.getAction();
            if (string != null) {
                switch (string) {
                    case "find.my.phone.by.clapping.close": {
                        GameFragment.this.showServiceOff();
                        break;
                    }
                    case "find.my.phone.by.clapping.vibration": {
                        // Switch and icon are both set from the current flag, so repeated
                        // broadcasts leave the same state.
                        GameFragment.this.switchVibration.setChecked(AppSettings.vibrationOn);
                        GameFragment.this.iconVibration.setImageResource(AppSettings.vibrationOn ? R.drawable.ic_vibrations_on : R.drawable.ic_vibrations_off);
                        break;
                    }
                    case "find.my.phone.by.clapping.flashlight": {
                        GameFragment.this.switchFlashlight.setChecked(AppSettings.flashlightOn);
                        GameFragment.this.iconFlashlight.setImageResource(AppSettings.flashlightOn ? R.drawable.ic_flashlight_on : R.drawable.ic_flashlight_off);
                    }
                }
            }
        }
    };

}
