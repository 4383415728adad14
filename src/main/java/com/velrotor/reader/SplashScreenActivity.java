package com.velrotor.reader;

import android.os.Bundle;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseKtActivity;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.parsers.DeepLinkActions;

import javax.inject.Inject;

/** The launcher: shows the splash screen and hands over to the main screen, or to what a deep link asks for. */
public class SplashScreenActivity extends BaseKtActivity {

    @Inject
    AudioRepository audioRepository;
    @Inject
    AppPrefs appPrefs;
    @Inject
    AppResources appResources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The launching intent goes along, so a deep link in it chooses the next screen; without
        // one, the main screen opens.
        DeepLinkActions.startMainActivity(this, getIntent());
        // Finishing at once means going back from the next screen leaves the app instead of
        // returning here.
        finish();
    }

    @Override
    public void injectDaggerComponent() {
        GenericComponentWrapper.Companion.getGenericComponent(getApplication()).inject(this);
    }
}
