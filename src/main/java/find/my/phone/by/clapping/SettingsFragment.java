/*
 * Settings screen that turns taps on its switches, rows and panels into changes of the static
 * AppSettings flags, writes each change to AppSettings.prefs and passes navigation, permission and
 * reward requests to the host's AdEventListener. onCreateView binds the views, replays the stored
 * flags into the switches and panels, then calls refreshToggles to apply lock and permission
 * state. onClick handles every tap in one switch on the view id, also raising
 * AdManager.pendingShows and launching analytics tasks on a background coroutine scope. A local
 * broadcast receiver, registered in onCreate and removed in onDestroyView, redraws the flashlight
 * and vibration panels from the current flags. The view fields set in onCreateView must exist
 * before any enable, disable or refresh method runs.
 */
package find.my.phone.by.clapping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import app.analytics.Analytics;
import app.analytics.BtnFlashEvent;
import app.analytics.BtnToggleVibrationSender;
import app.analytics.BtnVibrationSender;
import app.analytics.MusicChooseEvent;
import app.analytics.SendBtnThemesTask;
import app.analytics.SendBtnToggleClapTask;
import app.analytics.SendBtnToggleEnergyTask;
import app.analytics.SendBtnToggleFlashTask;
import app.analytics.SendMainPrank;

import app.ui.AppSettings;
import app.ui.SoundPlayer;
import app.ui.VolumeSeekListener;

import ui.tutorial.SafePageFragment;

import androidx.transition.TransitionManager;

import coroutines.CoroutineLauncher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import scopes.CoroutineScopes;

