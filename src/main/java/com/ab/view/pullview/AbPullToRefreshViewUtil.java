/*
 * Wires one pull-to-refresh view to this object as both its header-refresh and footer-load
 * listener, and answers each pull with a toast naming the event.
 */
package com.ab.view.pullview;

import android.content.Context;

import com.example.estewardslib.util.ShowUtil;

public class AbPullToRefreshViewUtil implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private AbPullToRefreshView abPullToRefreshView;
	private Context context;

	public AbPullToRefreshViewUtil(AbPullToRefreshView abPullToRefreshView,
			Context context) {
		this.abPullToRefreshView = abPullToRefreshView;
		// Registration happens in the constructor, so the view reports to this object as soon as
		// it is built; the context is kept only for the toasts.
		this.abPullToRefreshView.setOnHeaderRefreshListener(this);
		this.abPullToRefreshView.setOnFooterLoadListener(this);
		this.context = context;
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		ShowUtil.showToast(context, "onFooterLoad");

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		ShowUtil.showToast(context, "onHeaderRefresh");

	}

}
