/*
 * Shows one answer thread as a chat list and lets permitted users append follow-ups as text, one
 * picked image or a held-to-record voice clip. initData requests the answer detail through
 * OptData/QueryData: callData returns the raw response string and showData receives it typed as
 * AnswerDetailResponse. On success, initShow rebuilds the chat rows from that detail. Each send
 * path sets mType (1 text, 2 voice, 3 image) and its matching field (mText, mSoundData with mTime,
 * or mImagePath) before calling putSupplement, which uploads them and on success reloads the whole
 * thread through initData. Voice capture is shared between VoiceTouch, a once-a-second runnable on
 * mHandler and stopRecord, which all read and write the recorder, timing and cancel fields.
 */
package com.teltalix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.rennemex.common.LocalImageHelper;
import com.rennemex.ui.LocalAlbum;
import com.teltalix.R;
import com.teltalix.model.ChatModel;
import com.teltalix.network.BaseResponse;
import com.teltalix.network.res.AnswerDetailResponse;
import com.teltalix.question.adapter.ChatAdapter;
import com.teltalix.question.model.Answer;
import com.teltalix.question.model.AnswerDetail;
import com.teltalix.question.model.AskMore;
import com.teltalix.util.AccountManager;
import com.teltalix.util.ActivityManager;
import com.teltalix.util.ClearEditText;
import com.teltalix.util.DateUtils;
import com.teltalix.util.KeyBoardUtils;
import com.teltalix.util.MediaPlayUtil;
import com.teltalix.util.SoftKeyBoardListener;
import com.teltalix.util.StringUtil;
import com.teltalix.util.video.AuditRecorderConfiguration;
import com.teltalix.util.video.ExtAudioRecorder;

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

/**
 * Screen state lives in plain fields that the click listener, the touch listener, the timer
 * runnable and the network callbacks all read and write, so the order in which they run decides
 * what gets sent.
 */
@SuppressLint("NewApi")
public class QuestionDetailsActivity extends BaseActivity {

    /**
     * Request code for the LocalAlbum picker, matched in onActivityResult; the picked file arrives
     * through LocalImageHelper rather than through the result Intent.
     */
    private final int SELECTPIC = 3000; // 选择图片
    private ListView mChatList;
    /**
     * Backing list shared with mChatAdapter, so it is changed in place and then
     * notifyDataSetChanged is called. In each ChatModel the first argument is 0 for the answerer's
     * side and 1 otherwise, and the second uses the same 1 text, 2 voice, 3 image codes as mType.
     */
    private List<ChatModel> mChatModels;
    private ImageView mInputImg, mBackBtn, mInputVideo, mInputText;
    private RelativeLayout mRootView;

    private ImageView mIvRecord;        // 音频按钮
    private TextView mTvTime;           // 录音时长UI
    private TextView mVideoTime;        // 录音时长UI
    private TextView mTvNotice;         // 提示语UI
    private LinearLayout mSoundLengthLayout;
    private RelativeLayout mInputVideoLayout;
    ExtAudioRecorder recorder;
    AuditRecorderConfiguration configuration;
    /**
     * Holds an empty string whenever no unsent recording file exists; deleteSoundFileUnSend relies
     * on that to skip deletion.
     */
    private String mSoundData = "";     // 声音文件的名称，录音的时候会保存在本地，发送的时候需要发送声音的文件
    private MediaPlayUtil mMediaPlayUtil;                   // 音频播放工具
    private LinearLayout mTextLayout;
    private LinearLayout mVideoLayout, input_layout, layout_bottom;
    private TextView mVideoDel, mVideoSend, mTextSend;
    private ClearEditText mTextInput;

    /**
     * Set by the timer runnable once it has already stopped a recording at the time limit, so the
     * following ACTION_UP does not stop it a second time.
     */
    private boolean isStop;


