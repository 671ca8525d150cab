/*
 * Renders a list of ChatModel messages as chat bubbles and handles taps on them. getView fills one
 * recycled row that holds both a left and a right bubble, shows one of them by model.position and
 * one content view by model.type: text, image, or a playable clip whose length sets the bubble
 * width. Taps go through the shared mClickListener, which reads the model from the tapped view's
 * tag. Image taps open an ImageDialog, while clip taps play through the MediaPlayUtil singleton
 * and call startAnim to swap in an animated icon. mImageAnim and mPlaying hold the state of the
 * most recently started clip, so a new clip tap first resets the previous bubble.
 */
package com.teltalix.question.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teltalix.R;
import com.teltalix.activity.QuestionDetailsActivity;
import com.teltalix.model.ChatModel;
import com.teltalix.util.MediaPlayUtil;
import com.teltalix.widget.ImageDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class ChatAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ChatModel> models;
	private QuestionDetailsActivity context;

	// Shared player obtained once in the constructor; every clip tap in this adapter goes through
	// it, so the click handler can stop whatever clip is still playing before starting another.
	private MediaPlayUtil mMediaPlayUtil;
	// Animation of the bubble most recently started by startAnim; the click handler stops it
	// before switching clips, and the completion listener stops it when playback ends.
	AnimationDrawable mImageAnim;
	// Completion listener last registered by startAnim, kept so the next startAnim can call it
	// directly to reset the previous bubble's icons.
	MediaPlayer.OnCompletionListener mPlaying;

	public ChatAdapter(QuestionDetailsActivity ct, List<ChatModel> mds) {
		this.context = ct;
		this.models = mds;
		inflater = LayoutInflater.from(ct);
		mMediaPlayUtil = MediaPlayUtil.getInstance();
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
		// The position doubles as the id, so ids shift when messages are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		ChatModel model = models.get(position);
		if (view == null) {
			// Every row inflates the same layout, which contains both the left and the right
			// bubble; the side is picked below by visibility, so any recycled view fits any
			// message.
			view = inflater.inflate(R.layout.item_chat_left, null);
			holder = new ViewHolder();
			holder.left = (LinearLayout) view.findViewById(R.id.item_chat_left);
			holder.right = (LinearLayout) view
					.findViewById(R.id.item_chat_right);
			holder.itemchattime = (TextView) view
					.findViewById(R.id.item_chat_time);
			holder.lefthead = (SimpleDraweeView) view.findViewById(R.id.item_head);
			holder.leftvalue = (TextView) view.findViewById(R.id.item_chat_text);
			holder.leftchatimg = (SimpleDraweeView) view
					.findViewById(R.id.item_chat_img);
			holder.leftchatvideo = (LinearLayout) view
					.findViewById(R.id.item_chat_video);
			holder.leftchatvideotime = (TextView) view
					.findViewById(R.id.item_chat_viceo_time);
			holder.righthead = (SimpleDraweeView) view
					.findViewById(R.id.item_head_right);
			holder.rightvalue = (TextView) view
					.findViewById(R.id.item_chat_text_right);
			holder.rightchatimg = (SimpleDraweeView) view
					.findViewById(R.id.item_chat_img_right);
			holder.rightchatvideo = (LinearLayout) view
					.findViewById(R.id.item_chat_video_right);
			holder.rightchatvideotime = (TextView) view
					.findViewById(R.id.item_chat_viceo_time_right);
			holder.left_layout = (LinearLayout) view.findViewById(R.id.left_layout);
			holder.right_layout = (LinearLayout) view.findViewById(R.id.right_layout);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		// Position 1 draws the left bubble and 0 the right one. Because views are recycled, each
		// branch sets the visibility of every child it relies on; a position other than 0 or 1
		// leaves the row as the last message drew it.
		if (model.position == 1) {
			holder.right.setVisibility(View.GONE);
			holder.left.setVisibility(View.VISIBLE);
			// Type 3 is an image: the framed layout is hidden and a thumbnail is loaded by
			// appending a resize query for a 200-pixel-wide version, while the model goes into the
			// tag so a tap can open the full URL.
			if (model.type == 3) {
				holder.left_layout.setVisibility(View.GONE);
				holder.leftchatvideo.setVisibility(View.GONE);
				holder.leftchatvideotime.setVisibility(View.GONE);
				holder.leftvalue.setVisibility(View.GONE);
				holder.leftchatimg.setVisibility(View.VISIBLE);
				holder.leftchatimg.setImageURI(Uri.parse(model.value + "?x-oss-process=image/resize,w_200"));
				holder.leftchatimg.setTag(model);
				holder.leftchatimg.setOnClickListener(mClickListener);
				// Clears any fixed pixel width that a recycled clip row left on this layout.
				holder.left_layout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}else{
				holder.left_layout.setVisibility(View.VISIBLE);
				// Type 1 is plain text; the bubble wraps its content.
				if (model.type == 1) {
					holder.leftchatvideo.setVisibility(View.GONE);
					holder.leftchatvideotime.setVisibility(View.GONE);
					holder.leftchatimg.setVisibility(View.GONE);
					holder.leftvalue.setVisibility(View.VISIBLE);
					holder.leftvalue.setText(model.value);
					holder.left_layout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else if (model.type == 2) {
					// Type 2 is a clip: the layout itself becomes the tap target and shows the
					// length followed by two apostrophes.
					holder.leftchatimg.setVisibility(View.GONE);
					holder.leftvalue.setVisibility(View.GONE);
					holder.leftchatvideo.setVisibility(View.VISIBLE);
					holder.leftchatvideotime.setVisibility(View.VISIBLE);
					holder.left_layout.setTag(model);
					holder.left_layout.setOnClickListener(mClickListener);
					
					holder.leftchatvideotime.setText(model.videotime + "''");
					// Width grows with clip length below 5: length 0 gives 150, 3 gives 240
					// (3*30+150), 4 gives 270; from 5 on it is capped at 300, the value the
					// formula reaches at 5.
					if(model.videotime < 5) {
						holder.left_layout.getLayoutParams().width = model.videotime * 30 +150;
					}else {
						holder.left_layout.getLayoutParams().width = 300;
					}
				} 
			}
			// Only a null userhead falls back to the bundled default avatar; an empty string is
			// still parsed as a URI.
			if (model.userhead != null) {
				holder.lefthead
						.setImageURI(Uri.parse(model.userhead));
			} else {
				holder.lefthead
						.setImageResource(R.drawable.head);
			}

		}

		// Mirror of the left branch with the right-side views, using the same type rules and
		// widths.
		if (model.position == 0) {
			holder.left.setVisibility(View.GONE);
			holder.right.setVisibility(View.VISIBLE);
			if (model.type == 3) {
				holder.right_layout.setVisibility(View.GONE);
				holder.rightchatimg.setVisibility(View.VISIBLE);
				holder.rightvalue.setVisibility(View.GONE);
				holder.rightchatvideo.setVisibility(View.GONE);
				holder.rightchatvideotime.setVisibility(View.GONE);
				holder.rightchatimg.setImageURI(Uri
						.parse(model.value + "?x-oss-process=image/resize,w_200"));
				holder.rightchatimg.setTag(model);
				holder.rightchatimg.setOnClickListener(mClickListener);
				holder.right_layout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}else{
				holder.right_layout.setVisibility(View.VISIBLE);
				if (model.type == 1) {
					holder.rightvalue.setVisibility(View.VISIBLE);
					holder.rightchatimg.setVisibility(View.GONE);
					holder.rightchatvideo.setVisibility(View.GONE);
					holder.rightchatvideotime.setVisibility(View.GONE);
					holder.rightvalue.setText(model.value);
					holder.right_layout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else if (model.type == 2) {
					holder.rightchatimg.setVisibility(View.GONE);
					holder.rightvalue.setVisibility(View.GONE);
					holder.rightchatvideo.setVisibility(View.VISIBLE);
					holder.rightchatvideotime.setVisibility(View.VISIBLE);
					holder.right_layout.setTag(model);
					holder.right_layout.setOnClickListener(mClickListener);
					holder.rightchatvideotime.setText(model.videotime + "''");
					if(model.videotime < 5) {
						holder.right_layout.getLayoutParams().width = model.videotime * 30 +150;
					}else {
						holder.right_layout.getLayoutParams().width = 300;
					}
				} 
			}
			
			if (model.userhead != null) {
				holder.righthead
						.setImageURI(Uri.parse(model.userhead));
			} else {
				holder.righthead
						.setImageResource(R.drawable.head);
			}
		}
		
		
		// The time label shows only for a non-null, non-empty time, and is hidden otherwise so a
		// recycled row cannot keep an old timestamp.
		if (model.time != null && !"".equals(model.time)) {
			holder.itemchattime.setText(model.time);
			holder.itemchattime
					.setVisibility(View.VISIBLE);
		} else {
			holder.itemchattime
					.setVisibility(View.GONE);
		}
		return view;
	}

	// Caches the child views found once per inflated row so getView can skip findViewById on
	// reuse; one holder serves both sides.
	private class ViewHolder {
		LinearLayout left;
		LinearLayout right;

		SimpleDraweeView lefthead;
		SimpleDraweeView righthead;

		TextView leftvalue = null;
		SimpleDraweeView leftchatimg;
		LinearLayout leftchatvideo;
		TextView leftchatvideotime = null;
		TextView itemchattime = null;

		TextView rightvalue = null;
		SimpleDraweeView rightchatimg;
		LinearLayout rightchatvideo;
		TextView rightchatvideotime = null;

		LinearLayout left_layout;
		LinearLayout right_layout;

	}

	// Dispatches by the clicked view's id; every view given this listener had its ChatModel stored
	// as the tag in getView.
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ChatModel model = (ChatModel) v.getTag();
			ArrayList<String> imgs = new ArrayList<String>();
			switch (v.getId()) {
			// Both image sides open the unresized URL as a one-image gallery starting at index 0.
			case R.id.item_chat_img:
				imgs.add(model.value);
				ImageDialog imagDialog1 = ImageDialog.newInstance(imgs, 0);
				imagDialog1.show(context.getFragmentManager(), "");
				break;
			case R.id.item_chat_img_right:
				imgs.add(model.value);
				ImageDialog imagDialog = ImageDialog.newInstance(imgs, 0);
				imagDialog.show(context.getFragmentManager(), "");
				break;
					
			case R.id.left_layout:
				// A clip that is still playing is stopped and its animation halted before the
				// tapped clip starts; in both branches the tapped model.value is played.
				if (mMediaPlayUtil.isPlaying()) {
					mMediaPlayUtil.stop();
					if (mImageAnim != null) {
						mImageAnim.stop();
					}
					mMediaPlayUtil.play(model.value);
				} else {
					mMediaPlayUtil.play(model.value);
				}
				// v is the tapped bubble layout, so the icon views are looked up inside that
				// bubble only.
				startAnim(v.findViewById(R.id.item_chat_video_img_left),v.findViewById(R.id.item_chat_video_img_left_play));
				break;
			case R.id.right_layout:
				if (mMediaPlayUtil.isPlaying()) {
					mMediaPlayUtil.stop();
					if (mImageAnim != null) {
						mImageAnim.stop();
					}
					mMediaPlayUtil.play(model.value);
				} else {
					mMediaPlayUtil.play(model.value);
				}
				startAnim(v.findViewById(R.id.item_chat_video_img_right),v.findViewById(R.id.item_chat_video_img_right_play));
				break;
			}
			if(model.username.equals("demo_user")){
				
			}
		}
	};
	
	// Swaps a bubble's static icon (view) for its animated one (play). play's background must be
	// an AnimationDrawable, or the cast fails.
	public void startAnim(final View view, final View play) {
		if (mPlaying != null) {
			// Calling the previous listener by hand with null restores the earlier bubble;
			// mImageAnim still refers to that earlier animation here, so the earlier animation is
			// the one stopped.
			mPlaying.onCompletion(null);
		}
		view.setVisibility(View.GONE);
		play.setVisibility(View.VISIBLE);
		
		mImageAnim = (AnimationDrawable) play.getBackground();
		mImageAnim.start();
		// Only one completion listener is kept, so starting a new clip first restores the earlier
		// bubble's icons (above) and then replaces it.
		mMediaPlayUtil.setPlayOnCompleteListener(mPlaying = new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Reads the field rather than a captured copy, so it stops whichever animation is
				// current when playback ends.
				mImageAnim.stop();
				view.setVisibility(View.VISIBLE);
				play.setVisibility(View.GONE);
			}
		});
	}

}
