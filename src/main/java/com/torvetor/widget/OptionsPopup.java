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
        super(LayoutInflater.from(context).inflate(R.layout.popup_options, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
        View view = getContentView();
        view.findViewById(R.id.tvLight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLightStyle();
            }
        });
        view.findViewById(R.id.tvDark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDarkStyle();
            }
        });
        view.findViewById(R.id.tvIncrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIncreaseText();
            }
        });
        view.findViewById(R.id.tvDecrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDecreaseText();
            }
        });
        view.findViewById(R.id.tvSaved).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSavedArticles();
            }
        });
    }

    public interface OptionsListener {
        void onLightStyle();

        void onDarkStyle();

        void onIncreaseText();

        void onDecreaseText();

        void onSavedArticles();
    }
}
