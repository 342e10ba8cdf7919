/*
 * Builds a focusable, wrap-content popup from the popup_options layout and routes clicks on its
 * five rows, through one shared click listener, to the matching OptionsListener method. A row
 * click never dismisses the popup by itself; only the listener, or a touch outside, closes it.
 */
package com.torvetor.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torvetor.docbao24h.R;

/**
 * The article's options menu: light or dark style, text size down or up, and the saved articles.
 * Each row only calls its listener method; the listener decides whether the popup closes.
 */
public class OptionsPopup extends PopupWindow {

    public OptionsPopup(Context context, final OptionsListener listener) {
        // The layout is inflated with no parent, so the window's WRAP_CONTENT sizes decide its
        // size; the final true makes the popup focusable, so it takes key input such as back.
        super(LayoutInflater.from(context).inflate(R.layout.popup_options, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // A background is set so that outside touches, enabled just above, dismiss the popup.
        setBackgroundDrawable(new ColorDrawable());
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tvLight) {
                    listener.onLightStyle();
                } else if (id == R.id.tvDark) {
                    listener.onDarkStyle();
                } else if (id == R.id.tvIncrease) {
                    listener.onIncreaseText();
                } else if (id == R.id.tvDecrease) {
                    listener.onDecreaseText();
                } else {
                    listener.onSavedArticles();
                }
            }
        };
        // Every row shares the one listener; an id missing from the layout would make findViewById
        // return null and throw here.
        for (int id : new int[]{R.id.tvLight, R.id.tvDark, R.id.tvIncrease, R.id.tvDecrease, R.id.tvSaved}) {
            getContentView().findViewById(id).setOnClickListener(onClick);
        }
    }

    public interface OptionsListener {
        void onLightStyle();

        void onDarkStyle();

        void onIncreaseText();

        void onDecreaseText();

        void onSavedArticles();
    }
}
