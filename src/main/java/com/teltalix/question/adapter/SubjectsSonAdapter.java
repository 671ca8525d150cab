/*
 * Shows each SubjectsModel of the caller's list as an item_subjects_son row with its name. The
 * list reference is kept, so a change to a model's isselect appears once the adapter is told to
 * redraw.
 */
package com.teltalix.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltalix.R;
import com.teltalix.question.model.SubjectsModel;

import java.util.List;

/**
 * List adapter for the items of a subject; a chosen item (isselect) shows its iv_select mark.
 */
public class SubjectsSonAdapter extends BaseAdapter {

	private List<SubjectsModel> mSubjectsModels;
	private LayoutInflater inflater;

	public SubjectsSonAdapter(Context c, List<SubjectsModel> models) {
		mSubjectsModels = models;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return mSubjectsModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mSubjectsModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated against the parent without attaching it, so the row gets the list's layout
		// params.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_subjects_son, parent, false);
		}
		SubjectsModel model = mSubjectsModels.get(position);
		((TextView) convertView.findViewById(R.id.subjects_son_name)).setText(model.name);
		// Set both ways on every bind, so a reused row does not keep the mark of the item it
		// showed before.
		convertView.findViewById(R.id.iv_select).setVisibility(model.isselect ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
