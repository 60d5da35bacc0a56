package com.zenrato.radiofmwithoutinternet.Musicplayer;

/**
 * A listener that MusicPlayer_Activity keeps through setOnBackPressedListener.
 */
public interface OnBackPressedListener {
}
