/*
 * Binds a list of QuestionImageModel to item_question_image cells, each holding an image view and
 * an add label, of which exactly one is shown. The adapter keeps the list the caller passes in, so
 * the grid follows changes to it once the adapter is notified.
 */
package com.teltalix.question.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teltalix.R;
import com.teltalix.question.model.QuestionImageModel;

import java.io.File;
import java.util.List;

/** Picture grid: each entry shows its url (a web address or a local path); an entry with isimg false is the "add" cell. */
public class QuestionImageAdapter extends BaseAdapter {
	private List<QuestionImageModel> models;
	private LayoutInflater inflater;

	public QuestionImageAdapter(Context context, List<QuestionImageModel> models) {
		this.models = models;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_question_image, parent, false);
		}
		SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.question_image);
		TextView add = (TextView) view.findViewById(R.id.question_image_add);
		QuestionImageModel model = models.get(position);
		// Both visibilities are set in each branch because a recycled cell may come from the other
		// kind.
		if (model.isimg) {
			add.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
			// Anything containing "://", such as an http address, is parsed as it is; a bare path
			// such as /sdcard/a.jpg becomes a file URI.
			img.setImageURI(model.url.contains("://") ? Uri.parse(model.url) : Uri.fromFile(new File(model.url)));
		} else {
			img.setVisibility(View.GONE);
			add.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
