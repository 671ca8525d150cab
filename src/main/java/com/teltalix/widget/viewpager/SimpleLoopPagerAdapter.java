/*
 * Adds a list view to the container when the pager asks for its position and removes it when the
 * page is destroyed, using the view itself as the page key. POSITION_NONE makes the pager rebuild
 * every page after notifyDataSetChanged, so a list from setListViews is shown in full.
 */
package com.teltalix.widget.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** One page per view of the list given. */
public class SimpleLoopPagerAdapter extends PagerAdapter {
	private List<View> mViews = new ArrayList<View>();

	public void setListViews(List<View> views) {
		// The list is kept as given; getCount reads its size, so it must not be null.
		mViews = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