import dispatchers.AppDispatchers;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

  public static final int DEFAULT_INDEX = 0;

  public SwitchCompat doubleClapSwitch;

  public SwitchCompat safeEnergySwitch;

  public SeekBar volumeSeekBar;

  public SwitchCompat vibrationSwitch;

  public SwitchCompat flashlightSwitch;

  /**
   * Host activity seen as AdEventListener, set in onAttach; every call through it in this class is
   * guarded by a null check, and a null listener counts as lacking camera permission.
   */
  public AdEventListener listener2;

  public TextView flashlightModeText;

  public TextView vibrationModeText;

  public ConstraintLayout vibrationPanel;

  public ConstraintLayout vibrationButton;

  public ConstraintLayout flashlightPanel;

  public ConstraintLayout flashlightButton;

  public LinearLayout container;

  public ImageView vibrationLockIcon;

  public ImageView flashlightLockIcon;

  public ImageView themeLockIcon;

  @SuppressWarnings("CanBeFinal")
  public SoundPlayer soundPlayer;

  /**
   * Stays null when onCreateView runs without an activity, and refreshToggles then leaves the
   * volume seek bar untouched.
   */
  public AudioManager audioManager;

  @Override
  public void pulseFlashlightButton() {
    // Plays the accent_scale animation on the flashlight row, implementing the BaseFragment hook.
    Animation shake =
        AnimationUtils.loadAnimation(
            this.getContext(), R.anim.accent_scale);
    this.flashlightButton.startAnimation(shake);
  }

  @Override
  public void pulseVibrationButton() {
    Animation shake =
        AnimationUtils.loadAnimation(
            this.getContext(), R.anim.accent_scale);
    this.vibrationButton.startAnimation(shake);
  }

  /**
   * The switch is made clickable first because refreshToggles leaves it unclickable when
   * hasPermission is false for the camera permission string.
   */
  @Override
  public void enableFlashlight() {
    if (!this.flashlightSwitch.isClickable()) {
      this.flashlightSwitch.setClickable(true);
    }
    this.flashlightSwitch.setChecked(true);
    // The transition must begin before the visibility change so the container animates the panel
    // appearing instead of jumping.
    TransitionManager.beginDelayedTransition(this.container);
    this.flashlightPanel.setVisibility(View.VISIBLE);
    // The mode label is looked up by resource name, e.g. currentFlashlight 2 gives
    // "Settings_Mode2"; getIdentifier returns 0 when no such string exists.
    this.flashlightModeText.setText(
        this.getStringId("Settings_Mode" + AppSettings.currentFlashlight)
    );
    // The in-memory flag is set first and then stored under "isFlashlightOn"; apply() writes to
    // disk asynchronously.
    AppSettings.flashlightOn = true;
    AppSettings.prefs
        .edit()
        .putBoolean("isFlashlightOn", AppSettings.flashlightOn)
        .apply();
  }

  /**
   * Same steps as enableFlashlight, but the switch's clickability is left as it is, so a locked
   * vibration switch stays unclickable while shown checked.
   */
  @Override
  public void enableVibration() {
    this.vibrationSwitch.setChecked(true);
    this.vibrationModeText.setText(
        this.getStringId("Settings_Mode" + AppSettings.currentVibration)
    );
    AppSettings.vibrationOn = true;
    AppSettings.prefs
        .edit()
        .putBoolean("isVibrationOn", AppSettings.vibrationOn)
        .apply();
    TransitionManager.beginDelayedTransition(this.container);
    this.vibrationPanel.setVisibility(View.VISIBLE);
  }

  @Override
  public void refreshToggles() {
    // The seek bar follows the music stream: max is the stream's maximum volume, step 1, progress
    // the current volume, e.g. maximum 15 and volume 7 put the thumb at 7 of 15.
    if (this.audioManager != null) {
      this.volumeSeekBar.setMax(
          this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
      this.volumeSeekBar.setKeyProgressIncrement(1);
      this.volumeSeekBar.setProgress(this.audioManager.getStreamVolume(
          AudioManager.STREAM_MUSIC
      ));
    }
    // A locked switch is made unclickable, not disabled; since this runs after onCreateView has
    // set click listeners, a tap on a locked row reaches onClick through the row button, which
    // then asks for the reward.
    if (AppSettings.vibrationUnlocked) {
      this.vibrationLockIcon.setVisibility(View.GONE);
      this.vibrationSwitch.setClickable(true);
      this.vibrationModeText.setText(
          this.getStringId("Settings_Mode" + AppSettings.currentVibration)
      );
    } else {
      this.vibrationSwitch.setClickable(false);
    }
    if (AppSettings.flashlightUnlocked) {
      this.flashlightLockIcon.setVisibility(View.GONE);
      // The flashlight switch becomes clickable only when the feature is unlocked and the host
      // reports camera permission; the mode label is refreshed only in that case.
      if (this.listener2 == null ||
          !this.listener2.hasPermission("android.permission.CAMERA")) {
        this.flashlightSwitch.setClickable(false);
      } else {
        this.flashlightSwitch.setClickable(true);
        this.flashlightModeText.setText(
            this.getStringId("Settings_Mode" + AppSettings.currentFlashlight)
        );
      }
    } else {
      this.flashlightSwitch.setClickable(false);
    }

    // This only hides the theme lock icon; the theme button stays clickable, and onClick sends a
    // locked tap to the THEMES_OPEN reward.
    if (AppSettings.themeUnlocked) {
      this.themeLockIcon.setVisibility(View.GONE);
    }
  }

  /**
   * Resolves a string resource id by name. When getContext() is null the literal package name is used, so
   * the lookup still runs.
   */
  public final int getStringId(String name) {
    if (this.getContext() == null) {
      return getResources().getIdentifier(
          name, "string", "find.my.phone.by.clapping"
      );
    } else
      return getResources().getIdentifier(
        name, "string", this.getContext().getPackageName()
    );
  }

  /**
   * Mirror of enableFlashlight: unchecks, hides the panel with a transition and stores false,
   * without touching clickability or the mode label.
   */
  public final void disableFlashlight() {
    this.flashlightSwitch.setChecked(false);
    TransitionManager.beginDelayedTransition(this.container);
    this.flashlightPanel.setVisibility(View.GONE);
    AppSettings.flashlightOn = false;
    AppSettings.prefs
        .edit()
        .putBoolean("isFlashlightOn", AppSettings.flashlightOn)
        .apply();
  }

  /**
   * Mirror of enableVibration; the flag is stored before the panel is hidden, the reverse of
   * disableFlashlight's order.
   */
  public final void disableVibration() {
    this.vibrationSwitch.setChecked(false);
    AppSettings.vibrationOn = false;
    AppSettings.prefs
        .edit()
        .putBoolean("isVibrationOn", AppSettings.vibrationOn)
        .apply();
    TransitionManager.beginDelayedTransition(this.container);
    this.vibrationPanel.setVisibility(View.GONE);
  }

  @Override
  public void onAttach(Context context) {
    // super.onAttach already sets the inherited listener from the same context, so listener and
    // listener2 end up holding the same host object.
    super.onAttach(context);
    try {
      this.listener2 = (AdEventListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(
          context.toString() + " must implement OnArticleSelectedListener"
      );
    }
  }
  /**
   * Registers statusReceiver for the flashlight and vibration actions. onDestroyView() unregisters it, so the
   * two must stay paired.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LocalBroadcastManager.getInstance(this.requireContext())
        .registerReceiver(
            this.statusReceiver,
            new IntentFilter() {
              {
                // The anonymous IntentFilter subclass adds both actions in an instance
                // initializer, so the receiver sees only these two.
                addAction("find.my.phone.by.clapping.flashlight");
                addAction("find.my.phone.by.clapping.vibration");
              }
            }
        );
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    // Inflate the layout for this fragment
    View view =
        inflater.inflate(R.layout.fragment_settings, container, false);

    if (this.getActivity() != null) {
      // When getActivity() is null the previous audioManager value is kept, which is null on the
      // first view.
      this.audioManager =
          (AudioManager) this.getActivity().getSystemService(Context.AUDIO_SERVICE);
    }
    // onDestroyView() releases this player's SoundPool, so a fresh player is built on each view creation.
    this.soundPlayer = new SoundPlayer(this.requireContext());
    this.container =
        view.findViewById(R.id.container);

    ConstraintLayout musicButton =
        view.findViewById(R.id.buttonMusic);
    ConstraintLayout musicPanel =
        view.findViewById(R.id.panelChooseMusic);
    this.volumeSeekBar =
        view.findViewById(R.id.seekBarVolume);
    ConstraintLayout prankPanel =
        view.findViewById(R.id.panelChoosePrank);
    this.vibrationButton =
        view.findViewById(R.id.buttonVibration);
    this.vibrationSwitch =
        view.findViewById(R.id.switchVibration);
    this.vibrationLockIcon =
        view.findViewById(R.id.iconLockVibration);
    this.vibrationPanel =
        view.findViewById(R.id.panelChooseVibration);
    this.vibrationModeText =
        view.findViewById(R.id.textChooseVibration2);
    this.flashlightButton =
        view.findViewById(R.id.buttonFlashlight);
    this.flashlightLockIcon =
        view.findViewById(R.id.iconLockFlashlight);
    this.flashlightSwitch =
        view.findViewById(R.id.switchFlashlight);
    this.flashlightPanel =
        view.findViewById(R.id.panelChooseFlashlight);
    this.flashlightModeText =
        view.findViewById(R.id.textChooseFlashlight2);
    ConstraintLayout powerSafeButton =
        view.findViewById(R.id.buttonSafeEnergy);
    this.safeEnergySwitch =
        view.findViewById(R.id.switchSafeEnergy);
    ConstraintLayout doubleClapButton =
        view.findViewById(R.id.buttonDoubleClap);
    this.doubleClapSwitch =
        view.findViewById(R.id.switchDoubleClap);

    ConstraintLayout themeButton =
        view.findViewById(R.id.buttonTheme);
    this.themeLockIcon =
        view.findViewById(R.id.iconLockTheme);
    ConstraintLayout rateButton =
        view.findViewById(R.id.buttonRate);
    ConstraintLayout moreButton =
        view.findViewById(R.id.buttonMoreGames);
    TextView privacyTextView =
        view.findViewById(R.id.textPrivacyPolicy);
    TextView versionText =
        view.findViewById(R.id.textAppVersion);

    // The version label joins two string resources with a char space, e.g. labels "A" and "B" give
    // "A B".
    String version =
        this.getString(R.string.Settings_Version) +
            ' ' +
            this.getString(R.string.appVersion);
    versionText.setText(version);
    // enableFlashlight makes the switch clickable, but refreshToggles at the end of this method
    // can make it unclickable again, e.g. when camera permission is missing; both enable methods
    // also write the flag back to prefs unchanged.
    if (AppSettings.flashlightOn) {
      this.enableFlashlight();
    }
    if (AppSettings.vibrationOn) {
      this.enableVibration();
    }
    // These switches are only set when their flag is true; otherwise the state from the inflated
    // layout stands.
    if (AppSettings.powerSafeMode) {
      this.safeEnergySwitch.setChecked(true);
    }
    if (AppSettings.doubleClapOn) {
      this.doubleClapSwitch.setChecked(true);
    }
    musicButton.setOnClickListener(this);
    musicPanel.setOnClickListener(this);
    // The listener gets this fragment, so volume changes can reach its audioManager and views.
    this.volumeSeekBar.setOnSeekBarChangeListener(
        new VolumeSeekListener(this)
    );
    view.requestFocus();
    // Switch, row button and panel share this fragment as listener; onClick tells them apart by
    // view id.
    this.vibrationButton.setOnClickListener(SettingsFragment.this);
    this.vibrationSwitch.setOnClickListener(SettingsFragment.this);
    this.vibrationPanel.setOnClickListener(SettingsFragment.this);
    this.flashlightButton.setOnClickListener(SettingsFragment.this);
    this.flashlightSwitch.setOnClickListener(SettingsFragment.this);
    this.flashlightPanel.setOnClickListener(SettingsFragment.this);
    powerSafeButton.setOnClickListener(SettingsFragment.this);
    this.safeEnergySwitch.setOnClickListener(SettingsFragment.this);
    doubleClapButton.setOnClickListener(SettingsFragment.this);
    this.doubleClapSwitch.setOnClickListener(SettingsFragment.this);
    themeButton.setOnClickListener(SettingsFragment.this);
    prankPanel.setOnClickListener(SettingsFragment.this);
    rateButton.setOnClickListener(SettingsFragment.this);
    moreButton.setOnClickListener(SettingsFragment.this);
    privacyTextView.setOnClickListener(SettingsFragment.this);
    // Must run after all listeners are set, because setOnClickListener makes a view clickable and
    // would undo refreshToggles' setClickable(false).
    this.refreshToggles();
    Analytics.currentScreen = "Settings";
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Removes the receiver registered in onCreate so its handlers stop updating this fragment's
    // views.
    LocalBroadcastManager.getInstance(this.requireContext())
        .unregisterReceiver(this.statusReceiver);
    // Setting soundPool to null after release marks the player released, so the null check stops a
    // second release.
    SoundPool soundPool = this.soundPlayer.soundPool;
    if (soundPool != null) {
      soundPool.release();
      this.soundPlayer.soundPool = null;
    }
  }

  /**
   * Most branches raise AdManager.pendingShows. Opening a locked feature's reward and the
   * chooser panels do not. A successful flashlight toggle raises it twice.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.buttonFlashlight:
      case R.id.switchFlashlight:
        // A locked flashlight only asks the host for the FLASH_OPEN reward; nothing is logged,
        // toggled or counted.
        if (!AppSettings.flashlightUnlocked) {
          if (this.listener2 != null) {
            this.listener2.onRewardShown(AdManager.RewardType.FLASH_OPEN);
          }
          break;

        }
        AdManager.pendingShows++;
        // Each analytics event is passed to CoroutineLauncher.launch on a new scope built from
        // AppDispatchers.background, with the remaining arguments as written.
        CoroutineLauncher.launch(
            CoroutineScopes.create(AppDispatchers.background),
            null,
            0,
            new SendBtnToggleFlashTask("Settings", null),
            3,
            null);
        // Without camera readiness the toggle is not applied. The listener gets
        // requestPermission(431) and the branch ends before startDetector.
        if (this.listener2 == null ||
            !this.listener2.hasPermission("android.permission.CAMERA")) {
          if (this.listener2 != null) {
            this.listener2
                .requestPermission(431);
          }
          break;
        } else {
          AdManager.pendingShows++;
          // The toggle follows the stored flag, not the switch's checked state, e.g. flashlightOn
          // true leads to disableFlashlight.
          if (AppSettings.flashlightOn) {
            this.disableFlashlight();
          } else {
            this.enableFlashlight();
          }
        }
        if (this.listener2 == null) {
          break;
        }
        // startDetector is called after the toggle, so it sees the new flag values.
        this.listener2.startDetector();
        break;
      case R.id.panelChooseFlashlight:
          // Chooser panels only log and open the selection screen; they neither check the lock nor
          // change pendingShows.
          CoroutineLauncher.launch(
              CoroutineScopes.create(AppDispatchers.background),
              null,
              0,
              new BtnFlashEvent("Settings", null),
              3,
              null);
          if (this.listener2 != null) {
            this.listener2.openFlashlightChoice();
          }
        break;
      case R.id.buttonVibration:
      case R.id.switchVibration:
        if (!AppSettings.vibrationUnlocked) {
          if (this.listener2 != null) {
            this.listener2
                .onRewardShown(AdManager.RewardType.VIBRATION_OPEN);
          }
          break;
        }
        AdManager.pendingShows++;
        CoroutineLauncher.launch(
            CoroutineScopes.create(AppDispatchers.background),
            null,
            0,
            new BtnToggleVibrationSender("Settings", null),
            3,
            null);
        // Unlike the flashlight branch there is no permission check, so an unlocked vibration
        // always toggles and counts once.
        if (AppSettings.vibrationOn) {
          this.disableVibration();
        } else {
          this.enableVibration();
        }
        if (this.listener2 == null) {
          break;
        }
        this.listener2.startDetector();
        break;
      case R.id.panelChooseVibration:
          CoroutineLauncher.launch(
              CoroutineScopes.create(AppDispatchers.background),
              null,
              0,
              new BtnVibrationSender("Settings", null),
              3,
              null);
          if (this.listener2 != null) {
            this.listener2.openVibrationChoice();
          }
        break;
      case R.id.buttonSafeEnergy:
      case R.id.switchSafeEnergy:
        AdManager.pendingShows++;
        CoroutineLauncher.launch(
            CoroutineScopes.create(AppDispatchers.background),
            null,
            0,
            new SendBtnToggleEnergyTask("Settings", null),
            3,
            null);
        // Turning safe mode off shows the TutorialSafe dialog; the tag lookup reuses an instance
        // already in the fragment manager.
        if (AppSettings.powerSafeMode) {
          this.safeEnergySwitch.setChecked(false);
          FragmentManager
              fragmentManager =
              ((MainActivity) this.requireActivity()).getSupportFragmentManager();
          SafePageFragment safePageFragment =
              (SafePageFragment) fragmentManager.findFragmentByTag("TutorialSafe");
          if (safePageFragment == null) {
            safePageFragment = new SafePageFragment();
          }
          try {
            // Shown only when isAdded() and isVisible() are both false. An IllegalStateException while showing
            // is printed, and the toggle still completes.
            if (!safePageFragment.isAdded() && !safePageFragment.isVisible()) {
              safePageFragment.show(fragmentManager, "TutorialSafe");
            }
          } catch (IllegalStateException e) {
            e.printStackTrace();
          }
        } else {
          this.safeEnergySwitch.setChecked(true);
        }
        // The flag flips after the switch update, so the branch above reads the old value, e.g.
        // old true gives an unchecked switch, the tutorial and a stored false.
        AppSettings.powerSafeMode = !AppSettings.powerSafeMode;
        AppSettings.prefs
            .edit()
            .putBoolean("isPowerSafeMode", AppSettings.powerSafeMode)
            .apply();
        break;
      case R.id.buttonDoubleClap:
      case R.id.switchDoubleClap:
        AdManager.pendingShows++;
        CoroutineLauncher.launch(
            CoroutineScopes.create(AppDispatchers.background),
            null,
            0,
            new SendBtnToggleClapTask("Settings", null),
            3,
            null);
        // Same flip as safe mode: the switch takes the new state and the flag is inverted and
        // stored under "isDoubleClap".
        if (AppSettings.doubleClapOn) {
          this.doubleClapSwitch.setChecked(false);
        } else {
          this.doubleClapSwitch.setChecked(true);
        }
        AppSettings.doubleClapOn = !AppSettings.doubleClapOn;
        AppSettings.prefs
            .edit()
            .putBoolean("isDoubleClap", AppSettings.doubleClapOn)
            .apply();
        break;
      case R.id.panelChooseMusic:
          // The music (1) and prank (2) panels both call openMusicChoice, so this value is what tells
          // the two apart.
          AppSettings.categoryMode = 1;
          CoroutineLauncher.launch(
              CoroutineScopes.create(AppDispatchers.background),
              null,
              0,
              new MusicChooseEvent("Settings", null),
              3,
              null);
          if (this.listener2 != null) {
            this.listener2.openMusicChoice();
          }
        break;
      case R.id.buttonTheme:
        if (!AppSettings.themeUnlocked) {
          if (this.listener2 != null) {
            this.listener2.onRewardShown(AdManager.RewardType.THEMES_OPEN);
          }
          break;
        }
        // An unlocked theme logs and opens the skins screen without raising pendingShows.
        CoroutineLauncher.launch(
            CoroutineScopes.create(AppDispatchers.background),
            null,
            0,
            new SendBtnThemesTask("Settings", null),
            3,
            null);
        if (this.listener2 != null) {
          this.listener2.openSkins();
        }
        break;
      case R.id.panelChoosePrank:
          AppSettings.categoryMode = 2;
          CoroutineLauncher.launch(
              CoroutineScopes.create(AppDispatchers.background),
              null,
              0,
              new SendMainPrank("Settings", null),
              3,
              null);
          if (this.listener2 != null) {
            this.listener2.openMusicChoice();
          }
        break;
      case R.id.buttonRate:
        AdManager.pendingShows++;
        if (this.listener2 != null) {
          this.listener2.openRating();
        }
        break;
      case R.id.textPrivacyPolicy:
        AdManager.pendingShows++;
        if (this.listener2 != null) {
          this.listener2.openPolicy();
        }
        break;
      case R.id.buttonMoreGames:
        AdManager.pendingShows++;
        // Opens the GoogleConsoleLink string as a URI with ACTION_VIEW, leaving the choice of app
        // to the system.
        Intent moreIntent = new Intent(Intent.ACTION_VIEW);
        moreIntent.setData(
            Uri.parse(
                this.getString(R.string.GoogleConsoleLink)));
        this.startActivity(moreIntent);
        break;
      default:
        break;
    }
  }

  /**
   * The handlers read the current AppSettings flag, not intent extras, so a broadcast only redraws
   * the UI; the enable and disable methods also rewrite the same value to prefs.
   */
  public final BroadcastReceiver statusReceiver =
      new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
          String action = intent.getAction();
          if (action == null) {
            return;
          }
          switch (action) {
            case "find.my.phone.by.clapping.flashlight":
              if (AppSettings.flashlightOn) {
                SettingsFragment.this.enableFlashlight();
              } else {
                SettingsFragment.this.disableFlashlight();
              }
              break;
            case "find.my.phone.by.clapping.vibration":
              if (AppSettings.vibrationOn) {
                SettingsFragment.this.enableVibration();
              } else {
                SettingsFragment.this.disableVibration();
              }
              break;
            default:
              break;
          }
        }
      };
}