    private String uid, nick_nme, head, answerusername;
    /**
     * Stays -1 when the launching Intent carries no answer_id extra.
     */
    private int answer_id = -1;
    private AnswerDetail mDetail;
    private ChatAdapter mChatAdapter;
    /**
     * Doubles as a flag: while it is null, initShow still has to capture the root view's measured
     * size.
     */
    private LinearLayout.LayoutParams mParams;
    /**
     * Measured root size from the first successful load; mHeight / 2 is the provisional bottom
     * margin used before the keyboard reports its real height.
     */
    private int mWidth, mHeight;
    private String mImagePath;
    private boolean ismy = false;
    private LinearLayout mVideoPlayLayout;
    private AnimationDrawable mImageAnim;
    private ScaleAnimation mScaleBigAnimation;
    private ScaleAnimation mScaleLittleAnimation;
    private TextView mTitle;
    /**
     * -1 until the first send; putSupplement reads it inside callData to choose which fields and
     * files to upload.
     */
    private int mType = -1;
    /**
     * False until the first detail response arrives, so only the first load shows the progress
     * dialog and later reloads after a send run silently.
     */
    private boolean mReLoaad = false;
    /**
     * Tracks keyboard visibility so showBottom runs only on a hidden-to-shown or shown-to-hidden
     * change, not on every callback.
     */
    private boolean mKeyBoard = false;
    private String mText;

    /**
     * Binds views, reads the answer id and ismy extras and the current account's uid, head and
     * nickname. initVideoView runs last because it attaches a listener to mVideoPlayLayout, which
     * must already be bound.
     */
    @Override
    protected void initView() {
        mInputImg = (ImageView) findViewById(R.id.input_img);
        mInputText = (ImageView) findViewById(R.id.input_text);
        mInputVideo = (ImageView) findViewById(R.id.input_video);
        mTitle = ((TextView) findViewById(R.id.custom_toolbar_title));
        mBackBtn = (ImageView) findViewById(R.id.custom_toolbar_back);
        mVideoTime = (TextView) findViewById(R.id.video_time);
        mTextLayout = (LinearLayout) findViewById(R.id.text_layout);
        mVideoLayout = (LinearLayout) findViewById(R.id.video_layout);
        input_layout = (LinearLayout) findViewById(R.id.input_layout);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        mVideoPlayLayout = (LinearLayout) findViewById(R.id.video_play_layout);
        mVideoDel = (TextView) findViewById(R.id.video_del);
        mVideoSend = (TextView) findViewById(R.id.video_send);
        mChatList = (ListView) findViewById(R.id.chat_list);
        mTextSend = ((TextView) findViewById(R.id.text_send));
        mTextInput = (ClearEditText) findViewById(R.id.text_input);
        mRootView = (RelativeLayout) findViewById(R.id.root_view);

        mTitle.setText(getTitle());

        answer_id = getIntent().getIntExtra("answer_id", -1);
        ismy = getIntent().getBooleanExtra("ismy", false);
        mChatModels = new ArrayList<ChatModel>();
        mChatAdapter = new ChatAdapter(this, mChatModels);
        mChatList.setAdapter(mChatAdapter);
        // 拿到uid
        uid = AccountManager.getnstance(this).getUid();
        head = AccountManager.getnstance(this).getHead();
        nick_nme = AccountManager.getnstance(this).getNick_name();
        mInputText.setSelected(false);
        initVideoView();
    }

    @Override
    protected int getLayoutId() {
        // Registers this activity with ActivityManager as a side effect of the layout lookup, so
        // registration happens wherever the base class asks for the layout id.
        ActivityManager.getInstance().add(this);
        return R.layout.activity_question_details;
    }

