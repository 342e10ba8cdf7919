/*
 * Shows a full-screen, swipeable gallery of images given as a list of URL strings, opening at a
 * chosen position. newInstance packs the list and the start index into the fragment arguments.
 * onCreateView inflates the layout, and setupViewPager reads the arguments back, stores the list
 * in imageUrls and attaches an ImagePagerAdapter. That adapter builds one zoomable Fresco view per
 * page from the same shared list. Double-tapping a page toggles its zoom, and the close control
 * dismisses the dialog.
 */
package com.torvetor.article;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.torvetor.docbao24h.R;
import com.torvetor.widget.zoomable.ZoomableController;
import com.torvetor.widget.zoomable.ZoomableDraweeView;

import java.util.ArrayList;

public class ImageViewerDialog extends DialogFragment {
    /**
     * Stays null until setupViewPager reads the arguments. The adapter reads it for every count
     * and page, and an adapter is only created once this list is non-null.
     */
    private ArrayList<String> imageUrls = null;

    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // There is one page per URL, so an empty list gives a pager with no pages.
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so the key and the view are
            // matched by identity.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Because the key is the page view, it can be cast back and detached when the pager
            // drops a page.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view is built each time a page is created, and nothing is reused between
            // positions.
            ZoomableDraweeView zoomableDraweeView = new ZoomableDraweeView(container.getContext());

            DraweeController draweeController =
                    Fresco.newDraweeControllerBuilder()
                            .setUri(imageUrls.get(position))
                            .build();

            zoomableDraweeView.setController(draweeController);

            // FIT_CENTER scales the whole image to fit the page while keeping its aspect ratio,
            // which is the starting view before any zoom.
            GenericDraweeHierarchy draweeHierarchy =
                    new GenericDraweeHierarchyBuilder(container.getResources())

                            .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)

                            .build();

            zoomableDraweeView.setHierarchy(draweeHierarchy);

            ZoomableController zoomableController =
                    zoomableDraweeView.getZoomableController();

            zoomableDraweeView.setTapListener(
                    new GestureDetector.SimpleOnGestureListener() {
                        private final PointF mTouchDown = new PointF();
                        private final PointF mImageDown = new PointF();

                        // Called for each event inside a double tap. The touch is mapped to view
                        // and image coordinates on every event; ACTION_DOWN stores them and
                        // ACTION_UP performs the zoom. Returning true consumes every event of the
                        // gesture.
                        @Override
                        public boolean onDoubleTapEvent(MotionEvent e) {
                            PointF touchPoint = new PointF(e.getX(), e.getY());
                            PointF imagePoint = zoomableController.mapViewToImage(touchPoint);
                            switch (e.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    mTouchDown.set(touchPoint);
                                    mImageDown.set(imagePoint);
                                    break;

                                case MotionEvent.ACTION_UP:
                                    float scale = zoomableController.getScaleFactor();
                                    // Toggles the zoom: a current scale of 1.0 gives 2.0, while
                                    // 2.0 (or anything from 1.5 up) gives 1.0. So a double tap
                                    // zooms into a fitted image and back out of a zoomed one.
                                    float newScale = (scale < 1.5f) ? 2.0f : 1.0f;
                                    zoomableController.zoomToPoint(newScale, imagePoint, touchPoint,
                                            7,
                                            300L,
                                            null);
                                    break;
                            }
                            return true;
                        }
                    });

            // The page fills the pager and is returned as the key that isViewFromObject and
            // destroyItem expect.
            container.addView(zoomableDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return zoomableDraweeView;
        }
    }

    private void setupViewPager(View view) {
        // Without arguments, or without the "url" list, the layout still shows, but no adapter or
        // close listener is set.
        if (getArguments() == null) {
            return;
        }
        imageUrls = getArguments().getStringArrayList("url");
        // getInt returns 0 when "index" is absent, and 0 is also the pager's starting page.
        final int index = getArguments().getInt("index");

        if (imageUrls == null) {
            return;
        }

        ViewPager viewPager = view.findViewById(R.id.vp);
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);

        view.findViewById(R.id.flClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageViewerDialog.this.dismiss();
            }
        });

        // Out-of-range indexes are ignored. With 3 URLs, index 2 moves to the third page, while 3
        // or -1 leave the pager on the first page; 0 needs no move.
        if (index > 0 && index < imageUrls.size()) {
            viewPager.setCurrentItem(index);
        }

    }

    public static ImageViewerDialog newInstance(ArrayList<String> urls, int index) {
        ImageViewerDialog dialog = new ImageViewerDialog();

        Bundle args = new Bundle();
        // The list is stored under "url", the key that setupViewPager reads back.
        args.putStringArrayList("url", urls);
        args.putInt("index", index);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        if (window == null) return;

        // Stretches the window to fill the screen in both directions each time the fragment
        // starts.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style has to be set before super.onCreateDialog builds the dialog, because the theme
        // is applied when the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clears the window background so that only the inflated layout's own background shows.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.fragment_view_image, container, false);

        setupViewPager(view);

        return view;
    }
}
