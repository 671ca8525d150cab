/*
 * Shows a list of image locations as pages of a full-screen dialog pager, with a circle indicator
 * beneath it. newInstance puts the list and start page into the fragment arguments, and onStart
 * stretches the window to fill the screen. onCreateView reads the arguments back, builds one page
 * per string through initView and hands the pages to the loop adapter and pager. When showBar is
 * set, the toolbar's delete button removes the current entry, sends its index to the handler, and
 * then either rebuilds every page or dismisses the dialog once nothing is left. Tapping any image
 * cancels the dialog.
 */
package com.teltalix.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalix.R;
import com.teltalix.widget.viewpager.AutoScrollViewPager;
import com.teltalix.widget.viewpager.CirclePageIndicator;
import com.teltalix.widget.viewpager.SimpleLoopPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer shown as a dialog; it keeps a copy of the list passed in and changes
 * that copy when an image is deleted, telling the caller through its handler.
 */
@SuppressLint("NewApi")
public class ImageDialog extends DialogFragment
{
    /**
     * Filled from the arguments in onCreateView; deletions shrink it, and viewList and the pager
     * pages follow the same order.
     */
    private List<String> mUris;
    /**
     * Start page read from the arguments; it is used only for the first setCurrentItem.
     */
    private int position;

    private AutoScrollViewPager mAvpNavigationView;

    private CirclePageIndicator mIndicator;

    private SimpleLoopPagerAdapter simpleLoopPagerAdapter;

    private FrameLayout toolbar;

    private TextView custom_toolbar_title;

    private ImageView custom_toolbar_back;

    private ImageView custom_toolbar_right;

    /**
     * Holds one inflated page per entry of mUris, in the same order; it is cleared and refilled
     * after each delete.
     */
    private List<View> viewList;

    /**
     * Kept so the delete listener can inflate new pages after onCreateView has returned.
     */
    private LayoutInflater mInflater;

    /**
     * Set only by the four-argument newInstance; it gets the removed index as the message's what
     * value.
     */
    private Handler deleteImageHandler;

    /**
     * Decides whether the toolbar with its back and delete buttons is shown; it is hidden by
     * default.
     */
    private boolean showBar = false;

    /**
     * The images and the position go in the arguments, so they are restored if the fragment is
     * recreated by the system; showBar and the handler are not.
     */
    public static ImageDialog newInstance(List<String> uris, int position)
    {
        ImageDialog f = new ImageDialog();
        f.setCancelable(true);
        Bundle args = new Bundle();
        // putStringArrayList takes an ArrayList, so the incoming List is wrapped in one.
        args.putStringArrayList("uris", new ArrayList<String>(uris));
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    public static ImageDialog newInstance(List<String> uris, int position, boolean showBar, Handler deleteImageHandler)
    {
        // Builds the arguments through the two-argument overload, then sets the fields that live
        // only on this instance.
        ImageDialog f = newInstance(uris, position);
        f.showBar = showBar;
        f.deleteImageHandler = deleteImageHandler;
        return f;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // MATCH_PARENT in both directions makes the dialog window take the whole screen.
            int width = LinearLayout.LayoutParams.MATCH_PARENT;
            int height = LinearLayout.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A window feature has to be requested before content is set, so it is done here, before
        // the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mInflater = inflater;
        mUris = getArguments().getStringArrayList("uris");
        position = getArguments().getInt("position");
        // Inflated with no parent, so no container layout params are applied to the root.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_image, null);
        if (v == null)
        {
            return null;
        }

        mAvpNavigationView = (AutoScrollViewPager) v.findViewById(R.id.avp_navigationview);
        toolbar = (FrameLayout) v.findViewById(R.id.toolbar);
        custom_toolbar_title = (TextView) v.findViewById(R.id.custom_toolbar_title);
        custom_toolbar_right = (ImageView) v.findViewById(R.id.custom_toolbar_right);
        custom_toolbar_back = (ImageView) v.findViewById(R.id.custom_toolbar_back);

        mIndicator = (CirclePageIndicator) v.findViewById(R.id.home_pager_indicator);

        simpleLoopPagerAdapter = new SimpleLoopPagerAdapter();
        viewList = new ArrayList<>();

        // Page i shows mUris.get(i), because the views are added in list order.
        for (String uri : mUris)
        {
            viewList.add(initView(inflater, uri));
        }

        simpleLoopPagerAdapter.setListViews(viewList);

        if (mAvpNavigationView != null)
        {
            mAvpNavigationView.setAdapter(simpleLoopPagerAdapter);
            if (mIndicator != null)
            {
                mIndicator.setViewPager(mAvpNavigationView);
            }
        }

        // Goes straight to the pager; for example, 2 with three images opens on the third.
        mAvpNavigationView.setCurrentItem(position);
        if (showBar)
        {
            toolbar.setVisibility(View.VISIBLE);

            custom_toolbar_right.setImageResource(R.drawable.delete_03);
            custom_toolbar_right.setVisibility(View.VISIBLE);
            custom_toolbar_right.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // This is also the entry's index in mUris, since the pages were built in that
                    // order.
                    int index = mAvpNavigationView.getCurrentItem();
                    mUris.remove(index);
                    // The handler is told before the pages are rebuilt.
                    deleteImageHandler.sendEmptyMessage(index);
                    // Removing the last image closes the dialog rather than leaving an empty
                    // pager.
                    if(mUris.size()!=0){
                        // Every page is rebuilt and the adapter is set again, so the pager and
                        // indicator match the shorter list; with three images, deleting index 2
                        // leaves two pages.
                        viewList.clear();
                        for (String uri : mUris)
                        {
                            viewList.add(initView(mInflater, uri));
                        }

                        simpleLoopPagerAdapter.setListViews(viewList);

                        if (mAvpNavigationView != null)
                        {
                            mAvpNavigationView.setAdapter(simpleLoopPagerAdapter);
                            if (mIndicator != null)
                            {
                                mIndicator.setViewPager(mAvpNavigationView);
                            }
                        }

                        // Moves to the page before the removed one; in the example above, that is
                        // page 1.
                        mAvpNavigationView.setCurrentItem(index - 1);
                    }else{
                        dismiss();
                    }

                }
            });
            custom_toolbar_back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
        }
        else
        {
            toolbar.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Returns the root of the item_image page, with the image already loaded into its zoomable
     * view.
     */
    private View initView(LayoutInflater inflater, String url)
    {
        View view = inflater.inflate(R.layout.item_image, null);
        ZoomableDraweeView v = (ZoomableDraweeView) view.findViewById(R.id.item_img);

        // A path starting with "http" or "file" is parsed as a URI; everything else is taken as a
        // local file path.
        if (url.startsWith("http") || url.startsWith("file"))
        {
            v.setImageURI(Uri.parse(url));
        }
        else
        {
            File file = new File(url);
            v.setImageURI(Uri.fromFile(file));
        }

        // Every page shares this one listener, so a tap on any image closes the dialog.
        v.setOnClickListener(mClickListener);
        return view;
    }

    /**
     * Calls cancel instead of dismiss, so the dialog's cancel listener runs before it closes.
     */
    private ZoomableDraweeView.OnClickListener mClickListener = new ZoomableDraweeView.OnClickListener()
    {
        @Override
        public void onClick()
        {
            getDialog().cancel();
        }
    };
}
