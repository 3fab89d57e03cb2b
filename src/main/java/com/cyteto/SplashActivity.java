/*
 * Inflates the splash layout, then starts a SplashThread bound to this activity. The thread is
 * kept in a public field so that a caller can join it and wait until the switch to the player
 * screen has happened.
 */
package com.cyteto;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.songs.SplashThread;

/**
 * The launcher screen. SplashThread opens the player screen after the splash time and closes this
 * one.
 */
public class SplashActivity extends AppCompatActivity {

    public SplashThread splashThread;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        splashThread = new SplashThread(this);
        splashThread.start();
    }
}
