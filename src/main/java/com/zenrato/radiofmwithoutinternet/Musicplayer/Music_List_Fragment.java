package com.zenrato.radiofmwithoutinternet.Musicplayer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.HashMap;

/**
 * The device's songs through ListAdapter: all of them, or the playlist or an album's songs as the
 * Model flags say. Every mode reads the same query, so a saved cursor row names the same song.
 */
public class Music_List_Fragment extends Fragment {
    static final String PERMISSION = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Columns 0, 1 and 2 are the title, the duration in ms and the file path, as ListAdapter and
     * the share item read them. Ordered by id, so that rows keep their numbers across runs.
     */
    static Cursor querySongs(Context context) {
        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media._ID);
    }

    static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (Model.positionvariabale == 0) {
            // Not an album's songs: Back no longer leads to the albums.
            MusicPlayer_Activity.position1 = 0;
            Model.backToAlbums = 0;
        }
        if (!hasPermission(requireContext())) {
            // MusicPlayer_Activity.onRequestPermissionsResult answers request code 123.
            ActivityCompat.requestPermissions(requireActivity(), new String[]{PERMISSION}, 123);
            return recyclerView;
        }

        Cursor cursor = querySongs(requireContext());
        HashMap<String, String> albumart = new HashMap<>();
        Cursor albums = requireContext().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART}, null, null, null);
        while (albums.moveToNext()) {
            albumart.put(albums.getString(0), albums.getString(1));
        }
        albums.close();
        // The list that this one replaces no longer reads its cursor.
        if (Model.currentCursor != null) {
            Model.currentCursor.close();
        }
        Model.currentCursor = cursor;

        ListAdapter adapter = new ListAdapter(requireActivity(), cursor, albumart);
        adapter.setMusicClickListener(new ListAdapter.OnMusicClickListener() {
            @Override
            public void onMusicClickListener(int position) {
                play(position);
            }
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Plays the song at this cursor row and keeps the row under key_position.
     */
    private void play(int position) {
        Model.currentCursor.moveToPosition(position);
        try {
            Model.mp.reset();
            Model.mp.setDataSource(Model.currentCursor.getString(2));
            Model.mp.prepare();
            Model.mp.start();
            Model.firstsongmate = 1;
        } catch (IOException e) {
            Log.e("Music_List_Fragment", "cannot play " + Model.currentCursor.getString(2), e);
            return;
        }
        requireContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putInt("key_position", position).apply();
    }
}
