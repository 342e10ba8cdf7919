/*
 * Shows one web page full screen inside a dialog, with a back control and a header that takes the
 * page's title once loading finishes. newInstance stores the URL in the arguments. onCreateView
 * inflates the layout, and setupWebView reads the URL, wires the controls, starts loading and
 * applies the light colours. The dialog itself is the click listener, and only the back control
 * dismisses it.
 */
package com.torvetor.article;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.torvetor.docbao24h.R;

public class WebViewDialog extends DialogFragment implements OnClickListener {

    /**
     * Kept as a field so that the page-finished callback, which runs after setupWebView returns,
     * can write the page title into it.
     */
    private AppCompatTextView titleView;

    public static WebViewDialog newInstance(String url) {
        WebViewDialog webViewDialog = new WebViewDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        webViewDialog.setArguments(args);

        return webViewDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        if (window == null) return;

        // Widens the window to full screen every time the fragment starts.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle must come before super.onCreateDialog, which builds the dialog with the chosen
        // full-screen theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(View view) {
        // With no arguments nothing is wired: there is no back listener, no loading and no
        // colouring.
        if (getArguments() == null) {
            return;
        }

        String url = getArguments().getString("url");

        // Setup title view
        titleView = view.findViewById(R.id.tvTitle);
        // Setup back button
        AppCompatImageView backButton = view.findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        // Setup web view
        WebView webView = view.findViewById(R.id.wv);
        // JavaScript is turned on so that pages building their content with scripts still render.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Setting a WebViewClient keeps links the user follows loading inside this WebView instead
        // of handing them to another app. Each finished page then replaces the header text.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (titleView != null) {
                    // getTitle() gives the title of the page that just finished, so following a
                    // link updates the header too.
                    titleView.setText(view.getTitle());
                }
            }
        });

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.loadUrl(url);

        // Loading has already started, so with getActivity() null the page still appears and only the
        // colours below are skipped.
        if (getActivity() == null) {
            return;
        }

        SharedPreferences prefs = getActivity().getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE);
        // The saved style is read, but this screen always uses the light style
        prefs.getInt("Style", 1);

        // Setup root layout
        LinearLayout llRoot = view.findViewById(R.id.llRoot);
        llRoot.setBackgroundColor(Color.parseColor("#FAFAFA"));

        // The dark back icon matches the light background set just above.
        backButton.setImageResource(R.mipmap.back);

        titleView.setTextColor(Color.parseColor("#313131"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        setupWebView(view);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the back control is registered with this listener, so any other id falls through
        // and does nothing.
        int viewId = view.getId();
        if (viewId == R.id.ivBack) {
            dismiss();
        }
    }
}
