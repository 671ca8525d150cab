/*
 * Builds a screen for composing a question from free text under a character limit, up to six
 * images, an optional voice clip and a subject with one of its items, and posts it all as one
 * multipart request. Images live in mSelectModels, and mModels mirrors them plus an "add" tile for
 * the grid. The voice clip is either recorded here by press-and-hold through VoiceTouch or
 * returned by VideoActivity; either way its path, length and presence are held in mSoundData,
 * mTime and haveVideo. Subjects and items are fetched from the server into two lists, and the
 * chosen pair sits in mOldModel and mOldModelSon. setListener uses views that initView looks up
 * through initVideoView, so it has to run after initView.
 */
package com.teltalix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.MyGridview;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.rennemex.common.LocalImageHelper;
import com.rennemex.ui.LocalAlbum;
import com.teltalix.R;
import com.teltalix.network.BaseResponse;
import com.teltalix.network.res.SubjectMoreResponse;
import com.teltalix.question.adapter.QuestionImageAdapter;
import com.teltalix.question.adapter.SubjectsAdapter;
import com.teltalix.question.adapter.SubjectsSonAdapter;
import com.teltalix.question.model.QuestionImageModel;
import com.teltalix.question.model.SubjectsModel;
import com.teltalix.util.AccountManager;
import com.teltalix.util.ActivityManager;
import com.teltalix.util.KeyBoardUtils;
import com.teltalix.util.MediaPlayUtil;
import com.teltalix.util.StringUtil;
import com.teltalix.widget.ImageDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CameraQuestionActivity extends BaseActivity {
	
	private TextView mVideoDel;
	
	private TextView mVideoSend;
	
	private MyGridview mImageList;
	
	private ImageView mBackBtn;
	
	private TextView mRightBtn;
	
	private TextView mTitle;
	
	private TextView mCountdown;
	
	private LinearLayout mShowSubjects;
	
	private LinearLayout mSubjectsDialog;
	
	private LinearLayout mShowVideo;
	
	private QuestionImageAdapter mAdapter;
	
	/**
	 * What the grid shows: every selected image, followed by an "add" tile while there is still
	 * room.
	 */
	private List<QuestionImageModel> mModels;
	
	/**
	 * Images the user has actually chosen. Their order sets the img1..imgN part names on submit,
	 * and their indices are the positions ImageDialog reports back for deletion.
	 */
	private List<QuestionImageModel> mSelectModels;
	
	/**
	 * Request code for VideoActivity. onActivityResult matches on it to take the clip's path and
	 * length.
	 */
	private final int VIDEO = 1000;
	
	/**
	 * Request code for the LocalAlbum picker.
	 */
	private final int SELECTPIC = 3000;
	
	private ListView mSubjectsList;
	
	private ListView mSubjectsSonList;
	
	/**
	 * Row view highlighted in the subject list. It stays null until the first tap, because the
	 * initial "all" choice has no row stored.
	 */
	private View mOldSubjects;
	
	/**
	 * Row view of the chosen item, or null when none is chosen. The item click handler branches on
	 * this null.
	 */
	private View mOldSubjectsSon;
	
	private SubjectsAdapter mSubjectsAdapter;
	
	private SubjectsSonAdapter mSubjectsSonAdapter;
	
	/**
	 * The synthetic "all" entry (id 0) comes first, and subjects from the server are appended
	 * after it.
	 */
	private List<SubjectsModel> mSubjectsModels;
	
	/**
	 * Currently chosen subject, never null after initSubjectsData. Its id is sent as subject_id
	 * and is used to drop item replies for a subject no longer chosen.
	 */
	private SubjectsModel mOldModel;
	
	/**
	 * Chosen item. Submit goes ahead only while this is non-null.
	 */
	private SubjectsModel mOldModelSon;
	
	private List<SubjectsModel> mSubjectsSonModels;
	
	private TextView mSelectSubjects;
	
	private TextView mSelectSubjectsItem;
	
	private EditText mMultiLineInput;
	
	private ImageView mIvRecord;
	private MediaPlayUtil mMediaPlayUtil;
	/**
	 * Path of the attached voice file, or empty when none is attached.
	 */
	private String mSoundData = "";
	private String mVoiceData;

	/**
	 * Y position where the press on the record button began. Upward slide distance is measured
	 * from here.
	 */
	private float downY;
	private MediaRecorder mRecorder;
	private long mStartTime;
	private long mEndTime;
	/**
	 * Clip length in whole seconds, sent as voice_time. stopRecord reads it, so callers set it
	 * first.
	 */
	private int mTime;
	private TextView mTvTime;
	private TextView mVideoTime;
	private TextView mTvNotice;
	private LinearLayout mSoundLengthLayout;
	private LinearLayout mVideoLayout;
	private LinearLayout mVideoPlayLayout;
	/**
	 * Set by the ticker when it stops recording at the time limit, so the later ACTION_UP only
	 * resets the button.
	 */
	private boolean isStop;
	/**
	 * True when the finger has slid up far enough to discard, or when the recording was too short
	 * or failed.
	 */
	private boolean isCanceled = false;
	private ScaleAnimation mScaleBigAnimation;
	private ScaleAnimation mScaleLittleAnimation;
	private RelativeLayout mInputVideoLayout ;
	
	/**
	 * Whether a voice clip is attached. It decides whether putQuestion sends voice_time and the
	 * "voice" file part.
	 */
	private boolean haveVideo = false ;
	
	/**
	 * Frame animation on the play icon, kept so a second tap can stop it.
	 */
	private AnimationDrawable mImageAnim;

	/**
	 * Character limit for the text. The default here is replaced in initView by the value from the
	 * countDown string resource.
	 */
	private int countDown = 1000 ;
	
	
	/**
	 * Passed to ImageDialog, where msg.what is an index into mSelectModels. Example: with three
	 * images, what = 1 removes the second one, and the grid is rebuilt with two images plus the
	 * add tile.
	 */
	private Handler deleteImageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = msg.what ;
			mSelectModels.remove(position) ;
			initImgData() ;
		}
	} ;
	
	/**
	 * Rebuilds mModels from mSelectModels. Example: three images give four grid items; six images
	 * give six items and no add tile, which caps the grid at six.
	 */
	private void initImgData(){
		mModels.clear() ;
		mModels.addAll(mSelectModels) ;
		// keep the "add" tile while fewer than six images are selected
		if(mSelectModels.size() <= 5){
			QuestionImageModel addmodel = new QuestionImageModel("add", "", "", false) ;
			mModels.add(addmodel) ;
		}
		mAdapter.notifyDataSetChanged() ;
	} 
	
	/**
	 * Marks the "all" entry as chosen, then requests the subject list and the unfiltered item
	 * list. Id 0 means no subject filter. The server subjects arrive asynchronously and land after
	 * "all".
	 */
	private void initSubjectsData(){
		SubjectsModel fmodel = new SubjectsModel(0, "全部");
		mOldModel = fmodel ;
		mSubjectsModels.add(fmodel) ;
		
		getsubjectlist();
		
		getsubjectItemlist(0);
	}
	
	/**
	 * Replaces the item list with 30 locally made entries whose names start with the given name.
	 */
	private void initSubjectsSonData(final String name){
		mSubjectsSonModels.clear() ;
		for(int i = 0 ; i < 30 ; i ++){
			SubjectsModel model = new SubjectsModel(i, name+" son"+i) ;
			mSubjectsSonModels.add(model) ;
		}
		
		mSubjectsSonAdapter.notifyDataSetChanged();
	}
	
	
	
	
	/**
	 * Both results are handled here. VIDEO takes the clip's path and length from the Intent
	 * extras; SELECTPIC takes images from the LocalImageHelper singleton rather than the Intent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case VIDEO:
			if(resultCode == RESULT_OK){
				String path = data.getStringExtra("path") ;
				int time = data.getIntExtra("time", 0) ;
				mTime = time ;
				mSoundData = path ;
				mVideoTime.setText(time+"\"");
				haveVideo = true ;
				mVideoLayout.setVisibility(View.VISIBLE) ;
				mShowVideo.setVisibility(View.GONE) ;
			}
			break;
		case SELECTPIC:
			
			// The album reports back through the shared helper. Its result flag is cleared first
			// so the same picks are not added again on a later result.
			if (LocalImageHelper.getInstance() != null
					&& LocalImageHelper.getInstance().isResultOk()) {
				LocalImageHelper.getInstance().setResultOk(false);
				List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
				for(LocalImageHelper.LocalFile file : files){
					// Both the display url and the upload path are the compressed file's path.
					QuestionImageModel addmodel = new QuestionImageModel("add", file.getCompressPath(), file.getCompressPath(), true);
					
					mSelectModels.add(addmodel) ;
				}
				initImgData() ;
				// Emptying the checked list lets the next album session start with nothing
				// checked.
				LocalImageHelper.getInstance().getCheckedItems().clear();
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void initView() {
		mRightBtn = (TextView) findViewById(R.id.custom_toolbar_right_txt);
		mTitle = (TextView) findViewById(R.id.custom_toolbar_title);
		mBackBtn = (ImageView) findViewById(R.id.custom_toolbar_back);
		
		mImageList = (MyGridview) findViewById(R.id.question_list);
		mCountdown = (TextView) findViewById(R.id.tv_char_countdown);
		mShowSubjects = (LinearLayout) findViewById(R.id.show_subjects);
		mSubjectsDialog = (LinearLayout) findViewById(R.id.subjects_dialog);
		mShowVideo = (LinearLayout) findViewById(R.id.show_video);
		mSubjectsList = (ListView) findViewById(R.id.subjects_list);
		mSubjectsSonList = (ListView) findViewById(R.id.subjects_son_list);
		mSelectSubjects = (TextView) findViewById(R.id.select_subjects);
		mSelectSubjectsItem = (TextView) findViewById(R.id.select_subjectsitem);
		mMultiLineInput = (EditText) findViewById(R.id.multi_line_input);
		
		mTitle.setText(getTitle());
		mRightBtn.setText(getString(R.string.commit));
		mRightBtn.setVisibility(View.VISIBLE);
		
		// Integer.parseInt throws NumberFormatException if the resource text is not a whole
		// number.
		countDown = Integer.parseInt(getString(R.string.countDown)) ;
		mCountdown.setText("0/"+countDown);
		// The LengthFilter stops input at countDown characters, so the counter never goes past
		// N/N.
		mMultiLineInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(countDown) });
		
		
		// This must run here, since setListener uses mVideoLayout, mVideoDel and mVideoSend, which
		// initVideoView finds.
		initVideoView() ;
	}

	@Override
	protected int getLayoutId() {
		ActivityManager.getInstance().add(this) ;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.activity_camera_question;
	}

	@Override
	protected void setListener() {
		mShowSubjects.setOnClickListener(mOnClickListener);
		mShowVideo.setOnClickListener(mOnClickListener);
		mVideoLayout.setOnClickListener(mOnClickListener);
		mVideoDel.setOnClickListener(mOnClickListener) ;
		mVideoSend.setOnClickListener(mOnClickListener) ;
		mBackBtn.setOnClickListener(mOnClickListener);
		mRightBtn.setOnClickListener(mOnClickListener);
		
		// Moves the highlight from the previous subject row and model to the tapped one, then
		// loads that subject's items. Tapping "all" (id 0) loads every item.
		mSubjectsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(mOldSubjects != null){
					mOldSubjects.setBackgroundColor(getResources().getColor(R.color.white));
					((TextView)mOldSubjects.findViewById(R.id.subjexts_name)).setTextColor(getResources().getColor(R.color.subjects_text_color));
					mOldModel.isselect = false ;
				}
				
				view.setBackgroundColor(getResources().getColor(R.color.subjects_color));
				((TextView)view.findViewById(R.id.subjexts_name)).setTextColor(getResources().getColor(R.color.main_color));
				SubjectsModel model = (SubjectsModel) mSubjectsAdapter.getItem(position) ;
				model.isselect = true;
				mOldSubjects = view ;
				mOldModel = model ;
				// The item list is about to be replaced, so any earlier item choice is dropped.
				// The label text is left as it was.
				mOldSubjectsSon = null ;
				mOldModelSon = null ;
				
				getsubjectItemlist(model.id);
			}
			
		});
		
		// Three cases. With no item chosen, the tap selects it and closes the panel. Tapping the
		// chosen item clears the choice. Tapping a different item moves the check mark to it and
		// closes the panel.
		mSubjectsSonList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SubjectsModel model = (SubjectsModel) mSubjectsSonAdapter.getItem(position) ;
				
				if(mOldSubjectsSon == null){
					model.isselect = true ;
					view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
					mOldSubjectsSon = view ;
					mOldModelSon = model ;
					initSub() ;
					mSubjectsDialog.setVisibility(View.GONE) ;
				}else{
					// After this deselect mOldModelSon is null, so submit shows a toast until
					// another item is picked.
					if(model.isselect){
						model.isselect = false ;
						view.findViewById(R.id.iv_select).setVisibility(View.GONE);
						mOldSubjectsSon = null ;
						mOldModelSon = null ;
						mSelectSubjects.setText("选择科目 ");
					}else{
						model.isselect = true ;
						view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
						mOldModelSon.isselect = false ;
						mOldSubjectsSon.findViewById(R.id.iv_select).setVisibility(View.GONE);
						
						mOldSubjectsSon = view ;
						mOldModelSon = model ;
						
						initSub() ;
						mSubjectsDialog.setVisibility(View.GONE) ;
					}
				}
			}
		});
		
		
		// Positions below mSelectModels.size() are images and open the viewer, which can delete
		// them. The position just past them is the add tile and opens the album for the remaining
		// slots. Example: with two images, CHOSENUMBER is 6 - 2 = 4.
		mImageList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				KeyBoardUtils.closeKeybord(mMultiLineInput, CameraQuestionActivity.this);
				
				if (position < mSelectModels.size()) {
					List<String> uris = new ArrayList<String> ();
					for (QuestionImageModel model : mSelectModels) {
						uris.add(model.url) ;
					}
					ImageDialog dialog = ImageDialog.newInstance(uris,position,true,deleteImageHandler);
					dialog.show(getFragmentManager(), "") ;
				} else {
					Intent intent = new Intent(CameraQuestionActivity.this,
							LocalAlbum.class);
					intent.putExtra("CHOSENUMBER", 6 - mSelectModels.size());
					startActivityForResult(intent, SELECTPIC);
				}
			
			}
			
		});
		
		// Updates the "typed/limit" counter on each edit. The filter keeps the typed count within
		// the limit.
		mMultiLineInput.addTextChangedListener(new TextWatcher() {  
			            
		            @Override  
		            public void onTextChanged(CharSequence s, int start, int before, int count) {  
			                mCountdown.setText(s.length() + "/" + countDown);
			            }  
		            
		            @Override  
		            public void beforeTextChanged(CharSequence s, int start, int count,  
		                    int after) {  
		                  
		            }  
		            
		            @Override  
		            public void afterTextChanged(Editable s) {  
		               
	            }
	        });  
		
	}

	/**
	 * Dispatches on the view id. The subject button toggles the panel, the voice button opens
	 * VideoActivity, delete discards the clip and restores the voice button, back stops playback
	 * and leaves, and commit submits.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.show_subjects){
				if(mSubjectsDialog.getVisibility() == View.VISIBLE){
					mSubjectsDialog.setVisibility(View.GONE) ;
				}else{
					mSubjectsDialog.setVisibility(View.VISIBLE) ;
				}
			}else if(v.getId() == R.id.show_video){
				KeyBoardUtils.closeKeybord(mMultiLineInput, CameraQuestionActivity.this);
				startActivityForResult(new Intent(CameraQuestionActivity.this,VideoActivity.class), VIDEO) ;
			}
			else if(v.getId() == R.id.video_del){
				// This deletes the file and zeroes mTime. Together with haveVideo = false below,
				// it keeps putQuestion from sending any voice part.
				deleteSoundFileUnSend() ;
				mTvTime.setText("0");
				mVideoTime.setText("0\"");
				mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
				mTvNotice.setText("重新录音");
				mVideoLayout.setVisibility(View.GONE) ;
				mInputVideoLayout.setVisibility(View.GONE) ;
				mShowVideo.setVisibility(View.VISIBLE) ;
				
				haveVideo = false ;
			}else if(v.getId() == R.id.custom_toolbar_back){
				if(mMediaPlayUtil.isPlaying()){
					mMediaPlayUtil.stop() ;
				}
				finish() ;
			}else if(v.getId() == R.id.custom_toolbar_right_txt){
				// mOldModel is always set by now, so a chosen item is all that submit needs.
				if(mOldModelSon != null){
					putQuestion() ;
				}else{
					Toast.makeText(CameraQuestionActivity.this, "请选择科目", Toast.LENGTH_SHORT).show() ;
				}
			}
		}
		
	};
	
	private void initSub() {
		// When mOldModel is not the chosen item's subject (the "all" entry, id 0, or the parent an
		// earlier pick from it looked up), the parent is looked up from the item's subject_id and
		// becomes mOldModel, so the submitted subject_id is the item's subject. If no parent
		// matches, the labels stay unchanged.
		if(mOldModel.id != mOldModelSon.subject_id){
			for(SubjectsModel item : mSubjectsModels){
				if(item.id==mOldModelSon.subject_id){
					mSelectSubjects.setText(item.name+" ") ;
					mSelectSubjectsItem.setText(mOldModelSon.name);
					mOldModel=item;
					break ;
				}
			}
		}else{
			mSelectSubjects.setText(mOldModel.name+" ") ;
			mSelectSubjectsItem.setText(mOldModelSon.name);
		}
	}

	@Override
	protected void initData() {
		String path = getIntent().getStringExtra("path") ;
		mModels = new ArrayList<QuestionImageModel> () ;
		mSelectModels = new ArrayList<QuestionImageModel> () ;
		System.out.println("crop " + path);
		// When the path is null or empty, no image is preselected and the grid shows only the add
		// tile.
		if(path != null && !"".equals(path)){
			QuestionImageModel addmodel = new QuestionImageModel("add", path, path, true) ;
			mSelectModels.add(addmodel) ;
		}
		
		mAdapter = new QuestionImageAdapter(this, mModels) ;
		mImageList.setAdapter(mAdapter);
		
		mSubjectsModels = new ArrayList<SubjectsModel> () ;
		mSubjectsSonModels = new ArrayList<SubjectsModel> () ;
		
		mSubjectsAdapter = new SubjectsAdapter(this, mSubjectsModels) ;
		mSubjectsSonAdapter = new SubjectsSonAdapter(this, mSubjectsSonModels) ;
		
		mSubjectsList.setAdapter(mSubjectsAdapter);
		mSubjectsSonList.setAdapter(mSubjectsSonAdapter) ;
		
		initImgData() ;
		initSubjectsData() ;
	}

	@Override
	public void onBackPressed() {
		if(mInputVideoLayout.getVisibility() == View.VISIBLE){
			mInputVideoLayout.setVisibility(View.GONE) ;
		}else if(mSubjectsDialog.getVisibility() == View.VISIBLE){
			mSubjectsDialog.setVisibility(View.GONE) ;
		}else{
			if(mMediaPlayUtil.isPlaying()){
				mMediaPlayUtil.stop() ;
			}
			finish();
		}
	}
	
	
	
	
	
	
	
	/**
	 * readData is given a QueryData and the response class. callData returns the reply text, and
	 * showData receives it as a SubjectMoreResponse.
	 */
	private void getsubjectlist() {
		OptData<SubjectMoreResponse> data = new OptData<SubjectMoreResponse>(this) ;
		data.readData(new QueryData<SubjectMoreResponse> () {

			@Override
			public String callData() {
				HttpNetRequest request = new HttpNetRequest();
				// If connect throws, the text "false" is returned in place of a reply.
				String s = "false" ;
			        try {
			        	s = request.connect("https://school-api.example/api/v1/system/subjectlist", "", "1") ;
					} catch (Exception e) {
						e.printStackTrace();
					}
				return s;
			}

			@Override
			public void showData(SubjectMoreResponse t) {
				// A null reply does nothing. A reply that is not ok shows a failure toast, and an
				// ok reply appends its subjects after "all".
				if(t != null){
					if(t.isok()){
						mSubjectsModels.addAll(t.data) ;
						mSubjectsAdapter.notifyDataSetChanged() ;
					}else{
						Toast.makeText(CameraQuestionActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show() ;
					}
				}
				
			}
		}, SubjectMoreResponse.class) ;
		
	}
	
	/**
	 * Empties the item list at once so old items disappear while the request runs. Id 0 sends no
	 * query; any other id becomes a query string, for example 7 gives "?subject_id=7".
	 */
	private void getsubjectItemlist(final int subject_id) {
		mSubjectsSonModels.clear();
		mSubjectsSonAdapter.notifyDataSetChanged() ;
		OptData<SubjectMoreResponse> data = new OptData<SubjectMoreResponse>(this) ;
		data.readData(new QueryData<SubjectMoreResponse> () {

			@Override
			public String callData() {
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				String data="";
				if(subject_id==0){
					data="";
				}else{
					data="?subject_id="+subject_id;
				}
				String s = "false" ;
			        try {
			        	s = httpNetRequest.connect("https://school-api.example/api/v1/system/itemlist", data, "1") ;
					} catch (Exception e) {
						e.printStackTrace();
					}
				return s;
			}

			@Override
			public void showData(SubjectMoreResponse t) {
				// Only the reply for the subject chosen last fills the list, in place of any
				// earlier one.
				if(t != null && subject_id == mOldModel.id){
					if(t.isok()){
						mSubjectsSonModels.clear();
						mSubjectsSonModels.addAll(t.data) ;
						mSubjectsSonAdapter.notifyDataSetChanged() ;
					}else{
						Toast.makeText(CameraQuestionActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show() ;
					}
				}
				
			}
		}, SubjectMoreResponse.class) ;
	}
	
	/**
	 * Shows progress and builds the form fields and file parts. On an ok reply it returns
	 * RESULT_OK and closes. Progress is dismissed only in showData.
	 */
	private void putQuestion() {
		showProgress() ;
		OptData<BaseResponse> data = new OptData<BaseResponse>(this) ;
		data.readData(new QueryData<BaseResponse> () {

			@Override
			public String callData() {
				JSONObject obj = new JSONObject();
				try {
					obj.put("content", mMultiLineInput.getText().toString()) ;
					// After initSub, this is the chosen item's own subject, even when the item was
					// picked under "all".
					obj.put("subject_id", mOldModel.id);
					obj.put("subjectitem_id", mOldModelSon.id);
					if(haveVideo){
						obj.put("voice_time", mTime) ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String s = "false" ;
				
				// The voice clip goes under "voice" when attached. Images are numbered from 1 in
				// selection order; for example, two images give img1 and img2.
				Map<String, File> files = new HashMap<String, File>() ;
				
				if(haveVideo){
					File file = new File(mSoundData);
					files.put("voice", file) ;
				}
				
				for(int i = 1 ; i <= mSelectModels.size() ; i ++){
					QuestionImageModel model = mSelectModels.get(i-1) ;
					File file = new File(model.path) ;
					files.put("img"+i, file) ;
				}
				
			        try {
			        	// The current user's id from AccountManager goes along with the fields and
			        	// files.
			        	s = HttpNetRequest.postFiles("https://school-api.example/api/v1/question/add", obj, files,AccountManager.getnstance(CameraQuestionActivity.this).getUid()) ;
					} catch (Exception e) {
						e.printStackTrace();
					}
				return s;
			}

			@Override
			public void showData(BaseResponse t) {
				dismissProgress() ;
				if(t != null){
					if(t.isok()){
						setResult(RESULT_OK) ;
						finish() ;
					}else{
						Toast.makeText(CameraQuestionActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show() ;
					}
				}
				
			}
		}, BaseResponse.class) ;
	}

	/**
	 * Sets up the recordings folder and the player, binds the voice views, attaches the
	 * press-and-hold recorder, and makes the clip row toggle playback.
	 */
	public void initVideoView(){
		initSoundData() ;
		
		
		mInputVideoLayout = (RelativeLayout) findViewById(R.id.input_video_layout) ;
		mTvTime = (TextView) findViewById(R.id.chat_tv_sound_length);
		mTvNotice = (TextView) findViewById(R.id.chat_tv_sound_notice);
		mIvRecord = (ImageView) findViewById(R.id.chat_record);
		mSoundLengthLayout = (LinearLayout) findViewById(R.id.chat_tv_sound_length_layout);
		mVideoLayout = (LinearLayout) findViewById(R.id.video_layout);
		mVideoPlayLayout = (LinearLayout) findViewById(R.id.video_play_layout);
		mVideoDel = (TextView) findViewById(R.id.video_del) ;
		mVideoSend = (TextView) findViewById(R.id.video_send) ;
		mVideoTime = (TextView) findViewById(R.id.video_time) ;
		
		
		mIvRecord.setOnTouchListener(new VoiceTouch());
		
		mVideoPlayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap while playing stops both sound and animation and restores the static icon.
				// Otherwise it starts the animation and plays mSoundData.
				if(mMediaPlayUtil.isPlaying()){
					mMediaPlayUtil.stop() ;
					mImageAnim.stop() ;
					v.findViewById(R.id.video_img).setVisibility(View.VISIBLE) ;
					v.findViewById(R.id.video_img_play).setVisibility(View.GONE) ;
				}else{
					startAnim(v.findViewById(R.id.video_img),v.findViewById(R.id.video_img_play));
					mMediaPlayUtil.play(mSoundData);
				}
			}
		});
	}
	
	/**
	 * Swaps the static icon for the animated one and starts its background. The cast throws
	 * ClassCastException if that background is not an AnimationDrawable.
	 */
	public void startAnim(final View view,final View play) {
		view.setVisibility(View.GONE) ;
		play.setVisibility(View.VISIBLE) ;
		mImageAnim = (AnimationDrawable) play.getBackground();
		mImageAnim.start() ;
		// Playback end restores the static icon; stopping playback by tap does so in the click
		// listener.
		mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				view.setVisibility(View.VISIBLE) ;
				play.setVisibility(View.GONE) ;
			}
		}) ;
	}
	
	public void initSoundData() {
		// Recordings are kept in a "teltalix/sounds" folder on external storage, created on first
		// use.
		dataPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/teltalix/sounds/";
		File folder = new File(dataPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		// The player comes from MediaPlayUtil.getInstance, so the same object serves playback,
		// stopping and isPlaying checks.
		mMediaPlayUtil = MediaPlayUtil.getInstance() ;
	}
	
	/**
	 * Ends with "/", so file names are appended directly.
	 */
	private String dataPath;

	/**
	 * Press-and-hold recorder. Down starts recording, moving up past a threshold marks it for
	 * discarding, up stops it, and cancel tears it down. Returning true consumes every event so
	 * that move and up keep arriving.
	 */
	class VoiceTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mVideoLayout.setVisibility(View.GONE) ;
				downY = motionEvent.getY();
				isCanceled = false;
				isStop = false;
				mIvRecord.setImageDrawable(getResources().getDrawable(
						R.drawable.record_pressed));
				mTvNotice.setText("向上滑动取消发送");
				// Each press gets a new file name: a 14-digit timestamp, then a random number
				// below 1000, then ".amr".
				mSoundData = dataPath + getRandomFileName() + ".amr";

				// An existing recorder is reset and reused; stopRecord nulls it, so after a
				// finished recording a new one is made.
				if (mRecorder != null) {
					mRecorder.reset();
				} else {
					mRecorder = new MediaRecorder();
				}

				// MediaRecorder needs this order: source, output format, output file and encoder,
				// then prepare and start.
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mRecorder.setOutputFile(mSoundData);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				try {
					mRecorder.prepare();
				} catch (IOException e) {
					Log.i("recoder", "prepare() failed-Exception-"+e.toString());
				}
				// The start time, the length display and the one-second ticker are set up only if
				// start succeeds.
				try {
					mRecorder.start();
					mStartTime = System.currentTimeMillis();
					mSoundLengthLayout.setVisibility(View.VISIBLE);
					mTvTime.setText("0\"");
					mVideoTime.setText("0\"");
					mHandler.postDelayed(runnable, 1000);
				} catch (Exception e) {
					Log.i("recoder", "prepare() failed-Exception-"+e.toString());
				}
				
				
				// The grow and shrink animations start each other when they end, so the button
				// pulses until stopRecord or ACTION_CANCEL clears the animation and nulls both.
				// The null checks end the chain.
				initScaleAnim();

				mScaleBigAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						if (null != mScaleLittleAnimation) {
							mIvRecord
									.startAnimation(mScaleLittleAnimation);
						}
					}
				});

				mScaleLittleAnimation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {

								if (null != mScaleBigAnimation) {
									mIvRecord
											.startAnimation(mScaleBigAnimation);
								}
							}
						});
				mIvRecord.startAnimation(mScaleBigAnimation);
				
				break;
				
			// If the ticker already stopped at the limit (isStop), only the button is reset here.
			// Otherwise the length is computed and recording stops. Example: 3500 ms gives 3 s;
			// 800 ms gives 0 s, which stopRecord treats as too short.
			case MotionEvent.ACTION_UP:

				if (!isStop) {
					mEndTime = System.currentTimeMillis();
					// Integer division drops the fraction of a second.
					mTime = (int) ((mEndTime - mStartTime) / 1000);
					stopRecord();
					mIvRecord.setVisibility(View.VISIBLE);

					try {
						mVoiceData = StringUtil.encodeBase64File(mSoundData);
					} catch (Exception e) {
						 e.printStackTrace();
					}
					
					// A slide-up cancel discards even a clip long enough to keep, undoing the
					// attached state that stopRecord just set.
					if (isCanceled) {
						deleteSoundFileUnSend();
						haveVideo = false;
						mVideoLayout.setVisibility(View.GONE);
						mTvTime.setText("0\"");
						mVideoTime.setText("0\"");
						mTvNotice.setText("录音取消");
						mShowVideo.setVisibility(View.VISIBLE);
					} else {
						mIvRecord.setImageDrawable(getResources()
								.getDrawable(R.drawable.record));
					}
				} else {
					
					mTvTime.setText("0");
					mVideoTime.setText(mTime + "\"");
					mIvRecord.setImageDrawable(getResources()
							.getDrawable(R.drawable.record));
					mTvNotice.setText("重新录音");
				}
				break;
				
			// Moving more than 100 px above the press point marks the recording for discarding.
			// Moving back to within 20 px restores it, and anything between leaves the state as it
			// was. Example: pressed at 500, then at 390 it is discarded, at 450 unchanged, at 485
			// kept.
			case MotionEvent.ACTION_MOVE:
				float moveY = motionEvent.getY();

				if ((downY - moveY) > 100) {
					
					isCanceled = true;
					mTvNotice.setText("松开手指可取消录音");
					mIvRecord
							.setImageDrawable(getResources().getDrawable(
									R.drawable.record));
				}
				if ((downY - moveY) < 20) {
					isCanceled = false;
					mIvRecord.setImageDrawable(getResources().getDrawable(
									R.drawable.record_pressed));
					mTvNotice.setText("向上滑动取消发送");
				}
				break;
				
			// The system took the gesture away, so the recorder is released without stop, the
			// ticker is removed and the button is reset.
			case MotionEvent.ACTION_CANCEL:
				Log.i("record_test", "权限影响录音录音");
				mHandler.removeCallbacks(runnable);
				mSoundLengthLayout.setVisibility(View.GONE);
				if (mRecorder != null) {
					mRecorder.release();
					mRecorder = null;
					System.gc();
				}
				mIvRecord.setImageDrawable(getResources().getDrawable(
						R.drawable.record));
				mIvRecord.clearAnimation();
				mTvNotice.setText("按住说话");
				isCanceled = true;
				mScaleBigAnimation = null;
				mScaleLittleAnimation = null;

				break;
			}
			return true;
		}
	}
	
	/**
	 * Builds a file name from the current time to the second plus a random number between 0 and
	 * 999.
	 */
	public String getRandomFileName() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String rel = formatter.format(curDate);

		return rel + new Random().nextInt(1000);
	}

	/**
	 * Callers set mTime first. Under one second the file is deleted and the take counted as
	 * canceled; otherwise the clip is shown as attached. The recorder is then stopped, reset and
	 * released, and the ticker removed.
	 */
	public void stopRecord() {
		 mIvRecord.clearAnimation();
		 mScaleBigAnimation = null ;
		 mScaleLittleAnimation = null ;
		 if(mTime < 1){
			 deleteSoundFileUnSend () ;
			 isCanceled = true ;
			 Toast.makeText(this, "录音时间太短，长按开始录音", Toast.LENGTH_SHORT).show();
		 }else{
			 mTvNotice.setText("录音成功");
			 mTvTime.setText(mTime+"\"");
			 mVideoTime.setText(mTime+"\"");
			 mVideoLayout.setVisibility(View.VISIBLE) ;
			 mShowVideo.setVisibility(View.GONE) ;
			 mInputVideoLayout.setVisibility(View.GONE) ;
			 haveVideo = true ;
			 Log.i("record_test", "录音成功");
		 }
		 // MediaRecorder.stop throws a RuntimeException when no valid audio was captured. The
		 // catch releases the recorder and marks the take canceled.
		 try {  
			mRecorder.stop() ; 
			mRecorder.reset() ; 
			mRecorder.release() ;
		 }
		catch(Exception e){
			 Log.i("recoder", "stop() failed");
			 mRecorder.release();
			 isCanceled = true ;
			 mIvRecord.setVisibility(View.VISIBLE);
			 mTvTime.setText("");
			 mVideoTime.setText("");
			 Toast.makeText(this, "录音发生错误,请重新录音", Toast.LENGTH_LONG).show();
			 Log.i("record_test", "录音发生错误");
		 }
		 
		 // Removing the ticker keeps it from updating the length after recording has stopped.
		 mHandler.removeCallbacks(runnable);
		 if(mRecorder!=null)   
         {
			 mRecorder = null ;
             System.gc();
         } 
	}
	
	/**
	 * Scales between 1.0 and 1.3 about the center, 700 ms each way, so one pulse takes 1.4 s.
	 */
	public void initScaleAnim() {
		mScaleBigAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mScaleBigAnimation.setDuration(700);

		mScaleLittleAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mScaleLittleAnimation.setDuration(700);
	}
	
	/**
	 * Always zeroes mTime. When a path is set, it deletes that file and clears the path so it is
	 * not deleted again.
	 */
	public void deleteSoundFileUnSend() {
		mTime = 0;
		if (!"".equals(mSoundData)) {
			try {
				File file = new File(mSoundData);
				file.delete();
				mSoundData = "";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Used only to post the one-second ticker on the main thread; it adds no message handling of
	 * its own.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	};
	
	// updates the recording length every second and stops after two minutes
	Runnable runnable = new Runnable() {
		@Override  
	        public void run() {  
	    		try {
	    			long temp = System.currentTimeMillis();
	    			int time= (int) ( (temp-mStartTime) / 1000 );
	    			
	    			mTvTime.setText(time+"\"");
	    			mVideoTime.setText(time+"\"");
	    			
		    		if ( time > 119 ) {
		    			// This tells the following ACTION_UP that recording has already stopped,
		    			// so stopRecord is not called twice.
		    			isStop = true;
		    			mTime = time ; 
		    			stopRecord();
		    			Toast.makeText(CameraQuestionActivity.this, "时间过长", Toast.LENGTH_SHORT).show();
					} else {
						mHandler.postDelayed(this,1000);
						isStop = false;
					}
	    		} catch (Exception e) {
	    			e.printStackTrace();
				}
	    		
		    		
		}
	};
	
	
}
