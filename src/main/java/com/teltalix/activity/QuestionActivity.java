/*
 * Shows one question with its asker, text, optional voice clip, up to six images, supplements and
 * answers, and lets the viewer answer or toggle answer statuses. initView binds the views and
 * builds the answer and supplement adapters once. initData then fetches the detail in the
 * background, and on success initDetail fills images, supplements and answers. The adapters send
 * answer toggles through mAnswerHandler; changeAnswer posts the change, and on success resetAnswer
 * rewrites local statuses from the answerstatus and answerstatusid fields. Returning from the
 * answer or detail screens with RESULT_OK reruns initData.
 */
package com.teltalix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.MyGridview;
import com.example.estewardslib.util.MyListView;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.teltalix.R;
import com.teltalix.network.BaseResponse;
import com.teltalix.network.res.QuestionDetailResponse;
import com.teltalix.question.adapter.QuestionAnswerAdapter;
import com.teltalix.question.adapter.QuestionImageAdapter;
import com.teltalix.question.adapter.QuestionSupplementAdapter;
import com.teltalix.question.model.Answer;
import com.teltalix.question.model.Question;
import com.teltalix.question.model.QuestionDetail;
import com.teltalix.question.model.QuestionImageModel;
import com.teltalix.question.model.Supplement;
import com.teltalix.util.AccountManager;
import com.teltalix.util.ActivityManager;
import com.teltalix.util.MediaPlayUtil;
import com.teltalix.widget.ImageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionActivity extends BaseActivity{
	/**
	 * Request codes for startActivityForResult; onActivityResult reloads the detail when either
	 * screen returns RESULT_OK.
	 */
	private final int ANSWER = 1000;
	private final int ASKMORE = 1001;
	private QuestionAnswerAdapter mAdapter;
	private List<Answer> mModels;
	private ImageView mBackBtn;
	private ImageView mRightBtn;
	private MyGridview mImageList;
	private QuestionImageAdapter mImageAdapter;
	private List<QuestionImageModel> mImageModels;
	
	private TextView mTitle;
	private ImageView mAnswerBtn;
	private LinearLayout item_video_layout;
	private LinearLayout item_chat_video;
	private TextView item_video_time;
	private SimpleDraweeView mQuestionHead;
	private TextView mUsername;
	private ImageView mUsertype;
	private TextView mQuestiontype;
	private TextView mQuestionstatus;
	private TextView mQuestionsvalue;
	private TextView mQuestionstime;
	private TextView mQuestionscount;
	
	private MyListView mQuestionAnswerView;
	
	/**
	 * Last detail payload, set only when a detail response is ok, and read by initImage,
	 * initSupplement and initAnswer.
	 */
	private QuestionDetail detail;
	/**
	 * Overwritten in initView from the intent extra, which falls back to this same value.
	 */
	private int question_id = 21;
	private String uid;
	private String name;
	/**
	 * True when the server marks the question as the current user's own; it hides the answer
	 * button and is passed to the answer adapter and the detail screen.
	 */
	private boolean ismy = false;
	
	/**
	 * Target status and answer id of the last toggle, written in changeAnswer's callData and read
	 * by resetAnswer once the server accepts it; -1 means no toggle has been sent.
	 */
	private int answerstatus = -1;
	private int answerstatusid = -1;
	
	Question question;
	private MyListView mQuestionSupplementView;
	private List<Supplement> mSupplementModels;
	private QuestionSupplementAdapter mSupplementAdapter;
	private View question_supplement_link;
	/**
	 * Id of the current user's first answer, or -1 when they have none; it decides whether the
	 * answer button opens a blank form or that answer.
	 */
	private int answer_id = -1;
	@Override
	protected void initView() {
		mQuestionHead = (SimpleDraweeView)findViewById(R.id.question_head);
		mUsername = (TextView)findViewById(R.id.question_username);
		mUsertype = (ImageView)findViewById(R.id.question_usertype);
		mQuestiontype = (TextView)findViewById(R.id.question_type);
		mQuestionstatus = (TextView)findViewById(R.id.question_status);
		mQuestionsvalue = (TextView)findViewById(R.id.question_value);
		mQuestionstime = (TextView)findViewById(R.id.question_time);
		mQuestionscount = (TextView)findViewById(R.id.question_count);
		
		item_video_time = (TextView)findViewById(R.id.item_video_time);
		
		mQuestionAnswerView = (MyListView) findViewById(R.id.question_answer_list);
		mQuestionSupplementView = (MyListView) findViewById(R.id.question_supplement_list);
		mAnswerBtn = (ImageView) findViewById(R.id.answer_btn);
		item_video_layout = (LinearLayout) findViewById(R.id.item_video_layout);
		item_chat_video = (LinearLayout) findViewById(R.id.item_chat_video);
		question_supplement_link = findViewById(R.id.question_supplement_link);
		mRightBtn = (ImageView) findViewById(R.id.custom_toolbar_right);
		mTitle = (TextView) findViewById(R.id.custom_toolbar_title);
		mBackBtn = (ImageView) findViewById(R.id.custom_toolbar_back);
		mImageList = (MyGridview) findViewById(R.id.question_image_list);
		// Both adapters hold these list instances, so later refreshes change the lists in place
		// rather than replacing them.
		mModels = new ArrayList<Answer>();
		// The adapter gets mAnswerHandler so its rows can send an Answer to be toggled.
		mAdapter = new QuestionAnswerAdapter(QuestionActivity.this,mModels,mAnswerHandler);
		mQuestionAnswerView.setAdapter(mAdapter);
		mSupplementModels = new ArrayList<Supplement>();
		mSupplementAdapter = new QuestionSupplementAdapter(QuestionActivity.this,mSupplementModels,mAnswerHandler);
		mQuestionSupplementView.setAdapter(mSupplementAdapter);
		mRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.fenxiang));
		mRightBtn.setVisibility(View.GONE);
		question_id = getIntent().getIntExtra("question_id", 21);
		name = getIntent().getStringExtra("name");
		// Uses the name extra plus a fixed suffix; a null or empty name falls back to the
		// activity's own title.
		if(name != null && !"".equals(name)){
			mTitle.setText(name+"的提问");
		}else{
			mTitle.setText(getTitle());
		}
		// User id sent with every request this screen makes.
		uid = AccountManager.getnstance(this).getUid();
		
	}

	@Override
	protected int getLayoutId() {
		// Registers this screen with the app's activity tracker and drops the window title bar.
		ActivityManager.getInstance().add(QuestionActivity.this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.activity_question;
	}

	@Override
	protected void setListener() {
		mBackBtn.setOnClickListener(mOnClickListener);
		mAnswerBtn.setOnClickListener(mOnClickListener);
		item_video_layout.setOnClickListener(mOnClickListener);
		
		mQuestionAnswerView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the tapped answer in the detail screen, passing whether the viewer owns
				// the question.
				Answer item = (Answer) mAdapter.getItem(position);
				Intent intent = new Intent(QuestionActivity.this,QuestionDetailsActivity.class);
				intent.putExtra("answer_id", item.id);
				intent.putExtra("ismy", ismy);
				startActivityForResult(intent, ASKMORE);
				
			}
		});
		
		mImageList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Collects every image URL so the dialog can page through all of them, starting at
				// the tapped position.
				List<String> uris = new ArrayList<String>();
				for(QuestionImageModel model : mImageModels){
					uris.add(model.url);
				}
				ImageDialog dialog = ImageDialog.newInstance(uris,position);
				dialog.show(getFragmentManager(), "");
			}
		});
		
	}

	@Override
	protected void initData() {
		// initAnswer appends to mModels, so it is cleared here; the image list and adapter are
		// rebuilt outright, and answer_id is reset until the response sets it again.
		mModels.clear();
		answer_id = -1;
		mImageModels = new ArrayList<QuestionImageModel>();
		mImageAdapter = new QuestionImageAdapter(QuestionActivity.this,mImageModels);
		mImageList.setAdapter(mImageAdapter);
		
		showProgress();	
		new OptData<QuestionDetailResponse>(QuestionActivity.this).readData(
				new QueryData<QuestionDetailResponse>() {

					@Override
					public String callData() {
						// On any exception the literal string "false" is returned instead of a
						// response body.
						String rst="false";
						HttpNetRequest httpNetRequest = new HttpNetRequest();
						try
						{
							rst=httpNetRequest.connect("https://api.host.example/api/v1/question/detail","?id="+question_id, uid);
						}
						catch(Exception e){e.printStackTrace();};
						return rst;
					}

					@Override
					public void showData(QuestionDetailResponse t) {
						// Progress is hidden in every case; a null or not-ok response only shows a
						// failure toast and leaves the current content as it is.
						dismissProgress();
						if(t != null){
							if(t.isok()){
								ismy = t.ismy();
								detail = t.data;
								initDetail();
								// With myanswer_num 2 and ids [57, 63], answer_id becomes 57, so
								// the answer button opens that answer.
								if(t.myanswer_num>0){
									answer_id = t.myanswer_ids.get(0);
								}
							}else{
								Toast.makeText(QuestionActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(QuestionActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
						}
						
					}
					
				}, QuestionDetailResponse.class);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stops the question's voice clip after the base back handling, so playback does not carry
		// on once the screen closes.
		if(MediaPlayUtil.getInstance().isPlaying()){
			MediaPlayUtil.getInstance().stop();
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.custom_toolbar_back){
				onBackPressed();
			}else if(v.getId() == R.id.answer_btn){
				// No answer of the user's yet, so a new one is started; otherwise the existing
				// answer opens in the detail screen.
				if(answer_id ==-1){
					Intent intent = new Intent(QuestionActivity.this,AnswerActivity.class);
					intent.putExtra("question_id", question_id);
					startActivityForResult(intent, ANSWER);
				}else{
					Intent intent = new Intent(QuestionActivity.this,QuestionDetailsActivity.class);
					intent.putExtra("answer_id", answer_id);
					intent.putExtra("ismy", ismy);
					startActivityForResult(intent, ASKMORE);
				}
			} else if (v.getId() == R.id.item_video_layout) {
				// Swaps the static icon for the animated one and then plays the clip; startAnim
				// registers the listener that swaps them back.
				startAnim(v.findViewById(R.id.item_chat_video_img),
						v.findViewById(R.id.item_chat_video_img_play));
				MediaPlayUtil.getInstance().play(question.voice);
			}
		}
	};

	/**
	 * Receives an Answer from either adapter; each message triggers one status-change request.
	 */
	private Handler mAnswerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Answer model = (Answer) msg.obj;
			changeAnswer(model);
		}
	};
	
	private void initDetail(){
		// The owner cannot answer their own question, so the button is hidden.
		if(ismy){
			mAnswerBtn.setVisibility(View.GONE);
		}else{
			mAnswerBtn.setVisibility(View.VISIBLE);
		}
		initImage();
		initSupplement();
		initAnswer();
	}
	
	/**
	 * Toggles one answer: status 1 is sent as 2 and any other status as 1, and both the target
	 * status and the id are kept in fields for resetAnswer. For example, answer 57 with status 1
	 * sends status 2; on success 57 becomes 2 and every other answer 0.
	 */
	private void changeAnswer(final Answer answer) {

		showProgress();
		new OptData<BaseResponse>(this).readData(
				new QueryData<BaseResponse>() {

					@Override
					public String callData() {
						String rst="false";
						HttpNetRequest httpNetRequest = new HttpNetRequest();
						Map<String, Object> values = new HashMap<String, Object>();
						values.put("answer_id", answer.id);
						answerstatusid = answer.id;
						if (answer.status == 1) {
							values.put("status",2);
							answerstatus = 2;
						} else {
							values.put("status",1);
							answerstatus = 1;
						}
						try
						{
							rst=httpNetRequest.connects("https://api.host.example/api/v1/answer/statuschange", values, uid);
						}
						catch(Exception e){e.printStackTrace();};
						return rst;
					}

					@Override
					public void showData(BaseResponse t) {
						dismissProgress();
						if(t != null){
							if(t.isok()){
								Toast.makeText(QuestionActivity.this, "成功", Toast.LENGTH_SHORT).show();
								// RESULT_OK tells the screen that opened this one that data
								// changed.
								setResult(RESULT_OK);
								resetAnswer();
								
							}else{
								Toast.makeText(QuestionActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(QuestionActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
						}
						
					}

				}, BaseResponse.class);
	}
	private void initSupplement() {
		mSupplementModels.clear();
		// The supplements from detail replace the old list; the link view shows only when there is
		// at least one.
		mSupplementModels.addAll(detail.Supplement);
		mSupplementAdapter.notifyDataSetChanged();
		if(mSupplementModels.size()>0){
			question_supplement_link.setVisibility(View.VISIBLE);
		}else{
			question_supplement_link.setVisibility(View.GONE);
		}		
	}

	/**
	 * After status 2, the chosen answer gets 2 and every other answer 0; after status 1, every
	 * answer goes back to 1.
	 */
	private void resetAnswer() {
		for(Answer item:mModels){
			if(answerstatus == 2){
				if(item.id == answerstatusid){
					item.status = 2;
				}else{
					item.status = 0;
				}
			}else if(answerstatus ==1){
				item.status = 1;
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	

	/**
	 * ismy is set on the adapter before the refresh so rows draw with the right ownership. If any
	 * answer has status 2, all the others are forced to 0, so statuses [1, 2, 1] become [0, 2, 0],
	 * while [1, 1] stays unchanged.
	 */
	private void initAnswer() {
		mAdapter.ismy = ismy;
		mModels.addAll(detail.Answer);
		boolean re = false;
		for(Answer item:mModels){
			if(item.status ==2){
				re = true;
				break;
			}
		}
		if(re){
			for(int i= 0;i<mModels.size();i++){
				Answer item = mModels.get(i);
				if(item.status !=2){
					item.status = 0;
				}
			}
		}
		
		mAdapter.notifyDataSetChanged();
		
	}

	private void initImage() {
		List<Question> questionlist = detail.Question;
		// Only the first entry of the Question list is shown; it is kept in the field so the voice
		// click can reach its clip.
		question = questionlist.get(0);
		// Falls back to a fixed default head image when the value is null, empty or the text
		// "null".
		if(question.head != null && !"".equals(question.head) && !"null".equals(question.head)){
			mQuestionHead.setImageURI(Uri.parse(question.head));	
		}else{
			mQuestionHead.setImageURI(Uri.parse("http://files.host.example/head.png"));	
		}
		mUsername.setText(question.nickname);
		if(question.isVerify()){
			mUsertype.setVisibility(View.VISIBLE);
		}else{
			mUsertype.setVisibility(View.GONE);
		}
		mQuestiontype.setText(question.subject);
		mQuestionstatus.setText(question.subjectitem);
		mQuestionsvalue.setText(question.content);
		mQuestionstime.setText(question.create_at);
		mQuestionscount.setText(detail.Answer.size()+" 回答");
		if(question.voice != null && !"".equals(question.voice)){
			item_video_layout.setVisibility(View.VISIBLE);
			item_video_time.setText(question.voice_time+"''");
			// Under 5 the bubble grows 30 per unit of voice_time, so 3 gives 3*30+150 = 240; from
			// 5 up it stays at 300, which is also what the formula gives at 5.
			if(question.voice_time<5){
				item_chat_video.getLayoutParams().width = question.voice_time * 30 + 150;
			}else{
				item_chat_video.getLayoutParams().width = 300;
			}
		}else{
			item_video_layout.setVisibility(View.GONE);
		}
		// Each non-empty img1 to img6 is appended in order and empty ones are skipped, so grid
		// positions match only the images that exist.
		if(question.img1 != null && !"".equals(question.img1)){
			mImageModels.add(new QuestionImageModel("",question.img1,question.img1,true));
		}
		if(question.img2 != null && !"".equals(question.img2)){
			mImageModels.add(new QuestionImageModel("",question.img2,question.img2,true));
		}
		if(question.img3 != null && !"".equals(question.img3)){
			mImageModels.add(new QuestionImageModel("",question.img3,question.img3,true));
		}
		if(question.img4 != null && !"".equals(question.img4)){
			mImageModels.add(new QuestionImageModel("",question.img4,question.img4,true));
		}
		if(question.img5 != null && !"".equals(question.img5)){
			mImageModels.add(new QuestionImageModel("",question.img5,question.img5,true));
		}
		if(question.img6 != null && !"".equals(question.img6)){
			mImageModels.add(new QuestionImageModel("",question.img6,question.img6,true));
		}
		mImageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The play view's background must be an AnimationDrawable for the cast to work; each call
	 * replaces the completion listener, which stops the animation and restores the static icon
	 * when playback ends.
	 */
	public void startAnim(final View view, final View play) {
		view.setVisibility(View.GONE);
		play.setVisibility(View.VISIBLE);
		final AnimationDrawable mImageAnim = (AnimationDrawable) play
				.getBackground();
		mImageAnim.start();
		
		MediaPlayUtil.getInstance().setPlayOnCompleteListener(
				new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mImageAnim.stop();
						view.setVisibility(View.VISIBLE);
						play.setVisibility(View.GONE);

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes reload the detail in the same way; any other result is ignored.
		switch (requestCode) {
		case ANSWER:
			if(resultCode == RESULT_OK){
				initData();
			}
			break;
		case ASKMORE:
			if(resultCode == RESULT_OK){
				initData();
			}
			break;
		default:
			break;
		}
	}
}
