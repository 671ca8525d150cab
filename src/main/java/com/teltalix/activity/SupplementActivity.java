/*
 * Lets the user write a supplement to an existing question and post it to the server with text, up
 * to six images and one optional voice clip. Images come from the LocalAlbum picker and are
 * removed through ImageDialog; a voice clip comes either from VideoActivity or from a
 * press-and-hold MediaRecorder capture on mIvRecord. mSelectModels holds the chosen images, and
 * mSoundData plus mTime describe the clip, with haveVideo saying whether one is attached.
 * putSupplement reads all three when the toolbar commit is tapped. A two-level subject picker
 * fills its lists with generated entries and only changes the mSelectSubjects label.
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
public class SupplementActivity extends BaseActivity {
	
	private ImageView mBackBtn;
	private TextView mRightBtn;
	private TextView mTitle;
	private MyGridview mImageList;
	/**
	 * Backing list of the grid adapter: a copy of mSelectModels plus, while fewer than six images
	 * are chosen, one trailing empty "add" tile. It is rebuilt by initImgData.
	 */
	private List<QuestionImageModel> mModels;
	/**
	 * The images actually chosen, in grid order; their index matches the grid position and the
	 * message index sent back by ImageDialog.
	 */
	private List<QuestionImageModel> mSelectModels;

	private QuestionImageAdapter mAdapter;
	private LinearLayout mShowSubjects;
	private LinearLayout mSubjectsDialog;
	private LinearLayout mShowVideo;
	private ListView mSubjectsList;
	private ListView mSubjectsSonList;
	private TextView mSelectSubjects;
	/**
	 * Request code for the VideoActivity result that carries a recorded clip's path and length.
	 */
	private final int VIDEO=1000;
	/**
	 * Request code for the LocalAlbum picker.
	 */
	private final int SELECTPIC=3000;
	
	private SubjectsAdapter mSubjectsAdapter;
	private SubjectsSonAdapter mSubjectsSonAdapter;
	private List<SubjectsModel> mSubjectsModels;
	private List<SubjectsModel> mSubjectsSonModels;
	/**
	 * Row view and model of the currently highlighted parent subject, kept so the next click can
	 * undo their highlight.
	 */
	private View mOldSubjects;
	/**
	 * Row view and model of the ticked child subject; null means no child is ticked, and a parent
	 * click resets both.
	 */
	private View mOldSubjectsSon;
	
	private SubjectsModel mOldModel;
	private SubjectsModel mOldModelSon;
	
	private TextView mCountdown;
	private EditText mMultiLineInput;
	
	/**
	 * Base64 text of the last recorded file, filled on finger release.
	 */
	private String mVoiceData;
	/**
	 * Path of the current voice file; the empty string means no clip, which the commit check and
	 * deleteSoundFileUnSend rely on.
	 */
	private String mSoundData="";

    private RelativeLayout mInputVideoLayout;  //录音界面的总界面
    private TextView mTvTime;  //录音的时间
    private TextView mTvNotice; //录音时的提示
    private ImageView mIvRecord;  //录音的View
    private LinearLayout mSoundLengthLayout;  //弹出后的总界面显示view
    private long mStartTime;
    private String dataPath;
    private MediaRecorder mRecorder;
    /**
     * Set when the finger slides up far enough, when the clip is too short, or when stopping
     * fails; ACTION_UP then discards the file.
     */
    private boolean isCanceled = false;
    private int mTime;
	private float downY;
	private LinearLayout mVideoLayout;
	private LinearLayout mVideoPlayLayout;
	private long mEndTime;
	private ScaleAnimation mScaleBigAnimation;
	private ScaleAnimation mScaleLittleAnimation;
	private MediaPlayUtil mMediaPlayUtil;
	private AnimationDrawable mImageAnim;
	/**
	 * True once the timer has already stopped the recording at the length limit, so ACTION_UP does
	 * not stop it a second time.
	 */
	private boolean isStop;
	
	private TextView mVideoDel;
	private TextView mVideoSend;
	private TextView mVideoTime;
	/**
	 * Whether a clip is attached; putSupplement sends the voice file and voice_time only when this
	 * is true.
	 */
	private boolean haveVideo=false;
	
	/**
	 * Question being supplemented, read from the intent; -1 means none was passed, and commit then
	 * does nothing.
	 */
	private int question_id=-1;
	
	/**
	 * Maximum text length; initView replaces this default with the countDown string resource.
	 */
	private int countDown=1000;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A clip recorded in VideoActivity replaces any current path and length and swaps the
		// record button for the playback bar.
		case VIDEO:
			if (resultCode == RESULT_OK) {
				String path=data.getStringExtra("path");
				int time=data.getIntExtra("time", 0);
				mSoundData=path;
				mTime=time;
				mVideoTime.setText(time+"\"");
				haveVideo=true;
				mVideoLayout.setVisibility(View.VISIBLE);
				mShowVideo.setVisibility(View.GONE);
			}
			break;
		case SELECTPIC:
			// The picker reports through a shared LocalImageHelper flag rather than resultCode;
			// clearing the flag stops a later result from adding the same files again.
			if (LocalImageHelper.getInstance()!=null&&LocalImageHelper.getInstance().isResultOk()) {
				LocalImageHelper.getInstance().setResultOk(false);
				//获得选中的图片的路径
				List<LocalImageHelper.LocalFile> files=LocalImageHelper.getInstance().getCheckedItems();
				for (LocalImageHelper.LocalFile localFile : files) {
					// The compressed path is used as both the display url and the upload path.
					QuestionImageModel addmodel=new QuestionImageModel("add", localFile.getCompressPath(), localFile.getCompressPath(),true);
					mSelectModels.add(addmodel);
				}
				initImgData();
				// Clearing the checked items keeps the next picker session from returning these
				// files a second time.
				LocalImageHelper.getInstance().getCheckedItems().clear();
			}
			break;
		}
	}
	
	/**
	 * Receives deletions from ImageDialog: msg.what is the index in mSelectModels, so the grid
	 * must be rebuilt right after the remove.
	 */
	private Handler deleteImageHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position=msg.what;
			mSelectModels.remove(position);
			initImgData();
		}
		
	};

	@Override
	protected void initView() {
		mRightBtn = (TextView) findViewById(R.id.custom_toolbar_right_txt);
		mTitle=(TextView) findViewById(R.id.custom_toolbar_title);
		mBackBtn=(ImageView) findViewById(R.id.custom_toolbar_back);
		mImageList=(MyGridview) findViewById(R.id.question_list);
		mShowSubjects=(LinearLayout) findViewById(R.id.show_subjects);
		mSubjectsDialog=(LinearLayout) findViewById(R.id.subjects_dialog);
		mShowVideo=(LinearLayout) findViewById(R.id.show_video);
		mCountdown=(TextView) findViewById(R.id.tv_char_countdown);
		mMultiLineInput=(EditText) findViewById(R.id.multi_line_input);
		mSubjectsList=(ListView) findViewById(R.id.subjects_list);
		mSubjectsSonList=(ListView) findViewById(R.id.subjects_son_list);
		mSelectSubjects=(TextView) findViewById(R.id.select_subjects);
		mMultiLineInput=(EditText) findViewById(R.id.multi_line_input);
		
		mTitle.setText(getTitle());
		mRightBtn.setText(getString(R.string.commit));
		mRightBtn.setVisibility(View.VISIBLE);
		
		question_id=getIntent().getIntExtra("question_id", -1);
		// Parses the countDown string resource; a non-numeric value would throw
		// NumberFormatException here.
		countDown=Integer.parseInt(getString(R.string.countDown));
		mCountdown.setText("0/"+countDown);
		// The LengthFilter makes countDown a hard limit, so the counter never shows more than
		// countDown characters.
		mMultiLineInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(countDown)});
		
		// setListener attaches listeners to mVideoLayout, mVideoDel and mVideoSend, which
		// initVideoView assigns, so it must run after initView.
		initVideoView();
	}

	@Override
	protected int getLayoutId() {
		// requestWindowFeature must come before the content view is set, so it is done here,
		// before the layout id is returned.
		ActivityManager.getInstance().add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		return R.layout.activity_supplement;
	}

	@Override
	protected void setListener() {
		
		mShowSubjects.setOnClickListener(mOnClickListener);
		mShowVideo.setOnClickListener(mOnClickListener);
		mVideoLayout.setOnClickListener(mOnClickListener);
		mVideoDel.setOnClickListener(mOnClickListener);
		mVideoSend.setOnClickListener(mOnClickListener);
		mBackBtn.setOnClickListener(mOnClickListener);
		mRightBtn.setOnClickListener(mOnClickListener);

		
		mSubjectsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				KeyBoardUtils.closeKeybord(mMultiLineInput, SupplementActivity.this);
				
				// Undoes the previous parent highlight and clears its model flag, so only one
				// parent row appears selected.
				if (mOldSubjects!=null) {
					mOldSubjects.setBackgroundColor(getResources().getColor(R.color.white));
					((TextView)mOldSubjects.findViewById(R.id.subjexts_name)).setTextColor(getResources().getColor(R.color.subjects_text_color));
					mOldModel.isselect=false;
				}
				view.setBackgroundColor(getResources().getColor(R.color.subjects_color));
				((TextView)view.findViewById(R.id.subjexts_name)).setTextColor(getResources().getColor(R.color.main_color));
				SubjectsModel model=(SubjectsModel) mSubjectsAdapter.getItem(position);
				model.isselect=true;
				mOldSubjects=view;
				mOldModel=model;
				// A new parent invalidates any child selection, since its child list is about to
				// be replaced.
				mOldSubjectsSon = null;
				mOldModelSon = null;
				initSubjectsSonData(model.name);
			}
		});
		
		mSubjectsSonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SubjectsModel model=(SubjectsModel) mSubjectsSonAdapter.getItem(position);
				// Three cases: no child ticked yet, so tick this one and close the dialog; the
				// ticked child tapped again, so untick it and reset the label; another child
				// tapped, so move the tick to it and close the dialog.
				if (mOldSubjectsSon==null) {
					model.isselect=true;
					view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
					mOldSubjectsSon=view;
					mOldModelSon=model;
					mSelectSubjects.setText(model.name);
					mSubjectsDialog.setVisibility(View.GONE);
				}else {
					if (model.isselect) {
						model.isselect=false;
						view.findViewById(R.id.iv_select).setVisibility(View.GONE);
						mOldSubjectsSon=null;
						mOldModelSon = null;
						mSelectSubjects.setText("选择科目 ");
					}else {
						model.isselect=true;
						view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
						mOldModelSon.isselect=false;
						mOldSubjectsSon.findViewById(R.id.iv_select).setVisibility(View.GONE);
						mOldSubjectsSon=view;
						mOldModelSon=model;
						mSelectSubjects.setText(model.name);
						mSubjectsDialog.setVisibility(View.GONE);
					}
					
				}
				
			}
		});
		
		mMultiLineInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the live count against the limit, e.g. 12 characters with a limit of 500
				// shows "12/500".
				mCountdown.setText(s.length()+"/"+countDown);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mImageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//最后一个是添加图片，其余点击后查看大图
				
				if (position<mSelectModels.size()) {
					List<String> uris=new ArrayList<String>();
					for (QuestionImageModel model : mSelectModels) {
						uris.add(model.url);
					}
					// ImageDialog gets the full url list and the start index; deleting there posts
					// the index back to deleteImageHandler.
					ImageDialog dialog=ImageDialog.newInstance(uris, position,true,deleteImageHandler);
					dialog.show(getFragmentManager(), "");
				}else {
					//跳转到图片选择activity
					Intent intent=new Intent(SupplementActivity.this,LocalAlbum.class);
					//根据本地缓存的图片的数量传回调到该界面的图片的数量
					intent.putExtra("CHOSENUMBER", (6-mSelectModels.size()));
					startActivityForResult(intent, SELECTPIC);
				}
			}
		});
		
	
	}

	@Override
	protected void initData() {
		String path=			getIntent().getStringExtra("path");
		
		mModels=new ArrayList<QuestionImageModel>();
		mSelectModels=new ArrayList<QuestionImageModel>();
		
		System.out.println("crop "+path);
		
		// An image path passed in by the caller, such as a cropped photo, becomes the first
		// selected image.
		if (path!=null&&!"".equals(path)) {
			QuestionImageModel addmodel=new QuestionImageModel("add", path, path,true);
			mSelectModels.add(addmodel);
		}
		
		// The adapter is bound to mModels, not mSelectModels, so every change must go through
		// initImgData.
		mAdapter=new QuestionImageAdapter(this,mModels);
		mImageList.setAdapter(mAdapter);
		
		mSubjectsModels=new ArrayList<SubjectsModel>();
		mSubjectsSonModels=new ArrayList<SubjectsModel>();
		
		mSubjectsAdapter=new SubjectsAdapter(this,mSubjectsModels);
		mSubjectsSonAdapter=new SubjectsSonAdapter(this, mSubjectsSonModels);
		
		mSubjectsList.setAdapter(mSubjectsAdapter);
		mSubjectsSonList.setAdapter(mSubjectsSonAdapter);
		

		initImgData();
		initSubjectsData();
		// Loads children for the first parent entry, the "all" item that initSubjectsData always
		// puts first; this must run after initSubjectsData, or get(0) would fail on an empty list.
		initSubjectsSonData(mSubjectsModels.get(0).name);
			
	}
	
	@Override
	public void onBackPressed() {

        // Back closes the record panel first, then the subject dialog, and only then stops
        // playback and leaves.
        if (mInputVideoLayout.getVisibility() == View.VISIBLE) {
            mInputVideoLayout.setVisibility(View.GONE);

        }else if (mSubjectsDialog.getVisibility()==View.VISIBLE) {
        	mSubjectsDialog.setVisibility(View.GONE);
		}else {
			if (mMediaPlayUtil.isPlaying()) {
				mMediaPlayUtil.stop();
			}
			finish();
		}
	
	}
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.show_subjects) {
				if (mSubjectsDialog.getVisibility()==View.VISIBLE) {
					mSubjectsDialog.setVisibility(View.GONE);
				}else {
					mSubjectsDialog.setVisibility(View.VISIBLE);
				}
				
			}else if (v.getId()==R.id.show_video) {
				KeyBoardUtils.closeKeybord(mMultiLineInput, SupplementActivity.this);
				Intent intent=new Intent(SupplementActivity.this,VideoActivity.class);
				startActivityForResult(intent, VIDEO);
			}else if (v.getId()==R.id.video_del) {
				
				deleteSoundFileUnSend();
				mTvTime.setText("0");
				mVideoTime.setText("0\"");
				mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
				mTvNotice.setText("重新录音");
				mVideoLayout.setVisibility(View.GONE);
				mInputVideoLayout.setVisibility(View.GONE);
				mShowVideo.setVisibility(View.VISIBLE);
				haveVideo=false;
				
				
			}else if (v.getId()==R.id.custom_toolbar_back) {
				if (mMediaPlayUtil.isPlaying()) {
					mMediaPlayUtil.stop();
				}
				finish();
			}else if (v.getId()==R.id.custom_toolbar_right_txt) {
				
				if (question_id!=-1) {
					// Commit needs at least one of non-blank text, a voice path or an image; with
					// no question_id it does nothing.
					if (mMultiLineInput.getText().toString().trim().equals("")&&mSoundData.equals("")&&mSelectModels.size()==0) {
						Toast.makeText(SupplementActivity.this, "不能为空",Toast.LENGTH_SHORT).show();
					}else {
						putSupplement();
					}
				}
			
				
			}
			
		}
		
	};
	
	/**
	 * Carries no message logic; it only schedules the recording timer runnable.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	};
	
	
	private void initImgData() {
		mModels.clear();
		mModels.addAll(mSelectModels);
		// The add tile appears while five or fewer images are chosen: 5 chosen gives 6 tiles
		// including the add tile, and 6 chosen gives 6 image tiles with no add tile, so the total
		// is capped at six.
		if (mSelectModels.size()<=5) {
			QuestionImageModel addmodel=new QuestionImageModel("add", "", "",false);
			mModels.add(addmodel);
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	private void initSubjectsData() {
		// The first parent is an "all" entry with id -1, followed by 30 generated entries with ids
		// 0 to 29.
		SubjectsModel fmodel=new SubjectsModel(-1, "全部");
		mSubjectsModels.add(fmodel);
		for (int i = 0; i < 30; i++) {
			SubjectsModel model=new SubjectsModel(i, "Subjects"+i);
			mSubjectsModels.add(model);
		}
		mSubjectsAdapter.notifyDataSetChanged();
	}
	
	private void initSubjectsSonData(String name) {
		mSubjectsSonModels.clear();
		for (int i = 0; i < 30; i++) {
			// Child names are the parent name plus " son" and the index, so they differ per
			// parent.
			SubjectsModel model=new SubjectsModel(i, name+" son"+i);
			mSubjectsSonModels.add(model);
		}
		mSubjectsSonAdapter.notifyDataSetChanged();
	}
	
	 
	
	/**
	 * Recording timer: runs every second from ACTION_DOWN and shows whole seconds elapsed since
	 * mStartTime in both time labels.
	 */
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			try {
				long endTime=System.currentTimeMillis();
				int time=(int) ((endTime-mStartTime)/1000);
				mTvTime.setText(time+"\"");
				mVideoTime.setText(time+"\"");
				// Once 120 seconds have passed it stops the recording itself and sets isStop so
				// the later ACTION_UP only resets the display; below that it posts itself again
				// one second later.
				if(time>119){
					isStop=true;
					mTime=time;
					stopRecord();
					Toast.makeText(SupplementActivity.this, "时间过长", Toast.LENGTH_SHORT).show();
				}else{
					mHandler.postDelayed(this, 1000);
					isStop=false;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	
	private void putSupplement(){
		
		showProgress();
		new OptData<BaseResponse>(this).readData(new QueryData<BaseResponse>() {

			@Override
			public String callData() {
				HttpNetRequest request=new HttpNetRequest();

				JSONObject obj=new JSONObject();
				try {
					obj.put("content", mMultiLineInput.getText().toString());
					obj.put("question_id", question_id);

					// voice_time is sent only alongside an attached clip, using mTime in whole
					// seconds.
					if(haveVideo){
						obj.put("voice_time", mTime);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Map<String, File> files=new HashMap<String, File>();
				if (haveVideo) {
					files.put("voice", new File(mSoundData));
				}
				
				// Image parts are numbered from 1, so three images upload as img1, img2 and img3
				// in grid order.
				for (int i =1; i <=mSelectModels.size(); i++) {
					QuestionImageModel model=mSelectModels.get(i-1);
					File file=new File(model.path);
					files.put("img"+i, file);
				}
				
				String s;
				try {
					s = request.postFiles("https://api.example/api/v1/supplement/add", obj, files, AccountManager.getnstance(SupplementActivity.this).getUid());
				} catch (Exception e) {
					e.printStackTrace();
					// Any request failure returns the text "false" instead of a response body.
					s="false";
				}
				return s;
			}

			@Override
			public void showData(BaseResponse t) {
				dismissProgress();
				// A null response only removes the progress; a response that is not ok shows a
				// failure toast and keeps the screen open.
				if (t != null) {
					if (t.isok()) {
						// Success hands RESULT_OK back to the caller before closing.
						setResult(RESULT_OK);
						finish();
					}else {
						Toast.makeText(SupplementActivity.this, "请求数据失败",Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, BaseResponse.class);
	}
	
	

	public void initVideoView() {
		// Sets the storage folder and the shared player before the views and listeners that use
		// them.
		initSoundData();
		mInputVideoLayout = (RelativeLayout) findViewById(R.id.input_video_layout);
		mTvTime = (TextView) findViewById(R.id.chat_tv_sound_length);
		mTvNotice = (TextView) findViewById(R.id.chat_tv_sound_notice);
		mIvRecord = (ImageView) findViewById(R.id.chat_record);
		mSoundLengthLayout = (LinearLayout) findViewById(R.id.chat_tv_sound_length_layout);
		mVideoLayout=(LinearLayout) findViewById(R.id.video_layout);
		mVideoPlayLayout=(LinearLayout) findViewById(R.id.video_play_layout);
		mVideoDel=(TextView) findViewById(R.id.video_del);
		mVideoSend=(TextView) findViewById(R.id.video_send);
		mVideoTime=(TextView) findViewById(R.id.video_time);
		mIvRecord.setOnTouchListener(new VoiceTouch());
		mVideoPlayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The play area toggles playback; the completion listener set in startAnim
				// restores the icon when playback ends by itself, and a stop here restores it too.
				if (mMediaPlayUtil.isPlaying()) {
					mMediaPlayUtil.stop();
					mImageAnim.stop();
					view.findViewById(R.id.video_img).setVisibility(View.VISIBLE);
					view.findViewById(R.id.video_img_play).setVisibility(View.GONE);
				}else {
					startAnim(view.findViewById(R.id.video_img), view.findViewById(R.id.video_img_play));
					mMediaPlayUtil.play(mSoundData);
				}
			}
		});
	}
	
	public void startAnim(final View view,final View play){
		view.setVisibility(View.GONE);
		play.setVisibility(View.VISIBLE);
		// The play view's background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		mImageAnim=(AnimationDrawable) play.getBackground();
		mImageAnim.start();
		// When playback finishes on its own, the completion listener swaps the animated icon back
		// to the static one.
		mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				view.setVisibility(View.VISIBLE);
				play.setVisibility(View.GONE);
			}
		});
	}
	
	
	public void initSoundData(){
		//音频文件保存路径
		dataPath=Environment.getExternalStorageDirectory().getAbsolutePath() + "/teltalix/sounds/";
		
		File folder = new File(dataPath);
		if(!folder.exists()){
			folder.mkdirs();
		}
		mMediaPlayUtil=MediaPlayUtil.getInstance();	
	}
	
	/**
	 * Press-and-hold recorder on mIvRecord: down starts recording and the timer, moving up
	 * cancels, release stops and keeps or discards the clip.
	 */
	class VoiceTouch implements View.OnTouchListener{

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mVideoLayout.setVisibility(View.GONE);
					downY = motionEvent.getY();
					isCanceled = false;
					isStop = false;

					mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record_pressed));
					mTvNotice.setText("向上滑动取消发送");
					// Each press writes a new file, named by time plus a random suffix, in the
					// sounds folder.
					mSoundData = dataPath + getRandomFileName() + ".amr";
					
					// A recorder left from an earlier press is reset for reuse; stopRecord and
					// ACTION_CANCEL null it, so normally a new one is created.
					if (mRecorder != null) {
						mRecorder.reset();
					}else{ 
						mRecorder = new MediaRecorder();
					}
					// 设置录音机的声音来源
					mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  //音频录制来源,系统默认的输入来源为麦克风

					//设置录音文件的格式
					//THREE_GPP(3gp格式，H263视频/ARM音频编码)、MPEG_4、RAW_AMR(只支持音频且音频编码要求为AMR_NB)
					mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

					//录音文件保存的位置
					mRecorder.setOutputFile(mSoundData);

					//设置音频编码方式
					mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					try {
						//准备录制
						mRecorder.prepare();
					} catch (IOException e) {
						Log.i("recoder", "prepare() failed-Exception-" + e.toString());
					}
					
					try {
						//开始录制
						mRecorder.start();		
						mStartTime = System.currentTimeMillis();
						mSoundLengthLayout.setVisibility(View.VISIBLE);
						mTvTime.setText("0\"");
						mVideoTime.setText("0\"");
						mHandler.postDelayed(runnable, 1000);
					} catch (Exception e) {
						Log.i("recoder", "prepare() failed-Exception-" + e.toString());
					}
					initScaleAnim();
					// The two scale animations chain each other, giving a pulse until stopRecord
					// or ACTION_CANCEL sets them to null, which ends the chain through these null
					// checks.
					mScaleBigAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							if(mScaleLittleAnimation!=null){
								mIvRecord.startAnimation(mScaleLittleAnimation);
							}
							
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					mScaleLittleAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if(mScaleBigAnimation!=null){
							mIvRecord.startAnimation(mScaleBigAnimation);
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					mIvRecord.startAnimation(mScaleBigAnimation);

					break;

				case MotionEvent.ACTION_MOVE:
					float moveY = motionEvent.getY();
					// Moving up more than 100 px marks a cancel and moving back within 20 px
					// clears it; between 20 and 100 the state stays as it was. For example, down
					// at y 500 then 380 gives 120, a cancel, and then 490 gives 10, which clears
					// it.
					if(downY - moveY  >100){
						{
							isCanceled = true;
							mTvNotice.setText("松开手指可取消录音");
							mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
						}

					}
					if( downY-moveY<20){
						isCanceled = false;
						mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record_pressed));
						mTvNotice.setText("向上滑动取消发送");
					}
					break;
				case MotionEvent.ACTION_UP:
					// Lengths are whole seconds, so a release after 0.9 s gives 0 and stopRecord
					// treats the clip as too short.
					if (!isStop) {
						//结束录制
						mEndTime = System.currentTimeMillis();
						mTime = (int) ((mEndTime-mStartTime)/1000);
						stopRecord();
						
						mIvRecord.setVisibility(View.VISIBLE);

						try {
							// The file is encoded before the cancel check, so a cancelled clip
							// still gets encoded just before its file is deleted.
							mVoiceData=StringUtil.encodeBase64File(mSoundData);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// A cancel discards the file and undoes the haveVideo flag that stopRecord
						// may have set for a clip of one second or more.
						if (isCanceled) {
							deleteSoundFileUnSend();
							haveVideo=false;
							mVideoLayout.setVisibility(View.GONE);
							mTvTime.setText("0\"");
							mVideoTime.setText("0\"");
							mTvNotice.setText("录音取消");
							mShowVideo.setVisibility(View.VISIBLE);

						}else{
							mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
						}

					}else {
						// The timer already stopped this recording at the length limit, so only
						// the labels and icon are reset.
						mTvTime.setText("0");
						mVideoTime.setText(mTime + "\"");
						mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
						mTvNotice.setText("重新录音");
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					Log.i("record_test", "权限影响录音录音");
					// When the system takes the gesture away, the timer stops and the recorder is
					// released without a stop, so no clip is kept.
					mHandler.removeCallbacks(runnable);
					mSoundLengthLayout.setVisibility(View.GONE);
					if (mRecorder != null) {
						mRecorder.release();
						mRecorder = null;
						System.gc();
					}
					mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
					mIvRecord.clearAnimation();
					mTvNotice.setText("按住说话");
					isCanceled = true;
					mScaleBigAnimation=null;
					mScaleLittleAnimation=null;
					break;

				default:
					break;


			}


			// Consuming every event is what keeps the MOVE and UP events coming to this listener
			// after DOWN.
			return true;
		}
	}


	public void stopRecord() {

		mIvRecord.clearAnimation();

		// Nulling both animations ends their chained restarts once clearAnimation fires the end
		// callback.
		mScaleBigAnimation=null;
		mScaleLittleAnimation=null;
		// Under one whole second the file is deleted and isCanceled is set so ACTION_UP treats the
		// press as cancelled.
		if (mTime < 1) {
			deleteSoundFileUnSend();
			isCanceled = true;
			Toast.makeText(SupplementActivity.this, "录音时间太短，长按开始录音", Toast.LENGTH_SHORT).show();
		} else {

			mTvNotice.setText("录音成功");
			mTvTime.setText(mTime + "\"");
			mVideoTime.setText(mTime + "\"");
			mVideoLayout.setVisibility(View.VISIBLE);
			mShowVideo.setVisibility(View.GONE);
			mInputVideoLayout.setVisibility(View.GONE);
			haveVideo=true;
			Log.i("record_test", "录音成功");

		}
		try {
			// stop throws when no usable audio was captured; the catch releases the recorder,
			// marks the press cancelled and blanks the time labels.
			mRecorder.stop();
			mRecorder.reset();
			mRecorder.release();

		} catch (Exception e) {
			Log.i("recoder", "stop() failed");
			mRecorder.release();

			isCanceled = true;
			mIvRecord.setVisibility(View.VISIBLE);
			mTvTime.setText("");
			mVideoTime.setText("");
			Toast.makeText(SupplementActivity.this, "录音发生错误,请重新录音", Toast.LENGTH_LONG).show();
			Log.i("record_test", "录音发生错误");
		}

		// Removing the timer callback here keeps it from updating the labels after recording ends.
		mHandler.removeCallbacks(runnable);
		
		if (mRecorder != null) {
			// The recorder has been released in both paths, so the field is cleared and the next
			// press builds a new recorder.
			mRecorder = null;
			System.gc();
		}
	}

	
	public String getRandomFileName() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		Date curDate = new Date(System.currentTimeMillis());//获取当前时间

		String rel = formatter.format(curDate);

		// Gives 14 digits of local time plus a random number from 0 to 999, so two presses in the
		// same second only rarely share a name.
		return rel + new Random().nextInt(1000);

	}
	
	public void initScaleAnim() {

		// Scales mIvRecord between 1.0 and 1.3 about its centre, 700 ms each way.
		mScaleBigAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mScaleBigAnimation.setDuration(700);

		mScaleLittleAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mScaleLittleAnimation.setDuration(700);
	}

	/**
	 * 在发送按钮前删除录音文件
	 */
	public void deleteSoundFileUnSend() {
		// The length is zeroed even when no file is set; the path is cleared only after the delete
		// runs, so an attached clip reads as absent afterwards.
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
}
