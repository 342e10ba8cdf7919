/*
 * Shows a news article as a full-screen dialog. It fetches the article HTML and a JSON list of
 * related items through CachedRequest, turns the HTML into a column of text and image views, and
 * lists the related items in pairs below. bindViews reads the saved text size and style, wires the
 * views and calls applyTheme, which restyles everything and then calls loadArticle for
 * currentNews; both responses return to onResponse, told apart by tag 1 for content and tag 2 for
 * related items. A tapped related item waits in pendingNews until its content arrives, when it
 * becomes currentNews and the old one goes onto newsHistory for goBack. On first start the window
 * content is wrapped in a SwipeDismissLayout, and native and banner ads load alongside and are
 * destroyed in onDestroy.
 */
package com.torvetor.article;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.torvetor.adapter.NewsAdapter;
import com.torvetor.database.NewsDatabase;
import com.torvetor.docbao24h.R;
import com.torvetor.widget.OptionsPopup;
import com.torvetor.widget.SwipeDismissLayout;
import com.torvetor.widget.SwipeDismissTouchListener;
import com.torvetor.models.New;
import com.torvetor.models.NewsGroup;
import com.torvetor.models.StringPair;
import com.torvetor.network.CachedRequest;
import com.torvetor.util.AppUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves a whole chain of articles, not just the one it was created with; it listens
 * both for clicks on the header and footer buttons and for the responses of its own cached
 * fetches.
 */
public class ArticleFragment extends DialogFragment implements View.OnClickListener, CachedRequest.ResponseListener {

    private LinearLayout rootLayout;
    private AppCompatTextView titleView;
    private AppCompatTextView relatedTitleView;
    private AppCompatTextView shareLabelView;
    private AppCompatTextView saveLabelView;
    private AppCompatImageView backButton;
    private AppCompatImageView menuButton;
    private AppCompatImageView shareIconView;
    private AppCompatImageView saveIconView;
    private NestedScrollView scrollView;
    private LinearLayout contentLayout;
    private View divider1;
    private View divider2;
    private View divider3;
    private OptionsPopup optionsPopup;
    private AdView bannerAdView;
    /**
     * Articles left behind by following related links, oldest first; goBack takes from the end, so
     * it behaves as a stack.
     */
    private LinkedList<New> newsHistory = new LinkedList<>();
    private SharedPreferences prefs;
    /**
     * Backing list shared with relatedAdapter; onResponse clears and refills this same instance,
     * so the adapter sees changes without being given a new list.
     */
    private ArrayList<NewsGroup> relatedItems = new ArrayList<NewsGroup>();
    private RecyclerView relatedList;
    private NewsAdapter relatedAdapter;
    /**
     * Related item the user picked whose content has not arrived yet; onResponse promotes it to
     * currentNews only on a tag-1 response.
     */
    private New pendingNews;
    /**
     * Article on screen, used for reloads, sharing and saving; set from the arguments, by
     * onResponse when a pending item arrives, and by goBack.
     */
    private New currentNews;
    private NewsDatabase newsDatabase;
    /**
     * Body text size in sp, kept between 16 and 26 by the options menu; title views use this value
     * plus 5.
     */
    private int textSize = 20;
    /**
     * 1 selects the light theme; every other value takes the dark branch of applyTheme, and the
     * options menu writes only 1 or 2.
     */
    private int style = 1;
    /**
     * Image URLs of the current article in the order they were added, handed to ImageViewerDialog
     * so a tap can open the gallery at the right position.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private View nativeAdView;
    private NativeAd nativeAd;
    private MediaView adIconView;
    /**
     * Native ad views, bound in bindViews from the nativeAds layout and filled by the listener in
     * loadNativeAd.
     */
    TextView adTitleView;
    TextView adBodyView;
    TextView adSocialView;
    TextView adSponsoredView;
    MediaView adMediaView;
    Button adCtaButton;
    LinearLayout adRootLayout;
    LinearLayout adChoicesContainer;
    NativeAdLayout nativeAdLayout;

    /**
     * Optional host callback, called from onDismiss after the dialog closes.
     */
    private DismissListener dismissListener;

    public ArticleFragment() {

    }

