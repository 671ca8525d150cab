/*
 * Records microphone audio to an AMR file in the app's external "sounds" folder, toggled by one
 * button: a null mRecorder means idle, so each click either starts or stops. While recording, the
 * tick runnable updates the seconds label once a second through mHandler and ends the take itself.
 * stopRecord hands the file back to the caller or deletes it, and onDestroy releases a take that
 * is still running and deletes its file.
 */
package com.teltalix.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.estewardslib.base.BaseActivity;
import com.teltalix.R;

import java.io.File;

/**
 * Voice recorder: the button starts and stops a take; a take of at least one second is returned
 * as "path" and "time" (seconds), up to two minutes.
 */
public class VideoActivity extends BaseActivity {

	private TextView mTime;
	private Button mRecord;
	private MediaRecorder mRecorder;
	private String mPath;
	private long mStartTime;
	private Handler mHandler = new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_video;
	}

	@Override
	protected void initView() {
		mTime = (TextView) findViewById(R.id.video_record_time);
		mRecord = (Button) findViewById(R.id.video_record);
	}

	@Override
	protected void setListener() {
		mRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
	}

	@Override
	protected void initData() {
	}

	private void startRecord() {
		File folder = getExternalFilesDir("sounds");
		folder.mkdirs();
		// The file is named by the current time in milliseconds, so each take gets a new name.
		mPath = new File(folder, System.currentTimeMillis() + ".amr").getPath();
		mRecorder = new MediaRecorder();
		// MediaRecorder needs the source before the output format, and the format before the file
		// and encoder; prepare must succeed before start.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(mPath);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			// Releasing and nulling lets the next click try a fresh start instead of calling stop
			// on a recorder that never started.
			mRecorder.release();
			mRecorder = null;
			Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
			return;
		}
		mStartTime = SystemClock.elapsedRealtime();
		mRecord.setText("停止录音");
		mHandler.postDelayed(tick, 1000);
	}

	private void stopRecord() {
		mHandler.removeCallbacks(tick);
		// Whole seconds, rounded down: 1.9 s gives 1 and the take is kept, 0.8 s gives 0 and it is
		// discarded.
		int time = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// MediaRecorder.stop throws when no audio was captured; the take is then handled as
			// one that is too short.
			time = 0;
		}
		mRecorder.release();
		mRecorder = null;
		if (time < 1) {
			new File(mPath).delete();
			mTime.setText("0\"");
			mRecord.setText("开始录音");
			Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("path", mPath).putExtra("time", time));
		finish();
	}

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			int time = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
			mTime.setText(time + "\"");
			// True from 120 elapsed seconds on; stopRecord then removes this runnable and closes
			// the screen.
			if (time > 119) {
				stopRecord();
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRecorder != null) {
			mHandler.removeCallbacks(tick);
			mRecorder.release();
			new File(mPath).delete();
		}
	}
}
