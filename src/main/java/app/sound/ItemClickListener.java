/*
 * Handles a tap on a row of any of the four selection lists; the constructor overload picks the
 * type code, and onClick casts target back to that adapter. Each case reads the adapter's
 * listener, casts it to the matching fragment's ItemListener to reach the fragment, and does
 * nothing if the listener is null. An open item is selected, while a locked one reports reward
 * progress, with its reward type and position, to the fragment's ad listener or callback.
 * AdManager.pendingShows is raised on each click with a listener in the flash, sound and vibration
 * cases, but in the category case only for locked items.
 */
package app.sound;

import android.view.View;

import app.ui.AppSettings;

import find.my.phone.by.clapping.AdManager;

import coroutines.CoroutineLauncher;
import scopes.CoroutineScopes;
import dispatchers.AppDispatchers;

import analytics.SendMainCategory;
import app.analytics.SendMainCategorySound;

public final class ItemClickListener implements View.OnClickListener {
        // Kind of adapter served: 0 flash, 1 category, 2 sound, 3 vibration.
        public final int type;
        /**
         * Held as Object; onClick casts it by type, so type and target must come from the same
         * constructor.
         */
        public final Object target;
        /**
         * Adapter position at bind time; for categories it is already the shifted category index.
         */
        public final int position;

        public ItemClickListener(FlashModeAdapter target, int position) {
            this.type = 0;
            this.target = target;
            this.position = position;
        }

        public ItemClickListener(CategoryAdapter target, int position) {
            this.type = 1;
            this.target = target;
            this.position = position;
        }

        public ItemClickListener(SoundAdapter target, int position) {
            this.type = 2;
            this.target = target;
            this.position = position;
        }

        public ItemClickListener(VibrationModeAdapter target, int position) {
            this.type = 3;
            this.target = target;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case 0: {
                    FlashModeAdapter adapter = (FlashModeAdapter) target;
                    int pos = position;

                    FlashModeAdapter.OnItemClickListener listener = adapter.listener;
                    if (listener != null) {
                        // The cast fails if the adapter was given a listener that is not this
                        // fragment's ItemListener.
                        FlashFragment fragment = ((FlashFragment.ItemListener) listener).getFragment();

                        AdManager.pendingShows++;
                        if (AppSettings.openFlashlights[pos]) {
                            // Tapping the mode that is already current only raises pendingShows.
                            if (AppSettings.currentFlashlight != pos) {
                                fragment.onSelect(pos);
                            }
                        } else if (fragment.listener != null) {
                            fragment.listener.onRewardProgress(AdManager.RewardType.FLASH, pos);
                        }
                    }
                    break;
                }
                case 1: {
                    CategoryAdapter adapter = (CategoryAdapter) target;
                    int pos = position;

                    CategoryAdapter.OnCategoryClickListener listener = adapter.listener;
                    if (listener != null) {
                        CategoryFragment fragment = ((CategoryFragment.ItemListener) listener).getFragment();

                        // Indexed by the shifted category index, so openSounds needs all 14
                        // entries.
                        if (AppSettings.openSounds[pos]) {
                            // Sends the category choice to analytics on a background scope before
                            // the callback runs.
                            CoroutineLauncher.launch(
                                    CoroutineScopes.create(AppDispatchers.background),
                                    null,
                                    0,
                                    new SendMainCategory("Category", pos, null),
                                    3,
                                    null);
                            // Position 5 goes to onUserMusicPicked and leaves selectedMusic and
                            // soundName unchanged.
                            if (pos == 5) {
                                CategoryFragment.Callback callback = fragment.callback;
                                if (callback != null) {
                                    callback.onUserMusicPicked();
                                }
                            } else {
                                // selectedMusic and soundName are set only when a callback exists,
                                // and before onSoundPicked so the callback sees the new category;
                                // picking category 3 sets selectedMusic to 3 and soundName to
                                // soundNames[3].
                                CategoryFragment.Callback callback = fragment.callback;
                                if (callback != null) {
                                    AppSettings.selectedMusic = pos;
                                    AppSettings.soundName = fragment.soundNames[pos];
                                    callback.onSoundPicked();
                                }
                            }
                        } else {
                            // Only the locked branch counts a pending show here.
                            AdManager.pendingShows++;
                            if (fragment.listener != null) {
                                fragment.listener.onRewardProgress(AdManager.RewardType.CATEGORY, pos);
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    SoundAdapter adapter = (SoundAdapter) target;
                    int pos = position;

                    SoundAdapter.OnSoundClickListener listener = adapter.listener;
                    if (listener != null) {
                        // Locked sounds report through the fragment's callback rather than an ad
                        // listener.
                        SoundFragment fragment = ((SoundFragment.ItemListener) listener).getFragment();

                        AdManager.pendingShows++;
                        // Read once so that the open check and the analytics id use the same
                        // category.
                        int category = AppSettings.selectedMusic;
                        // Indexed by the current selectedMusic first, then by row.
                        if (AppSettings.openSoundTracks[category][pos]) {
                            // The id packs category and row as category * 10 + pos, so category 3,
                            // row 2 is sent as 32.
                            CoroutineLauncher.launch(
                                    CoroutineScopes.create(AppDispatchers.background),
                                    null,
                                    0,
                                    new SendMainCategorySound("Sound", category * 10 + pos, null),
                                    3,
                                    null);
                            // Called on every tap of an open sound, without the current-row check
                            // that the flash and vibration cases make.
                            fragment.onSelect(pos);
                        } else if (fragment.callback != null) {
                            fragment.callback.onRewardProgress(AdManager.RewardType.SOUND, pos);
                        }
                    }
                    break;
                }
                // Covers type 3, the vibration adapter, and any other code.
                default: {
                    VibrationModeAdapter adapter = (VibrationModeAdapter) target;
                    int pos = position;

                    VibrationModeAdapter.Listener listener = adapter.listener;
                    if (listener != null) {
                        VibrationFragment fragment = ((VibrationFragment.ItemListener) listener).getFragment();

                        // As with flash: an open, current mode does nothing, an open other mode is
                        // selected, and a locked one asks for a reward.
                        AdManager.pendingShows++;
                        if (AppSettings.openVibrations[pos]) {
                            if (AppSettings.currentVibration != pos) {
                                fragment.onSelect(pos);
                            }
                        } else if (fragment.callback != null) {
                            fragment.callback.onRewardProgress(AdManager.RewardType.VIBRATION, pos);
                        }
                    }
                    break;
                }
            }
        }
}
