package com.velrotor.reader;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The launcher: shows the splash screen. */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }
}
