/*
 * Shows a full-screen contact screen as a dialog fragment whose colours follow the "Style" value
 * in the "CategoryPrefs" preferences. onCreateDialog builds a title-less dialog and routes the
 * back key to dismissDialog. onCreateView inflates the layout, and initViews binds the views,
 * registers the preference listener and paints the first theme. onStart then stretches the window
 * and wraps its content in a SwipeDismissLayout, so a swipe also closes the dialog. The listener
 * repaints through applyTheme whenever "Style" changes, and onDestroyView unregisters it.
 */
package com.torvetor.article;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torvetor.docbao24h.R;
import com.torvetor.widget.SwipeDismissLayout;
import com.torvetor.widget.SwipeDismissTouchListener;

public class ContactDialog extends DialogFragment {

    private LinearLayout rootLayout;
    private TextView titleView0, titleView1, titleView2, titleView3;
    private ImageView backButton;
    private View dividerView;

    private SharedPreferences prefs;

    /**
     * Theme code read from "Style": 1 selects the light palette and any other value selects the
     * dark one.
     */
    private int style = 1;

    /**
     * Fires for a change to any key in the preference file, but only "Style" triggers a repaint.
     * The rootLayout check skips the repaint until initViews has bound the views.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            prefs = sharedPreferences;
            if (key.equals("Style")) {
                if (rootLayout == null) {
                    return;
                }
                style = prefs.getInt("Style", 1);
                applyTheme(style);
            }
        }
    };

    public ContactDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A transparent window background lets the layout's own themed background be the only
        // backdrop.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        initViews(view);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        // Without a host activity there are no preferences to read, so no view is bound or themed.
        if (getContext() == null || getActivity() == null) {
            return;
        }

        prefs = getActivity().getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE);
        // Registered here and removed in onDestroyView, so theme changes reach the dialog only
        // while its view exists.
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        style = prefs.getInt("Style", 1);

        rootLayout = view.findViewById(R.id.llRoot);
        titleView0 = view.findViewById(R.id.tvTitle00);
        titleView1 = view.findViewById(R.id.tvTitle01);
        titleView2 = view.findViewById(R.id.tvTitle02);
        titleView3 = view.findViewById(R.id.tvTitle03);
        backButton = view.findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        dividerView = view.findViewById(R.id.line1);
        applyTheme(style);
    }

    /**
     * Sets the background, back icon, divider and text colours for one palette. titleView0 gets
     * its own colour, while the other three titles share textColor, which stays white unless style
     * is 1.
     */
    private void applyTheme(int style) {

        if (getContext() == null) {
            return;
        }
        String textColor = "#FFFFFF";
        if (style == 1) {
            rootLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));

            titleView0.setTextColor(Color.parseColor("#313131"));
            backButton.setImageResource(R.mipmap.back);

            dividerView.setBackgroundColor(Color.parseColor("#A0A0A0"));
            textColor = "#171616";
        }
        else
        {
            rootLayout.setBackgroundColor(Color.parseColor("#3A3A3A"));

            titleView0.setTextColor(Color.parseColor("#FFFFFF"));
            backButton.setImageResource(R.mipmap.back_white);

            dividerView.setBackgroundColor(Color.parseColor("#363636"));
        }

        titleView1.setTextColor(Color.parseColor(textColor));
        titleView2.setTextColor(Color.parseColor(textColor));
        titleView3.setTextColor(Color.parseColor(textColor));
    }

    /**
     * Shared exit path for the back arrow and the hardware back key.
     */
    public void dismissDialog() {
        dismiss();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onStart() {
        super.onStart();

        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Both dimensions are MATCH_PARENT, so the dialog window covers the whole screen.
        window.setLayout(width, height);

        final ViewGroup decorView = (ViewGroup) window.getDecorView();

        // Wrap the dialog content so it can be dismissed by swiping
        View innerView = decorView.getChildAt(0);
        // On a later start, e.g. back from the background, the content is already wrapped.
        if (innerView instanceof SwipeDismissLayout) {
            return;
        }
        // The content must leave the decor view before the wrapper can take it, because a view can
        // have only one parent.
        decorView.removeView(innerView);

        SwipeDismissLayout swipeDismissLayout = new SwipeDismissLayout(getActivity());
        swipeDismissLayout.addView(innerView);
        decorView.addView(swipeDismissLayout);

        SwipeDismissTouchListener listener = new SwipeDismissTouchListener(decorView, "layout", new SwipeDismissTouchListener.DismissCallback() {
            @Override
            public void onDismiss(View view, boolean fromRight, Object token) {
                dismiss();
            }

            @Override
            public boolean canDismiss(Object token) {
                // A swipe closes the dialog only while isCancelable() is true; otherwise the swipe
                // listener leaves it open.
                return isCancelable();
            }

        });

        swipeDismissLayout.setSwipeDismissTouchListener(listener);
        swipeDismissLayout.setOnTouchListener(listener);
        // Being clickable makes the wrapper keep receiving the rest of a touch gesture after the
        // down event, which the swipe listener needs in order to follow the movement.
        swipeDismissLayout.setClickable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle must come before super.onCreateDialog, because the base class builds the dialog
        // with the theme set here.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {

                    // Only the key-down half is consumed: dismissing then and returning true stops
                    // the default back handling, while the matching key-up falls through to false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismissDialog();
                        return true;
                    }
                }
                return false;
            }
        });

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews, so the preference file stops calling into this
        // dialog once its view is gone.
        this.prefs.unregisterOnSharedPreferenceChangeListener(this.prefsListener);
    }
}
