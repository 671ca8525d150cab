/*
 * Base for FragmentActivity screens. onCreate hides the title bar and the soft keyboard, inflates
 * the subclass layout, and then calls the subclass hooks initView, initData and setListener in
 * that order. Subclasses also get helpers for later use: running work on the shared thread pool,
 * building OptData bound to this activity, two separate progress indicators (a fragment dialog and
 * a WaitProgressDialog), and hiding the keyboard when the screen is touched.
 */
package com.example.estewardslib.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.example.estewardslib.util.Header;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.ThreadPoolFactory;
import com.example.estewardslib.util.WaitProgressDialog;
import com.flyco.tablayout.widget.ProgressDialog;

import java.util.ArrayList;

/**
 * Activity基类
 * 
 */
@SuppressLint("NewApi")
public abstract class Base1Activity extends FragmentActivity {

	public Dialog dialog;
	public Header mHeader;
	public Context context;
	public Activity act;
	public String spinner;
	public static int dialog_pos;
	public Button btqd;
	public Dialog aler_Dialog;
	InputMethodManager manager;
	Dialog dialogViews = null;
	ProgressDialog mProgressDlg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		int layoutid = getLayoutId();
		// A zero layout id skips setContentView, so a subclass can build its views itself in
		// initView.
		if (layoutid != 0)
			setContentView(layoutid);
		manager = ((InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE));
		act = this;
		// manager, act and context are set before any hook runs, because onTouchEvent and
		// showProgressBar rely on them.
		context = act;
		initView();
		// Data is initialised here before listeners are attached, which is the reverse of the
		// order used by BaseActivity.
		initData();
		setListener();
	}

	public void threadExecute(Runnable runnable) {
		ThreadPoolFactory threadPoolFactory = ThreadPoolFactory.getInstance();
		threadPoolFactory.execute(runnable);
	}

	public <T> OptData<T> getOptData() {
		return new OptData<T>(this);
	}

	public void showProgress() {
		if (mProgressDlg == null) {
			mProgressDlg = ProgressDialog.newInstance();
		}
		// Pending fragment transactions are flushed first so that isAdded also reflects a show
		// from an earlier call that has not committed yet. Without this, two quick calls could add
		// the dialog twice.
		getFragmentManager().executePendingTransactions();
		if (!mProgressDlg.isAdded())
			mProgressDlg.show(getFragmentManager(), "");
	}
	
	public boolean isShow(){
		// Returns false when the dialog fragment was never created or has no Dialog yet; otherwise
		// it reports whether that Dialog is on screen.
		return mProgressDlg!=null&&mProgressDlg.getDialog()!=null?mProgressDlg.getDialog().isShowing():false;
	}

	public void dismissProgress() {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
		}
	}

	/**
	 * 隐藏对话框
	 */
	protected void hideDialog() {
		if (dialogViews != null) {
			dialogViews.dismiss();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN touches that reach the activity itself hide the keyboard, and the event
		// still goes on to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	protected void initHeader() {
		mHeader = new Header(this, this);
	}

	protected void initTitle(ArrayList<Activity> acArrayList) {
		mHeader = new Header(this, this, acArrayList);
	}

	protected abstract int getLayoutId();

	protected abstract void setListener();

	protected abstract void initData();

	protected abstract void initView();

	protected final String wating_txt = "请稍等...";

	private WaitProgressDialog wating_dialog;

	public void showProgressBar() {
		if (wating_dialog == null) {
			// The dialog is created once with the activity context and then reused;
			// hideProgressBar hides it but keeps the instance for the next show.
			wating_dialog = new WaitProgressDialog(context);
		}
		wating_dialog.show();
	}

	public void hideProgressBar() {
		if (wating_dialog != null) {
			wating_dialog.hide();
		}
	}

}
