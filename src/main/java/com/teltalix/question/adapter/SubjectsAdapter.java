/*
 * Shows a list of SubjectsModel names. Selected entries get the main text color on the subjects
 * background, and the rest get the subjects text color on white. Rows are recycled through a
 * holder kept in the row's tag.
 */
package com.teltalix.question.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teltalix.R;
import com.teltalix.question.model.SubjectsModel;

import java.util.List;

public class SubjectsAdapter extends BaseAdapter {

    private List<SubjectsModel> mSubjectsModels;
    private Context context;
    private LayoutInflater inflater;

    public SubjectsAdapter(Context c, List<SubjectsModel> models) {
        mSubjectsModels = models;
        this.context = c;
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
        // Ids are list positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_subjects, null);
            holder.name = (TextView) convertView.findViewById(R.id.subjexts_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubjectsModel model = mSubjectsModels.get(position);
        holder.name.setText(model.name);
        // Both text and background are set in each branch because a recycled row keeps the colors
        // of the entry it last showed.
        if (model.isselect) {
            holder.name.setTextColor(context.getResources().getColor(R.color.main_color));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.subjects_color));
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.subjects_text_color));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Runs after the selection check, so row 0 keeps a fixed text color whether or not it is
        // selected; only its background follows isselect.
        if (position == 0) {
            holder.name.setTextColor(Color.parseColor("#feaf6b"));
        }
        return convertView;
    }

    /**
     * Only name is looked up when a row is inflated.
     */
    private class ViewHolder {
        SimpleDraweeView head;
        TextView name = null;
    }

}
