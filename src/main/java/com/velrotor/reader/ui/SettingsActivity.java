/*
 * Puts a preference screen into the layout's container and links two of its entries to actions in
 * the app. onCreate adds the fragment with commitNow, so its preferences exist on the very next
 * line, and the auto-delete dialog can then be opened from the intent. The fragment arms or
 * cancels the auto-download alarms when the switch changes. A tap on logout signs the user out
 * through the host activity's authenticate manager.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.AutoDownloadReceiver;
import com.velrotor.reader.base.utils.User;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.view.AutoDeleteListPreference;

/**
 * The user's settings (res/xml/preferences.xml, in the default shared preferences): auto-delete of
 * old editions, downloads on mobile data, the nightly auto-download and logout. With
 * extra_open_auto_delete the auto-delete choice opens at once.
 */
public class SettingsActivity extends BaseActivity {

    public static final String EXTRA_OPEN_AUTO_DELETE = "extra_open_auto_delete";
    /**
     * Preference keys; they must match the keys in res/xml/preferences.xml, or findPreference
     * returns null and the listeners below throw.
     */
    static final String KEY_AUTO_DOWNLOAD = "com.velrotor.reader.use_auto_download";
    static final String KEY_LOGOUT = "logout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.settings);
        // The kiosk checks the credentials again on any return from here.
        setResult(RESULT_OK);
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // itself, and the auto-delete dialog is not opened a second time.
        if (savedInstanceState == null) {
            // commitNow, not commit, so the fragment's onCreate has already run and its
            // preferences can be found right away.
            getFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commitNow();
            // The cast requires the "auto_delete" entry in preferences.xml to be an
            // AutoDeleteListPreference.
            if (getIntent().getBooleanExtra(EXTRA_OPEN_AUTO_DELETE, false)) {
                ((AutoDeleteListPreference) getSettingsFragment().findPreference("auto_delete")).show();
            }
        }
    }

    SettingsFragment getSettingsFragment() {
        // Null until the transaction in onCreate has run.
        return (SettingsFragment) getFragmentManager().findFragmentById(R.id.settings_container);
    }

    @Override
    public void injectDaggerComponent() {
        GenericComponentWrapper.Companion.getGenericComponent(getApplication()).inject(this);
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            // Returning true lets the new value be stored. The cast assumes this key holds a
            // Boolean, as a switch or check box does.
            findPreference(KEY_AUTO_DOWNLOAD).setOnPreferenceChangeListener((preference, newValue) -> {
                if ((Boolean) newValue) {
                    AutoDownloadReceiver.startAlarm(getActivity(), false);
                } else {
                    AutoDownloadReceiver.cancelAlarms(getActivity());
                }
                return true;
            });

            Preference logout = findPreference(KEY_LOGOUT);
            // Disabled when there are no credentials to drop.
            logout.setEnabled(User.hasCredentials());
            // The cast requires a BaseActivity host. The entry is checked again after logout, so
            // it greys out once the credentials are gone.
            logout.setOnPreferenceClickListener(preference -> {
                ((BaseActivity) getActivity()).authenticateManager.logout(getActivity());
                preference.setEnabled(User.hasCredentials());
                Toast.makeText(getActivity(), R.string.logged_out, Toast.LENGTH_SHORT).show();
                return true;
            });
        }
    }
}
