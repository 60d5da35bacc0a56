/*
 * Robolectric tests that drive MusicPlayer_Activity through its tabs, song rows, popup menus, Back
 * presses and the player screen. MediaStoreProvider is registered under MediaStore.AUTHORITY and
 * answers each query from in-memory rows. setUp resets the static state of Model and
 * MusicPlayer_Activity, since it outlives a single test. It then adds three songs and two albums,
 * registers their files with ShadowMediaPlayer and grants the media permission. Helpers find the
 * fragment in R.id.frame, read its rows, open and choose popup items, and idle the main looper so
 * that posted work and fragment changes run before assertions.
 */
package com.zenrato.radiofmwithoutinternet.Musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrato.radiofmwithoutinternet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /** The device's media store: songs and albums answered as MediaStore's columns. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * These lists are static, so the provider instance that Robolectric creates reads the rows
         * that setUp fills.
         */
        static final List<Map<String, Object>> SONGS = new ArrayList<>();
        static final List<Map<String, Object>> ALBUMS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Album URIs have "albums" in their path, and every other URI gets the songs.
            // Selection and sort are ignored, so songs come back in the order song() added them:
            // rows 0, 1 and 2 are Alpha, Beta and Gamma.
            for (Map<String, Object> row : uri.getPath().contains("albums") ? ALBUMS : SONGS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A projected column that a row lacks becomes null. The album art query gets
                    // null art for every album, which the first test expects as the placeholder
                    // drawable.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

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

    private MusicPlayer_Activity activity;

    @Before
    public void setUp() {
        // A new player for each test, so no earlier song stays loaded or playing.
        Model.mp = new MediaPlayer();
        Model.playlist = new ArrayList<>();
        Model.playlistmate = 0;
        Model.positionvariabale = 0;
        Model.playlistremovemate = 0;
        Model.firstsongmate = 0;
        Model.backToAlbums = 0;
        MusicPlayer_Activity.position1 = 0;
        MusicPlayer_Activity.backmate = 0;
        MediaStoreProvider.SONGS.clear();
        MediaStoreProvider.ALBUMS.clear();
        // Album 1 ("First") holds Alpha and Gamma at song rows 0 and 2, and album 2 holds Beta at
        // row 1. The album tests rely on this layout.
        song("Alpha", 75000, "1");
        song("Beta", 200000, "2");
        song("Gamma", 3725000, "1");
        album("1", "First");
        album("2", "Second");
        // Content resolver queries to the media authority now reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Music_List_Fragment.PERMISSION);
    }

    private static void song(String title, int ms, String albumId) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.DURATION, ms);
        row.put(MediaStore.Audio.Media.DATA, path(title));
        row.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        MediaStoreProvider.SONGS.add(row);
        // This registers the file path with its duration, so the shadow player can load it and
        // getDuration reports that length in ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path(title)), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    private static void album(String id, String name) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Audio.Albums._ID, id);
        row.put(MediaStore.Audio.Albums.ALBUM, name);
        MediaStoreProvider.ALBUMS.add(row);
    }

    private static String path(String title) {
        // Share and playback checks compare against this path, which ends in "/<title>.mp3".
        return new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".mp3").getPath();
    }

    private static void idle() {
        // Posted tasks, such as fragment transactions, run only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        // setup() takes the activity through creation to the resumed state before the first
        // fragment's work is idled.
        activity = Robolectric.buildActivity(MusicPlayer_Activity.class).setup().get();
        idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private RecyclerView list() {
        return (RecyclerView) shown().getView();
    }

    private View row(int position) {
        // This returns a laid-out row's view. The three seeded rows all fit, so every position has
        // a holder.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Children are read in layout order, so the list gives the shown titles from top to
        // bottom.
        for (int i = 0; i < list().getChildCount(); i++) {
            titles.add(((TextView) list().getChildAt(i).findViewById(R.id.listview_text)).getText().toString());
        }
        return titles;
    }

    private PopupMenu menu(int position) {
        row(position).findViewById(R.id.menu).performClick();
        // The popup is reached through the shadow's record of the latest popup menu.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu menu, int id) {
        // This calls the item listener directly instead of clicking the shown menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        idle();
    }

    private void tab(int id) {
        activity.navigation.setSelectedItemId(id);
        idle();
    }

    private SharedPreferences pref() {
        return activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    private static boolean playing(String title) {
        ShadowMediaPlayer player = Shadow.extract(Model.mp);
        // Both the playing state and the data source must match, so a paused player or a different
        // song does not count.
        return Model.mp.isPlaying() && player.getDataSource().equals(DataSource.toDataSource(path(title)));
    }

    @Test
    public void startShowsToolbarTabsAndSongs() {
        start();
        assertEquals("Music Player", ((TextView) activity.findViewById(R.id.toolbarname)).getText().toString());
        assertEquals(4, activity.navigation.getMenu().size());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles());
        // 75000 ms is 75 s, which is 1 min 15 s, giving "Time : 1:15".
        assertEquals("Time : 1:15", ((TextView) row(0).findViewById(R.id.duration)).getText().toString());
        ImageView art = row(0).findViewById(R.id.image23);
        assertEquals(R.drawable.ic_r_place, shadowOf(art.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapPlaysTheSongAndKeepsItsRow() {
        start();
        row(1).performClick();
        assertTrue(playing("Beta"));
        // Beta's saved row is 1, its row in the full song query.
        assertEquals(1, pref().getInt("key_position", -1));
    }

    @Test
    public void permissionIsAskedThenDeniedOrGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Music_List_Fragment.PERMISSION);
        start();
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = {Music_List_Fragment.PERMISSION};
        activity.onRequestPermissionsResult(123, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial, the test expects this exact toast text.
        assertEquals("GET_ACCOUNTS Denied", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Music_List_Fragment.PERMISSION);
        // Once the permission is granted, the activity is expected to reload the song list.
        activity.onRequestPermissionsResult(123, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles());
    }

    @Test
    public void backGoesFromThePlaylistToTheSongsThenCloses() {
        start();
        tab(R.id.navigation_cart);
        activity.findViewById(R.id.iv_back).performClick();
        idle();
        // The first Back leaves the playlist for the song tab, and only a second Back finishes the
        // activity.
        assertEquals(R.id.music_list, activity.navigation.getSelectedItemId());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void convertDurationWritesMinutesAndHours() {
        assertEquals("1:15", Model.convertDuration(75000));
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s. Minutes are not padded and seconds are,
        // giving "1:2:05".
        assertEquals("1:2:05", Model.convertDuration(3725000));
    }

    @Test
    public void shareSendsTheRowsFileThroughTheProvider() {
        start();
        // item3 is the row menu's share entry. The started activity is a chooser that wraps the
        // send intent.
        choose(menu(1), R.id.item3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zenrato.radiofmwithoutinternet.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Beta.mp3"));
        assertEquals("audio/*", share.getType());
    }

    @Test
    public void addingTwiceSavesTheSongOnce() {
        start();
        choose(menu(2), R.id.addtoplaylist);
        choose(menu(2), R.id.addtoplaylist);
        // Adding Gamma (row 2) twice stores it once under "list".
        assertEquals("[2]", pref().getString("list", null));
    }

    @Test
    public void playlistTabListsTheSavedSongsInOrder() {
        start();
        // Starting from an empty saved list means the playlist tab shows no rows.
        pref().edit().putString("list", "[]").apply();
        tab(R.id.navigation_cart);
        assertEquals(0, list().getAdapter().getItemCount());

        tab(R.id.music_list);
        choose(menu(2), R.id.addtoplaylist);
        choose(menu(0), R.id.addtoplaylist);
        tab(R.id.navigation_cart);
        // The playlist keeps the order of adding, not the song query's row order.
        assertEquals(Arrays.asList("Gamma", "Alpha"), titles());
        // Rows bound again keep their songs.
        list().getAdapter().notifyDataSetChanged();
        idle();
        assertEquals(Arrays.asList("Gamma", "Alpha"), titles());
    }

    @Test
    public void removeFromThePlaylistSavesAndReloads() {
        start();
        choose(menu(2), R.id.addtoplaylist);
        choose(menu(0), R.id.addtoplaylist);
        tab(R.id.navigation_cart);
        PopupMenu menu = menu(0);
        // In playlist mode the add item is titled "Remove to playlist" and removes the row's song.
        assertEquals("Remove to playlist", menu.getMenu().findItem(R.id.addtoplaylist).getTitle().toString());
        choose(menu, R.id.addtoplaylist);
        // Removing Gamma from [2,0] leaves only Alpha's row, 0.
        assertEquals("[0]", pref().getString("list", null));
        assertEquals(Arrays.asList("Alpha"), titles());
    }

    @Test
    public void menuSaysPauseOnlyOnThePlayingRowAndPlays() {
        start();
        row(0).performClick();
        // Only the row that is playing offers Pause, and other rows offer Play.
        assertEquals("Pause", menu(0).getMenu().findItem(R.id.play).getTitle().toString());
        PopupMenu other = menu(1);
        assertEquals("Play", other.getMenu().findItem(R.id.play).getTitle().toString());
        choose(other, R.id.play);
        assertTrue(playing("Beta"));
        assertEquals(1, pref().getInt("key_position", -1));

        choose(menu(2), R.id.addtoplaylist);
        tab(R.id.navigation_cart);
        // Playlist row 0 is Gamma, yet key_position gets 2, Gamma's row in the full query.
        choose(menu(0), R.id.play);
        assertTrue(playing("Gamma"));
        assertEquals(2, pref().getInt("key_position", -1));
    }

    private void openAlbum(int position) {
        tab(R.id.navigation_profile);
        ListView albums = (ListView) shown().getView();
        // Clicking the child view runs AlbumFragment's item listener for that album.
        albums.performItemClick(albums.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void albumShowsItsSongsPlaysThemAndBackReturns() {
        start();
        tab(R.id.navigation_profile);
        ListView albums = (ListView) shown().getView();
        assertEquals(2, albums.getCount());
        assertEquals("First", albums.getItemAtPosition(0));
        openAlbum(0);
        // Album row 1 is Gamma, so playing it saves song row 2.
        assertEquals(Arrays.asList("Alpha", "Gamma"), titles());
        row(1).performClick();
        assertTrue(playing("Gamma"));
        assertEquals(2, pref().getInt("key_position", -1));

        // Back from album mode returns to AlbumFragment, and Back there finishes the activity.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof AlbumFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addFromAnAlbumStoresTheSongsOwnRow() {
        start();
        choose(menu(1), R.id.addtoplaylist);
        tab(R.id.navigation_cart);
        menu(0);
        openAlbum(0);
        choose(menu(1), R.id.addtoplaylist);
        choose(menu(1), R.id.addtoplaylist);
        // Album row 1 (Gamma) is stored as its song row 2, added once despite two adds, after
        // Beta's earlier row 1.
        assertEquals("[1,2]", pref().getString("list", null));
    }

    @Test
    public void playerShowsThePlayingSongAndControlsIt() {
        start();
        row(0).performClick();
        tab(R.id.playsongview);
        View view = shown().getView();
        assertEquals("Alpha", ((TextView) view.findViewById(R.id.song_title)).getText().toString());
        assertEquals("1:15", ((TextView) view.findViewById(R.id.total)).getText().toString());
        Button control = view.findViewById(R.id.play_pause);
        // The first click pauses and relabels the button Play, and the second click resumes.
        control.performClick();
        assertFalse(Model.mp.isPlaying());
        assertEquals("Play", control.getText().toString());
        control.performClick();
        assertTrue(Model.mp.isPlaying());

        SeekBar seekBar = view.findViewById(R.id.seekbar);
        // Calling the listener with fromUser true acts like a drag: it seeks to 30000 ms and shows
        // "0:30".
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        idle();
        assertEquals(30000, Model.mp.getCurrentPosition());
        assertEquals("0:30", ((TextView) view.findViewById(R.id.elapsed)).getText().toString());
    }

    @Test
    public void playerWithNothingPlayedOpens() {
        start();
        tab(R.id.playsongview);
        View view = shown().getView();
        assertEquals("No song played yet", ((TextView) view.findViewById(R.id.song_title)).getText().toString());
        // setUp left firstsongmate at 0, so the player screen opens with its controls disabled.
        assertFalse(view.findViewById(R.id.play_pause).isEnabled());
    }
}
