/*
 * Binds each Msg of the given list to an item_msgcenter row showing its title, create_at and
 * content; the activity serves only as the inflater's context.
 */
package com.teltalix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltalix.R;
import com.teltalix.activity.MyMsgCenterActivity;
import com.teltalix.model.Msg;

import java.util.ArrayList;

/** 消息中心列表 */
public class MsgCenterAdapter extends BaseAdapter {
	private ArrayList<Msg> list;
	private MyMsgCenterActivity activity;

	public MsgCenterAdapter(ArrayList<Msg> list, MyMsgCenterActivity activity) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a message when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; all three texts are set below, so it never keeps a
		// previous message.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_msgcenter, parent, false);
		}
		Msg msg = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_msg_title)).setText(msg.getTitle());
		((TextView) convertView.findViewById(R.id.tv_msg_time)).setText(msg.getCreate_at());
		((TextView) convertView.findViewById(R.id.tv_msg_content)).setText(msg.getContent());
		return convertView;
	}
}
