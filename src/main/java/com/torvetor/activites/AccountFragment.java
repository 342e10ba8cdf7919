/*
 * Shows the account page: three tappable text rows with dividers, colored light or dark from the
 * shared "Style" preference. onViewCreated wires each row to its action (a contact dialog, a
 * policy dialog or the app's store listing), paints the views once and registers prefsListener, so
 * later Style changes repaint them through applyTheme. applyTheme reads every view field, so those
 * fields must be assigned before it first runs.
 */
package com.torvetor.activites;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torvetor.article.ContactDialog;
import com.torvetor.article.PolicyDialog;
import com.torvetor.docbao24h.R;

public class AccountFragment extends Fragment {
    private TextView contactView;
    private TextView policyView;
    private TextView versionView;
    private SharedPreferences prefs;
    private View divider1,divider2,divider3;
    /**
     * Last style read. It is passed as the default to getInt, so a missing "Style" key keeps the
     * previous value, which is 1 (light) before any read.
     */
    private int style = 1;
    private LinearLayout rootLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment machinery adds the view
        // itself.
        return inflater.inflate(R.layout.znew_fragment_canhan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contactView = view.findViewById(R.id.tvContact);
        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing while getFragmentManager() returns null.
                if(getFragmentManager() == null)  return;
                // Each tap builds a new dialog and shows it with a null tag.
                ContactDialog cd = new ContactDialog();
                cd.show(getFragmentManager(), null);
            }
        });

        policyView = view.findViewById(R.id.tvPolicy);
        policyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getFragmentManager() == null)  return;
                PolicyDialog pd = new PolicyDialog();
                pd.show(getFragmentManager(), null);
            }
        });

        versionView = view.findViewById(R.id.tvCurrentVersion);
        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                // Asks the system to view the store listing for this app's package;
                // ActivityNotFoundException is thrown when no activity handles the market scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torvetor.docbao24h")));
                } catch (ActivityNotFoundException e) {
                    // No store app is installed, so the tap does nothing.
                }
            }
        });

        divider1 = view.findViewById(R.id.line1);
        divider2 = view.findViewById(R.id.line2);
        divider3 = view.findViewById(R.id.line3);
        rootLayout = view.findViewById(R.id.llRoot);

        // Uses the same CategoryPrefs file as MainActivity, so all screens follow one "Style"
        // value.
        prefs = requireActivity().getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE);
        // Paints the views once before listening, so the page already matches the stored style
        // when first shown.
        applyTheme();

        // The listener is kept in a field because SharedPreferences holds registered listeners
        // only weakly; a listener held nowhere else could be collected and stop firing.
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Changes to any other key in the file are ignored.
            prefs = sharedPreferences;
            if (key.equals("Style")) {
                // applyTheme needs the views, so nothing happens while rootLayout is unset.
                if (rootLayout == null) return;
                applyTheme();
            }
        }
    };

    /**
     * Style 1 gives the light palette: near-white background, light gray dividers and dark text.
     * Any other value, such as 0 or 2, gives the dark palette with white text.
     */
    private void applyTheme() {
        style = prefs.getInt("Style", style);
        if (style == 1) {
            rootLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
            divider1.setBackgroundColor(Color.parseColor("#DDDDDD"));
            divider2.setBackgroundColor(Color.parseColor("#DDDDDD"));
            divider3.setBackgroundColor(Color.parseColor("#DDDDDD"));
            contactView.setTextColor(Color.parseColor("#313131"));
            policyView.setTextColor(Color.parseColor("#313131"));
            versionView.setTextColor(Color.parseColor("#313131"));
        }
        else {
            rootLayout.setBackgroundColor(Color.parseColor("#3A3A3A"));
            divider1.setBackgroundColor(Color.parseColor("#333333"));
            divider2.setBackgroundColor(Color.parseColor("#333333"));
            divider3.setBackgroundColor(Color.parseColor("#333333"));
            contactView.setTextColor(Color.parseColor("#FFFFFF"));
            policyView.setTextColor(Color.parseColor("#FFFFFF"));
            versionView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }
}
