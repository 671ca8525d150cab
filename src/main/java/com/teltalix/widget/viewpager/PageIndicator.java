package com.teltalix.widget.viewpager;

import android.support.v4.view.ViewPager;

/**
 * Indicator bound to a ViewPager; it receives page changes as the pager's listener and can forward
 * them to another listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{
	/**
	 * 和viewpager关联
	 * 
	 * @param view
	 */
	void setViewPager(ViewPager view);

	/**
	 * 和viewpager关联,并且设置起始位置
	 * 
	 * @param view
	 * @param initialPosition
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	 * 直接设置当前页
	 * 
	 * @param item
	 */
	void setCurrentItem(int item);

	/**
	 * 设置页面切换监听器
	 * 
	 * @param listener
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * 数据改变通知
	 */
	void notifyDataSetChanged();
}
