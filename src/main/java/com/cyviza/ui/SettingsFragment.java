/*
 * Drives the settings screen built from the settings preference XML. It fills a default for the
 * total-time list and starts or stops DetectorService when the on/off switch flips. It also turns
 * three preference rows into email, share and store-page intents. onCreate loads the preferences
 * before setUpViews wires the listeners, and onCreateView wraps the inflater so the list's own
 * views use a different style from the one set on the activity.
 */
package com.cyviza.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyviza.R;
import com.cyviza.service.DetectorService;

public class SettingsFragment extends PreferenceFragment  {

    /**
     * Host activity captured in onCreate, used to apply the settings theme.
     */
    private Activity myContext;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public SettingsFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys looked up in setUpViews come from this resource; findPreference returns null
        // for a key it does not define.
        addPreferencesFromResource(R.xml.settings);
myContext = getActivity();
        myContext.setTheme(R.style.myAppTheme_Settings);
        setUpViews();
    }

    /**
     * Set-up all views and pref change listener
     */
    private void setUpViews() {
         // On a first run the list has no stored value, so index 0 is selected and persisted;
         // AppPreferences.getTotalAllowedTime parses this value when an app has no custom limit.
         if(((ListPreference)findPreference("prefTotalTime")).getValue()==null){
             ((ListPreference)findPreference("prefTotalTime")).setValueIndex(0);
         }

        SwitchPreference onOffStayFocused = (SwitchPreference) findPreference("on_off_key");
        onOffStayFocused.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {

                // The change listener fires before the new value is stored, so isChecked still
                // holds the old state: unchecked means the user is turning the switch on.
                boolean isCurrentOn = ((SwitchPreference) preference).isChecked();

                if (!isCurrentOn) {
                    Toast.makeText(getActivity(), "Stay focused is actived now.", Toast.LENGTH_LONG).show();
                    getActivity().startService(new Intent(getActivity(), DetectorService.class));

                } else {
                    Toast.makeText(getActivity(), "Stay focused is stop.", Toast.LENGTH_LONG).show();
                    getActivity().stopService(new Intent(getActivity(), DetectorService.class));
                }
                // Returning true lets the preference save the new value under on_off_key, which
                // AppPreferences.isStayFocusedOn reads.
                return true;

            }
        });

        Preference myEmailPref = findPreference("email");


        // The rfc822 type narrows the chooser toward mail apps; the recipient, subject and a
        // prompt line prefill the draft.
        myEmailPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                //create the send intent

                Intent shareIntent =
                        new Intent(android.content.Intent.ACTION_SEND);

                //set the type
                shareIntent.setType("message/rfc822");

                //add a subject
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Stay Focused Client Request");

                //build the body of the message to be shared
                String shareMessage = "Your message : ";

                //add the message
                shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);

                //start the chooser for sharing
                SettingsFragment.this.startActivity(Intent.createChooser(shareIntent,
                        "Email us"));
                return true;
            }
        });

        // The share body embeds the installed package name in a store link, so the link follows
        // whatever package this build installs as.
        Preference sharePref = findPreference("friend_share");

        sharePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                //create the send intent
                Intent shareIntent =
                        new Intent(android.content.Intent.ACTION_SEND);

                //set the type
                shareIntent.setType("text/plain");

                //add a subject
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Hi,");

                //build the body of the message to be shared
                String shareMessage = "I'm using Stay Focused,an awesome app. Download the app at https://play.google.com/store/apps/details?id=" +
                        getActivity().getPackageName() + " \n to start location based services.";

                //add the message
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);

                //start the chooser for sharing
                SettingsFragment.this.startActivity(Intent.createChooser(shareIntent,
                        "Share using "));
                return true;
            }
        });

        Preference ratePref = findPreference("rate");

        ratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {


                Intent i = new Intent(Intent.ACTION_VIEW);
                // A store app handles the market scheme; startActivity throws
                // ActivityNotFoundException when no installed app handles it.
                i.setData(Uri.parse("market://details?id="+getActivity().getPackageName()));
                startActivity(i);
                return true;
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation inside super.onCreateView goes through this cloned inflater, so the list takes
        // myAppTheme_Black rather than the theme set on the activity in onCreate.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.myAppTheme_Black);

        inflater = inflater.cloneInContext(contextThemeWrapper);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
