/*
 * Shows the song that Model.mp holds: its title, total length, a play/pause button and a seek bar
 * whose progress is in milliseconds. The title is read from Model.currentCursor at the row saved
 * under key_position in MyPref. updateSeekBar refreshes the elapsed text and bar, then reposts
 * itself on Model.myHandler every second, but only while the player is playing. showState cancels
 * any pending tick before running one, so only one chain ticks at a time. onDestroyView cancels
 * the chain, because the Runnable holds this fragment's views.
 */
package com.zenrato.radiofmwithoutinternet.Musicplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrato.radiofmwithoutinternet.R;

/**
 * The song that Model.mp plays: its title, play/pause, and a seek bar with the elapsed and total
 * time, moved by Model.myHandler while it plays.
 */
public class PlayFragment extends Fragment {
    /**
     * These views are kept in fields because updateSeekBar and showState use them after
     * onCreateView returns.
     */
    private Button playPause;
    private SeekBar seekBar;
    private TextView elapsed;

    private final Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            int position = Model.mp.getCurrentPosition();
            showPosition(position);
            seekBar.setProgress(position);
            // The check comes after the update, so the last position is still shown when playback
            // has just stopped. Once paused, the chain ends until showState runs it again.
            if (Model.mp.isPlaying()) {
                Model.myHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play, container, false);
        TextView title = view.findViewById(R.id.song_title);
        playPause = view.findViewById(R.id.play_pause);
        seekBar = view.findViewById(R.id.seekbar);
        elapsed = view.findViewById(R.id.elapsed);
        // Model.mp has no song before the first one is played, and refuses to pause or seek.
        if (Model.firstsongmate == 0) {
            title.setText("No song played yet");
            playPause.setText("Play");
            playPause.setEnabled(false);
            seekBar.setEnabled(false);
            // Returning before the listeners are set leaves the disabled button and bar with
            // nothing to do.
            return view;
        }

        // If no row is saved, this defaults to row 0. The row indexes the cursor from the same
        // song query in every mode, so it names the song that was played.
        int position = requireContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                .getInt("key_position", 0);
        Model.currentCursor.moveToPosition(position);
        title.setText(Model.currentCursor.getString(0));
        ((TextView) view.findViewById(R.id.total)).setText(Model.convertDuration(Model.mp.getDuration()));
        // The bar's maximum and the total label both come from getDuration in ms, so progress
        // values pass straight to seekTo. For example, 75000 ms shows "1:15".
        seekBar.setMax(Model.mp.getDuration());
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Model.mp.isPlaying()) {
                    Model.mp.pause();
                } else {
                    Model.mp.start();
                }
                showState();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // setProgress from updateSeekBar also calls this listener with fromUser false.
                // Without the check, every tick would seek the player to where it already is.
                if (fromUser) {
                    Model.mp.seekTo(progress);
                    showPosition(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // This sets the button label and, if a song is already playing, starts the once-a-second
        // ticks.
        showState();
        return view;
    }

    private void showPosition(int ms) {
        elapsed.setText(Model.convertDuration(ms));
    }

    private void showState() {
        playPause.setText(Model.mp.isPlaying() ? "Pause" : "Play");
        // Removing pending posts first means repeated presses do not stack extra chains that would
        // tick several times a second.
        Model.myHandler.removeCallbacks(updateSeekBar);
        updateSeekBar.run();
    }

    @Override
    public void onDestroyView() {
        // The chain is stopped before the views go away, so it never updates a destroyed view.
        Model.myHandler.removeCallbacks(updateSeekBar);
        super.onDestroyView();
    }
}
