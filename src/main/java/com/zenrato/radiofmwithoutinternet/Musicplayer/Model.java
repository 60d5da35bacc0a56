/*
 * Holds static state shared across the music screens: one MediaPlayer, the playlist as cursor
 * rows, the album row mapping and integer mode flags, plus a millisecond-to-clock formatter. Any
 * class can write these fields, so each reader sees the last value written.
 */
package com.zenrato.radiofmwithoutinternet.Musicplayer;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public class Model {
    public MediaPlayer getMp() {
        return mp;
    }

    /**
     * Writes the static field, so it replaces the player for every user, not just this instance.
     */
    public void setMp(MediaPlayer mp) {
        Model.mp = mp;
    }

    public static MediaPlayer mp = new MediaPlayer();
    public static int sp = 2;


    public static ArrayList<String> checkmate = new ArrayList<String>();
    public static int namemateche = 0;
    /**
     * 1 makes the adapter's add item remove the entry at pi instead of adding.
     */
    public static int playlistremovemate = 0;
    public static int positionmate = 0;
    /**
     * Cursor rows in playlist order, saved as JSON under "list" in MyPref.
     */
    public static ArrayList<Integer> playlist = new ArrayList<Integer>();
    public static int puasemateche = 0;
    public static Handler myHandler = new Handler();
    public static int counter = 0;
    /**
     * The adapter's share item reads file paths from column 2 of this cursor.
     */
    static Cursor currentCursor;
    public static int nextmate = 0;
    public static int firstsongmate = 0;
    /**
     * 1 while the playlist tab is showing; the adapter checks it before positionvariabale.
     */
    public static int playlistmate = 0;
    public static HashMap<String, String> albumartData;
    public static int playhoy=0;
    public static int backToAlbums=0;
    /**
     * Maps album list positions to cursor rows; used while positionvariabale is 1.
     */
    public static ArrayList<Integer>positionalbumarray=new ArrayList<Integer>();
    public static int positionvariabale=0;


    /**
     * Minutes are not zero-padded, while seconds are padded to two digits. For 3725000 ms: hours
     * 1, remainder 125000, minutes 2, seconds 5, giving "1:2:05"; 185000 gives "3:05". Returns
     * null if anything throws.
     */
    public static String convertDuration(long duration) {
        String out = null;
        long hours = 0;
        try {
            hours = (duration / 3600000);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            String secondsString = "00";
            String minutesString = "";

            // Split the part below one hour into minutes and leftover milliseconds
            long remainder = duration - 3600000L * hours;
            long minutes = remainder / 60000L;


            minutesString = String.valueOf(minutes);
            if (minutesString.equals(0)) {
                minutesString = "00";
            }

            long seconds = (remainder - minutes * 60000L) / 1000L;
            // Prepending 0 to seconds if it is one digit
            secondsString = (seconds >= 0 && seconds < 10) ? "0" + seconds : String.valueOf(seconds);


            if (hours > 0) {
                if (Integer.parseInt(secondsString) > 60) {
                    secondsString = String.valueOf(Integer.parseInt(secondsString) / 10);

                    secondsString = "0" + secondsString;

                }

                out = hours + ":" + minutesString + ":" + secondsString;

            } else {
                if (Integer.parseInt(secondsString) > 60) {
                    secondsString = String.valueOf(Integer.parseInt(secondsString) / 10);

                    secondsString = "0" + secondsString;

                }

                out = minutesString + ":" + secondsString;

            }

            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }


}
