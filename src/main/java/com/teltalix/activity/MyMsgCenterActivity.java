/*
 * Shows the user's system messages in a paged list with pull-down refresh and pull-up loading.
 * initData requests page start with end items for the uid, appends results to msg_list and shows
 * them through a MsgCenterAdapter built when the list is empty. The refresh and load callbacks set
 * status and adjust the page before calling initData. After each response, the handler ends
 * whichever pull animation status names. Both the back button and the system back key leave with
 * result code 8.
 */
package com.teltalix.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.teltalix.R;
import com.teltalix.adapter.MsgCenterAdapter;
import com.teltalix.model.Msg;
import com.teltalix.model.MsgBase;
import com.teltalix.model.UserInfoYY;
import com.teltalix.util.ActivityManager;
import com.teltalix.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 我的——消息中心
 * 
 */
public class MyMsgCenterActivity extends BaseActivity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	// 上拉加载
	private static final int status_up = 1;
	// 下拉刷新
	private static final int status_down = 0;
	private ListView listView;
	// 下拉刷新组件
	private AbPullToRefreshView abPullToRefreshView;
	// 返回按钮
	private ImageView mBack;
	private String uid = "1";
	private LinearLayout linear_collect;
	private MsgCenterAdapter adater;
	private ArrayList<Msg> msg_list = new ArrayList<Msg>();
	private int start = 1;// 页数
	private int end = 15;// 每页个数
	/**
	 * Item count of the last load; 0 tells onFooterLoad not to advance the page.
	 */
	private int size = 0;// 每次加载个数
	/**
	 * 3 matches neither status_up nor status_down and marks the first load. An empty first page
	 * then shows the empty view instead of a toast, and the handler finishes no animation.
	 */
	private int status = 3;// 加载状态
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (status == status_up) {
				abPullToRefreshView.onFooterLoadFinish();
			}
			if (status == status_down) {
				abPullToRefreshView.onHeaderRefreshFinish();
			}

		}
	};

	@Override
	protected void initView() {
		// 获得用户信息
		UserInfoYY user = SharedPreferencesUtil.readUserInfo(context);
		if (user != null) {
			uid = String.valueOf(user.getUid());
		} else {
			uid = "1";
		}
		linear_collect = (LinearLayout) findViewById(R.id.linear_msg8);
		mBack = (ImageView) findViewById(R.id.back_msg);
		listView = (ListView) findViewById(R.id.lv_msgcenter);
		abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
	}

	@Override
	protected int getLayoutId() {
		ActivityManager.getInstance().add(this);
		return R.layout.my_activity_msgsenter;
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		abPullToRefreshView.setOnFooterLoadListener(this);

	}

	@Override
	protected void initData() {
		new OptData<MsgBase>(MyMsgCenterActivity.this).readData(
				new QueryData<MsgBase>() {

					@Override
					public String callData() {
						HttpNetRequest httpNetRequest = new HttpNetRequest();
						String msg = httpNetRequest
								.connect(
										"https://api.learnapp.example/api/v1/system/messagelist",
										"?page=" + start + "&size=" + end, uid);
						return msg;
					}

					@Override
					public void showData(MsgBase t) {
						if (t != null) {
							if (t.isok()) {
								if (t.getData() != null
										&& t.getData().size() > 0) {
									abPullToRefreshView.setVisibility(View.VISIBLE);
									size = t.getData().size();
									// An empty list means a first load or a load just after a
									// header refresh cleared it, so a new adapter is created and
									// set. Otherwise the existing adapter is told about the
									// appended items.
									if (msg_list.size() == 0) {
										msg_list.addAll(t.getData());
										adater = new MsgCenterAdapter(
												msg_list,
												MyMsgCenterActivity.this);
										listView.setAdapter(adater);
									} else {
										msg_list.addAll(t.getData());
										adater.notifyDataSetChanged();
									}
								} else {
									size = 0;
									if (status == status_down
											|| status == status_up) {
										ShowUtil.showToast(
												MyMsgCenterActivity.this,
												"没有更多数据了");
									} else {
										linear_collect.setVisibility(View.VISIBLE);
										abPullToRefreshView.setVisibility(View.GONE);
									}
								}
							}
						}
						// Sent after every showData call, including null or not-ok responses, so a
						// started pull animation is ended in those cases too.
						handler.sendEmptyMessage(0);
					}

				}, MsgBase.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_msg:
			Intent intent = new Intent();
			setResult(8, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(8, intent);
		super.onBackPressed();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// For example, page 1 returns 15 items, so size is 15 and this pull asks for page 2. If
		// page 2 returns nothing, size becomes 0 and later pulls keep asking for page 2.
		if (size != 0) {
			start++;
			end = 15;
		}
		status = status_up;
		initData();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		start = 1;
		end = 15;
		status = status_down;
		// Clearing before the request makes showData treat the reply as a first page and build a
		// fresh adapter; notifying now empties the visible list in the meantime.
		msg_list.clear();
		if (adater != null) {
			adater.notifyDataSetChanged();
		}
		initData();
	}

}
