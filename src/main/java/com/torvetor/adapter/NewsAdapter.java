/*
 * Binds a list of NewsGroup rows to a RecyclerView and picks one of four holders from each group's
 * type. News holders show a group's first one or two articles with Fresco-loaded thumbnails and
 * report a tap on either article to the OnNewsClickListener. Ad holders take the next native ad
 * from the manager fetched from MainActivity and fill the native layout with it, or fall back to a
 * Google banner when none is available. Both ad paths count toward adShownCount, and once it
 * reaches five, later ad rows are hidden. Holders apply themeMode when created and again on each
 * bind, so setThemeMode takes effect on a row's next bind.
 */
package com.torvetor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.torvetor.activites.MainActivity;
import com.torvetor.docbao24h.R;
import com.torvetor.models.New;
import com.torvetor.models.NewsGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over NewsGroup rows. Each group's type selects the layout and holder in onCreateViewHolder().
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference, not copied. Every position from RecyclerView and
     * every click indexes straight into it, so its size and order must match what the adapter last
     * reported.
     */
    public List<NewsGroup> items;
    private Context context;
    private OnNewsClickListener listener;
    /**
     * When false, every applyTheme hides the decoration line, and the ad branches of
     * onBindViewHolder only make it visible when this is true.
     */
    private boolean showDecoration;
    /**
     * The four colors are parsed once in the constructor. Each applyTheme uses the light pair when
     * themeMode is 1 and the dark pair for any other value.
     */
    private int darkTitleColor;
    private int darkSourceColor;
    private int lightTitleColor;
    private int lightSourceColor;
    // 1 selects the light colors, any other value the dark ones
    private int themeMode = 1;
    /**
     * Set only when the constructor's context is a MainActivity. onBindViewHolder asks it for a
     * native ad on every ad-row bind.
     */
    private NativeAdsManager adsManager;
    /**
     * Holds the ad fetched by the most recent ad-row bind and is replaced on the next one, so it
     * is not tied to any particular holder.
     */
    private NativeAd currentNativeAd;
    /**
     * Counts every ad-row bind, whether or not anything was shown in it.
     */
    private int adPositionCount;
    /**
     * Counts ad rows that were given a native ad or a banner request. It starts at 0 and is only
     * incremented, so once five ads are placed, every later ad-row bind hides the row, including
     * rebinds of rows seen before. For example, the sixth bind sees 5 and takes a hiding branch.
     */
    private int adShownCount;
    public interface OnNewsClickListener {
        void onNewsClick(New n);
    }

    /**
     * Two-article row. As a non-static inner class it reads the adapter's listener, items, colors
     * and showDecoration directly.
     */
    class VerticalNewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SimpleDraweeView thumb1;
        SimpleDraweeView thumb2;
        AppCompatTextView title1;
        AppCompatTextView title2;
        AppCompatTextView source1;
        AppCompatTextView source2;
        View decorationLine;
        View rowTwo;

        /**
         * Looks up both article slots and fixes titles at 15sp and sources at 13sp. It registers
         * this holder as the click listener of both article containers, so onClick can tell them
         * apart by id.
         */
        VerticalNewsViewHolder(View itemView) {
            super(itemView);
            rowTwo = itemView.findViewById(R.id.new2);
            thumb1 = itemView.findViewById(R.id.ivThumb1);
            title1 = itemView.findViewById(R.id.tvTitle1);
            title1.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            source1 = itemView.findViewById(R.id.tvSource1);
            source1.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

            thumb2 = itemView.findViewById(R.id.ivThumb2);
            title2 = itemView.findViewById(R.id.tvTitle2);
            title2.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            source2 = itemView.findViewById(R.id.tvSource2);
            source2.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

            itemView.findViewById(R.id.new1).setOnClickListener(this);
            itemView.findViewById(R.id.new2).setOnClickListener(this);
            decorationLine = itemView.findViewById(R.id.decorationLine);
            // Uses themeMode as it is when the holder is created. onBindViewHolder applies it
            // again, so a later setThemeMode reaches this holder on its next bind.
            applyTheme(themeMode);
        }
        /**
         * The decoration line is only hidden here, never made visible again. That holds because
         * showDecoration is set only in the constructor.
         */
        public void applyTheme(int themeMode){
            if(!showDecoration){
                decorationLine.setVisibility(View.GONE);
            }
            if(themeMode == 1){
                title1.setTextColor(lightTitleColor);
                title2.setTextColor(lightTitleColor);
                source1.setTextColor(lightSourceColor);
                source2.setTextColor(lightSourceColor);
                decorationLine.setBackgroundColor(Color.parseColor("#DDDDDD"));
            } else {
                title1.setTextColor(darkTitleColor);
                title2.setTextColor(darkTitleColor);
                source1.setTextColor(darkSourceColor);
                source2.setTextColor(darkSourceColor);
                decorationLine.setBackgroundColor(Color.parseColor("#333333"));
            }
        }
        @Override
        public void onClick(View v) {
            // Clicks are ignored without a listener or when getAdapterPosition() returns NO_POSITION.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // new1 maps to article 0 and new2 to article 1. new2 is GONE for one-article
                // groups after a bind, and a GONE view receives no clicks, so index 1 is read only
                // while that row is shown.
                switch (v.getId()) {
                    case R.id.new1:
                        listener.onNewsClick(items.get(getAdapterPosition()).getArticles().get(0));
                        break;
                    case R.id.new2:
                        listener.onNewsClick(items.get(getAdapterPosition()).getArticles().get(1));
                        break;
                }
            }
        }
    }

    /**
     * Same structure and click handling as VerticalNewsViewHolder, plus a divider that
     * onBindViewHolder shows only when a second article exists.
     */
    class HorizontalNewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SimpleDraweeView thumb1;
        SimpleDraweeView thumb2;
        AppCompatTextView title1;
        AppCompatTextView title2;
        AppCompatTextView source1;
        AppCompatTextView source2;
        View divider;
        View decorationLine;
        View rowTwo;

        HorizontalNewsViewHolder(View itemView) {
            super(itemView);
            title1 = itemView.findViewById(R.id.tvTitle1);
            title1.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

            title2 = itemView.findViewById(R.id.tvTitle2);
            title2.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

            source1 = itemView.findViewById(R.id.tvSource1);
            source1.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

            source2 = itemView.findViewById(R.id.tvSource2);
            source2.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

            divider = itemView.findViewById(R.id.line);
            rowTwo = itemView.findViewById(R.id.new2);
            thumb1 = itemView.findViewById(R.id.ivThumb1);

            thumb2 = itemView.findViewById(R.id.ivThumb2);

            itemView.findViewById(R.id.new1).setOnClickListener(this);
            itemView.findViewById(R.id.new2).setOnClickListener(this);
            decorationLine = itemView.findViewById(R.id.decorationLine);
            applyTheme(themeMode);
        }
        /**
         * Matches the vertical holder's applyTheme and also colors the divider for the chosen
         * mode.
         */
        public void applyTheme(int themeMode){
            if(!showDecoration){
                decorationLine.setVisibility(View.GONE);
            }
            if(themeMode == 1){
                title1.setTextColor(lightTitleColor);
                title2.setTextColor(lightTitleColor);
                source1.setTextColor(lightSourceColor);
                source2.setTextColor(lightSourceColor);
                divider.setBackgroundColor(Color.parseColor("#A0A0A0"));
                decorationLine.setBackgroundColor(Color.parseColor("#DDDDDD"));
            } else {
                title1.setTextColor(darkTitleColor);
                title2.setTextColor(darkTitleColor);
                source1.setTextColor(darkSourceColor);
                source2.setTextColor(darkSourceColor);
                divider.setBackgroundColor(Color.parseColor("#363636"));
                decorationLine.setBackgroundColor(Color.parseColor("#333333"));
            }
        }
        @Override
        public void onClick(View v) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                switch (v.getId()) {
                    case R.id.new1:
                        listener.onNewsClick(items.get(getAdapterPosition()).getArticles().get(0));
                        break;
                    case R.id.new2:
                        listener.onNewsClick(items.get(getAdapterPosition()).getArticles().get(1));
                        break;
                }
            }
        }
    }
    /**
     * Holds two alternative ad presentations in one row: a native ad layout rooted at adRoot and a
     * Google banner in googleAdContainer. On each bind, onBindViewHolder decides which one is
     * visible, or hides them once the cap is reached.
     */
    class NativeAdViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        MediaView iconView;
        NativeAdLayout adContainer;
        LinearLayout adRoot;
        TextView titleView;
        TextView bodyView;
        Button ctaButton;
        TextView socialContextView;
        TextView sponsoredView;
        LinearLayout adChoicesContainer;
        MediaView mediaView;
        View decorationLine;
        private View googleAdContainer;
        private AdView googleAdView;
        NativeAdViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // Initialize meta view objects
            iconView = itemView.findViewById(R.id.native_ad_icon);
            adContainer = itemView.findViewById(R.id.native_ad_container);
            adRoot = itemView.findViewById(R.id.llRootAds);
            titleView = itemView.findViewById(R.id.tvAdTitle);
            bodyView = itemView.findViewById(R.id.tvAdBody);
            ctaButton = itemView.findViewById(R.id.btnCTA);
            socialContextView = itemView.findViewById(R.id.social_context);
            sponsoredView = itemView.findViewById(R.id.sponsored_label);
            adChoicesContainer = itemView.findViewById(R.id.adChoicesContainer);
            mediaView = itemView.findViewById(R.id.mediaView);
            decorationLine = itemView.findViewById(R.id.decorationLine);
            googleAdContainer = itemView.findViewById(R.id.googleAds);
            // The googleAds view is cast to AdView, so the inflated layout must declare that id as
            // an AdView, or construction throws ClassCastException.
            googleAdView  = (AdView)googleAdContainer;
            AdRequest adRequest = new AdRequest.Builder().build();
            // No listener is attached yet, so this first request changes no visibility.
            // loadGoogleAd later sets a listener and requests again.
            googleAdView.loadAd(adRequest);
        }

        /**
         * Called only from onBindViewHolder, when no native ad was available and fewer than five
         * ads have been placed.
         */
        private void loadGoogleAd(){
            // When onAdLoaded() is called, the Google container is made visible, and its decoration line
            // too when decorations are on.
            googleAdView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    googleAdContainer.setVisibility(View.VISIBLE);
                    decorationLine.setVisibility(showDecoration ? View.VISIBLE : View.GONE);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            googleAdView.loadAd(adRequest);
        }

        /**
         * Only the decoration line depends on the theme here; ad text keeps the colors its layout
         * defines.
         */
        public void applyTheme(int themeMode){
            if(!showDecoration){
                decorationLine.setVisibility(View.GONE);
            }
            if(themeMode == 1){
                decorationLine.setBackgroundColor(Color.parseColor("#DDDDDD"));
            } else {
                decorationLine.setBackgroundColor(Color.parseColor("#333333"));
            }
        }
    }
    /**
     * Shows a spinner for type 4 rows and holds no article data.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loadingMore);
        }
    }

    /**
     * Only stores the value and notifies nothing, so rows already on screen keep their colors
     * until they are rebound.
     */
    public void setThemeMode(int themeMode){
        this.themeMode = themeMode;
    }
    public NewsAdapter(Context context, List<NewsGroup> news, OnNewsClickListener listener, boolean showDecoration) {
        this.context = context;
        this.items = news;
        this.listener = listener;
        this.showDecoration = showDecoration;
        this.darkTitleColor = Color.parseColor("#FFFFFF");
        this.lightTitleColor = Color.parseColor("#313131");
        this.lightSourceColor = Color.parseColor("#9F9F9F");
        this.darkSourceColor = Color.parseColor("#FFFFFF");
        // The ads manager is obtained only from a MainActivity context; with any other context,
        // adsManager stays null.
        if(this.context instanceof MainActivity){
            this.adsManager = ((MainActivity)context).getAdsManager();
        }
       adPositionCount = 0;
        adShownCount = 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type codes are interpreted in onCreateViewHolder(): 4 loading, 3 ad, 2 vertical, anything else
        // horizontal.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, which onCreateViewHolder chose from the row's type, so each
        // branch matches the row's data shape.
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof NativeAdViewHolder) {
            NativeAdViewHolder holder1 = (NativeAdViewHolder) holder;
            holder1.applyTheme(themeMode);
            // Drops the listener of a banner loaded for an earlier bind, so its refresh cannot
            // show the container again.
            holder1.googleAdView.setAdListener(null);
            // Each ad-row bind takes a fresh ad from the manager, so a row scrolled off and back
            // on can show a different ad. A null result falls through to the banner branch.
            currentNativeAd = adsManager.nextNativeAd();
            adPositionCount++;
            if(currentNativeAd != null){
                // The native and banner branches check the same cap, so native ads and banners
                // share the limit of five.
                if(adShownCount < 5) {
                    // The banner container is hidden before the native layout is shown, because a
                    // recycled holder may still show a banner from an earlier bind.
                    holder1.googleAdContainer.setVisibility(View.GONE);
                    holder1.decorationLine.setVisibility(View.GONE);
                    holder1.adRoot.setVisibility(View.VISIBLE);
                    holder1.decorationLine.setVisibility(showDecoration ? View.VISIBLE : View.GONE);

                    // Add the AdOptionsView
                    if (context != null) {
                        // Calling removeAllViews before addView keeps a recycled holder from
                        // collecting one AdOptionsView per bind.
                        AdOptionsView adOptionsView = new AdOptionsView(context, currentNativeAd, holder1.adContainer);
                        holder1.adChoicesContainer.removeAllViews();
                        holder1.adChoicesContainer.addView(adOptionsView, 0);
                    }

                    // Create native UI using the ad metadata.
                    holder1.titleView.setText(currentNativeAd.getAdvertiserName());
                    holder1.bodyView.setText(currentNativeAd.getAdBodyText());
                    holder1.socialContextView.setText(currentNativeAd.getAdSocialContext());
                    holder1.ctaButton.setVisibility(currentNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    holder1.ctaButton.setText(currentNativeAd.getAdCallToAction());
                    holder1.sponsoredView.setText(currentNativeAd.getSponsoredTranslation());

                    // Only the call-to-action button is listed as a clickable view for the ad.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(holder1.ctaButton);

                    // Registers the whole row with the current ad, passing the holder's media and
                    // icon views for the ad's creative.
                    currentNativeAd.registerViewForInteraction(
                            holder1.itemView,
                            holder1.mediaView,
                            holder1.iconView,
                            clickableViews);
                    holder1.adRoot.setVisibility(View.VISIBLE);
                    holder1.decorationLine.setVisibility(showDecoration ? View.VISIBLE : View.GONE);
                    adShownCount++;
                } else {
                    // Cap reached with a native ad available: the banner, the line and the native
                    // layout are all hidden, so the row shows no ad.
                    holder1.googleAdContainer.setVisibility(View.GONE);
                    holder1.decorationLine.setVisibility(View.GONE);
                    holder1.adRoot.setVisibility(View.GONE);
                }
            } else {
                if(adShownCount < 5) {
                    // The native layout and line are hidden while loadGoogleAd starts a banner
                    // request. The container and line are then made visible right away, without
                    // waiting for the listener's onAdLoaded.
                    holder1.adRoot.setVisibility(View.INVISIBLE);
                    holder1.decorationLine.setVisibility(View.INVISIBLE);
                    holder1.adRoot.setVisibility(View.GONE);
                    holder1.decorationLine.setVisibility(View.GONE);
                    holder1.loadGoogleAd();
                    // The banner is counted when it is requested, not when it loads, so a banner
                    // that never loads still uses one of the five places.
                    adShownCount++;
                    holder1.googleAdContainer.setVisibility(View.VISIBLE);
                    holder1.decorationLine.setVisibility(showDecoration ? View.VISIBLE : View.GONE);
                } else {
                    // Cap reached with no native ad: the banner container and line are hidden.
                    holder1.googleAdContainer.setVisibility(View.GONE);
                    holder1.decorationLine.setVisibility(View.GONE);
                }
            }

        } else if (holder instanceof VerticalNewsViewHolder) {
            // Index 0 is read unconditionally, so every news group must hold at least one article.
            // Each thumb must also be non-null, because equals is called on it.
            List<New> news = items.get(position).getArticles();
            VerticalNewsViewHolder holder1 = (VerticalNewsViewHolder) holder;
            holder1.applyTheme(themeMode);
            String img = news.get(0).getThumb();
            // A thumb of exactly http: gets the bundled placeholder drawable; any other string
            // goes to Fresco as an image URI.
            if(img.equals("http:")){
                holder1.thumb1.setImageResource(R.drawable.noimage);
            } else {
                Log.d("CHECK IMAGE", img+"");
                holder1.thumb1.setImageURI(news.get(0).getThumb());
            }
            holder1.title1.setText(news.get(0).getTitle());
            holder1.source1.setText(news.get(0).getSource());
            // Row two is shown only for groups with two or more articles, and articles past index
            // 1 are never displayed.
            if (news.size() > 1) {
                holder1.rowTwo.setVisibility(View.VISIBLE);
                String img2 = news.get(1).getThumb();
                if(img2.equals("http:")){
                    holder1.thumb2.setImageResource(R.drawable.noimage);
                } else {
                    holder1.thumb2.setImageURI(news.get(1).getThumb());
                }
                holder1.title2.setText(news.get(1).getTitle());
                holder1.source2.setText(news.get(1).getSource());
            } else {
                // Visibility is set in both branches because holders are recycled and may arrive
                // with row two hidden or shown from an earlier group.
                holder1.rowTwo.setVisibility(View.GONE);
            }

        } else if (holder instanceof HorizontalNewsViewHolder) {
            // Same binding as the vertical branch, with the divider shown or hidden together with
            // row two.
            List<New> news = items.get(position).getArticles();
            HorizontalNewsViewHolder holder1 = (HorizontalNewsViewHolder) holder;
            holder1.applyTheme(themeMode);
            String img = news.get(0).getThumb();
            if(img.equals("http:")){
                holder1.thumb1.setImageResource(R.drawable.noimage);
            } else {
                holder1.thumb1.setImageURI(news.get(0).getThumb());
            }
            holder1.title1.setText(news.get(0).getTitle());
            holder1.source1.setText(news.get(0).getSource());
            if (news.size() > 1) {
                holder1.divider.setVisibility(View.VISIBLE);
                holder1.rowTwo.setVisibility(View.VISIBLE);
                String img2 = news.get(1).getThumb();
                if(img2.equals("http:")){
                    holder1.thumb2.setImageResource(R.drawable.noimage);
                } else {
                    holder1.thumb2.setImageURI(news.get(1).getThumb());
                }
                holder1.title2.setText(news.get(1).getTitle());
                holder1.source2.setText(news.get(1).getSource());
            } else {
                holder1.divider.setVisibility(View.GONE);
                holder1.rowTwo.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot set to false lets RecyclerView attach the row itself, while
        // parent still supplies the layout parameters.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // 4: loading row, 3: ad row, 2: vertical news row, anything else: horizontal news row
        if (viewType == 4) {
            return new LoadingViewHolder(inflater.inflate(R.layout.rv_news_l_item, parent, false));
        } else if (viewType == 3) {
            return new NativeAdViewHolder(inflater.inflate(R.layout.rv_news_a_item, parent, false));
        } else if (viewType == 2) {
            return new VerticalNewsViewHolder(inflater.inflate(R.layout.rv_news_v_item, parent, false));
        } else {
            return new HorizontalNewsViewHolder(inflater.inflate(R.layout.rv_news_h_item, parent, false));
        }
    }
}
