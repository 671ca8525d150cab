/*
 * Base for payment screens driven by handler messages and the payment result. A message with what
 * 1 carries a transaction number: a null or empty value shows a network error dialog, and any
 * other value is stored and handed to the subclass's doStartUnionPayPlugin with the fixed mode.
 * Any other message stores its object as reqId. When the payment screen returns, onActivityResult
 * reads pay_result and, depending on whether a vip extra was passed at launch, opens a result
 * screen by intent action or records isPayed and opens the VIP success screen.
 */
package com.example.estewardslib.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.ShowUtil;
import com.example.estewardslib.util.ThreadPoolFactory;

public abstract class PayBaseActivity extends Activity implements Handler.Callback {

	/**
	 * Passed as the mode argument to doStartUnionPayPlugin.
	 */
	private final String mMode = "00";
	private String sss;
	private String vip;
	private String reqId;
	public static final String LOG_TAG = "PayDemo";
	private Context mContext = null;
	private int mGoodsIdx = 0;
	protected Handler mHandler = null;
	protected ProgressDialog mLoadingDialog = null;
	private SharedPreferences preferences;
	private String xu;

	/**
	 * onCreate
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The activity handles messages posted to mHandler through handleMessage, on the thread
		// that created the handler.
		mHandler = new Handler(this);
		preferences=getSharedPreferences("user", MODE_PRIVATE);
		// A null vip selects the ordinary result screens in onActivityResult; a non-null xu is
		// forwarded to those screens as an extra.
		vip = getIntent().getStringExtra("vip");
		xu = getIntent().getStringExtra("xu");
	}
	protected static final String TN_URL_01 = "http://202.101.25.178:8080/sim/gettn";

	/**
	 * 处理消息
	 * 
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			Log.e(LOG_TAG, " " + msg.obj);
			// The loading dialog opened by the click listener is closed whether or not a
			// transaction number arrived.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			String tn = "";
			// The payload is cast to String, and an empty string counts as a failure just like
			// null.
			if (msg.obj == null || ((String) msg.obj).length() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("错误提示");
				builder.setMessage("网络连接失败,请重试!");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				tn = (String) msg.obj;
				// Kept so the ordinary success screen can receive the same transaction number.
				sss = tn;
				doStartUnionPayPlugin(this, tn, mMode);
			}
			break;
		}
		default:
			// Any message other than 1 is taken to carry a request id, which is later passed to
			// the VIP success screen.
			reqId=(String) msg.obj;
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}

	/**
	 * 商品
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e(LOG_TAG, " " + v.getTag());
			// The tag must be an Integer holding the goods index. The listener only opens an
			// indeterminate loading dialog, which handleMessage later closes.
			mGoodsIdx = (Integer) v.getTag();
			mLoadingDialog = ProgressDialog.show(mContext, "", "正在努力的获取tn中,请稍候...",
					true);

		}
	};

	/**
	 * 回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without result data nothing happens.
		if (data == null) {
			return;
		} else {
			// The result is compared case-insensitively; any value other than success, fail or
			// cancel is ignored.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				if (vip == null) {
					Intent intent=new Intent("com.obrito.estewards.activity.yizhan.PaySuccess");
					intent.putExtra("tn", sss);
					if(xu!=null){
						intent.putExtra("xu", "xu");}
					startActivity(intent);
				} else {
					// For VIP payments the paid flag is saved to the user preferences with commit
					// before this screen finishes.
					SharedPreferences.Editor edit = preferences.edit();
					edit.putInt("isPayed", 1);
					edit.commit();
					Intent intent=new Intent("com.obrito.estewards.activity.yizhan.VippaysucessActivity");
					intent.putExtra("reqId", reqId);
					startActivity(intent);
					finish();
				}
			} else if (str.equalsIgnoreCase("fail")) {
				if (vip == null) {
					Intent intent=new Intent("com.obrito.estewards.activity.yizhan.PayError");
					if(xu!=null){
						intent.putExtra("xu", "xu");}
					startActivity(intent);
				} else {
					// For VIP payments, failure and cancellation both close this screen and show a
					// failure toast.
					finish();
					ShowUtil.showToast(getApplicationContext(), "支付失败");
				}
			} else if (str.equalsIgnoreCase("cancel")) {
				if (vip == null) {
					Intent intent=new Intent("com.obrito.estewards.activity.yizhan.PayError");
					if(xu!=null){
						intent.putExtra("xu", "xu");}
					startActivity(intent);
				} else {
					finish();
					ShowUtil.showToast(getApplicationContext(), "支付失败");
				}
			}
		}
	}
	
	abstract public void updateTextView(TextView tv);
	
	abstract public void doStartUnionPayPlugin(Activity activity,String tn,String mode);
	
	int startpay(Activity activity,String tn,int identifier){
		return 0;
	}

	
	public void threadExecute(Runnable runnable) {
		ThreadPoolFactory threadPoolFactory = ThreadPoolFactory.getInstance();
		threadPoolFactory.execute(runnable);
	}

	public <T> OptData<T> getOptData() {
		return new OptData<T>(this);
	}

	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NEED_UPGRADE = 2;
}
