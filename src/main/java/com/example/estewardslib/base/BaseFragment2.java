/*
 * Base for support-library fragments that offers thread-pool execution, OptData bound to the host
 * activity, a WaitProgressDialog, Header construction and keyboard hiding. onCreate stores the
 * host activity as context and gets the input method manager from it, so the keyboard and progress
 * helpers depend on onCreate having run. Unless overridden, the view is a placeholder layout, and
 * cando checks the permissionurl string.
 */
package com.example.estewardslib.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.example.estewardslib.util.Header;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.ThreadPoolFactory;
import com.example.estewardslib.util.WaitProgressDialog;
import com.obrito.estewardslib.R;

import java.util.ArrayList;

public class BaseFragment2 extends Fragment{
	public Dialog dialog;
	public Header mHeader;
	public Context context;
	public Activity act;
	public String spinner;
	public static int dialog_pos;
	public Button btqd;
	public Dialog aler_Dialog;
	public String permissionurl="";
	public boolean cando(){
		// Returns true only when permissionurl equals "aaa"; the default empty string gives false.
		if(permissionurl.equals("aaa")){
			return true;
		}else{
			return false;
		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both fields are filled from the attached host before super.onCreate; onTouchEvent and
		// showProgressBar read them afterwards.
		context = getActivity();
		manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 没有使用inflater去绑定，就使用这个

		View view = inflater.inflate(R.layout.nothing, null);
		Log.e("permissionurl",permissionurl);
		return view;

	}

	public void threadExecute(Runnable runnable){
		ThreadPoolFactory threadPoolFactory = ThreadPoolFactory.getInstance();
		threadPoolFactory.execute(runnable);
	}
	
	public <T> OptData<T> getOptData(){
		return new OptData<T>(getActivity());
	}
	
	InputMethodManager manager;
	Dialog dialogViews = null;
	/**
	 * 隐藏对话框
	 */
	protected void hideDialog() {
		if (dialogViews != null) {
			dialogViews.dismiss();
		}
	}

	/**
	 * This is not a framework callback and runs only when called directly. It hides the keyboard
	 * on ACTION_DOWN, then returns whatever the host activity's onTouchEvent returns for the same
	 * event.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==event.ACTION_DOWN){
			if(getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null){
			manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			}
		}
		return getActivity().onTouchEvent(event);
	}

	protected void initHeader(){
		// Header is built from the application context and the host activity.
		mHeader = new Header(getActivity().getApplicationContext(), getActivity());
	}

	protected void initTitle(ArrayList<Activity> acArrayList){
		mHeader = new Header(getActivity().getApplicationContext(), getActivity(), acArrayList);
	}

	protected final String wating_txt = "请稍等...";

	private WaitProgressDialog wating_dialog;

	public void showProgressBar() {
		if (wating_dialog == null) {
			// Built once on first use from the stored context; later calls show the same dialog
			// again.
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
