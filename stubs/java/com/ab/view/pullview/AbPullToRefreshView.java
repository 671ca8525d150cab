/*
 * Stand-in for AndBase's AbPullToRefreshView (the AndBase library is not served by any registry):
 * a vertical LinearLayout around one scrolling child; a pull down while the child is at its top calls
 * the header listener, a pull up while it is at its end calls the footer listener.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private static final int PULL = 60;
	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private TextView header;
	private TextView footer;
	private float downY;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		header = note("正在刷新...");
		footer = note("正在加载...");
		addView(header, 0);
		addView(footer);
	}

	private TextView note(String text) {
		TextView note = new TextView(getContext());
		note.setText(text);
		note.setGravity(Gravity.CENTER);
		note.setPadding(0, 16, 0, 16);
		note.setVisibility(GONE);
		return note;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshFinish() {
		header.setVisibility(GONE);
	}

	public void onFooterLoadFinish() {
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return false;
		}
		float dy = ev.getY() - downY;
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& ((dy > PULL && atTop()) || (dy < -PULL && atEnd()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			if (dy > PULL && headerListener != null) {
				header.setVisibility(VISIBLE);
				headerListener.onHeaderRefresh(this);
			} else if (dy < -PULL && footerListener != null) {
				footer.setVisibility(VISIBLE);
				footerListener.onFooterLoad(this);
			}
		}
		return true;
	}

	private View content() {
		return getChildCount() > 2 ? getChildAt(1) : null;
	}

	private boolean atTop() {
		View child = content();
		if (child instanceof AbsListView) {
			AbsListView list = (AbsListView) child;
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return child == null || !child.canScrollVertically(-1);
	}

	private boolean atEnd() {
		View child = content();
		if (child instanceof AbsListView) {
			AbsListView list = (AbsListView) child;
			return list.getChildCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1;
		}
		return child == null || !child.canScrollVertically(1);
	}
}