    @Override
    protected void setListener() {
        mInputImg.setOnClickListener(mOnClickListener);
        mInputText.setOnClickListener(mOnClickListener);
        mInputVideo.setOnClickListener(mOnClickListener);
        mBackBtn.setOnClickListener(mOnClickListener);
        mVideoLayout.setOnClickListener(mOnClickListener);
        mTextLayout.setOnClickListener(mOnClickListener);
        mVideoDel.setOnClickListener(mOnClickListener);
        mVideoSend.setOnClickListener(mOnClickListener);
        mTextSend.setOnClickListener(mOnClickListener);
        mTextInput.setOnClickListener(mOnClickListener);
        // Moves the bottom input bar above the keyboard. Example: tapping the text button first
        // sets a margin of mHeight / 2, which is 800 for a 1600-pixel root. When the keyboard then
        // reports 700 while mKeyBoard is still false, the margin is replaced with 700. On hide it
        // returns to 0.
        SoftKeyBoardListener.setListener(this,
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

                    @Override
                    public void keyBoardShow(int height) {
                        if (!mKeyBoard) {
                            showBottom(height);
                        }
                        mKeyBoard = true;
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        if (mKeyBoard) {
                            showBottom(0);
                        }
                        mKeyBoard = false;
                    }
                });
    }

    /**
     * One listener for all input controls, dispatching on view id. The text, voice and image
     * buttons act as mutually exclusive tabs: each one deselects the other two and hides their
     * panels.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.input_text) {
                mInputVideo.setSelected(false);
                mInputImg.setSelected(false);
                mVideoLayout.setVisibility(View.GONE);
                mInputVideoLayout.setVisibility(View.GONE);
                // A second tap on the text button closes the text panel and the keyboard; the
                // first tap opens them.
                if (mTextLayout.getVisibility() == View.VISIBLE) {
                    mTextLayout.setVisibility(View.GONE);
                    mInputText.setSelected(false);
                    mTextInput.clearFocus();
                    KeyBoardUtils.closeKeybord(mTextInput, QuestionDetailsActivity.this);
                } else {
                    // Lifts the bar by half the root height at once, so the panel is not covered
                    // while the keyboard is still opening; keyBoardShow later swaps in the real
                    // height.
                    showBottom(mHeight / 2);
                    mTextLayout.setVisibility(View.VISIBLE);
                    mInputText.setSelected(true);
                    mTextInput.requestFocus();
                    KeyBoardUtils.openKeybord(mTextInput, QuestionDetailsActivity.this);
                }
            } else if (v.getId() == R.id.text_input) {
                // Tapping the field while the keyboard is hidden reapplies the provisional lift;
                // once mKeyBoard is true the real keyboard height is already in effect.
                if (!mKeyBoard) {
                    showBottom(mHeight / 2);
                }
            } else if (v.getId() == R.id.input_video) {
                mInputText.setSelected(false);
                mInputImg.setSelected(false);
                mTextLayout.setVisibility(View.GONE);
                KeyBoardUtils.closeKeybord(mTextInput, QuestionDetailsActivity.this);
                if (mInputVideoLayout.getVisibility() == View.VISIBLE) {
                    mInputVideoLayout.setVisibility(View.GONE);
                    mInputVideo.setSelected(false);
                } else {
                    mInputVideoLayout.setVisibility(View.VISIBLE);
                    mInputVideo.setSelected(true);
                    // The scroll to the last row is posted 200 ms later, after the voice panel has
                    // been made visible.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mChatList.smoothScrollToPosition(mChatModels.size() - 1);
                        }
                    }, 200);
                }
            } else if (v.getId() == R.id.input_img) {
                mInputText.setSelected(false);
                mInputImg.setSelected(true);
                mInputVideo.setSelected(false);
                mInputVideoLayout.setVisibility(View.GONE);
                mVideoLayout.setVisibility(View.GONE);
                mTextLayout.setVisibility(View.GONE);
                KeyBoardUtils.closeKeybord(mTextInput, QuestionDetailsActivity.this);
                Intent intent = new Intent(QuestionDetailsActivity.this, LocalAlbum.class);
                // Limits the picker to one image; onActivityResult reads only the first checked
                // item.
                intent.putExtra("CHOSENUMBER", 1);
                startActivityForResult(intent, SELECTPIC);
            } else if (v.getId() == R.id.custom_toolbar_back) {
                onBackPressed();
            } else if (v.getId() == R.id.video_del) {
                // Discards the reviewed recording: the file is deleted, mTime drops to 0 and the
                // record button returns to its idle look with a prompt to record again.
                deleteSoundFileUnSend();
                mTvTime.setText("0");
                mVideoTime.setText("0\"");
                mSoundLengthLayout.setVisibility(View.GONE);
                mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
                mTvNotice.setText("重新录音");
                mVideoLayout.setVisibility(View.GONE);
            } else if (v.getId() == R.id.video_send) {
                mVideoLayout.setVisibility(View.GONE);
                mInputVideoLayout.setVisibility(View.GONE);
                mSoundLengthLayout.setVisibility(View.GONE);
                mInputVideo.setSelected(false);
                mTvTime.setText("0");
                mTvNotice.setText("按住说话");
                mChatList.setSelection(mChatModels.size() - 1);
                // Voice sends upload the file at mSoundData together with mTime seconds; both must
                // still be set, which holds after a successful stopRecord.
                mType = 2;
                putSupplement();
                // 发送声音
            } else if (v.getId() == R.id.text_send) {
                mChatList.setSelection(mChatModels.size() - 1);
                // The text is read before the field is cleared, because putSupplement reads mText
                // later. Whitespace-only input is not sent, but the panel still closes.
                mText = mTextInput.getText().toString();
                mTextInput.setText("");
                mType = 1;
                if (!mText.trim().equals("")) {
                    putSupplement();
                }
                mTextLayout.setVisibility(View.GONE);
                mInputText.setSelected(false);
                mTextInput.clearFocus();
                KeyBoardUtils.closeKeybord(mTextInput, QuestionDetailsActivity.this);
            } else if (v.getId() == R.id.custom_toolbar_back) {
                finish();
            }
        }
    };

    /**
     * The request carries the answer id as a query string and the current uid. If it throws,
     * callData returns the string "false" instead of a response body.
     */
    @Override
    protected void initData() {
        if (!mReLoaad) {
            showProgress();
        }
        OptData<AnswerDetailResponse> opt = new OptData<>(this);
        opt.readData(new QueryData<AnswerDetailResponse>() {

            @Override
            public String callData() {
                HttpNetRequest httpNetRequest = new HttpNetRequest();
                String obj = "false";
                try {
                    obj = httpNetRequest.connect("https://api.example/api/v1/answer/detail",
                            "?id=" + answer_id, uid);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                return obj;
            }

            @Override
            public void showData(AnswerDetailResponse t) {
                // Clears the first-load flag even when the response is null or failed, so later
                // calls never show the progress dialog again.
                if (!mReLoaad) {
                    dismissProgress();
                    mReLoaad = true;
                }
                // A null result is ignored silently; a non-ok result shows a failure toast and
                // leaves the current rows untouched.
                if (t != null) {
                    if (t.isok()) {
                        mDetail = t.data;
                        initShow();
                    } else {
                        Toast.makeText(QuestionDetailsActivity.this, "请求数据失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }, AnswerDetailResponse.class);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the shared MediaPlayUtil player after leaving, so a clip started from this screen
        // does not keep playing.
        if (MediaPlayUtil.getInstance().isPlaying()) {
            MediaPlayUtil.getInstance().stop();
        }
    }

    /**
     * Rebuilds every row from mDetail each time, so reloads after a send never duplicate rows.
     * Only the first entry of mDetail.Answer is used as the thread head.
     */
    private void initShow() {
        mChatModels.clear();
        Answer mAnswer = mDetail.Answer.get(0);
        answerusername = mAnswer.nickname;
        // The input bar is shown when the caller passed ismy or when the current uid equals the
        // answer's author uid. The text panel then follows the text button's selection, so a
        // reload keeps the panel open if it was open.
        if (ismy) {
            input_layout.setVisibility(View.VISIBLE);
            if (mInputText.isSelected()) {
                mTextLayout.setVisibility(View.VISIBLE);
            } else {
                mTextLayout.setVisibility(View.GONE);
            }
        } else if (mAnswer.uid == Integer.parseInt(uid)) {
            input_layout.setVisibility(View.VISIBLE);
            if (mInputText.isSelected()) {
                mTextLayout.setVisibility(View.VISIBLE);
            } else {
                mTextLayout.setVisibility(View.GONE);
            }
        } else {
            input_layout.setVisibility(View.GONE);
            mTextLayout.setVisibility(View.GONE);
        }
        /**
         * 设置第一条内容和初始图片
         *
         */

        if (mAnswer.content != null && !"".endsWith(mAnswer.content)) {
            ChatModel mChatMode = new ChatModel(0, 1, mAnswer.content, 0,
                    mAnswer.create_at, mAnswer.nickname, mAnswer.head);
            mChatModels.add(mChatMode);
        }

        if (mAnswer.img1 != null && !"".endsWith(mAnswer.img1)) {
            ChatModel mChatMode = new ChatModel(0, 3, mAnswer.img1, 0, mAnswer.create_at,
                    mAnswer.nickname, mAnswer.head);
            mChatModels.add(mChatMode);
        }

        if (mAnswer.img2 != null && !"".endsWith(mAnswer.img2)) {
            ChatModel mChatMode = new ChatModel(0, 3, mAnswer.img2, 0, mAnswer.create_at,
                    mAnswer.nickname, mAnswer.head);
            mChatModels.add(mChatMode);
        }

        if (mAnswer.img3 != null && !"".endsWith(mAnswer.img3)) {
            ChatModel mChatMode = new ChatModel(0, 3, mAnswer.img3, 0, mAnswer.create_at,
                    mAnswer.nickname, mAnswer.head);
            mChatModels.add(mChatMode);
        }

        if (mAnswer.img4 != null && !"".endsWith(mAnswer.img4)) {
            ChatModel mChatMode = new ChatModel(0, 3, mAnswer.img4, 0, mAnswer.create_at,
                    mAnswer.nickname, mAnswer.head);
            mChatModels.add(mChatMode);
        }

        if (mAnswer.img5 != null && !"".endsWith(mAnswer.img5)) {
            ChatModel mChatMode = new ChatModel(0, 3, mAnswer.img5, 0, mAnswer.create_at,
                    mAnswer.nickname, mAnswer.head);
            mChatModels.add(mChatMode);
        }

        if (mAnswer.img6 != null && !"".endsWith(mAnswer.img6)) {
            ChatModel mChatMode = new ChatModel(0, 3, mAnswer.img6, 0, mAnswer.create_at,
                    mAnswer.nickname, mAnswer.head);
            mChatModels.add(mChatMode);
        }

        if (mAnswer.voice != null && !"".endsWith(mAnswer.voice)) {
            // The voice row is the only answer row that carries a length, taken from voice_time.
            ChatModel mChatMode = new ChatModel(0, 2, mAnswer.voice, mAnswer.voice_time,
                    mAnswer.create_at, mAnswer.nickname, mAnswer.head);
            mChatModels.add(mChatMode);
        }
        List<AskMore> morelList = mDetail.AskMore;
        if (morelList != null) {
            for (AskMore ask : morelList) {
                if (ask.type == 1) {

                    // A follow-up goes on the answerer's side (0) when its author nickname equals
                    // the answerer's nickname. Types other than 1, 2 and 3 add no row.
                    ChatModel mChatMode = new ChatModel(
                            ask.nickname.equals(answerusername) ? 0 : 1,
                            1, ask.content, 0, ask.create_at, ask.nickname, ask.head);
                    mChatModels.add(mChatMode);
                }
                if (ask.type == 2) {
                    ChatModel mChatMode = new ChatModel(
                            ask.nickname.equals(answerusername) ? 0 : 1,
                            2, ask.content, ask.voice_time, ask.create_at,
                            ask.nickname, ask.head);
                    mChatModels.add(mChatMode);
                }
                if (ask.type == 3) {
                    ChatModel mChatMode = new ChatModel(
                            ask.nickname.equals(answerusername) ? 0 : 1,
                            3, ask.content, 0, ask.create_at, ask.nickname, ask.head);
                    mChatModels.add(mChatMode);
                }

            }

        }
        mChatAdapter.notifyDataSetChanged();
        // With an empty list this passes -1, which selects no row.
        mChatList.setSelection(mChatModels.size() - 1);
        if (mParams == null) {
            // Captured once, on the first successful load; mHeight feeds the provisional margin
            // used in the click listener.
            mParams = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
            mWidth = mRootView.getMeasuredWidth();
            mHeight = mRootView.getMeasuredHeight();
        }
    }

    /**
     * Uploads one follow-up based on mType. Text goes in the JSON as content. Voice and image are
     * sent as a file under the content key, with voice_time added for voice. Example: mType 1,
     * answer_id 42, mText "hi" gives fields type 1, answer_id 42 and content "hi" with a null file
     * map.
     */
    private void putSupplement() {
        OptData<BaseResponse> opt = new OptData<>(this);
        opt.readData(new QueryData<BaseResponse>() {
            @Override
            public String callData() {
                HttpNetRequest httpNetRequest = new HttpNetRequest();
                JSONObject obj = new JSONObject();

                try {
                    obj.put("type", mType);
                    if (mType == 2) {
                        obj.put("voice_time", mTime);
                    }
                    obj.put("answer_id", answer_id);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Map<String, File> files = null;
                if (mType == 1) {
                    try {
                        obj.put("content", mText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (mType == 2) {
                    files = new HashMap<String, File>();
                    File f = new File(mSoundData);
                    files.put("content", f);
                }

                if (mType == 3) {
                    files = new HashMap<String, File>();
                    File f = new File(mImagePath);
                    files.put("content", f);
                }
                String objs = "false";
                try {
                    // A thrown error yields "false" as the return value.
                    objs = HttpNetRequest
                            .postFiles("https://api.example/api/v1/askmore/add", obj, files, uid);
                } catch (Exception e1) {
                    dismissProgress();
                    e1.printStackTrace();
                }

                return objs;
            }

            @Override
            public void showData(BaseResponse t) {
                if (t != null) {
                    if (t.isok()) {
                        // A successful send reloads the thread from the server instead of
                        // appending locally, and marks the result OK so the launching screen knows
                        // the thread changed.
                        initData();
                        setResult(RESULT_OK);
                    } else {
                        Toast.makeText(QuestionDetailsActivity.this, "请求数据失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, BaseResponse.class);
    }

    /**
     * Building RelativeLayout params from the generic ViewGroup.LayoutParams type carries over
     * only width and height, so the bottom-alignment rule is added again. A height of 0 drops the
     * bar back to the bottom without scrolling.
     */
    private void showBottom(int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layout_bottom.getLayoutParams());
        layoutParams.setMargins(0, 0, 0, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout_bottom.setLayoutParams(layoutParams);
        if (height > 0) {
            mChatList.smoothScrollToPosition(mChatModels.size() - 1);
        }
    }

    /**
     * Appends a local image row, using a file URI and the current time, without contacting the
     * server. It goes on the answerer's side when the current user's nickname matches the
     * answerer's.
     */
    private void sendImg(String path) {
        ChatModel mChatModel = new ChatModel(
                answerusername.equals(nick_nme) ? 0 : 1,
                3, Uri.fromFile(new File(path)).toString(), 0, DateUtils.currentTime(), nick_nme,
                head);
        mChatModels.add(mChatModel);
        mChatAdapter.notifyDataSetChanged();
        mChatList.setSelection(mChatModels.size() - 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECTPIC:
                // Success is read from the LocalImageHelper singleton's flag rather than from
                // resultCode. The flag is reset and the checked list cleared so the next pick
                // starts empty.
                if (LocalImageHelper.getInstance() != null
                        && LocalImageHelper.getInstance().isResultOk()) {
                    LocalImageHelper.getInstance().setResultOk(false);
                    List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                    mImagePath = files.get(0).getOriginalPath();
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    mType = 3;
                    putSupplement();
                }
                break;
        }
    }

    /**
     * 声音播放
     */
    public void initVideoView() {
        initSoundData();
        configuration = new AuditRecorderConfiguration.Builder().uncompressed(true).builder();
        recorder = new ExtAudioRecorder(configuration);
        mInputVideoLayout = (RelativeLayout) findViewById(R.id.input_video_layout);
        mTvTime = (TextView) findViewById(R.id.chat_tv_sound_length);
        mTvNotice = (TextView) findViewById(R.id.chat_tv_sound_notice);
        mIvRecord = (ImageView) findViewById(R.id.chat_record);
        mSoundLengthLayout = (LinearLayout) findViewById(R.id.chat_tv_sound_length_layout);
        mIvRecord.setOnTouchListener(new VoiceTouch());
        mVideoPlayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMediaPlayUtil.isPlaying()) {
                    mMediaPlayUtil.stop();
                    mImageAnim.stop();
                    v.findViewById(R.id.video_img).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.video_img_play).setVisibility(View.GONE);
                } else {
                    startAnim(v.findViewById(R.id.video_img), v.findViewById(R.id.video_img_play));
                    mMediaPlayUtil.play(StringUtil.decoderBase64File(mVoiceData));
                }
            }
        });
    }

    /**
     * Swaps the static icon for the animated one and starts the play view's background, which must
     * be an AnimationDrawable for the cast to succeed. The completion listener is registered on
     * the shared player each time, replacing the previous one, and restores the icons when the
     * clip ends.
     */
    public void startAnim(final View view, final View play) {
        view.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
        mImageAnim = (AnimationDrawable) play.getBackground();
        mImageAnim.start();
        mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                view.setVisibility(View.VISIBLE);
                play.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化声音数据
     */
    public void initSoundData() {
        dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/teltalix/sounds"
                + "/";
        File folder = new File(dataPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        mMediaPlayUtil = MediaPlayUtil.getInstance();
    }

    private MediaRecorder mRecorder;
    /**
     * Created when the activity is constructed, so posted runnables run on that thread; it is used
     * only for postDelayed and removeCallbacks.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private String dataPath; // 声音防止路径
    /**
     * Recording length in whole seconds, truncated. Example: a hold of 1999 ms gives 1, and one of
     * 800 ms gives 0.
     */
    private int mTime;
    /**
     * Base64 text of the last recording file, filled after the recording stops and used by the
     * play toggle.
     */
    private String mVoiceData;
    private long mStartTime;
    private long mEndTime;

    /**
     * Clears both scale animations and nulls them, so their end listeners stop restarting each
     * other. A length under one second deletes the file and marks the recording canceled.
     * Otherwise the length is shown and the review row appears. The recorder is then stopped and
     * released, and mRecorder is nulled so the next press builds a fresh MediaRecorder.
     */
    public void stopRecord() {
        mIvRecord.clearAnimation();
        mScaleBigAnimation = null;
        mScaleLittleAnimation = null;
        if (mTime < 1) {
            deleteSoundFileUnSend();
            isCanceled = true;
            Toast.makeText(this, "录音时间太短，长按开始录音", Toast.LENGTH_SHORT).show();
        } else {
            mTvNotice.setText("录音成功");
            mTvTime.setText(mTime + "\"");
            mVideoTime.setText(mTime + "\"");
            mVideoLayout.setVisibility(View.VISIBLE);
            Log.i("record_test", "录音成功");
        }
        try {
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
        } catch (Exception stopException) {
            Log.i("recoder", "stop() failed");
            mRecorder.release();
            isCanceled = true;
            mIvRecord.setVisibility(View.VISIBLE);
            mTvTime.setText("");
            mVideoTime.setText("");
            Toast.makeText(this, "录音发生错误,请重新录音", Toast.LENGTH_LONG).show();
            Log.i("record_test", "录音发生错误");
        }
        // Stops the per-second timer; this is what ends the runnable's self-rescheduling.
        mHandler.removeCallbacks(runnable);
        if (mRecorder != null) {
            mRecorder = null;
            // 垃圾回收,清除录音占用
            System.gc();
        }
    }

    /**
     * 获取随机的文件名字
     *
     * @return
     */
    public String getRandomFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());// 获取当前时间
        String filename = dateFormat.format(date);// 得到文件名
        Random rand = new Random();
        return filename + rand.nextInt(1000);
    }

    /**
     * Hold-to-record handler. Press starts recording, dragging up arms cancellation, release stops
     * and keeps or discards the clip, and a system cancel tears everything down.
     */
    class VoiceTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:// 按下的时候
                    mVideoLayout.setVisibility(View.GONE);
                    downY = event.getY();
                    isCanceled = false;
                    isStop = false;
                    mIvRecord.setImageDrawable(getResources()
                            .getDrawable(R.drawable.record_pressed));
                    mTvNotice.setText("向上滑动取消发送");
                    // Each press records into a new file name, so an earlier unsent file is not
                    // overwritten.
                    mSoundData = dataPath + getRandomFileName() + ".amr";
                    if (mRecorder != null) {
                        mRecorder.reset();
                    } else {
                        mRecorder = new MediaRecorder();
                    }
                    // MediaRecorder requires this order: source, then output format, then output
                    // file, then encoder, all before prepare().
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    mRecorder.setOutputFile(mSoundData);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    try {
                        mRecorder.prepare();
                    } catch (IOException e) {
                        Log.i("recoder", "prepare() failed-Exception-" + e.toString());
                    }
                    try {
                        mRecorder.start();
                        mStartTime = System.currentTimeMillis();
                        mSoundLengthLayout.setVisibility(View.VISIBLE);
                        mTvTime.setText("0\"");
                        mVideoTime.setText("0\"");
                        // The first timer tick comes one second after start and then reschedules
                        // itself every second.
                        mHandler.postDelayed(runnable, 1000);
                    } catch (Exception e) {
                        Log.i("recoder", "prepare() failed-Exception-" + e.toString());
                    }
                    // Two 700 ms scale animations restart each other from their end listeners,
                    // making a continuous pulse; nulling them in stopRecord or on cancel breaks
                    // the chain.
                    initScaleAnim();
                    mScaleBigAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            if (mScaleLittleAnimation != null)
                                mIvRecord.startAnimation(mScaleLittleAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                    });
                    mScaleLittleAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            if (mScaleBigAnimation != null)
                                mIvRecord.startAnimation(mScaleBigAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                    });
                    mIvRecord.startAnimation(mScaleBigAnimation);
                    break;
                // Uses hysteresis on the upward drag from the press point. Example with downY 500:
                // moveY 380 (120 up) arms cancel, 450 (50 up) leaves the state unchanged, and 490
                // (10 up) disarms it.
                case MotionEvent.ACTION_MOVE:
                    float moveY = event.getY();
                    if (downY - moveY > 100) {
                        isCanceled = true;
                        mTvNotice.setText("松开手指可取消录音");
                        mIvRecord.setImageDrawable(getResources()
                                .getDrawable(R.drawable.record));
                    }
                    if (downY - moveY < 20) {
                        isCanceled = false;
                        mIvRecord.setImageDrawable(getResources()
                                .getDrawable(R.drawable.record_pressed));
                        mTvNotice.setText("向上滑动取消发送");
                    }
                    break;
                // The gesture was taken away, so the recorder is released without stop() and the
                // take is treated as canceled.
                case MotionEvent.ACTION_CANCEL:
                    Log.i("record_test", "权限影响录音录音");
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
                    mScaleBigAnimation = null;
                    mScaleLittleAnimation = null;
                    break;
                case MotionEvent.ACTION_UP:
                    // When the timer has already stopped at the limit, isStop is true and only the
                    // button and notice are reset; mVideoTime keeps the length reached.
                    if (!isStop) {
                        mEndTime = System.currentTimeMillis();
                        // Length is measured from the press to the release, not from the timer
                        // ticks.
                        mTime = (int) ((mEndTime - mStartTime) / 1000);
                        stopRecord();
                        mIvRecord.setVisibility(View.VISIBLE);
                        try {
                            mVoiceData = StringUtil.encodeBase64File(mSoundData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A canceled release deletes the file and hides the review row. A kept one
                        // leaves the review row that stopRecord showed.
                        if (!isCanceled) {
                            mIvRecord.setImageDrawable(getResources().getDrawable(
                                    R.drawable.record));
                        } else {
                            deleteSoundFileUnSend();
                            mVideoLayout.setVisibility(View.GONE);
                            mTvTime.setText("0\"");
                            mVideoTime.setText("0\"");
                            mTvNotice.setText("录音取消");
                        }
                    } else {
                        mTvTime.setText("0");
                        mVideoTime.setText(mTime + "\"");
                        mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.record));
                        mTvNotice.setText("重新录音");
                    }
                    break;
            }
            // Consuming every event keeps MOVE and UP coming to this view after DOWN.
            return true;
        }

    }

    /**
     * Ticks once a second, showing elapsed whole seconds. When the count passes 119, that is at
     * 120 s, it records the length, sets isStop, stops the recording and encodes the file;
     * otherwise it posts itself again. Exceptions are only logged.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            try {
                long endTime = System.currentTimeMillis();
                int mTemp = (int) ((endTime - mStartTime) / 1000);
                mTvTime.setText(mTemp + "\"");
                mVideoTime.setText(mTemp + "\"");
                if (mTemp > 119) { // limit the record time
                    isStop = true;
                    mTime = mTemp;
                    stopRecord();
                    Toast.makeText(QuestionDetailsActivity.this, "时间过长", Toast.LENGTH_SHORT).show();
                    mVoiceData = StringUtil.encodeBase64File(mSoundData);
                } else {
                    mHandler.postDelayed(this, 1000);
                    isStop = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Y position of the press, in the record button's own coordinates; ACTION_MOVE compares
     * against it.
     */
    private float downY;
    /**
     * True when the current take should be discarded. Set by an upward drag, a too-short or failed
     * stop, or a system cancel; cleared on each new press.
     */
    private boolean isCanceled = false;

    /**
     * Grows the button from 1.0 to 1.3 around its centre in 700 ms and shrinks it back in another
     * 700 ms, so one full pulse lasts 1.4 s.
     */
    public void initScaleAnim() {
        mScaleBigAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleBigAnimation.setDuration(700);
        mScaleLittleAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleLittleAnimation.setDuration(700);
    }

    /**
     * 删除已经被录制，未发送的声音文件
     */
    public void deleteSoundFileUnSend() {
        mTime = 0;
        if (!"".equals(mSoundData)) {
            try {
                File f = new File(mSoundData);
                f.delete();
                mSoundData = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
