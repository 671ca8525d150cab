/*
 * Builds the profile tab. onCreateView finds the avatar and nickname views and gives all six menu
 * rows one shared click listener, and onResume calls startData, which fetches the profile from
 * Urls.url_getuserinfo_wu by the uid AccountManager holds. The listener sends each row id to its
 * screen, picks the teacher or student profile by the stored account type, and opens settings
 * through the host activity with request code SET.
 */
package com.teltalix.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.teltalix.R;
import com.teltalix.activity.MyAnswerActivity;
import com.teltalix.activity.MyFanKuiCenterActivity;
import com.teltalix.activity.MyMsgCenterActivity;
import com.teltalix.activity.MySetActivity;
import com.teltalix.activity.MyStudentInfoActivity;
import com.teltalix.activity.MyTeacherInfoActivity;
import com.teltalix.activity.TiWenActibity;
import com.teltalix.model.UserWu;
import com.teltalix.model.UserWuBase;
import com.teltalix.network.req.Urls;
import com.teltalix.util.AccountManager;

/** 我的: the user's avatar and nickname, and the doors to the user's own screens. */
public class MineFragment extends Fragment {

	/**
	 * Request code 4000; its result goes back to the hosting activity, not to this fragment.
	 */
	private final int SET = 4000;

	private SimpleDraweeView mHead;
	private TextView mNickname;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
		mHead = (SimpleDraweeView) rootView.findViewById(R.id.mine_head);
		mNickname = (TextView) rootView.findViewById(R.id.mine_nickname);
		// Every id here must exist in fragment_mine, or findViewById returns null and setting the
		// listener throws.
		int[] rows = { R.id.mine_info, R.id.mine_question, R.id.mine_answer, R.id.mine_msg, R.id.mine_fankui,
				R.id.mine_set };
		for (int row : rows) {
			rootView.findViewById(row).setOnClickListener(mClickListener);
		}
		return rootView;
	}

	/** Each return to the tab reloads, so that a profile edit shows at once. */
	@Override
	public void onResume() {
		super.onResume();
		startData();
	}

	/** Loads the logged-in user's avatar and nickname. */
	public void startData() {
		final String uid = AccountManager.getnstance(getActivity()).getUid();
		new OptData<UserWuBase>(getActivity()).readData(new QueryData<UserWuBase>() {
			@Override
			public String callData() {
				// The uid goes both into the query, as ?uid=<uid>, and in as the call's third
				// argument.
				return new HttpNetRequest().connect(Urls.url_getuserinfo_wu, "?uid=" + uid, uid);
			}

			@Override
			public void showData(UserWuBase t) {
				// Skips a failed or empty reply, and one that arrives after the fragment has left
				// its activity, so the views keep what they showed.
				if (t == null || !t.isok() || t.getData() == null || getActivity() == null) {
					return;
				}
				UserWu userWu = t.getData();
				mNickname.setText(userWu.getNickname());
				// A null or empty head leaves the current avatar in place rather than clearing it.
				if (userWu.getHead() != null && !"".equals(userWu.getHead())) {
					mHead.setImageURI(Uri.parse(userWu.getHead()));
				}
			}
		}, UserWuBase.class);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mine_info:
				// Type 2 opens the teacher profile; any other type opens the student one.
				boolean teacher = AccountManager.getnstance(getActivity()).getUserInfo().getType() == 2;
				startActivity(new Intent(getActivity(), teacher ? MyTeacherInfoActivity.class : MyStudentInfoActivity.class));
				break;
			case R.id.mine_question:
				startActivity(new Intent(getActivity(), TiWenActibity.class));
				break;
			case R.id.mine_answer:
				startActivity(new Intent(getActivity(), MyAnswerActivity.class));
				break;
			case R.id.mine_msg:
				startActivity(new Intent(getActivity(), MyMsgCenterActivity.class));
				break;
			case R.id.mine_fankui:
				startActivity(new Intent(getActivity(), MyFanKuiCenterActivity.class));
				break;
			case R.id.mine_set:
				// through the activity, so that log-out comes back to MainActivity.onActivityResult
				getActivity().startActivityForResult(new Intent(getActivity(), MySetActivity.class), SET);
				break;
			default:
				break;
			}
		}
	};
}
