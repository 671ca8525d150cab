/*
 * Backs the list in MyAnswerActivity, where each row pairs one of the user's answers with the
 * question it answers. getView fills the question half from the My_Answer fields: head image,
 * name, time, subject, content, up to three images, voice icon and verify badge. The answer half
 * comes from the nested Answer: content, time, up to three images, voice icon and adoption status.
 * Remote images go into Fresco views, with a resize parameter added to each URL. Taps on the two
 * halves open the question screen or the answer details, both using ids taken from the Answer.
 */
package com.teltalix.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.estewardslib.util.imageload.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.teltalix.R;
import com.teltalix.activity.MyAnswerActivity;
import com.teltalix.activity.QuestionActivity;
import com.teltalix.activity.QuestionDetailsActivity;
import com.teltalix.model.Answer;
import com.teltalix.model.My_Answer;

import java.util.ArrayList;

public class MyAnswerAdapter extends BaseAdapter {
	private ArrayList<My_Answer> list;
	private MyAnswerActivity activity;
	public MyAnswerAdapter(ArrayList<My_Answer> list,MyAnswerActivity activity){
		this.list = list;
		this.activity = activity;
	}
	public void refresh(ArrayList<My_Answer> list){
		this.notifyDataSetChanged();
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
		// Positions double as item ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final My_Answer my_answer_ = list.get(position);
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in the ViewHolder tag, so recycled
		// rows skip the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_answer, null);
			holder = new ViewHolder();
			holder.linear_wenti = (LinearLayout) convertView.findViewById(R.id.linear_wenti);
			holder.linear_huida = (LinearLayout) convertView.findViewById(R.id.linear_huida);
			holder.linear_picture_q = (LinearLayout) convertView.findViewById(R.id.picture_linear_q);
			holder.linear_picture_a = (LinearLayout) convertView.findViewById(R.id.picture_linear_a);
			holder.iv_head=(ImageView) convertView.findViewById(R.id.headimage);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time_question=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_type1=(TextView) convertView.findViewById(R.id.tv_type1);
			holder.tv_type2=(TextView) convertView.findViewById(R.id.tv_type2);
			holder.tv_question_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time_answer=(TextView) convertView.findViewById(R.id.tv_time2);
			holder.tv_qanswer_content=(TextView) convertView.findViewById(R.id.tv_content2);
			holder.tv_caina=(TextView) convertView.findViewById(R.id.tv_caina);
			holder.renzheng=(ImageView) convertView.findViewById(R.id.iv_renzheng);
			holder.item_a_img0 = (SimpleDraweeView) convertView.findViewById(R.id.item_a_img0);
			holder.item_a_img1 = (SimpleDraweeView) convertView.findViewById(R.id.item_a_img1);
			holder.item_a_img2 = (SimpleDraweeView) convertView.findViewById(R.id.item_a_img2);
			holder.item_q_img0 = (SimpleDraweeView) convertView.findViewById(R.id.item_q_img0);
			holder.item_q_img1 = (SimpleDraweeView) convertView.findViewById(R.id.item_q_img1);
			holder.item_q_img2 = (SimpleDraweeView) convertView.findViewById(R.id.item_q_img2);
			holder.q_laba = (ImageView) convertView.findViewById(R.id.q_laba);
			holder.a_laba = (ImageView) convertView.findViewById(R.id.a_laba);
			// The src value is the decimal resource id, which imgGetter parses back into a
			// drawable.
			String content = "<img src='" + R.drawable.teltalix_student + "'/>";
			Html.fromHtml(content, imgGetter, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The badge shows only for the status "pass" and is hidden for any other non-empty value.
		// When the status is null or empty, its visibility is not set here.
		if(my_answer_.getVerify_status()!=null && !"".equals(my_answer_.getVerify_status())){
			if(my_answer_.getVerify_status().equals("pass")){
				holder.renzheng.setVisibility(View.VISIBLE);
			}else
			holder.renzheng.setVisibility(View.GONE);
		}
        
		// A missing or empty head URL falls back to the bundled default head image.
		if (my_answer_.getHead()!= null && !my_answer_.getHead().equals("")) {
			ImageLoader.getinstence(activity).DisplayImage(my_answer_.getHead(), holder.iv_head, false);
		}else {
			holder.iv_head.setImageResource(R.drawable.head);
		}
		// Voice icon on the question half. GONE removes its space from the layout when there is no
		// voice.
		if(my_answer_.getVoice()!=null&& !my_answer_.getVoice().equals("")){
			holder.q_laba.setVisibility(View.VISIBLE);
		}
		else{
			holder.q_laba.setVisibility(View.GONE);
		}

		holder.tv_name.setText(my_answer_.getNickname());
		holder.tv_time_question.setText(my_answer_.getCreate_at()
				);
		holder.tv_type1.setText(my_answer_.getSubject());
		holder.tv_type2.setText(my_answer_.getSubjectitem());
		holder.tv_question_content.setText(my_answer_.getContent());
		
		// The question image strip shows when at least one of the three images is non-empty.
		// Otherwise the whole strip is removed from the layout.
		if((my_answer_.getImg1()!=null && !my_answer_.getImg1().equals("")) || (my_answer_.getImg2()!=null && !my_answer_.getImg2().equals(""))  || (my_answer_.getImg3()!=null && !my_answer_.getImg3().equals(""))){
			holder.linear_picture_q.setVisibility(View.VISIBLE);
			if(my_answer_.getImg1()!=null && !my_answer_.getImg1().equals("")){
				holder.item_q_img0.setVisibility(View.VISIBLE);
				// The suffix asks the image service for a copy 200 pixels wide, so "a.jpg" becomes
				// "a.jpg?x-oss-process=image/resize,w_200". Uri.decode then turns any percent
				// escapes in the whole string back into characters.
				holder.item_q_img0.setImageURI(Uri.decode(my_answer_.getImg1()+"?x-oss-process=image/resize,w_200"));
			}else{
				// INVISIBLE keeps the slot's space, so each image stays in its own column. With
				// only img2 set, the first slot is blank and the second one shows the image.
				holder.item_q_img0.setVisibility(View.INVISIBLE);
			}
			if(my_answer_.getImg2()!=null && !my_answer_.getImg2().equals("")){
				holder.item_q_img1.setVisibility(View.VISIBLE);
				holder.item_q_img1.setImageURI(Uri.decode(my_answer_.getImg2()+"?x-oss-process=image/resize,w_200"));
			}else{
				holder.item_q_img1.setVisibility(View.INVISIBLE);
			}
			if(my_answer_.getImg3()!=null&& !my_answer_.getImg3().equals("")){
				holder.item_q_img2.setVisibility(View.VISIBLE);
				holder.item_q_img2.setImageURI(Uri.decode(my_answer_.getImg3()+"?x-oss-process=image/resize,w_200"));
			}else{
				holder.item_q_img2.setVisibility(View.INVISIBLE);
			}
		}
		else{
			holder.linear_picture_q.setVisibility(View.GONE);
		}
		// When Answer is null, the answer views are emptied so the recycled row shows no other answer.
		final Answer answer = my_answer_.Answer;
		if(answer!=null){
			// Unlike the question's voice icon, this one turns INVISIBLE and keeps its space when
			// there is no voice.
			if(answer.getVoice()!=null && !answer.getVoice().equals("")){
				holder.a_laba.setVisibility(View.VISIBLE);
			}else{
				holder.a_laba.setVisibility(View.INVISIBLE);
			}
			holder.tv_qanswer_content.setText(answer.getContent());
			holder.tv_time_answer.setText(answer.getCreate_at());
			// Same three-slot rule as the question images, applied to the answer's own image
			// fields.
			if((answer.getImg1()!=null && !answer.getImg1().equals("")) || (answer.getImg2()!=null && !answer.getImg2().equals(""))  || (answer.getImg3()!=null && !answer.getImg3().equals(""))){
				holder.linear_picture_a.setVisibility(View.VISIBLE);
				if(answer.getImg1()!=null && !answer.getImg1().equals("")){
					holder.item_a_img0.setVisibility(View.VISIBLE);
					holder.item_a_img0.setImageURI(Uri.decode(answer.getImg1()+"?x-oss-process=image/resize,w_200"));
				}else{
					holder.item_a_img0.setVisibility(View.INVISIBLE);
				}
				if(answer.getImg2()!=null && !answer.getImg2().equals("")){
					holder.item_a_img1.setVisibility(View.VISIBLE);
					holder.item_a_img1.setImageURI(Uri.decode(answer.getImg2()+"?x-oss-process=image/resize,w_200"));
				}else{
					holder.item_a_img1.setVisibility(View.INVISIBLE);
				}
				if(answer.getImg3()!=null&& !answer.getImg3().equals("")){
					holder.item_a_img2.setVisibility(View.VISIBLE);
					holder.item_a_img2.setImageURI(Uri.decode(answer.getImg3()+"?x-oss-process=image/resize,w_200"));
				}else{
					holder.item_a_img2.setVisibility(View.INVISIBLE);
				}
			}
			else{
				holder.linear_picture_a.setVisibility(View.GONE);
			}
		}else{
			holder.a_laba.setVisibility(View.INVISIBLE);
			holder.tv_qanswer_content.setText("");
			holder.tv_time_answer.setText("");
			holder.linear_picture_a.setVisibility(View.GONE);
		}
		
		
		
		// Status 1 shows "not adopted" and status 2 shows "adopted". Any other value shows no
		// status.
		if(answer!=null && answer.getStatus()==1){
			holder.tv_caina.setText("【未采纳】");
		}else if(answer!=null && answer.getStatus()==2){
			holder.tv_caina.setText("【已采纳】");
		}else{
			holder.tv_caina.setText("");
		}
		
		
		// Tapping the question area opens QuestionActivity with the question id from answer and
		// the asker's nickname. Tapping the answer area opens the details screen with "ismy" set
		// to true. A row without an answer opens nothing.
		holder.linear_wenti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(answer==null){
					return;
				}
				Intent intent = new Intent(activity, QuestionActivity.class);
				intent.putExtra("question_id",answer.getQuestion_id());
				intent.putExtra("name",my_answer_.getNickname());
				activity.startActivity(intent);
			}
			});
		holder.linear_huida.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(answer==null){
					return;
				}
				Intent intent = new Intent(activity, QuestionDetailsActivity.class);
				intent.putExtra("answer_id",answer.getAnswer_id());
				intent.putExtra("ismy",true);
				activity.startActivity(intent);
			}
			});
		
	return convertView;
		
	}

	/**
	 * @方法名 new Html.ImageGetter()
	 * @功能描述 图片加载
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		// Turns an img src into a drawable by reading src as an integer resource id, so a
		// non-numeric src throws NumberFormatException. Bounds are set to the drawable's own width
		// and height because Html draws an inline image inside its bounds.
		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);

			Drawable d = activity.getResources().getDrawable(id);

			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	/**
	 * Holds one row's views, with the question half first and then the answer half. The img0 to
	 * img2 slots map to the Img1 to Img3 fields.
	 */
	class ViewHolder {
		LinearLayout linear_wenti,linear_huida,linear_picture_q,linear_picture_a;
		ImageView iv_head,renzheng,q_laba,a_laba;
		TextView tv_name,tv_type1,tv_type2,tv_question_content,
				 tv_time_question;//问题部分
		TextView tv_qanswer_content,
		tv_time_answer,tv_caina;//回答部分
		GridView tv_girdview;
		SimpleDraweeView item_a_img0,item_a_img1,item_a_img2,item_q_img0,item_q_img1,item_q_img2;
	}
}
