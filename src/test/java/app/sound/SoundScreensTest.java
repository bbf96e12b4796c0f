/*
 * Robolectric UI tests that drive a started MainActivity by clicks. They read results from the
 * AppSettings statics, the "settings" shared preferences, the rows of the shown RecyclerView and
 * Robolectric shadows. setUp loads the settings, zeroes pending ad shows, builds the activity and
 * sets the GAME_FIRST screen, idling the main looper after each step. The helpers lay the list out
 * tall enough that every row has a holder, sort a row's image into check, lock or none, drain
 * started service intents and poll a SoundPlayer until it has loaded. Tracks serves the rows a
 * test sets as the media library.
 */
package app.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppSettings;
import app.ui.SoundPlayer;
import find.my.phone.by.clapping.AdManager;
import find.my.phone.by.clapping.MainActivity;
import find.my.phone.by.clapping.NavigationViewModel;
import find.my.phone.by.clapping.R;
import find.my.phone.by.clapping.SettingsFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The category, sound, user music, flashlight and vibration screens, reached from
 * the home and settings screens of a started MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundScreensTest {

    private Application app;
    private SharedPreferences prefs;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        AppSettings.load(app);
        // pendingShows is static, so each test resets it before building its activity.
        AdManager.pendingShows = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The screen is set through the view model's state; the buttons the tests click are looked
        // up on the screen this shows.
        activity.viewModel.screenState.setValue(NavigationViewModel.Screen.GAME_FIRST);
        idle();
    }

    @Test
    public void musicAndPrankListsShowTheirRowsWithLocksAndTheCheck() {
        click(R.id.btnSoundSearch);
        RecyclerView list = list();
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.sound_default), title(list, 0));
        // Category 0 is open and current; 1 to 4 are locked; the user entry (5) is open.
        assertEquals("check", mark(list, 0));
        assertEquals("lock", mark(list, 1));
        assertEquals("none", mark(list, 5));

        // Back returns to the screen with the sound buttons, so the prank button can be clicked.
        activity.onBackPressed();
        idle();
        click(R.id.btnSoundPrank);
        list = list();
        // The prank list has eight rows, and row 0 shows no check, unlike the music list.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.sound_laugh), title(list, 0));
        assertEquals(activity.getString(R.string.sound_dog), title(list, 7));
        assertEquals("none", mark(list, 0));
        assertEquals("lock", mark(list, 1));
    }

    @Test
    public void lockedCategoryAsksForTheRewardThenOpensItsThreeSounds() {
        click(R.id.btnSoundSearch);
        RecyclerView list = list();
        row(list, 1).performClick();
        idle();
        // The stand-in rewarded ad is earned at once: the category opens, the screen stays.
        assertTrue(AppSettings.openSounds[1]);
        // The opened state is checked both in AppSettings and in the OpenSound1 preference, the
        // key for category 1.
        assertTrue(prefs.getBoolean("OpenSound1", false));
        list = list();
        assertEquals("none", mark(list, 1));
        // The redrawn list binds recycled rows anew: the rows still locked keep their lock.
        for (int locked = 2; locked <= 4; locked++) assertEquals("lock", mark(list, locked));

        // A second click on the now open category opens its sound screen: the title becomes the
        // category name and selectedMusic records the index.
        row(list, 1).performClick();
        idle();
        String bell = activity.getString(R.string.sound_bell);
        assertEquals(bell, activity.titleView.getText().toString());
        assertEquals(1, AppSettings.selectedMusic);
        list = list();
        assertEquals(3, list.getAdapter().getItemCount());
        // Sound titles are the category name with a 1-based number, so row 2 reads "3".
        assertEquals(bell + " 1", title(list, 0));
        assertEquals(bell + " 3", title(list, 2));
        // Sound 0 of every category is open; none is checked while another category plays.
        assertEquals("none", mark(list, 0));
        assertEquals("lock", mark(list, 1));
    }

    @Test
    public void togglingSoundsSavesPlaysKeepsOneOnAndReloadsTheService() throws Exception {
        // Category 2 and its third sound are opened beforehand, so the clicks below play rather
        // than ask for a reward. Sound 1 stays locked for the last step.
        AppSettings.openSounds[2] = true;
        AppSettings.openSoundTracks[2][2] = true;
        click(R.id.btnSoundSearch);
        row(list(), 2).performClick();
        idle();
        SoundPlayer player = soundFragment().soundPlayer;
        // The pool must hold an id for sound 2 before the clicks, so that wasResourcePlayed can
        // see the playback.
        awaitLoaded(player, 2);
        // With the service on, a changed choice also sends the sound init intent to the service.
        AppSettings.serviceOn = true;
        RecyclerView list = list();

        // The first pick moves the service to this category with only that sound on.
        row(list, 2).performClick();
        idle();
        assertEquals(2, AppSettings.currentMusic);
        // soundEnabled holds one flag per sound of the category; the first pick clears whatever
        // was on before.
        assertArrayEquals(new boolean[]{false, false, true}, AppSettings.soundEnabled);
        assertEquals(2, prefs.getInt("currentMusic", 0));
        assertTrue(prefs.getBoolean("currentSound2", false));
        assertFalse(prefs.getBoolean("currentSound0", true));
        assertTrue(shadowOf(player.soundPool).wasResourcePlayed(R.raw.sound_ring_2));
        assertTrue(startedActions().contains("find.my.phone.by.clapping.service.init.sound"));
        list = list();
        assertEquals("check", mark(list, 2));
        assertEquals("none", mark(list, 0));

        // The last sound on stays on.
        row(list, 2).performClick();
        idle();
        assertTrue(AppSettings.soundEnabled[2]);
        assertEquals("check", mark(list(), 2));

        // A second sound joins; switching the first off leaves the second.
        row(list(), 0).performClick();
        row(list(), 2).performClick();
        idle();
        assertArrayEquals(new boolean[]{true, false, false}, AppSettings.soundEnabled);
        assertFalse(prefs.getBoolean("currentSound2", true));
        assertEquals("none", mark(list(), 2));

        // A locked sound asks for the reward instead of playing.
        row(list(), 1).performClick();
        idle();
        // The reward opens the track but neither switches it on nor plays it.
        assertTrue(AppSettings.openSoundTracks[2][1]);
        assertFalse(AppSettings.soundEnabled[1]);
        assertFalse(shadowOf(player.soundPool).wasResourcePlayed(R.raw.sound_ring_1));
    }

    @Test
    public void userEntryListsShortTracksPlaysAndSavesTheTappedOne() {
        // Rows are id, title and duration in ms. Only tracks of at most 5000 ms are listed, so
        // 5001 drops out and 3000 and 5000 stay, in row order.
        Tracks.rows = new Object[][]{{11L, "Short", 3000L}, {12L, "Long", 5001L}, {13L, "Edge", 5000L}};
        // Registers Tracks under the media authority, so queries on MediaStore uris reach it.
        Robolectric.setupContentProvider(Tracks.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri edge = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 13);
        // Gives the shadow player a 5000 ms media entry for track 13's uri, so preparing that uri
        // succeeds and it can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, edge), new ShadowMediaPlayer.MediaInfo(5000, 0));
        AppSettings.serviceOn = true;
        // The stored track is listed without taking the choice from the built-in category.
        AppSettings.userMusicId = 13L;
        int builtIn = AppSettings.currentMusic;
        click(R.id.btnSoundSearch);
        row(list(), 5).performClick();
        idle();

        RecyclerView list = list();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(builtIn, AppSettings.currentMusic);
        assertEquals("none", mark(list, 1));
        assertEquals("Short", title(list, 0));
        assertEquals("Edge", title(list, 1));

        // Tapping a track plays it, stores its id and sets currentMusic to 5, the user entry's
        // index, in both the statics and the preferences.
        row(list, 1).performClick();
        idle();
        UserMusicFragment fragment = (UserMusicFragment) activity.getSupportFragmentManager().findFragmentByTag("UserMusic");
        assertTrue(fragment.mediaPlayer.isPlaying());
        assertEquals(13L, AppSettings.userMusicId);
        assertEquals(5, AppSettings.currentMusic);
        assertEquals(13L, prefs.getLong("mUserMusicId", 0));
        assertEquals(5, prefs.getInt("currentMusic", 0));
        assertTrue(startedActions().contains("find.my.phone.by.clapping.service.init.sound"));
        assertEquals("check", mark(list(), 1));
        assertEquals("none", mark(list(), 0));
    }

    @Test
    public void userEntryWithoutShortTracksShowsTheInfoText() {
        // The only track runs 60 s, over the limit, so nothing is listed.
        Tracks.rows = new Object[][]{{12L, "Long", 60000L}};
        Robolectric.setupContentProvider(Tracks.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.btnSoundSearch);
        row(list(), 5).performClick();
        idle();
        // With no short tracks the list gets no adapter at all, and the info text shows instead.
        assertNull(list().getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textInfo).getVisibility());
    }

    @Test
    public void flashlightAndVibrationPickersSaveTheRowAndMoveTheCheck() {
        activity.bottomNav.setSelectedItemId(R.id.navigation_settings);
        idle();
        click(R.id.panelChooseFlashlight);
        pick(1);
        assertEquals(1, AppSettings.currentFlashlight);
        assertEquals(1, prefs.getInt("currentFlashlight", 0));

        activity.onBackPressed();
        idle();
        click(R.id.panelChooseVibration);
        pick(2);
        assertEquals(2, AppSettings.currentVibration);
        assertEquals(2, prefs.getInt("currentVibration", 0));
    }

    @Test
    public void volumeBarPlaysTheFirstSoundThatAClapPlays() throws Exception {
        // Category 3 has sound 0 off and sounds 1 and 2 on. The first enabled sound is index 1,
        // which is why sound_space_1 is the resource expected to play.
        AppSettings.currentMusic = 3;
        AppSettings.soundEnabled[0] = false;
        AppSettings.soundEnabled[1] = true;
        AppSettings.soundEnabled[2] = true;
        activity.bottomNav.setSelectedItemId(R.id.navigation_settings);
        idle();
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("Settings");
        // Waits on index 0 because it is the first slot the settings player fills.
        awaitLoaded(settings.soundPlayer, 0);
        SeekBar bar = activity.findViewById(R.id.seekBarVolume);
        // The listener is called directly, since no touch ever reaches the bar in this test.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(shadowOf(settings.soundPlayer.soundPool).wasResourcePlayed(R.raw.sound_space_1));
    }

    /** Row 0 is checked; the locked row asks for the reward, then is picked and takes the check. */
    private void pick(int locked) {
        RecyclerView list = list();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("check", mark(list, 0));
        assertEquals("lock", mark(list, locked));
        row(list, locked).performClick();
        idle();
        // After the reward the check stays on row 0: unlocking a row does not choose it.
        assertEquals("check", mark(list(), 0));
        row(list(), locked).performClick();
        idle();
        assertEquals("none", mark(list(), 0));
        assertEquals("check", mark(list(), locked));
    }

    private void idle() {
        // Runs every task posted to the main looper; Robolectric's paused looper runs none until
        // asked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The shown list, laid out tall enough for every row. */
    private RecyclerView list() {
        idle();
        RecyclerView list = activity.findViewById(R.id.list);
        // Without an item animator, rebound rows are in place at once for
        // findViewHolderForAdapterPosition.
        list.setItemAnimator(null);
        // An exact 6000 px height leaves room for every row, so row() finds a holder at each
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no laid-out holder, and
        // itemView then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.text)).getText().toString();
    }

    /** "check", "lock" (the row's default image) or "none". */
    private static String mark(RecyclerView list, int position) {
        ImageView image = row(list, position).findViewById(R.id.image);
        if (image.getVisibility() != View.VISIBLE) return "none";
        // getCreatedFromResId tells which drawable resource the shown image was made from;
        // anything but ic_accept counts as the lock.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.ic_accept ? "check" : "lock";
    }

    private SoundFragment soundFragment() {
        return (SoundFragment) activity.getSupportFragmentManager().findFragmentByTag("Sound");
    }

    private List<String> startedActions() {
        List<String> actions = new ArrayList<>();
        // Each getNextStartedService call removes one intent, so the list holds the services
        // started since the last drain.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /** The player loads on its own thread. */
    private static void awaitLoaded(SoundPlayer player, int last) throws InterruptedException {
        // Tries up to 500 times at 10 ms and returns quietly on timeout, leaving the later asserts
        // to fail.
        for (int i = 0; i < 500 && (player.soundPool == null || player.soundIds[last] == 0); i++) {
            Thread.sleep(10);
        }
    }

    /** The device's media library: the rows a test gives. */
    public static class Tracks extends ContentProvider {
        /**
         * The field is static, so the provider instance Robolectric creates reads the rows a test
         * set before setupContentProvider.
         */
        static Object[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the projection, selection and order, so every query returns all rows. Any
            // filtering by duration is therefore done by the app's code.
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only: insert, delete and update change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
