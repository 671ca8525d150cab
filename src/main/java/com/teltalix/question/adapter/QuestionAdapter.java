/*
 * Binds a list of MainQuestionModel entries to question rows. getView inflates item_question once
 * per row and caches its children in a ViewHolder tag. It then fills avatar, nickname, subject
 * texts, content, a verified badge, the item_question_laba strip, a formatted time, the answer
 * count and up to three thumbnails, hiding each part whose data is missing. imgGetter turns an
 * Html image source into a drawable by reading the source as a resource id.
 */
package com.teltalix.question.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teltalix.R;
import com.teltalix.question.model.MainQuestionModel;
import com.teltalix.util.DateUtils;

import java.text.ParseException;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {
	private Context context;
	private List<MainQuestionModel> models;
	private LayoutInflater inflater;

	public QuestionAdapter(Context ct, List<MainQuestionModel> mds) {
		this.context = ct;
		this.models = mds;
		inflater = LayoutInflater.from(ct);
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
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_question, null);
			holder = new ViewHolder();
			holder.head = (SimpleDraweeView) view
					.findViewById(R.id.item_question_head);
			holder.item_question_img0 = (SimpleDraweeView) view
					.findViewById(R.id.item_question_img0);
			holder.item_question_img1 = (SimpleDraweeView) view
					.findViewById(R.id.item_question_img1);
			holder.item_question_img2 = (SimpleDraweeView) view
					.findViewById(R.id.item_question_img2);
			holder.userame = (TextView) view
					.findViewById(R.id.item_question_username);
			holder.item_question_laba = (LinearLayout) view
					.findViewById(R.id.item_question_laba);
			holder.usertype = (ImageView) view
					.findViewById(R.id.item_question_usertype);
			holder.type = (TextView) view.findViewById(R.id.item_question_type);
			holder.status = (TextView) view
					.findViewById(R.id.item_question_status);
			holder.value = (TextView) view
					.findViewById(R.id.item_question_value);
			holder.time = (TextView) view.findViewById(R.id.item_question_time);
			holder.item_question_answer_count = (TextView) view
					.findViewById(R.id.item_question_answer_count);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();
		MainQuestionModel model = models.get(position);
		// The avatar URL must be non-null, non-empty and not the literal string "null"; otherwise
		// a fixed default avatar address is loaded instead.
		if (model.head != null && !"".equals(model.head)
				&& !"null".equals(model.head))
			holder.head.setImageURI(Uri.decode(model.head));
		else
			holder.head
					.setImageURI(Uri
							.parse("http://files.example/head.png"));
		holder.userame.setText(model.nickname);
		holder.type.setText(model.subject);
		holder.status.setText(model.subjectitem);
		holder.value.setText(model.content);
		// The item_question_laba strip shows only when voice is non-null and non-empty.
		if (model.voice != null && !"".equals(model.voice)) {
			holder.item_question_laba.setVisibility(View.VISIBLE);
		} else {
			holder.item_question_laba.setVisibility(View.GONE);
		}
		if (model.isVerify()) {
			holder.usertype.setVisibility(View.VISIBLE);
		} else {
			holder.usertype.setVisibility(View.GONE);
		}
		// A create_at that DateUtils cannot parse leaves the time blank rather than showing text
		// from a recycled row.
		try {
			holder.time.setText(DateUtils.parseStringToString(model.create_at));
		} catch (ParseException e) {
			holder.time.setText("");
		}
		// Appending an empty string turns the count into a String; an int passed alone would be
		// read by setText as a resource id.
		holder.item_question_answer_count.setText(model.answer_count + "");
		// "".endsWith(x) is true only when x is empty, so this test means img1 is non-empty. Each
		// of the three slots is shown or hidden on its own and loads a 200-pixel-wide resized
		// thumbnail.
		if (model.img1 != null && !"".endsWith(model.img1)) {
			holder.item_question_img0.setImageURI(Uri.decode(model.img1 + "?x-oss-process=image/resize,w_200"));
			holder.item_question_img0.setVisibility(View.VISIBLE);
		} else {
			holder.item_question_img0.setVisibility(View.GONE);
		}
		if (model.img2 != null && !"".endsWith(model.img2)) {
			holder.item_question_img1.setImageURI(Uri.decode(model.img2 + "?x-oss-process=image/resize,w_200"));
			holder.item_question_img1.setVisibility(View.VISIBLE);
		} else {
			holder.item_question_img1.setVisibility(View.GONE);
		}
		if (model.img3 != null && !"".endsWith(model.img3)) {
			holder.item_question_img2.setImageURI(Uri.decode(model.img3 + "?x-oss-process=image/resize,w_200"));
			holder.item_question_img2.setVisibility(View.VISIBLE);
		} else {
			holder.item_question_img2.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Holds the row's child views so that recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		SimpleDraweeView head;
		TextView userame = null;
		SimpleDraweeView item_question_img0;
		SimpleDraweeView item_question_img1;
		SimpleDraweeView item_question_img2;
		ImageView usertype = null;
		LinearLayout item_question_laba = null;
		TextView type = null;
		TextView status = null;
		TextView value = null;
		TextView time = null;
		TextView item_question_answer_count = null;
	}

	/**
	 * Expects source to be a decimal drawable resource id; Integer.parseInt throws on anything
	 * else. The bounds are set to the drawable's intrinsic size so that it is laid out at its
	 * natural dimensions.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d = context.getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

}
