/*
 * Lists the device's albums, sorted by album name, in a ListView built in code, and keeps each
 * album's id in a list parallel to the shown names. Tapping an album runs the same song query that
 * Music_List_Fragment uses and keeps the cursor rows whose album id matches. It then sets the
 * shared Model and MusicPlayer_Activity flags for album mode and loads a new Music_List_Fragment.
 * Opening this list clears those Back flags again, so they are set only while an album's songs are
 * shown.
 */
package com.zenrato.radiofmwithoutinternet.Musicplayer;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The device's albums by name. Choosing one shows its songs in Music_List_Fragment's album mode,
 * from which Back returns here.
 */
public class AlbumFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(requireContext());
        // Reaching the album list clears the album-mode Back state that showAlbum sets to 1.
        MusicPlayer_Activity.position1 = 0;
        Model.backToAlbums = 0;
        // The ids and names lists are filled in the same loop step, so list position i shows
        // names[i] and opens ids[i].
        final ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // Without the permission both lists stay empty, so the list has no rows to tap.
        if (Music_List_Fragment.hasPermission(requireContext())) {
            Cursor albums = requireContext().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM}, null, null,
                    MediaStore.Audio.Albums.ALBUM);
            while (albums.moveToNext()) {
                ids.add(albums.getString(0));
                names.add(albums.getString(1));
            }
            albums.close();
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showAlbum(ids.get(position));
            }
        });
        return listView;
    }

    /**
     * Keeps the song list's cursor rows of this album's songs and shows them in album mode:
     * playlistmate is neither 0 (all songs) nor 1 (the playlist).
     */
    private void showAlbum(String albumId) {
        // The list is replaced each time, so rows from an earlier album do not remain.
        Model.positionalbumarray = new ArrayList<Integer>();
        Cursor songs = Music_List_Fragment.querySongs(requireContext());
        while (songs.moveToNext()) {
            // Column 3 is ALBUM_ID in querySongs' projection. With Alpha (album 1), Beta (2) and
            // Gamma (1), choosing album 1 keeps rows [0, 2].
            if (albumId.equals(songs.getString(3))) {
                // Each stored number is the row in the full song query, not in the album, so it
                // names the same song in every mode.
                Model.positionalbumarray.add(songs.getPosition());
            }
        }
        songs.close();
        // Music_List_Fragment resets position1 and backToAlbums only when positionvariabale is 0,
        // so setting 1 keeps the Back state set below.
        Model.positionvariabale = 1;
        Model.playlistmate = 2;
        Model.backToAlbums = 1;
        MusicPlayer_Activity.position1 = 1;
        ((MusicPlayer_Activity) requireActivity()).loadFragment(new Music_List_Fragment());
    }
}
