/*
 * Lets the user compose an answer to a question from typed text, up to six pictures picked from a
 * local album, and a voice clip recorded by holding a button, then uploads them together. Picked
 * pictures are kept in mSelectModels and copied into mModels, which the grid adapter shows with a
 * trailing add tile. VoiceTouch drives a MediaRecorder that writes an AMR file, while a one-second
 * runnable updates the elapsed time and stops recording at 120 seconds. putAnswer posts the text,
 * question id, voice length and files, and closes with RESULT_OK on success. setListener needs the
 * views found in initView and initVideoView, and initImgData needs the lists created in initData.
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.teltalix.question.model.QuestionImageModel;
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
public class AnswerActivity extends BaseActivity {
	
	private ImageView mInputImg;
	private ImageView mInputVideo;
	private ImageView mInputText;
	
	private TextView mRightBtn;
	private TextView mTitle;
	private ImageView mBackBtn;
	private EditText mMultiLineInput;
	private MyGridview mImageList;
	private QuestionImageAdapter mAdapter;
	private List<QuestionImageModel> mModels;
	private List<QuestionImageModel> mSelectModels;
	//add video
	private RelativeLayout mInputVideoLayout;
	private AnimationDrawable mImageAnim;
	private TextView mVideoTime;
	private TextView mVideoDel;
	private TextView mVideoSend;
	private LinearLayout mVideoPlayLayout;
	private LinearLayout mVideoLayout;
	
	private ImageView mIvRecord;
	private LinearLayout mSoundLengthLayout;
	private TextView mTvTime;
	private TextView mTvNotice;
	/**
	 * Path of the current recording file; an empty string means no file, and deleteSoundFileUnSend
	 * resets it to that.
	 */
	private String mSoundData = "";
	/**
	 * Set by an upward swipe, a recording under one second, a failed recorder stop or a cancelled
	 * touch; the next ACTION_DOWN clears it.
	 */
	private boolean isCanceled = false;
	private String dataPath;
	/**
	 * True only after stopRecord accepts a clip of at least one second; putAnswer sends the voice
	 * file and its length only when this is set.
	 */
	private boolean haveVideo = false;
	private ScaleAnimation mScaleBigAnimation;
	private ScaleAnimation mScaleLittleAnimation;
	private final int SELECTPIC = 3000;
	private long mEndTime;
	private long mStartTime;
	/**
	 * Length of the recording in whole seconds; deleteSoundFileUnSend sets it back to 0.
	 */
	private int mTime;
	/**
	 * Set when the runnable stops recording at the time limit, so the later ACTION_UP does not
	 * stop the recorder a second time.
	 */
	private boolean isStop;
	private float downY;
	private MediaRecorder mRecorder;
	private TextView mCountdown;//字数倒计数
	/**
	 * Maximum number of characters, read from a string resource in initView and used for both the
	 * input filter and the counter label.
	 */
	private int countDown = 0;
	private MediaPlayUtil mMediaPlayUtil;
	/**
	 * Base64 form of the recorded file, decoded again when the clip is played back.
	 */
	private String mVoiceData;
	private int question_id;
	
	/**
	 * msg.what is taken as the index of the image to drop from mSelectModels; the grid is then
	 * rebuilt so the add tile can reappear.
	 */
	private Handler deleteImageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = msg.what;
			mSelectModels.remove(position);
			initImgData();
			
		}
		
	};
	/**
	 * Dispatches on the id of the clicked view; the text, picture and voice buttons behave like
	 * tabs, so selecting one clears the other two.
	 */
	private View.OnClickListener mOnClickListener  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.input_video){
				mInputText.setSelected(false);
				mInputImg.setSelected(false);
				KeyBoardUtils.closeKeybord(mMultiLineInput, AnswerActivity.this);
				// Tapping the voice button a second time hides the recording panel again and
				// unselects the button.
				if (mInputVideoLayout.getVisibility() == View.VISIBLE) {
					// 隐藏发表视频动画 视频按钮背景换成灰色
					mInputVideoLayout.setVisibility(View.GONE);
					mInputVideo.setSelected(false);
				} else {
					// 显示发表视频的动画 视频按钮背景换成绿色
					mInputVideoLayout.setVisibility(View.VISIBLE);
					mInputVideo.setSelected(true);

				}
			}else if (v.getId() == R.id.input_text) {
				 //显示输入文字 footorker隐藏
				mInputVideoLayout.setVisibility(View.GONE);
				mInputVideo.setSelected(false);
				mInputImg.setSelected(false);
				if(mInputText.isSelected()){
					mInputText.setSelected(false);
					KeyBoardUtils.closeKeybord(mMultiLineInput, AnswerActivity.this);
				}else{
					mInputText.setSelected(true);
					KeyBoardUtils.openKeybord(mMultiLineInput, AnswerActivity.this);
				}
				
			} else if(v.getId() == R.id.input_img){
				    mInputText.setSelected(false);
				    mInputVideo.setSelected(false);
				    mInputImg.setSelected(true);
					mInputVideoLayout.setVisibility(View.GONE);
					KeyBoardUtils.closeKeybord(mMultiLineInput, AnswerActivity.this);
					Intent intent = new Intent(AnswerActivity.this, LocalAlbum.class);
					// The picker is told how many more pictures fit, out of six in all; with 2
					// already picked it allows 4.
					intent.putExtra("CHOSENUMBER", 6-mSelectModels.size());
					AnswerActivity.this.startActivityForResult(intent, SELECTPIC);
				}else if(v.getId() == R.id.custom_toolbar_back){
					onBackPressed();
				}else if(v.getId() == R.id.custom_toolbar_right_txt){
					//检查输入内容是否为空
					if(mMultiLineInput.getText().toString().trim().equals("") && mSoundData.equals("") && mSelectModels.size() == 0)
					{
						Toast.makeText(AnswerActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
					}else
					{
						putAnswer();
					}
					
				}
			else if(v.getId() == R.id.video_del){
				// Deleting the clip also zeroes mTime and clears haveVideo, so putAnswer then
				// sends no voice part.
				deleteSoundFileUnSend();
				mTvTime.setText("0");
				mVideoTime.setText("0\"");
				mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
				mTvNotice.setText("重新录音");
				mVideoLayout.setVisibility(View.GONE);
				mInputVideoLayout.setVisibility(View.GONE);
				haveVideo = false;
				
			}
				else if (v.getId() == R.id.multi_line_input){
					mInputVideo.setSelected(false);
					mInputImg.setSelected(false);
					mInputText.setSelected(true);
					mInputVideoLayout.setVisibility(View.GONE);
				    KeyBoardUtils.openKeybord(mMultiLineInput, AnswerActivity.this);
					
					
				}else if(v.getId() == R.id.custom_toolbar_back){
					finish();
				}
		}
	};
	@Override
	protected void initView() {
		
        mInputImg = (ImageView) findViewById(R.id.input_img);
        mInputText = (ImageView) findViewById(R.id.input_text);
        mInputVideo = (ImageView) findViewById(R.id.input_video);
        mRightBtn = (TextView) findViewById(R.id.custom_toolbar_right_txt);
        mTitle = (TextView) findViewById(R.id.custom_toolbar_title);
        mBackBtn = (ImageView) findViewById(R.id.custom_toolbar_back);
        mImageList = (MyGridview) findViewById(R.id.question_list);
        mMultiLineInput = (EditText) findViewById(R.id.multi_line_input);
        mCountdown = (TextView) findViewById(R.id.tv_char_countdown);
        mVideoLayout = (LinearLayout) findViewById(R.id.video_layout);
        
		mTitle.setText(getTitle());
		mRightBtn.setText(getString(R.string.commit));
		mRightBtn.setVisibility(View.VISIBLE);
		
		// Defaults to 0 when the starting intent carries no question id.
		question_id = getIntent().getIntExtra("question_id", 0);	
		// The resource must hold a plain integer, or parseInt throws; for a limit N the counter
		// starts as "0/N" and the filter blocks any input past N characters.
		countDown = Integer.parseInt(getString(R.string.countDown));
		mCountdown.setText("0/"+countDown);
		mMultiLineInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(countDown) });
		//add video layout
		initVideoView();
	}

	@Override
	protected int getLayoutId() {
		// Besides naming the layout, registers this screen with the shared ActivityManager.
		ActivityManager.getInstance().add(this);
		return R.layout.activity_answer;
	}
	
	/**
	 * 初始化图片信息选择相关操作
	 */
	private void initImgData()
	{
		mModels.clear();
		
		mModels.addAll(mSelectModels);
		
		// Adds the add tile while fewer than six pictures are picked; with 5 picked the grid shows
		// 5 pictures and the tile, and with 6 it shows no tile.
		if(mSelectModels.size() <= 5)
		{
			QuestionImageModel addmodel = new QuestionImageModel("add", "", "",false);
			mModels.add(addmodel);
		}
		
		// The adapter holds the mModels list itself, so changing the list in place and notifying
		// is enough to refresh the grid.
		mAdapter.notifyDataSetChanged();
	}
	

	@Override
	protected void setListener() {
		mInputImg.setOnClickListener(mOnClickListener);
		mInputText.setOnClickListener(mOnClickListener);
		mInputVideo.setOnClickListener(mOnClickListener);
		mBackBtn.setOnClickListener(mOnClickListener);
		mRightBtn.setOnClickListener(mOnClickListener);
		mVideoLayout.setOnClickListener(mOnClickListener);
		mVideoDel.setOnClickListener(mOnClickListener);
		mMultiLineInput.setOnClickListener(mOnClickListener);
		
		mImageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions below the picked count are real pictures and open a viewer over all of
				// them; the remaining position is the add tile, which opens the picker.
				if(position < mSelectModels.size())
				{
					 List<String> uris = new ArrayList<String>();
					 for(QuestionImageModel model:mSelectModels)
					 {
						 uris.add(model.url);
					 }
					 ImageDialog dialog = ImageDialog.newInstance(uris, position, true,deleteImageHandler);
					 dialog.show(getFragmentManager(), "");
				}else
				{
					 Intent intent = new Intent(AnswerActivity.this, LocalAlbum.class);
					 intent.putExtra("CHOSENUMBER", 6-mSelectModels.size());
					 startActivityForResult(intent, SELECTPIC);
				}
				
			}
		});
		
		mMultiLineInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against the limit, such as "12/N" after twelve
				// characters.
				mCountdown.setText(s.length() + "/" + countDown);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}

	@Override
	protected void initData() {
		// Both lists must exist before initImgData or onActivityResult run, since they clear and
		// fill them.
		mModels = new ArrayList<QuestionImageModel>();
		mSelectModels = new ArrayList<QuestionImageModel>();
		mAdapter = new QuestionImageAdapter(this, mModels);
		mImageList.setAdapter(mAdapter);//add mAdapter with dataSource
	}

	/**
	 * 发表回答
	 */
	private void putAnswer()
	{
		// The progress indicator is dismissed in showData; callData builds and sends the request,
		// and its returned string is turned into the BaseResponse that showData receives.
		showProgress();
		
		new OptData<BaseResponse>(this).readData(new QueryData<BaseResponse>() {

			@Override
			public String callData() {
				JSONObject obj = new JSONObject();
				
				try {
					// The text is sent as typed, untrimmed and even when empty.
					obj.put("content", mMultiLineInput.getText().toString());
					obj.put("question_id",question_id);
					if(haveVideo)
						obj.put("voice_time", mTime);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Files are keyed "voice" and "img1" to "imgN" in pick order; with two pictures
				// the keys are img1 and img2.
				Map<String, File> files = new HashMap<String, File>();
				if(haveVideo)
					files.put("voice", new File(mSoundData));
				for(int i=1;i<=mSelectModels.size();i++)
				{
					QuestionImageModel model = mSelectModels.get(i-1);
					File file = new File(model.path);
					files.put("img"+i, file);
				}

				// Stays "false" when the upload throws, so a failed request still returns a
				// string.
				String s = "false";
				try {
					String url = "https://qa-service.example/api/v1/answer/add";
					// The current user's uid from AccountManager is passed along with the fields
					// and files.
					s = HttpNetRequest.postFiles(url,
                            obj,
                            files, AccountManager.getnstance(AnswerActivity.this).getUid());
                } catch (Exception e) {
					e.printStackTrace();
				}
				
				return s;
			}
			
			@Override
			public void showData(BaseResponse t) {
				dismissProgress();
				// A null response only dismisses the progress indicator; no message is shown.
				if(t != null)
				{
					if(t.isok())
					{
						setResult(RESULT_OK);
						finish();
					}else
					{
						Toast.makeText(AnswerActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, BaseResponse.class);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case SELECTPIC:
			// The picker reports through the shared LocalImageHelper rather than the result
			// intent; the flag is reset so the same selection is not added twice.
			if ((LocalImageHelper.getInstance() != null) && (LocalImageHelper.getInstance().isResultOk()))
			{
				LocalImageHelper.getInstance().setResultOk(false);
				List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
				for(LocalImageHelper.LocalFile file:files)
				{
					// The compressed path is used both as the display url and as the upload path.
					QuestionImageModel addmodel = new QuestionImageModel("add", file.getCompressPath(), file.getCompressPath(),true);
					mSelectModels.add(addmodel);
				}
				
				initImgData();
				
				// Cleared only after the models are built, so the next picker session starts with
				// nothing checked.
				LocalImageHelper.getInstance().getCheckedItems().clear();	
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The first back press only closes an open recording panel; the next stops any playback
		// and closes the screen.
		if (mInputVideoLayout.getVisibility() == View.VISIBLE) {
			// 隐藏发表视频的按钮
			mInputVideoLayout.setVisibility(View.GONE);
		} else {
			if (mMediaPlayUtil.isPlaying()) {
				mMediaPlayUtil.stop();
			}
			finish();
		}
	}
	/**
	 * 初始化视频
	 */
	public void initVideoView() {
		// Runs first so the sound folder and the media player exist before the listeners below can
		// use them.
		initSoundData();
		mInputVideoLayout = (RelativeLayout) findViewById(R.id.input_video_layout);

		mTvTime = (TextView) findViewById(R.id.chat_tv_sound_length);
		mTvNotice = (TextView) findViewById(R.id.chat_tv_sound_notice);
		mIvRecord = (ImageView) findViewById(R.id.chat_record);
		mSoundLengthLayout = (LinearLayout) findViewById(R.id.chat_tv_sound_length_layout);
		mVideoLayout = (LinearLayout) findViewById(R.id.video_layout);
		mVideoPlayLayout = (LinearLayout) findViewById(R.id.video_play_layout);
		mVideoDel = (TextView) findViewById(R.id.video_del);
		mVideoSend = (TextView) findViewById(R.id.video_send);
		mVideoTime = (TextView) findViewById(R.id.video_time);

		mIvRecord.setOnTouchListener(new VoiceTouch());
		mVideoPlayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the clip toggles playback: stopping restores the static icon, and
				// starting swaps in the animated one before playing the decoded mVoiceData.
				if (mMediaPlayUtil.isPlaying()) {
					mMediaPlayUtil.stop();
					mImageAnim.stop();
					v.findViewById(R.id.video_img).setVisibility(View.VISIBLE);
					v.findViewById(R.id.video_img_play).setVisibility(View.GONE);
				} else {
					View view = v.findViewById(R.id.video_img);
					View play = v.findViewById(R.id.video_img_play);
					startAnim(view, play);
					mMediaPlayUtil.play(StringUtil.decoderBase64File(mVoiceData));
				}

			}

			
		});
	}

	public void startAnim(final View view, final View play) {
		view.setVisibility(View.GONE);
		play.setVisibility(View.VISIBLE);
		// The play view's background must be an AnimationDrawable, or this cast fails.
		mImageAnim = (AnimationDrawable) play.getBackground();
		mImageAnim.start();
		// When playback ends on its own, the static icon is shown again.
		mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				view.setVisibility(View.VISIBLE);
				play.setVisibility(View.GONE);

			}

			
		});

	}

	public void initSoundData() {
		// Recordings go to a fixed folder on external storage, created on first use.
		dataPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/teltalix/sounds/";
		File folder = new File(dataPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		mMediaPlayUtil = MediaPlayUtil.getInstance();
	}

	/**
	 * Press-and-hold recorder: down starts recording, moving up marks the recording for cancel, up
	 * stops and keeps or discards it, and a system cancel releases everything.
	 */
	class VoiceTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				mVideoLayout.setVisibility(View.GONE);
				downY = event.getY();
				isCanceled = false;
				isStop = false;
				mIvRecord.setImageDrawable(getResources().getDrawable(
						R.drawable.record_pressed));
				mTvNotice.setText("向上滑动取消发送");
				
				// Each press gets a new file, so an earlier clip's file is not overwritten.
				mSoundData = dataPath + getRandomFileName() + ".amr";

				// Reuses a recorder left over from an earlier press, or creates one when
				// stopRecord or ACTION_CANCEL has cleared it.
				if (mRecorder != null) {
					mRecorder.reset();
				} else {
					mRecorder = new MediaRecorder();
				}

				// MediaRecorder needs the source, then the output format, then the file and
				// encoder, before prepare and start.
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mRecorder.setOutputFile(mSoundData);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

				try {
					mRecorder.prepare();
				} catch (IOException e) {
					Log.i("recoder", "prepare() failed-Exception-"
							+ e.toString());
				}
				try {
					mRecorder.start();
					mStartTime = System.currentTimeMillis();
					mSoundLengthLayout.setVisibility(View.VISIBLE);
					mTvTime.setText("0\"");
					mVideoTime.setText("0\"");
					// The first elapsed-time tick comes one second after recording starts.
					mHandler.postDelayed(runnable, 1000);
				} catch (Exception e) {
					Log.i("recoder", "prepare() failed-Exception-"
							+ e.toString());

				}
				initScaleAnim();

				// The grow and shrink animations start each other when they end, which makes the
				// button pulse until stopRecord or ACTION_CANCEL nulls both.
				mScaleBigAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								if (mScaleLittleAnimation != null) {

									mIvRecord
											.startAnimation(mScaleLittleAnimation);
								}
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
				mScaleLittleAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								if (mScaleBigAnimation != null) {

									mIvRecord
											.startAnimation(mScaleBigAnimation);
								}
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});

				mIvRecord.startAnimation(mScaleBigAnimation);
				break;
			case MotionEvent.ACTION_UP:
				if (!isStop) {
					mEndTime = System.currentTimeMillis();
					// Rounds down to whole seconds; a press from 10,000 ms to 12,700 ms gives 2.
					mTime = (int) ((mEndTime - mStartTime) / 1000);
					stopRecord();
					mIvRecord.setVisibility(View.VISIBLE);
					try {
						mVoiceData = StringUtil.encodeBase64File(mSoundData);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A cancelled clip's file is deleted here after stopRecord, even when
					// stopRecord accepted it.
					if (isCanceled) {
						deleteSoundFileUnSend();
						haveVideo = false;
						mVideoLayout.setVisibility(View.GONE);
						mTvTime.setText("0\"");
						mVideoTime.setText("0\"");
						mTvNotice.setText("录音取消");
						
					} else {
						mIvRecord.setImageDrawable(getResources().getDrawable(
								R.drawable.record));
					}
				} else {
					// Reached after the time limit stopped recording; only the labels are reset,
					// since stopRecord has already run.
					mTvTime.setText("0");
					mVideoTime.setText(mTime + "\"");
					mIvRecord.setImageDrawable(getResources().getDrawable(
							R.drawable.record));
					mTvNotice.setText("重新录音");
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float moveY = event.getY();

				// Moving more than 100 px above the press point marks the recording for cancel,
				// and coming back within 20 px clears it. For a press at y=500, y=380 cancels,
				// y=490 clears, and y=450 keeps the previous state.
				if (downY - moveY > 100) {
					isCanceled = true;
					mTvNotice.setText("松开手指可取消录音");
					mIvRecord.setImageDrawable(getResources().getDrawable(
							R.drawable.record));
				}
				if (downY - moveY < 20) {
					isCanceled = false;
					mIvRecord.setImageDrawable(getResources().getDrawable(
							R.drawable.record_pressed));
					mTvNotice.setText("向上滑动取消发送");
				}
				break;
			// Releases the recorder and stops the timer; nulling the animations ends the pulse
			// loop.
			case MotionEvent.ACTION_CANCEL:
				Log.i("record_test", "权限影响录音录音");
				mHandler.removeCallbacks(runnable);
				mSoundLengthLayout.setVisibility(View.GONE);
				if (mRecorder != null) {
					mRecorder.release();
					mRecorder = null;
					System.gc();
				}

				mIvRecord
						.setImageDrawable(getResources().getDrawable(R.drawable.record));
				mIvRecord.clearAnimation();
				mTvNotice.setText("按住说话");
				isCanceled = true;
				mScaleBigAnimation = null;
				mScaleLittleAnimation = null;
				break;
			}

			// Consuming every event keeps the later move and up events coming to this listener.
			return true;

		}

	}

	/**
	 * 停止录音
	 */
	public void stopRecord() {
		// Nulling both animations ends the pulse loop, since each end handler checks the other for
		// null.
		mIvRecord.clearAnimation();
		mScaleBigAnimation = null;
		mScaleLittleAnimation = null;
		// A clip under one second is deleted and marked cancelled; a longer one is kept and shown
		// in the play bar.
		if (mTime < 1) {
			deleteSoundFileUnSend();
			isCanceled = true;
			//录音点击少于1秒释放不录音
			Toast.makeText(this, "录音时间太短，长按开始录音", Toast.LENGTH_SHORT).show();
		} else {
			mTvNotice.setText("录音成功");
			mTvTime.setText(mTime + "\"");
			mVideoTime.setText(mTime + "\"");
			mVideoLayout.setVisibility(View.VISIBLE);
			mInputVideoLayout.setVisibility(View.GONE);
			haveVideo = true;
			Log.i("record_test", "录音成功");
		}

		// If stopping fails, the recorder is still released and the clip is marked cancelled, so
		// the ACTION_UP that follows deletes it.
		try {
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

			Toast.makeText(this, "录音发生错误,请重新录音", Toast.LENGTH_LONG).show();
			Log.i("record_test", "录音发生错误");

		}
		mHandler.removeCallbacks(runnable);

		// Clearing the field makes the next press build a fresh recorder.
		if (mRecorder != null) {
			mRecorder = null;
			System.gc();
		}
	}

	/**
	 * @return 获取随机文件名
	 */
	public String getRandomFileName() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String rel = formatter.format(curDate);
		// A 14-digit timestamp to the second plus a random number from 0 to 999, so two presses in
		// the same second will most likely get different names.
		return rel + new Random().nextInt(1000);
	}

	public void initScaleAnim() {
		// Scales from 1.0 to 1.3 and back about the view's centre, each step lasting 700 ms.
		mScaleBigAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
				ScaleAnimation.RELATIVE_TO_SELF, (float) 0.5,
				ScaleAnimation.RELATIVE_TO_SELF, (float) 0.5);
		mScaleBigAnimation.setDuration(700);

		mScaleLittleAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, (float) 0.5,
				ScaleAnimation.RELATIVE_TO_SELF, (float) 0.5);
		mScaleLittleAnimation.setDuration(700);
	}

	/**
	 * 删除未发送的音频
	 */
	public void deleteSoundFileUnSend() {
		// Always zeroes the length; the file is removed only when a path is set, and the path is
		// then cleared.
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
	 * Used only to schedule and cancel the elapsed-time runnable.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

		}
	};

	Runnable runnable = new Runnable() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void run() {
			try {
				long currentTimeMillis = System.currentTimeMillis();
				// Whole seconds since recording started, shown on both time labels.
				int time = (int) ((currentTimeMillis - mStartTime) / 1000);
				mTvTime.setText(time + "\"");
				mVideoTime.setText(time + "\"");
				// Runs once the count passes 119, at 120 seconds. isStop and mTime are set before
				// stopRecord, so the clip is kept and ACTION_UP skips its own stop.
				if (time > 119) {//音频录音最多是120秒
					isStop = true;
					mTime = time;
					stopRecord();
					Toast.makeText(AnswerActivity.this, "时间过长", Toast.LENGTH_SHORT).show();
					mVoiceData = StringUtil.encodeBase64File(mSoundData);

				} else {
					// Below the limit, the runnable reschedules itself once a second until
					// stopRecord or ACTION_CANCEL removes it.
					mHandler.postDelayed(this, 1000);
					isStop = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
}
