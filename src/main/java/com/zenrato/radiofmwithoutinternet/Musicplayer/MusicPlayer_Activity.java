/*
 * Hosts the music screens in one frame and switches between them from a bottom navigation bar.
 * Each tab sets Model's mode flags first and then replaces the fragment, so the new list adapter
 * sees the flags when it binds. The playlist tab also rebuilds Model.playlist from the JSON saved
 * under "list". backmate, position1 and Model.backToAlbums decide whether back returns to a list
 * screen or leaves.
 */
package com.zenrato.radiofmwithoutinternet.Musicplayer;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenrato.radiofmwithoutinternet.R;
import com.zenrato.radiofmwithoutinternet.admanager.AdsUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

public class MusicPlayer_Activity extends AppCompatActivity {
    /**
     * Static and read by onBackPressed; a non-zero value makes back reload a list screen.
     */
    public static int position1 = 0;
    public TextView name;
    private AdsUtil adutils;
    /**
     * 1 after the playlist tab loads; 0 after the music list tab or after back returns to the
     * music list.
     */
    public static int backmate=0;
    BottomNavigationView navigation;
    protected OnBackPressedListener onBackPressedListener;
    private SharedPreferences pref;

    boolean doubleBackToExitPressedOnce = false;
    static int state = -3;
    /**
     * In each case the flags are set before loadFragment so the new fragment's adapter picks them
     * up.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()) {
                case R.id.music_list:
                    backmate=0;
                    Model.positionvariabale=0;
                    Model.playlistmate = 0;

                    loadFragment(new Music_List_Fragment());

                    return true;
                case R.id.navigation_profile:
                    // Sets only playlistmate; positionvariabale keeps whatever value it had last.
                    Model.playlistmate = 0;
                    loadFragment(new AlbumFragment());
                    return true;
                case R.id.navigation_cart:

                    Model.positionvariabale=0;
                    Model.playlistmate = 1;

                    if(Model.playlist==null){

                    }else {
                        if (Model.playlistmate == 0) {

                        } else {
                            SharedPreferences pref1;


                            pref1 = getSharedPreferences("MyPref",
                                    MODE_PRIVATE);
                            Gson gson = new Gson();
                            // Null when no playlist has been saved.
                            String savedList = pref1.getString("list", null);
                            Log.d("stringapapap", String.valueOf(savedList));

                            // The playlist is stored as a JSON array of song positions
                            if (savedList != null && !savedList.equals("") && !savedList.equals("null")) {

                                // Example: "[3,7,12]" becomes "3,7,12" and is split into three
                                // strings, then the tokenizer yields 3, 7 and 12, which are added.
                                // Integer.parseInt throws on any non-numeric token.
                                String withoutOpenBracket = savedList.replace("[", "");
                                String rows = withoutOpenBracket.replace("]", "");
                                List<String> rowList = new ArrayList<String>(Arrays.asList(rows.split(",")));
                                // A stored "[]" leaves rows empty, so the playlist becomes
                                // an empty list.
                                Model.playlist = new ArrayList<Integer>();
                                if (rows == null || rows.equals("") || rows.equals("null")) {
                                } else {
                                    StringTokenizer st = new StringTokenizer(rows, ",");


                                    // The loop count comes from the split list while the values
                                    // come from the tokenizer; both split on commas, so they agree
                                    // for the saved format.
                                    for (int i = 0; i < rowList.size(); i++) {
                                        String row = st.nextToken();

                                        Model.playlist.add(Integer.parseInt(row));
                                    }


                                }
                            }
                        }
                    }


                    loadFragment(new Music_List_Fragment());

                    // Set after loading so that back from the playlist returns to a list screen
                    // instead of leaving.
                    backmate=1;

                    return true;
                case R.id.playsongview:



                    Model.positionvariabale=0;
                    Model.playlistmate = 0;
                    loadFragment(new PlayFragment());
                    return true;

            }
            return false;
        }



    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);

         adutils = new AdsUtil(this);
        final LinearLayout llb = findViewById(R.id.bannerbottom);
        // Puts the banner ad into the bannerbottom container.
        adutils.showBannerAd(llb);

        pref = getSharedPreferences("MyPref",
                MODE_PRIVATE);

        // Resets the "A" int in MyPref to 0 on every creation.
        SharedPreferences.Editor editor1 = pref.edit();
        editor1.putInt("A", 0);
        editor1.apply();

        // No tab is selected here, so the Model flags keep their current static values for this
        // first list.
        loadFragment(new Music_List_Fragment());
        ImageView btn_Back= findViewById(R.id.iv_back);
        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override            public void onClick(View v) {
                onBackPressed();
            }
        });
        name = findViewById(R.id.toolbarname);
        name.setText("Music Player");
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fontt.ttf");
        name.setTypeface(tf);

        navigation = findViewById(R.id.navigation);

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }



    /**
     * Replaces whatever is in R.id.frame without adding to the back stack. commit schedules the
     * change and throws IllegalStateException if the activity has already saved its state.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment);
        transaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 123: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reloads the music list only when the first requested permission was granted.
                    loadFragment(new Music_List_Fragment());
                } else {
                    Toast.makeText(this, "GET_ACCOUNTS Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }


    /**
     * Back from the playlist tab or from a non-zero position1 reloads a list screen instead of
     * leaving. It reloads the album list when backToAlbums is 1, otherwise the music list.
     */
    @Override
    public void onBackPressed() {

        if (position1 == 0) {
            if (backmate==0) {
                // setSelectedItemId runs the navigation listener, which resets the flags and loads
                // the music list. Because loadFragment adds no back stack entries, default back
                // handling runs when none are present.
                navigation.setSelectedItemId(R.id.music_list);

                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    super.onBackPressed();
                }
            } else {

                if(Model.backToAlbums==1)
                {
                    loadFragment(new AlbumFragment());
                }
                else {
                    navigation.setSelectedItemId(R.id.music_list);
                    loadFragment(new Music_List_Fragment());
                    backmate = 0;
                }}


        } else {


            // Same choice as the playlist case, but backmate is left unchanged here.
            if(Model.backToAlbums==1)
            {
                loadFragment(new AlbumFragment());
            }
            else {
                navigation.setSelectedItemId(R.id.music_list);
                loadFragment(new Music_List_Fragment());


            }


        }
    }
}
