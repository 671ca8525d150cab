/*
 * Shows the caller's own questions in a ListView with an empty view. initData binds TiWenAdapter
 * to mModels and calls getData, which asks the question list endpoint for is_my=1, page 1, size
 * 100 with the uid from AccountManager. On success showData refills mModels in place and tells the
 * adapter to redraw; on a null or failed reply it only toasts and keeps the old rows. initView
 * must run before setListener and initData, which both use mListView.
 */
package com.teltalix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.teltalix.R;
import com.teltalix.network.res.QuestionResponse;
import com.teltalix.question.adapter.TiWenAdapter;
import com.teltalix.question.model.MainQuestionModel;
import com.teltalix.util.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller's own questions; a row opens the question, its supplement button opens
 * SupplementActivity, after which the list is reloaded.
 */
public class TiWenActibity extends BaseActivity {

	/**
	 * Request code that onActivityResult matches; any other code, or a result other than
	 * RESULT_OK, leaves the list as it is.
	 */
	private final int SUPPLEMENT = 1000;
	private ListView mListView;
	private List<MainQuestionModel> mModels = new ArrayList<MainQuestionModel>();
	private TiWenAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tiwen;
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.custom_toolbar_title)).setText("我的提问");
		mListView = (ListView) findViewById(R.id.tiwen_list);
		mListView.setEmptyView(findViewById(R.id.tiwen_empty));
	}

	@Override
	protected void setListener() {
		((ImageView) findViewById(R.id.custom_toolbar_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row from the adapter rather than from mModels, and passes its id as
				// question_id and its nickname as name.
				MainQuestionModel item = (MainQuestionModel) mAdapter.getItem(position);
				Intent intent = new Intent(TiWenActibity.this, QuestionActivity.class);
				intent.putExtra("question_id", item.id);
				intent.putExtra("name", item.nickname);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		mAdapter = new TiWenAdapter(this, mModels, null);
		mListView.setAdapter(mAdapter);
		getData();
	}

	private void getData() {
		new OptData<QuestionResponse>(this).readData(new QueryData<QuestionResponse>() {
			@Override
			public String callData() {
				return new HttpNetRequest().connect("https://api.example/api/v1/question/list", "?is_my=1&page=1&size=100",
						AccountManager.getnstance(TiWenActibity.this).getUid());
			}

			@Override
			public void showData(QuestionResponse t) {
				if (t != null && t.isok()) {
					// Clearing first means a repeated load, such as the one after a supplement,
					// replaces the rows instead of appending duplicates.
					mModels.clear();
					mModels.addAll(t.data);
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(TiWenActibity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, QuestionResponse.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SUPPLEMENT && resultCode == RESULT_OK) {
			getData();
		}
	}
}