    /**
     * Adds at most one sponsor banner to contentLayout. The first random index is used only for
     * its parity, and a second, separate draw picks the banner. With 4 banners the first draw
     * gives 0 to 3, so 0 or 2 shows one; with a single banner it is always 0, so one always shows.
     * A tap opens the banner link as a view intent when the package com.facebook.katana is
     * installed, otherwise shows its href query parameter in WebViewDialog.
     */
    private void showSponsorAd() {
        //kiem tra co hien sponsor ad ko
        int randomIndex = (int) (Math.random() * AppUtils.sponsorBanners.size());
        if ((randomIndex % 2) == 0) {
            final StringPair pair = AppUtils.sponsorBanners.get((int) (Math.random() * AppUtils.sponsorBanners.size()));
            addImageView(pair.getFirst(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click can arrive after the fragment has been detached, when there is no
                    // manager to show a dialog on.
                    if (getFragmentManager() != null) {
                        if (isFacebookInstalled()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pair.getSecond()));
                            startActivity(intent);
                        } else {
                            WebViewDialog.newInstance(Uri.parse(pair.getSecond()).getQueryParameter("href")).show(getFragmentManager(), null);
                        }
                    }
                }
            });
        }
    }

    /**
     * The view is added before the URL is recorded, and the click looks up its position with
     * indexOf only when tapped, so a URL that appears twice opens at its first occurrence.
     */
    private void addImage(final String url) {
        addImageView(url, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager() != null) {
                    int position = imageUrls.indexOf(url);
                    ImageViewerDialog.newInstance(imageUrls, position).show(getFragmentManager(), null);
                }
            }
        });
        imageUrls.add(url);
    }

    /**
     * Appends a full-width image to contentLayout with a white placeholder and small vertical
     * margins. The height is not fixed; it follows from the aspect ratio once Fresco reports the
     * image size. Does nothing when there is no context.
     */
    private void addImageView(String url, View.OnClickListener listener) {
        if (getContext() == null) {
            return;
        }
        final SimpleDraweeView image = new SimpleDraweeView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, AppUtils.dpToPx(3), 0, AppUtils.dpToPx(3));
        image.setLayoutParams(params);
        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(getResources());
        builder.setPlaceholderImage(android.R.color.white);
        image.setHierarchy(builder.build());

        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imageInfo != null) {
                    // Width over height, so an 800 by 600 image gives about 1.33 and the view's
                    // height becomes its width divided by that.
                    image.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                }
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                if (imageInfo != null) {
                    // Applied to intermediate images too, so the view takes its final height
                    // before the full image arrives.
                    image.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                }
            }
        };

        PipelineDraweeControllerBuilder drawControllerBuilder = Fresco.newDraweeControllerBuilder();
        drawControllerBuilder.setControllerListener(controllerListener);
        drawControllerBuilder.setUri(url);
        // Lets the builder reuse any controller the view already holds instead of always starting
        // from none.
        drawControllerBuilder.setOldController(image.getController());
        image.setController(drawControllerBuilder.build());

        contentLayout.addView(image);
        image.setOnClickListener(listener);
    }

    /**
     * Appends one paragraph to contentLayout. The Boolean tag marks title versus body so
     * updateTextSize can recompute the size later; views without this tag are never resized.
     * Author plus lead gives bold italic, lead alone italic, author alone bold, and neither keeps
     * the default style.
     */
    private void addTextView(String text, int color, boolean isAuthor, boolean isLead, boolean isTitle) {
        if (getContext() == null) {
            return;
        }
        AppCompatTextView textView = new AppCompatTextView(getContext());
        // With textSize 20, a title is drawn at 25 sp and body text at 20 sp.
        int size = isTitle ? textSize + 5 : textSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, AppUtils.dpToPx(2), 0, AppUtils.dpToPx(2));
        textView.setLayoutParams(params);
        textView.setTextColor(color);
        textView.setText(text);
        textView.setTag(isTitle);
        if (isAuthor && isLead) {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
        } else if (!isAuthor && isLead) {
            textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
        } else if (isAuthor) {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
        contentLayout.addView(textView);
    }

    /**
     * Binds nothing when getArguments(), getContext() or getActivity() returns null. Preference keys and defaults match what the
     * options menu writes.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(View view) {
        if (getArguments() == null || getContext() == null || getActivity() == null) {
            return;
        }
        prefs = getActivity().getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE);
        textSize = prefs.getInt("TextSize", 20);
        style = prefs.getInt("Style", 1);

        String title = getArguments().getString("title");
        // currentNews has to be present here, because applyTheme at the end of this method calls
        // getNewsId on it to start the first fetch.
        currentNews = getArguments().getParcelable("new");

        rootLayout = view.findViewById(R.id.llRoot);
        titleView = view.findViewById(R.id.tvTitle);
        titleView.setText(title);
        backButton = view.findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        menuButton = view.findViewById(R.id.ivMenu);
        menuButton.setOnClickListener(this);
        scrollView = view.findViewById(R.id.scrollView);
        contentLayout = view.findViewById(R.id.llContent);
        divider1 = view.findViewById(R.id.line1);
        divider2 = view.findViewById(R.id.line2);
        divider3 = view.findViewById(R.id.line3);

        relatedTitleView = view.findViewById(R.id.tvRelated);
        relatedList = view.findViewById(R.id.rvRelated);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        relatedList.setLayoutManager(layoutManager);
        // A tap on a related item only records it as pending and starts both fetches; the screen
        // switches over when the content response arrives in onResponse.
        relatedAdapter = new NewsAdapter(getContext(), relatedItems, new NewsAdapter.OnNewsClickListener() {
            @Override
            public void onNewsClick(New item) {
                pendingNews = item;
                loadArticle(item.getNewsId());
            }
        }, false);
        relatedList.setAdapter(relatedAdapter);

        view.findViewById(R.id.btShare).setOnClickListener(this);
        view.findViewById(R.id.btSave).setOnClickListener(this);

        shareIconView = view.findViewById(R.id.ivShare);
        saveIconView = view.findViewById(R.id.ivSave);
        shareLabelView = view.findViewById(R.id.tvShare);
        saveLabelView = view.findViewById(R.id.tvSave);

        adIconView = view.findViewById(R.id.native_ad_icon);


        // The native ad views sit inside the nativeAds layout, so they are looked up from it
        // rather than from the root view; its decoration line is hidden in this screen.
        nativeAdView = view.findViewById(R.id.nativeAds);
        adRootLayout = nativeAdView.findViewById(R.id.llRootAds);
        nativeAdView.findViewById(R.id.decorationLine).setVisibility(View.GONE);
        adTitleView = nativeAdView.findViewById(R.id.tvAdTitle);
        adSocialView = nativeAdView.findViewById(R.id.social_context);
        adSponsoredView = nativeAdView.findViewById(R.id.sponsored_label);
        adBodyView = nativeAdView.findViewById(R.id.tvAdBody);
        adCtaButton = nativeAdView.findViewById(R.id.btnCTA);
        adChoicesContainer = nativeAdView.findViewById(R.id.adChoicesContainer);
        adMediaView = nativeAdView.findViewById(R.id.mediaView);
        nativeAdLayout = nativeAdView.findViewById(R.id.native_ad_container);
        // Must follow the lookups above, since the ad listener writes into these fields when the
        // ad loads or fails.
        loadNativeAd();

        // Comes last because it touches every view bound above and also starts the first article
        // fetch.
        applyTheme(style);
    }

    /**
     * Creates a new NativeAd on each call and loads it asynchronously; the listener fills the ad
     * views and shows the block on success, or hides the block on error.
     */
    private void loadNativeAd() {

        // Release a previously loaded ad before requesting a new one.
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        nativeAd = new NativeAd(getContext(), "YOUR_NATIVE_AD_PLACEMENT_ID");
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("AADS ERROR", "ADSS ERROR" + adError.getErrorMessage());
                // Hides the whole ad block so an empty frame is not left on screen.
                adRootLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Set the Text.
                adTitleView.setText(nativeAd.getAdvertiserName());
                adBodyView.setText(nativeAd.getAdBodyText());
                adSocialView.setText(nativeAd.getAdSocialContext());
                adSponsoredView.setText(nativeAd.getSponsoredTranslation());
                // INVISIBLE rather than GONE keeps the button's space in the layout when there is
                // no call to action.
                adCtaButton.setVisibility(
                        nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                adCtaButton.setText(nativeAd.getAdCallToAction());

                // Create a AdOptionsView
                if (getContext() != null) {
                    AdOptionsView adOptionsView = new AdOptionsView(getContext(), nativeAd, nativeAdLayout);
                    // Removes the options view of an earlier load so only one is shown.
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);
                }
                // Register the CTA button and the media view to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adCtaButton);
                clickableViews.add(adMediaView);
                // The SDK renders into the media view and icon view; only the button and the media
                // view are registered as clickable.
                nativeAd.registerViewForInteraction(
                        nativeAdView, adMediaView, adIconView, clickableViews);
                // The block becomes visible only here, after its views are filled; onCreateView
                // hides it first.
                adRootLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        };
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * bindViews reads these arguments back under the same keys, and it returns early without
     * arguments, so this factory is the way to create a working instance.
     */
    public static ArticleFragment newInstance(String title, New item) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putParcelable("new", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts two independent cached fetches for the same id. Each response comes back to
     * onResponse with its tag, 1 for the article HTML and 2 for the related JSON; they may arrive
     * in either order, and each part of the screen updates on its own.
     */
    private void loadArticle(String newsId) {
        CachedRequest.Builder contentBuilder = new CachedRequest.Builder(getContext(), this);
        contentBuilder.setUseCache(true);
        contentBuilder.setTag(1);
        contentBuilder.build().fetch(AppUtils.contentUrl(newsId));
        CachedRequest.Builder relatedBuilder = new CachedRequest.Builder(getContext(), this);
        relatedBuilder.setUseCache(true);
        relatedBuilder.setTag(2);
        relatedBuilder.build().fetch(AppUtils.relatedUrl(newsId));
    }

    /**
     * Restyles the header, footer, dividers and related list for the given mode, then reloads the
     * current article. The reload is needed because text colors are chosen when onResponse builds
     * the content views, and existing views are not recolored in place.
     */
    private void applyTheme(int modeStyle) {
        if (getContext() == null) {
            return;
        }
        // The divider decoration added for the earlier style is replaced, not stacked.
        if (relatedList.getItemDecorationCount() > 0) {
            relatedList.removeItemDecorationAt(0);
        }
        if (modeStyle == 1) {
            rootLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
            backButton.setImageResource(R.mipmap.back);
            titleView.setTextColor(Color.parseColor("#313131"));
            menuButton.setImageResource(R.mipmap.menu);
            relatedTitleView.setTextColor(Color.parseColor("#313131"));

            // The adapter gets the same mode so related rows follow the theme.
            relatedAdapter.setThemeMode(modeStyle);
            shareIconView.setImageResource(R.mipmap.share);
            saveIconView.setImageResource(R.mipmap.save);
            shareLabelView.setTextColor(Color.parseColor("#313131"));
            saveLabelView.setTextColor(Color.parseColor("#313131"));
            divider1.setBackgroundColor(Color.parseColor("#A0A0A0"));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.parseColor("#DDDDDD"));
            drawable.setSize(1, AppUtils.dpToPx(5));
            divider2.setBackground(drawable);
            divider3.setBackgroundColor(Color.parseColor("#A0A0A0"));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            // Gọi interface Drawable để định dạng cho ngăn cách
            dividerItemDecoration.setDrawable(createDividerDrawable());
            // Thêm ngăn cách vào Recycler View
            relatedList.addItemDecoration(dividerItemDecoration);
        } else {
            rootLayout.setBackgroundColor(Color.parseColor("#3A3A3A"));
            backButton.setImageResource(R.mipmap.back_white);
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
            menuButton.setImageResource(R.mipmap.menu_white);
            relatedTitleView.setTextColor(Color.parseColor("#FFFFFF"));
            relatedAdapter.setThemeMode(modeStyle);
            shareIconView.setImageResource(R.mipmap.share_white);
            saveIconView.setImageResource(R.mipmap.save_white);
            shareLabelView.setTextColor(Color.parseColor("#FFFFFF"));
            saveLabelView.setTextColor(Color.parseColor("#FFFFFF"));
            divider1.setBackgroundColor(Color.parseColor("#363636"));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.parseColor("#333333"));
            drawable.setSize(1, AppUtils.dpToPx(5));
            divider2.setBackground(drawable);
            divider3.setBackgroundColor(Color.parseColor("#363636"));
            DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            // Gọi interface Drawable để định dạng cho ngăn cách
            dividerItemDecoration2.setDrawable(createDividerDrawable());
            // Thêm ngăn cách vào Recycler View
            relatedList.addItemDecoration(dividerItemDecoration2);
        }
        // Rebuilds the article views in the new colors, served from cache where possible; called
        // from bindViews, this is also the first load.
        loadArticle(currentNews.getNewsId());
    }

    /**
     * Walks the view tree depth first and resizes only TextViews that carry the Boolean tag from
     * addTextView, adding 5 for titles, so at 22 a title becomes 27 sp. Each call has its own try,
     * so an exception in one view, such as a tag that is not a Boolean failing the cast, is
     * printed and the walk goes on with its siblings.
     */
    private void updateTextSize(int textSize, View view) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    updateTextSize(textSize, group.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getTag() != null) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (boolean) textView.getTag() ? textSize + 5 : textSize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the popup on first use and reuses it after that; each callback changes one setting,
     * writes it to preferences at once and applies it to the screen.
     */
    private void showOptionsMenu() {
        if (optionsPopup == null) {
            optionsPopup = new OptionsPopup(getContext(), new OptionsPopup.OptionsListener() {
                @Override
                public void onLightStyle() {
                    // Picking the style already in use does nothing and leaves the popup open; a
                    // change restyles and reloads through applyTheme.
                    if (style != 1) {
                        style = 1;
                        prefs.edit().putInt("Style", style).apply();
                        applyTheme(style);
                        optionsPopup.dismiss();
                    }
                }

                @Override
                public void onDarkStyle() {
                    if (style != 2) {
                        style = 2;
                        prefs.edit().putInt("Style", style).apply();
                        applyTheme(style);
                        optionsPopup.dismiss();
                    }
                }

                @Override
                public void onIncreaseText() {
                    // One step per tap, capped at 26 sp here and floored at 16 sp in
                    // onDecreaseText; at 26 another tap is ignored and nothing is written.
                    if (textSize + 1 <= 26) {
                        if (prefs != null) {
                            textSize++;
                            prefs.edit().putInt("TextSize", textSize).apply();
                            // Only contentLayout is resized; the header and related list keep
                            // their own sizes.
                            updateTextSize(textSize, contentLayout);
                        }
                    }
                }

                @Override
                public void onDecreaseText() {
                    if (textSize - 1 >= 16) {
                        if (prefs != null) {
                            textSize--;
                            prefs.edit().putInt("TextSize", textSize).apply();
                            updateTextSize(textSize, contentLayout);
                        }
                    }
                }

                @Override
                public void onSavedArticles() {
                    if (getFragmentManager() != null) {
                        new SavedArticlesDialog().show(getFragmentManager(), null);
                    }
                    // Closes the popup even when there is no manager to show the saved list on.
                    optionsPopup.dismiss();
                }
            });
        }
        optionsPopup.showAsDropDown(menuButton);
    }

    /**
     * Sizes the window to fill the screen and, on the first start, moves the decor view's content
     * into a SwipeDismissLayout so a swipe can close the dialog.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View child = decorView.getChildAt(0);
        // On a later start, e.g. back from the share chooser, the content is already wrapped.
        if (child instanceof SwipeDismissLayout) {
            return;
        }
        // The content must be detached before it can be added to the new parent, since a view can
        // have only one parent.
        decorView.removeView(child);
        SwipeDismissLayout swipeDismissLayout = new SwipeDismissLayout(getActivity());
        swipeDismissLayout.addView(child);
        decorView.addView(swipeDismissLayout);
        SwipeDismissTouchListener touchListener =
                new SwipeDismissTouchListener(
                        decorView,
                        "layout",
                        new SwipeDismissTouchListener.DismissCallback() {
                            @Override
                            public boolean canDismiss(Object token) {
                                // A swipe is refused while the dialog is not cancelable.
                                return isCancelable();
                            }

                            @Override
                            public void onDismiss(View view, boolean fromRight, Object token) {
                                // A swipe closes the dialog outright instead of walking back
                                // through newsHistory as the back key does.
                                dismiss();
                            }
                        });
        swipeDismissLayout.setSwipeDismissTouchListener(touchListener);
        swipeDismissLayout.setOnTouchListener(touchListener);
        swipeDismissLayout.setClickable(true);
    }

    /**
     * setStyle runs before super builds the dialog, because a style only affects dialogs created
     * after it is set.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key steps through newsHistory instead of closing the dialog at once;
                // acting only on ACTION_DOWN makes one press move one step.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    goBack();
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    /**
     * Responses that arrive after the fragment has been detached are dropped. Any exception while
     * parsing, such as a missing title, lead or content block, is printed, and the views built
     * before it stay on screen.
     */
    @Override
    public void onResponse(String response, int tag) {
        if (!isAdded()) {
            return;
        }
        try {
            if (tag == 1) {
                // The pending item takes over only now that its content has arrived, so the old
                // article stays current until then; an item equal to the current one adds no
                // history entry.
                if (pendingNews != null && !pendingNews.equals(currentNews)) {
                    // This is a next news, we need to change the current news and add
                    // the old last news to the history
                    newsHistory.add(currentNews);
                    currentNews = pendingNews;
                    pendingNews = null;
                }

                // Scroll back to the top for the new content
                scrollView.scrollTo(0, 0);
                // Cleared along with the views so image positions restart at 0 for this article.
                imageUrls.clear();

                if (getContext() == null) {
                    return;
                }
                // The lead color is used for the lead and for every italic paragraph; in style 2
                // it equals the body color.
                int textColor = Color.parseColor("#313131");
                int leadColor = Color.parseColor("#9F1717");
                if (style == 2) {
                    textColor = Color.parseColor("#FFFFFF");
                    leadColor = Color.parseColor("#FFFFFF");
                }
                contentLayout.removeAllViews();
                Element doc = Jsoup.parse(response);
                // The title is the first h3 whose class attribute is exactly title, the lead is
                // the first p anywhere in the document, and the body is the children of the div
                // whose class is exactly content-detail.
                Element title = doc.selectFirst("h3[class=title]");
                if (style == 1) {
                    // The title passes isAuthor as true, so it is drawn bold and tagged as a title
                    // for later resizing.
                    addTextView(title.text(), Color.parseColor("#313131"), true, false, true);
                } else {
                    addTextView(title.text(), Color.parseColor("#FFFFFF"), true, false, true);

                }
                Element lead = doc.getElementsByTag("p").first();
                addTextView(lead.text(), leadColor, false, true, false);
                Element content = doc.selectFirst("div[class=content-detail]");
                ArrayList<Element> contentList = content.children();
                // The sponsor slot starts at the middle child, so 9 children give slot 4.
                int sponsorSlot = contentList.size() / 2;
                for (int i = 0; i < contentList.size(); i++) {
                    Element e = contentList.get(i);
                    // A child with text becomes one paragraph; it is bold or italic when it
                    // contains a strong or em that is a direct child of a p.
                    if (e.hasText()) {
                        //kiem tra co text hay ko
                        Element isBold = e.select("p > strong").first();
                        Element isItalic = e.select("p > em").first();
                        addTextView(e.text(),
                                (isItalic != null ? leadColor : textColor),
                                (isBold != null),
                                (isItalic != null),
                                false);
                    } else {
                        //vay tho kiem tra co phai anh hong ko
                        Node imageElement = e.select("img").first();
                        if (imageElement != null) {
                            String source = imageElement.attr("src");
                            addImage(source);
                        }
                        // When the slot falls on a child without text, it moves one forward if a
                        // next child exists, and again for each following child without text. With
                        // 9 children and an image at 4, the banner check then happens after child
                        // 5; at the last child the slot stays and the check runs there.
                        if (i == sponsorSlot) {
                            // Move the sponsor slot past an image in the middle
                            int next = sponsorSlot + 1;
                            if (next < contentList.size()) {
                                sponsorSlot = next;
                            }
                        }
                    }
                    // The slot only ever moves to the next index, so this check is true for
                    // exactly one child per response, and showSponsorAd then decides whether a
                    // banner appears.
                    if (i == sponsorSlot) {
                        showSponsorAd();
                    }
                }
            } else if (tag == 2) {
                // The related response is a JSON array; each object becomes a New, and the items
                // are then grouped two per row.
                JSONArray jsonArray = new JSONArray(response);
                List<New> relatedNews = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    New item = new New(object, false);
                    relatedNews.add(item);
                }
                List<NewsGroup> newsList = new ArrayList<>();
                // Items are paired in order, and an odd count leaves the last one alone, so 5
                // items give groups (0,1), (2,3) and (4).
                for (int i = 0; i < relatedNews.size(); i += 2) {
                    if (i + 1 > relatedNews.size() - 1) {
                        newsList.add(new NewsGroup(relatedNews.get(i), true));
                    } else {
                        newsList.add(new NewsGroup(relatedNews.get(i), relatedNews.get(i + 1), true));
                    }
                }
                // Filled in place rather than replaced, since the adapter holds this exact list.
                relatedItems.clear();
                relatedItems.addAll(newsList);
                relatedAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a 1 by 1 rectangle in the divider color of the current style. It reads the style
     * field, not applyTheme's argument; the two match because every caller sets the field before
     * calling applyTheme.
     */
    public Drawable createDividerDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(style == 1 ? "#A0A0A0" : "#363636"));
        drawable.setSize(1, 1);
        return drawable;
    }

    /**
     * Asks the package manager for com.facebook.katana; a NameNotFoundException means the package
     * is not installed.
     */
    public boolean isFacebookInstalled() {
        try {
            getContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Each back step uses up one history entry. An empty history calls dismiss() instead.
     */
    public void goBack() {
        New previousNews = newsHistory.pollLast();
        if (previousNews == null) {
            dismiss();
        } else {
            // currentNews is set before the fetch starts, so share and save already refer to the
            // article being returned to while its content loads.
            currentNews = previousNews;
            loadArticle(previousNews.getNewsId());
        }
    }

    /**
     * The listener is kept across articles and called once, when the dialog itself is dismissed.
     */
    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                goBack();
                break;
            case R.id.ivMenu:
                showOptionsMenu();
                break;
            case R.id.btShare:
                // Shares the link of currentNews as plain text through the system chooser, so it
                // follows whichever article is on screen.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.newsUrl(currentNews));
                startActivity(Intent.createChooser(sharingIntent, "Share Title"));
                break;
            case R.id.btSave:
                try {
                    // The database handle is fetched on the first save and kept for later taps.
                    if (newsDatabase == null) {
                        newsDatabase = NewsDatabase.getInstance(getContext());
                    }
                    // Toggles saving. The news id is parsed to an int, and a non-numeric id
                    // throws, is printed, and changes nothing. A local id of 0 or less means the
                    // article is not saved yet, so it is inserted; otherwise the saved row is
                    // deleted by that local id.
                    int id = newsDatabase.newsDao().findLocalId(Integer.parseInt(currentNews.getNewsId()));
                    Log.d("TAG", "id: " + id);
                    if (id <= 0) {
                        newsDatabase.newsDao().insert(currentNews);
                        Toast.makeText(getContext(), "Đã lưu tin", Toast.LENGTH_SHORT).show();
                    } else {
                        newsDatabase.newsDao().deleteById(id);
                        Toast.makeText(getContext(), "Bỏ lưu tin", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Calls the host only after the base class has handled the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * A transparent window background lets the layout's own background show through the
     * full-screen dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        View view = inflater.inflate(R.layout.fragment_article, container, false);
        bindViews(view);
        // bindViews has already started the native ad load; the block stays hidden until
        // onAdLoaded shows it.
        adRootLayout.setVisibility(View.GONE);
        // A banner is created for each new view inside banner_container and loaded at once;
        // onDestroy releases it.
        bannerAdView = new AdView(getActivity(), "YOUR_BANNER_AD_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = view.findViewById(R.id.banner_container);
        adContainer.addView(bannerAdView);
        bannerAdView.loadAd();
        return view;
    }


    /**
     * Both ad objects are destroyed before the base class, since they are created here and owned
     * by this fragment.
     */
    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Lets the host learn when the article dialog closes, whether through back from the first
     * article, a swipe, or any other dismissal.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
