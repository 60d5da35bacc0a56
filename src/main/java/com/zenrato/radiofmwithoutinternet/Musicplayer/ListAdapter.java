/*
 * Shows song rows from a MediaStore audio cursor in a RecyclerView and turns taps into cursor row
 * numbers for a registered listener. Static flags on Model pick the mode: playlistmate 0 uses list
 * positions directly as cursor rows; positionvariabale 1 maps them through
 * Model.positionalbumarray; namemateche 1 maps them through namesposition; otherwise they map
 * through Model.playlist. Binding, the tap handler and showPopup all move the same cursor before
 * reading it, so each read relies on the move just before it. The row menu plays or shares the
 * song, or adds it to or removes it from the playlist, which is saved as JSON under "list" in the
 * MyPref preferences.
 */
package com.zenrato.radiofmwithoutinternet.Musicplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrato.radiofmwithoutinternet.R;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
    Context context;
    /**
     * One cursor serves both binding and clicks, and its position changes on every bind and tap,
     * so any code reading it must move it first.
     */
    Cursor cursor;
    /**
     * Gets cursor row numbers, which equal list positions only in direct mode. It must be set
     * through setMusicClickListener before any tap, because the handlers call it without a null
     * check.
     */
    public OnMusicClickListener onmusicClickListener;
    /**
     * Cursor row of the playlist entry whose menu was last opened. It is only refreshed in
     * showPopup, and only while the player is playing in playlist mode.
     */
    int tappedRow = 0;
    ArrayList<Integer> namesposition = new ArrayList<>();
    /**
     * List position of the row whose menu button was last tapped, or -1 before any tap. showPopup
     * and its item handlers read it.
     */
    int pi = -1;
    /**
     * Maps album id strings to album art paths, looked up once per bound row.
     */
    private HashMap<String, String> albumartData;
    /**
     * Overwritten on every bind, so it holds the text of the last bound row.
     */
    String durationText;

    public interface OnMusicClickListener {
        void onMusicClickListener(int position);
    }



    public ListAdapter(Context context, Cursor cursor, HashMap<String, String> albumartData) {
        this.context = context;
        this.cursor = cursor;
        this.albumartData = albumartData;
    }
    /**
     * Holds one row's views; the font asset is loaded again for each holder created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView listview_text,time;
        ImageView menu;
        ImageView albumArt;


        public ViewHolder(View view) {
            super(view);
            listview_text = view.findViewById(R.id.listview_text);
            time = view.findViewById(R.id.duration);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fontt.ttf");
            listview_text.setTypeface(tf);
            time.setTypeface(tf);

            menu = view.findViewById(R.id.menu);
            albumArt = view.findViewById(R.id.image23);


            // Flags are tested in a fixed order: playlistmate first, so album, names or playlist
            // mapping applies only when it is non-zero. For example, in playlist mode with
            // Model.playlist [5, 2], tapping position 1 sends row 2.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cursor.moveToPosition(getAdapterPosition());
                    if (Model.playlistmate == 0) {
                        onmusicClickListener.onMusicClickListener(getAdapterPosition());
                    } else if (Model.positionvariabale == 1) {
                        onmusicClickListener.onMusicClickListener(Model.positionalbumarray.get(getAdapterPosition()));
                        // Album taps reset namemateche so later checks do not fall into the names
                        // branch.
                        Model.namemateche=0;
                    }   else if(Model.namemateche==1)
                    {
                        onmusicClickListener.onMusicClickListener(namesposition.get(getAdapterPosition()));

                    }else {
                        onmusicClickListener.onMusicClickListener(Model.playlist.get(getAdapterPosition()));

                    }

                }

            });


        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_list, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Points the cursor at this position's song, using the same mode order as the tap handler. It
     * then fills the title from column 0, the duration from column 1 and the art from the album id
     * column.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        if (Model.playlistmate == 0) {

            if (position == 0) {
                cursor.moveToFirst();
            }
            cursor.moveToPosition(position);
        } else if (Model.positionvariabale == 1) {

            // Album mode: the entry at this position in Model.positionalbumarray is the cursor
            // row.
            cursor.moveToPosition(Model.positionalbumarray.get(position));

        }  else if(Model.namemateche==1){

        }


        else {
            // Each playlist row shows the saved cursor row at its own position
            cursor.moveToPosition(Model.playlist.get(position));

        }

        // In names mode the cursor is not moved, but getItemCount returns 0 there, so no row is
        // bound.
        holder.listview_text.setText(cursor.getString(0));

        String duration = cursor.getString(1);

        // Prefixing "" turns a missing map entry into the text "null", which the check below
        // treats as having no art.
        String albumArtPath = "" + albumartData.get(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));


        Log.d("aosoaaaa", albumArtPath);

        // Falls back to the placeholder drawable when there is no usable path for this album.
        if (albumArtPath != null && !albumArtPath.equals("") && !albumArtPath.equals("null")) {
            holder.albumArt.setImageURI(Uri.parse(albumArtPath));
        } else {
            holder.albumArt.setImageResource(R.drawable.ic_r_place);
        }

        // Column 1 is read as milliseconds, and Long.parseLong throws NumberFormatException if it
        // is null or not numeric. For example, "185000" is shown as "Time : 3:05".
        durationText = Model.convertDuration(Long.parseLong(duration));

        holder.time.setText("Time : " + durationText);

        // Each bind installs a new listener, so pi receives the position this holder was last
        // bound to.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pi = position;
                showPopup(view);


            }

        });

    }


    /**
     * Row count per mode, in the same order as binding: the whole cursor, the album mapping size,
     * 0 in names mode, or the playlist size.
     */
    @Override
    public int getItemCount() {
        if (Model.playlistmate == 0) {
    return cursor.getCount();}
      else if(Model.positionvariabale==1)
   {
       return Model.positionalbumarray.size();

   } else if(Model.namemateche==1)
      {


        return 0;

      }

   else {
        return Model.playlist.size();
    }
    }



    /**
     * Builds the menu for list position pi, so pi must already be set. It titles the Play item by
     * whether this row is the one playing, points the cursor at the row, sets playlistremovemate
     * and installs the item handlers.
     */
    public void showPopup(View view) {

        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.song_menu, popup.getMenu());
        // While nothing is playing, the Play item is always titled "Play".
        if (Model.mp.isPlaying()) {
            SharedPreferences pref2;


            pref2 = context.getSharedPreferences("MyPref",
                    Context.MODE_PRIVATE);

            // Position saved under key_position, compared with pi (and with tappedRow in playlist
            // mode) to decide whether this row is the one playing. Defaults to 0 when unset.
            int playingPosition = pref2.getInt("key_position",
                    0);





            if (Model.playlistmate == 1) {
                // In playlist mode tappedRow is the cursor row of the tapped playlist entry, not the
                // list position.
                tappedRow = Model.playlist.get(pi);


            }




            // When pi equals the saved position, playlist mode titles the item Play, album mode
            // keeps the inflated title and direct mode titles it Pause. For example, in direct
            // mode key_position 4 and pi 4 give Pause.
            if (pi == playingPosition) {
                if (Model.playlistmate == 1) {
                    cursor.moveToPosition(Model.playlist.get(pi));
                    popup.getMenu().findItem(R.id.play).setTitle("Play");
                } else if (Model.positionvariabale == 1) {
                    cursor.moveToPosition(Model.positionalbumarray.get(pi));
                    Model.namemateche=0;

                } else {
                    cursor.moveToPosition(pi);
                    popup.getMenu().findItem(R.id.play).setTitle("Pause");
                }

            }


            else {
                // Playlist mode compares cursor rows instead. With playlist [8, 3], pi 1 and
                // key_position 3, tappedRow is 3 and the item reads Pause.
                if (Model.playlistmate == 1 && playingPosition == tappedRow) {
                    popup.getMenu().findItem(R.id.play).setTitle("Pause");
                } else {
                    popup.getMenu().findItem(R.id.play).setTitle("Play");
                }
            }
        } else {
            popup.getMenu().findItem(R.id.play).setTitle("Play");
        }

        // playlistremovemate tells the addtoplaylist handler below to remove rather than add.
        if (Model.playlistmate==1) {
            cursor.moveToPosition(Model.playlist.get(pi));
            Model.playlistremovemate=1;
            popup.getMenu().findItem(R.id.addtoplaylist).setTitle("Remove to playlist");

        } else if (Model.positionvariabale == 1) {
            // Album mode keeps the inflated title for the add item and clears playlistremovemate,
            // so the handler adds.
            cursor.moveToPosition(Model.positionalbumarray.get(pi));
            Model.namemateche=0;
            Model.playlistremovemate=0;

        } else {
            cursor.moveToPosition(pi);

            Model.playlistremovemate=0;
            popup.getMenu().findItem(R.id.addtoplaylist).setTitle("Add to playlist");
        }

        // Handlers read pi and the Model flags when an item is clicked, not when the menu was
        // built.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.play:
                        if (Model.playlistmate == 1) {
                            try {
                                onmusicClickListener.onMusicClickListener(Model.playlist.get(pi));
                            } catch (ArrayIndexOutOfBoundsException e) {

e.getMessage();

                            }
                        } else if (Model.positionvariabale == 1) {
                            onmusicClickListener.onMusicClickListener(Model.positionalbumarray.get(pi));
                            Model.namemateche=0;
                        } else {
                            onmusicClickListener.onMusicClickListener(pi);
                        }


                        return true;


                    case R.id.item3:

                        // The path comes from column 2 of Model.currentCursor at its current row,
                        // not from this adapter's cursor. The authority must match a FileProvider
                        // the app declares, and getUriForFile rejects paths outside that
                        // provider's roots.
                        Uri audioUri = FileProvider.getUriForFile(
                                context,
                                "com.zenrato.radiofmwithoutinternet.provider",
                                new File(Model.currentCursor.getString(2)));

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
                        shareIntent.setType("audio/*");
                        // Lets the app chosen in the share sheet read the content URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(shareIntent, "Share audio File"));
                        return true;


                    case R.id.addtoplaylist:



                        int alreadyInPlaylist = 0;
                        // In album mode, the cursor row mapped through positionalbumarray instead
                        // of the album list position.
                        int row = Model.positionvariabale == 1 ? Model.positionalbumarray.get(pi) : pi;

                        // Linear scan that sets alreadyInPlaylist to 1 if the row is already
                        // listed, so duplicates are never added. For example, playlist [4, 9] and
                        // row 9 add nothing.
                        for (int i = 0; i < Model.playlist.size(); i++) {
                            if (row == Model.playlist.get(i)) {
                                alreadyInPlaylist = 1;
                            }


                        }

                        if(Model.playlistremovemate==1) {
                            SharedPreferences pref0;

                            pref0 = context.getSharedPreferences("MyPref",
                                    Context.MODE_PRIVATE);

                            String json;
                            SharedPreferences.Editor editor2 = pref0.edit();
                            // remove(int) drops the entry at index pi, not the value pi: playlist
                            // [4, 9] with pi 0 becomes [9]. After saving, reselecting the playlist
                            // tab runs the activity's navigation listener, which reloads the list
                            // from "list" and replaces the fragment.
                            Model.playlist.remove(pi);
                            json = new Gson().toJson(Model.playlist);
                            editor2.putString("list", json);
                            editor2.apply();
                            ((MusicPlayer_Activity) context).navigation.setSelectedItemId(R.id.navigation_cart);

                        }

                        else if(alreadyInPlaylist==0){

                            SharedPreferences pref0;

                            pref0 = context.getSharedPreferences("MyPref",
                                    Context.MODE_PRIVATE);

                            String json;
                            SharedPreferences.Editor editor2 = pref0.edit();
                            // Stores a cursor row, so an addition from album mode is saved the
                            // same way as one from direct mode.
                            Model.playlist.add(row);

                            json = new Gson().toJson(Model.playlist);
                            editor2.putString("list", json);
                            editor2.apply();
                        }

                        return true;

                    default:
                        return false;
                }


            }

        });

        popup.show();
    }


    public void setMusicClickListener(OnMusicClickListener onMusicClickListener) {
        this.onmusicClickListener = onMusicClickListener;
    }


}
