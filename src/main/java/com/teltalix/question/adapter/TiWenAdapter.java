/*
 * Binds a list of MainQuestionModel records to rows built from the item_tiwen layout. getView
 * inflates a row only when no recycled view is offered and caches its child views in a ViewHolder
 * stored as the view's tag. Each call then refills every field from the model at that position:
 * avatar, text, voice marker, verification badge, counts, time, up to three pictures and the
 * solved state. A tap on a row's supplement button opens SupplementActivity for a result, carrying
 * that row's question id.
 */
package com.teltalix.question.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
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
import com.teltalix.activity.SupplementActivity;
import com.teltalix.question.model.MainQuestionModel;
import com.teltalix.util.DateUtils;

import java.text.ParseException;
import java.util.List;

public class TiWenAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MainQuestionModel> models;
	private Activity context;
	/**
	 * Request code for startActivityForResult, so the host activity's onActivityResult sees 1000
	 * when SupplementActivity returns.
	 */
	private final int SUPPLEMENT = 1000;
	private Handler mAddSupplementHandler;

	// Loads a drawable resource whose id is given as the image source of Html text
	Html.ImageGetter imgGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			// The source string must be a decimal resource id; any other text throws
			// NumberFormatException.
			int id = Integer.parseInt(source);
			Drawable d = context.getResources().getDrawable(id);
			// A drawable with empty bounds draws nothing, so its intrinsic size is set here.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};
	
	/**
	 * Keeps the caller's list reference, so later edits to that list show after
	 * notifyDataSetChanged.
	 */
	public TiWenAdapter(Activity context, List<MainQuestionModel> models,Handler addSupplementHandler) {
		this.context = context;
		this.models = models;
		this.mAddSupplementHandler = addSupplementHandler;
		this.inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is built only when nothing is recycled; later calls reuse the holder from the
		// tag and skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_tiwen, null);
			holder = new ViewHolder();
			holder.head = (SimpleDraweeView) convertView.findViewById(R.id.item_question_head);
			holder.userame = (TextView) convertView.findViewById(R.id.item_question_username);
			holder.item_question_time=(TextView)convertView.findViewById(R.id.item_question_time);
			holder.item_question_laba=(LinearLayout)convertView.findViewById(R.id.item_question_laba);
			holder.usertype = (ImageView) convertView.findViewById(R.id.item_question_usertype);
			holder.wentibucong = (ImageView) convertView.findViewById(R.id.wentibuchong);
			holder.supplement_btn = (LinearLayout) convertView.findViewById(R.id.supplement_btn);
			holder.type = (TextView) convertView.findViewById(R.id.item_question_type);
			holder.status = (TextView) convertView.findViewById(R.id.item_question_status);
			holder.value = (TextView) convertView.findViewById(R.id.item_question_value);
			holder.item_question_img0 = (SimpleDraweeView) convertView.findViewById(R.id.item_question_img0);
			holder.item_question_img1 = (SimpleDraweeView) convertView.findViewById(R.id.item_question_img1);
			holder.item_question_img2 = (SimpleDraweeView) convertView.findViewById(R.id.item_question_img2);
			holder.supplement_count = (TextView) convertView.findViewById(R.id.supplement_count);
			holder.answer_count = (TextView) convertView.findViewById(R.id.answer_count);
			holder.question_status = (TextView) convertView.findViewById(R.id.question_status);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		MainQuestionModel model = models.get(position);
		// Null, empty and the literal text "null" all count as no avatar, and the default picture
		// is loaded instead.
		if(model.head!=null&&!"".equals(model.head)&&!"null".equals(model.head)){
			holder.head.setImageURI(Uri.decode(model.head));
		}else{
			holder.head.setImageURI(Uri.parse("http://files.example/head.png"));
		}
		holder.userame.setText(model.nickname);
		holder.type.setText(model.subject);
		holder.status.setText(model.subjectitem);
		holder.value.setText(model.content);
		
		// The speaker row appears only when a voice value is present and non-empty.
		if(model.voice!=null&&(!"".equals(model.voice))){
			holder.item_question_laba.setVisibility(View.VISIBLE);
		}else{
			holder.item_question_laba.setVisibility(View.GONE);
		}
		
		if(model.isVerify()){
			holder.usertype.setVisibility(View.VISIBLE);
		}else{
			holder.usertype.setVisibility(View.GONE);
		}
		
		// All rows share one listener; the question id in the button's tag tells onClick which
		// question was tapped.
		holder.supplement_btn.setOnClickListener(mClickListener);
		holder.supplement_btn.setTag(model.id);
		
		// A count of 0 shows the label text instead of a number, e.g. 3 shows "3" and 0 shows
		// "问题补充".
		if (model.supplement_count > 0) {
			holder.supplement_count.setText(model.supplement_count+"");
		} else {
			holder.supplement_count.setText("问题补充");
		}
		
		if (model.answer_count > 0) {
			holder.answer_count.setText(model.answer_count+"");
		} else {
			holder.answer_count.setText("回答");
		}
		
		// If create_at cannot be parsed, the time view is cleared so a recycled row does not keep
		// an older time.
		try {
			holder.item_question_time.setText(DateUtils.parseStringToString(model.create_at));
		} catch (ParseException e) {
				holder.item_question_time.setText("");
			}
		
		// Picture fields img1 to img3 feed views img0 to img2; each view is hidden when its field
		// is empty, e.g. only img2 set shows just the middle view.
		if(model.img1!=null&&!"".equals(model.img1)){
			holder.item_question_img0.setImageURI(Uri.parse(model.img1));
			holder.item_question_img0.setVisibility(View.VISIBLE);
			}else{
				holder.item_question_img0.setVisibility(View.GONE);
			}
		
		if(model.img2!=null&&!"".equals(model.img2)){
			holder.item_question_img1.setImageURI(Uri.parse(model.img2));
			holder.item_question_img1.setVisibility(View.VISIBLE);
			}else{
				holder.item_question_img1.setVisibility(View.GONE);
			}
		
		if(model.img3!=null&&!"".equals(model.img3)){
			holder.item_question_img2.setImageURI(Uri.parse(model.img3));
			holder.item_question_img2.setVisibility(View.VISIBLE);
			}else{
				holder.item_question_img2.setVisibility(View.GONE);
			}
		
		// Status 1 (pending) enables the supplement button and shows red status text; status 2
		// (solved) disables it and greys the supplement count.
		if (model.status == 1) {
			holder.supplement_btn.setEnabled(true);
			holder.wentibucong.setSelected(true);
			holder.question_status.setText("【待解决】");
			holder.question_status.setTextColor(context.getResources().getColor(R.color.red));
			holder.supplement_count.setTextColor(context.getResources().getColor(R.color.main_color));
		} else if (model.status == 2) {
			holder.supplement_btn.setEnabled(false);
			holder.question_status.setText("【已解决】");
			holder.question_status.setTextColor(context.getResources().getColor(R.color.main_color));
			holder.supplement_count.setTextColor(context.getResources().getColor(R.color.gray));
			holder.wentibucong.setSelected(false);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so a recycled row is refilled without new lookups.
	 */
	private class ViewHolder {
		SimpleDraweeView head;
		TextView userame = null;
		TextView item_question_time=null;
		ImageView usertype = null;
		LinearLayout item_question_laba = null;
		ImageView wentibucong = null;
		LinearLayout supplement_btn = null;
		TextView type = null;
		TextView status = null;
		TextView value = null;
		SimpleDraweeView item_question_img0 = null;
		SimpleDraweeView item_question_img1 = null;
		SimpleDraweeView item_question_img2 = null;
		TextView supplement_count = null;
		TextView answer_count = null;
		TextView question_status = null;
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.supplement_btn){
				// The tag was set to the model's int id in getView, so the cast unboxes that
				// Integer.
				int question_id=(int) v.getTag();
				Intent intent=new Intent(context,SupplementActivity.class);
				intent.putExtra("question_id", question_id);
				// Started from the Activity itself, so the result goes to the activity that owns
				// this list.
				context.startActivityForResult(intent, SUPPLEMENT);
			}
		}
	};
}
