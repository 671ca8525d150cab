/*
 * Lists the current user's answers in a pull-to-refresh list, paging through a remote endpoint 15
 * items at a time. Each load appends the returned page to one shared list. The status field
 * records which gesture started the load, so the matching spinner is stopped and an empty page is
 * reported the right way. Pulling down resets to page 1 and clears the list; pulling up asks for
 * the next page.
 */
package com.teltalix.activity;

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
import com.teltalix.adapter.MyAnswerAdapter;
import com.teltalix.model.MyAnswerBase;
import com.teltalix.model.My_Answer;
import com.teltalix.model.UserInfoYY;
import com.teltalix.util.ActivityManager;
import com.teltalix.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class MyAnswerActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	private AbPullToRefreshView abPullToRefreshView;
	private ListView ListView;
	private ImageView iv_myanswerreturn;//回退按钮
	private MyAnswerAdapter adapter;
	/**无数据时显示的布局*/
	private LinearLayout linear_collect;
	ArrayList<My_Answer> lists = new ArrayList<My_Answer>();
	/**
	 * start is the page number and end the page size sent in the query string.
	 */
	private int start = 1;
	private int end = 15;
	/**
	 * Item count of the last page received; it decides whether a pull-up moves on to the next
	 * page.
	 */
	private int size = 0;
	/**
	 * 3 marks the first load, 0 a pull-down refresh and 1 a pull-up load.
	 */
	private int status = 3;
	/**
	 * Falls back to "1" when no stored user is found.
	 */
	private String uid = "1";
	@Override
	protected void initView() {
		 UserInfoYY user = SharedPreferencesUtil.readUserInfo(context);
		   if (user != null) {
				 uid = String.valueOf(user.getUid());
		   }else{
			   uid = "1";
		   }
		linear_collect = (LinearLayout)findViewById(R.id.linear_answer8);
		abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
		ListView = (ListView) findViewById(R.id.list_answer);
		iv_myanswerreturn = (ImageView) findViewById(R.id.iv_myanswerreturn);
	}

	@Override
	protected int getLayoutId() {
		ActivityManager.getInstance().add(this);
		return R.layout.my_activity_myanswer;
	}

	@Override
	protected void setListener() {
		iv_myanswerreturn.setOnClickListener(this);
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		abPullToRefreshView.setOnFooterLoadListener(this);
	}

	@Override
	protected void initData() {
		new OptData<MyAnswerBase>(MyAnswerActivity.this).readData(new QueryData<MyAnswerBase>(){

			@Override
			public String callData() {
					HttpNetRequest httpNetRequest = new HttpNetRequest();
			        // Builds the query from start and end, e.g. ?page=2&size=15 for the second
			        // page.
			        String msg = httpNetRequest.connect("https://api.qa-service.example/api/v1/answer/my","?page="+start+"&size="+end,uid);
					return msg;

			}

			@Override
			public void showData(MyAnswerBase t) {
				   if (t != null) {
						if (t.isok()) {
							if (t.getData()!= null&&t.getData().size() > 0) {
						     abPullToRefreshView.setVisibility(View.VISIBLE);
								size=t.getData().size();
								// An empty list means a first load or a refresh, so a new adapter
								// is bound; otherwise the page is appended and the existing
								// adapter notified.
								if (lists.size() == 0) {
									lists.addAll(t.getData());
									adapter = new MyAnswerAdapter(lists, MyAnswerActivity.this);
									ListView.setAdapter(adapter);
								} else {
									lists.addAll(t.getData());
									adapter.notifyDataSetChanged();
								}
							} else {
								size=0;
								// An empty page during a refresh or a pull-up only shows a toast;
								// on the first load it swaps the list for the no-data layout.
								if (status == 0 || status == 1) {
									ShowUtil.showToast(MyAnswerActivity.this, "没有更多数据了");
								} else {
								     linear_collect.setVisibility(View.VISIBLE);	
									 abPullToRefreshView.setVisibility(View.GONE);
								}
							}
					       }
				   }
				   // Sent whether or not the reply had data, so the spinner for the current
				   // gesture is stopped.
				   handler.sendEmptyMessage(0);
				
			}
		},MyAnswerBase.class);
		
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Status 3, the first load, has no spinner to stop.
			if (status == 1) {
				abPullToRefreshView.onFooterLoadFinish();
			}
			if (status == 0) {
				abPullToRefreshView.onHeaderRefreshFinish();
			}
		}

	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_myanswerreturn:
			finish();
			break;
		}
		
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The page only advances when the last page had items: after a 15-item page start goes
		// from 1 to 2, but after an empty page the same page is asked for again.
		if (size != 0) {
			start++;
			end = 15;
		}
		status = 1;

		initData();
		
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		start = 1;
		end = 15;
		status = 0;
		// Clearing before the load makes showData build a fresh adapter for page 1.
		lists.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		initData();
		
	}

}
