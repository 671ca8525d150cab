/*
 * Builds a centred loading dialog with an animated image and a tip text, in two ways. An instance
 * built by the constructor keeps one dialog and its text view. The methods show, hide, setTipStr,
 * setCancel and setOnCancel all act on that dialog, so it can be shown and hidden many times. The
 * static show overloads instead build a new dialog through creatDialog, show it at once and return
 * it. The instance dialog ignores touches outside it, and both ways start the image animation
 * before the dialog appears.
 */
package com.example.estewardslib.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrito.estewardslib.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * loading框
 */
public class WaitProgressDialog {
	/**
	 * Both fields are set once in the constructor and never replaced, so every instance method
	 * works on the same dialog and text view.
	 */
	Dialog loadingDialog;
	TextView tipTextView;

	/**
	 * Passes an empty message, so the default tip text stays.
	 */
	public static Dialog show(Context context, boolean isCancel, boolean isRight) {
		return creatDialog(context, "", isCancel, isRight);
	}

	public void setCancel(boolean isCancel) {
		loadingDialog.setCancelable(isCancel);
	}

	/**
	 * Sizes are multiples of fivedp_px: the image is 9 * fivedp_px on each side. If that value is
	 * 10 pixels, the image is 90 by 90 pixels with 60-pixel margins around it.
	 */
	public WaitProgressDialog(Context context) {
		int fivedp_px = PixelUtils.dp2px(5, context);
		boolean isCancel = true;
		boolean isRight = false;
		LinearLayout.LayoutParams text_content = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams img_content = new LinearLayout.LayoutParams(
				9 * fivedp_px, 9 * fivedp_px);
		LinearLayout main = new LinearLayout(context);
		main.setBackgroundColor(0);
		if (isRight) {
			main.setOrientation(LinearLayout.HORIZONTAL);
			text_content.setMargins(2 * fivedp_px, 0, 7 * fivedp_px, 0);
			img_content.setMargins(7 * fivedp_px, 5 * fivedp_px, 0,
					5 * fivedp_px);

		} else {
			main.setOrientation(LinearLayout.VERTICAL);
			text_content.setMargins(2 * fivedp_px, 2 * fivedp_px,
					2 * fivedp_px, 2 * fivedp_px);
			img_content.setMargins(6 * fivedp_px, 6 * fivedp_px, 6 * fivedp_px,
					6 * fivedp_px);

		}
		main.setGravity(Gravity.CENTER);
		ImageView spaceshipImage = new ImageView(context);
		LinearLayout.LayoutParams wrap_contents = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		spaceshipImage.setLayoutParams(wrap_contents);

		ImageLoader.getInstance().displayImage(
				"drawable://" + R.drawable.loading_icon1, spaceshipImage);

		tipTextView = new TextView(context);// 提示文字
		tipTextView.setTextColor(Color.WHITE);
		tipTextView.setText("请稍候...");
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		loadingDialog = new Dialog(context, R.style.dialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(isCancel);

		main.addView(spaceshipImage, img_content);
		main.addView(tipTextView, text_content);

		LinearLayout.LayoutParams wrap_content = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingDialog.setContentView(main, wrap_content);

	}

	/**
	 * Any exception from show is dropped, so the caller gets no sign that the dialog did not
	 * appear.
	 */
	public void show() {
		try {
			loadingDialog.show();
		} catch (Exception e) {
		}
	}

	public void hide() {
		try {
			// dismiss() removes its window but keeps the dialog, so the same instance can be shown again.
			loadingDialog.dismiss();
		} catch (Exception e) {
		}
	}

	public void setTipStr(String str) {
		// Concatenating with "" makes a null argument show as the text "null" instead of throwing.
		tipTextView.setText("" + str);
	}

	public static Dialog show(Context context, String msg, boolean isCancel,
			boolean isRight) {
		return creatDialog(context, msg, isCancel, isRight);
	}

	/**
	 * Each call builds a new dialog and returns it, so the caller can dismiss it, also when
	 * isCancel is false.
	 */
	private static Dialog creatDialog(Context context, String msg,
			boolean isCancel, boolean isRight) {
		// All sizes are multiples of one dp in pixels. The image is 30 dp square, and in the
		// vertical layout it gets 35 dp side margins and 25 dp above.
		int dp_px = PixelUtils.dp2px(1, context);
		LinearLayout.LayoutParams wrap_content = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams img_content = new LinearLayout.LayoutParams(
				30 * dp_px, 30 * dp_px);
		LinearLayout main = new LinearLayout(context);
		main.setBackgroundColor(Color.WHITE);
		if (isRight) {
			main.setOrientation(LinearLayout.HORIZONTAL);
			wrap_content.setMargins(10 * dp_px, 0, 35 * dp_px, 0);
			img_content.setMargins(35 * dp_px, 25 * dp_px, 0, 25 * dp_px);
		} else {
			main.setOrientation(LinearLayout.VERTICAL);
			wrap_content.setMargins(10 * dp_px, 5 * dp_px, 10 * dp_px,
					15 * dp_px);
			img_content.setMargins(35 * dp_px, 25 * dp_px, 35 * dp_px, 0);
		}
		main.setGravity(Gravity.CENTER);
		// 以下是进度显示器的资源
		ImageView spaceshipImage = new ImageView(context);
		spaceshipImage.setImageResource(R.drawable.loading_icon1);
		TextView tipTextView = new TextView(context);// 提示文字
		tipTextView.setText("请稍候...");
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		// Only a non-null, non-empty message replaces the default tip, so the show overload
		// without a message always shows the default.
		if (msg != null && !"".equals(msg))
			tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.noneblackbg_dialog);
		loadingDialog.setCancelable(isCancel);
		main.addView(spaceshipImage, img_content);
		main.addView(tipTextView, wrap_content);

		// The same params object that holds the text margins is also used for the dialog content,
		// so the panel wraps its content.
		loadingDialog.setContentView(main, wrap_content);
		loadingDialog.show();
		return loadingDialog;
	}

	/**
	 * The null check only guards the field; the listener is set as given, even when it is null.
	 */
	public void setOnCancel(DialogInterface.OnCancelListener cancel) {
		if (loadingDialog != null)
			loadingDialog.setOnCancelListener(cancel);
	}
}
