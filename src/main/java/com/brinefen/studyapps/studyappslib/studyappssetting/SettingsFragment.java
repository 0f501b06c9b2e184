package com.brinefen.studyapps.studyappslib.studyappssetting;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.widget.Toast;

import com.brinefen.studyapps.studyappslib.studyappsconstants.StudyAppsQuizHelper;
import com.brinefen.studyapps.studyappslib.util.AppUtils;

/**
 * Settings screen. Every preference change is reported to the host activity, which must implement
 * SettingsChangedListener.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener{

    final String tag = SettingsFragment.class.getSimpleName();

    private StudyAppsQuizHelper app;
    // True while bindSummary shows the stored value, which is not a change
    private boolean binding;

    /* Store changed setting value listener */
    public interface SettingsChangedListener{
        // Create an interface for the container activity of this fragment to implement
        public void onSettingsChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the default preferences from an XML resource
        onPreferencesLoaded();
        // onPreferencesLoaded has already run at this point, so any preferences a subclass adds
        // there come before the ones from pref_all.
        addPreferencesFromResource(R.xml.pref_all);

        // Bind the setting value to summary (which reads on the UI), to ensure that it's always be updated
        Preference handSidePref = findPreference("STUDYAPPS_SETTINGS_HANDSIDE_KEY");
        // The key must exist in pref_all. Otherwise findPreference returns null and bindSummary
        // throws a NullPointerException.
        bindSummary(handSidePref);

        // The application object must be a StudyAppsQuizHelper, or this cast throws a
        // ClassCastException.
        app = (StudyAppsQuizHelper)getActivity().getApplicationContext();
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    /**
     * Binds a preference's summary to its value. When the value changes, the
     * summary (line of text below the preference title) is updated to reflect the value.
     *  @param preference The preference to bind.
     */

    protected void bindSummary(Preference preference) {

        // Sets the callback to be invoked when this Preference is changed by the user (but before the
        // internal state has been updated).
        preference.setOnPreferenceChangeListener(this);

        // Trigger the listener immediately with the preference's current value.
        // Get the default shared preferences that are visible to all the components
        // and pass the current value that is stored in the so-called editor
        // to onPreferenceChange method

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
        // A key with no stored value reads as "". A ListPreference finds no entry for "", so its
        // summary is left unchanged.
        String value = pref.getString(preference.getKey(), "");
        // This direct call only sets the summary; it is not reported as a change.
        binding = true;
        onPreferenceChange(preference, value);
        binding = false;


    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {

        // Only ResetQuizListPreference gets the custom image dialog. Every other preference type
        // falls through to the library's default dialog.
        if (preference instanceof ResetQuizListPreference) {

            // Ask for confirmation before resetting the quiz list
            AppUtils.createImageDialog(getActivity(),
                    getStringById(R.string.title_settings_reset_quiz),
                    getStringById(R.string.msg_settings_reset_quiz),
                    getStringById(R.string.title_btn_settings_reset_quiz),
                    getStringById(android.R.string.cancel),
                    R.drawable.img_dialog_app_alert,
                    R.style.MyDialogStyleOrange,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Perform the positive button action
                            if (app.resetRecords()) {
                                Toast.makeText(getActivity(),
                                        getStringById(R.string.msg_settings_reset_quiz_success),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(),
                                        getStringById(R.string.msg_settings_reset_quiz_fail),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    null);

        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * Called when a Preference is changed by the user. This is called before the state of the Preference is about to be updated and
     * before the state is persisted.
     *
     * @param preference The changed Preference.
     * @param value The new value of the Preference.
     * @return True to update the state of the Preference with the new value.
     */

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {

        // The value must not be null, because toString() is called unconditionally. The host
        // activity must implement SettingsChangedListener, or the cast below throws.
        String newValue = value.toString();

        // Get the SettingsChangedListener implement it
        SettingsChangedListener mSettingsChangedListener = (SettingsChangedListener) getActivity();
        // Track the changes for settings
        if (!binding) {
            mSettingsChangedListener.onSettingsChanged();
        }

        if (preference instanceof ListPreference) {

            ListPreference listPreference = (ListPreference) preference;
            // For list preferences, figure out the label of the selected value
            int prefIndex = listPreference.findIndexOfValue(newValue);

            // findIndexOfValue returns -1 when no entry matches. In that case the summary keeps
            // its previous text.
            if (prefIndex >= 0) {
                // Set the summary to reflect the new value
                // Set the value to be the label right now
                preference.setSummary(listPreference.getEntries()[prefIndex]);
            }
        } else {
            // For other preferences, set the summary to the value's simple string representation
            preference.setSummary(newValue);
        }
        // Always returning true lets every new value be stored.
        return true;

    }

    // Hook for subclasses, called before the preferences are loaded
    protected void onPreferencesLoaded(){
    }

    public String getStringById(int id) {
        return getString(id);
    }

}
