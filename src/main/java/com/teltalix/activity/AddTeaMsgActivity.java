/*
 * Collects a teacher's profile (nickname, sex, email, subjects, school, teaching experience,
 * remarks and an optional avatar) and submits it to an account endpoint. initView reads the stored
 * uid, binds the views and starts loading the subject list into the FilterView. setListener sends
 * every click to onClick, which opens bottom popups, shows or hides the subject panel, or
 * validates and submits the form. For the avatar, a camera shot or gallery pick goes to the
 * cropper, and onActivityResult passes the crop to setImageToView, which saves, shows and uploads
 * it. The upload callback sets faceUrl, and the submit sends it only if that callback has already
 * run.
 */
package com.teltalix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.teltalix.R;
import com.teltalix.model.Basebean;
import com.teltalix.model.Subject_one;
import com.teltalix.model.Subject_oneBase;
import com.teltalix.model.UserImage;
import com.teltalix.model.UserImageYY;
import com.teltalix.model.UserInfoYY;
import com.teltalix.network.req.Urls;
import com.teltalix.util.ActivityManager;
import com.teltalix.util.KeyBoardUtils;
import com.teltalix.util.SharedPreferencesUtil;
import com.teltalix.util.StringUtil;
import com.teltalix.util.Utils;
import com.teltalix.widget.filterview.FilterData;
import com.teltalix.widget.filterview.FilterView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：添加老师信息
 */
public class AddTeaMsgActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mHead;
	private LinearLayout mChoose_sex;
	private LinearLayout mChoose_jiaoxue;
	private ImageView mBack;
	private Button mBtn_comment;
	private TextView mSex;
	private PopupWindow pop;
	private View popviewsex;
	private View popviewhead;
	private PopupWindow popImage;
	/**
	 * Static counter shared by every instance and kept for the life of the process; saveMyBitmap
	 * increments it to name head1.jpg, head2.jpg and so on.
	 */
	public static int i = 0;
	/**
	 * onActivityResult tells the gallery (0), camera (1) and crop (2) results apart only by these
	 * codes, so the three values must stay distinct.
	 */
	protected static final int TAKE_PICTURE = 1;
	protected static final int CHOOSE_PICTURE = 0;
	private PopupWindow pop_jiaoxue;
	private View popviewstudy;
	private TextView tv_jiaoxuejianyan;
	private RelativeLayout parentview;
	private static final int CROP_SMALL_PICTURE = 2;
	/**
	 * Last uri handed to the cropper, written by startPhotoZoom; being static, it is shared across
	 * instances.
	 */
	protected static Uri tempUri;
	private EditText tv_nichen;
	private EditText tv_email;
	/**
	 * Directory for camera shots; initView creates it and places tempFile inside it.
	 */
	String path = Environment.getExternalStorageDirectory() + "//cbapp//image";
	private EditText tv_other;
	private EditText tv_school;
	private LinearLayout mShowSubjects;
	private FilterView mFilterView;
	private List<Subject_one> lists = new ArrayList<Subject_one>();
	private List<FilterData> mFilterDatas;
	private List<FilterData> mFilterDatas_select = new ArrayList<FilterData>();
	private TextView mKemu;
	private LinearLayout mSubjectsDialog;
	private TextView mSubjectsBtn;
	/**
	 * Comma-joined subject ids, built when the subject panel is confirmed and sent by the submit
	 * as focus_subject.
	 */
	StringBuffer buffer;
	private LinearLayout ll_popup;
	private LinearLayout ll_popup_jiaoxuejianyan;
	private String imagePath;
	/**
	 * Falls back to "1" when no user is stored; it is passed both as a form field and to each
	 * HttpNetRequest call.
	 */
	private String uid = "1";
	/**
	 * Named once in initView, so every camera capture during this activity's life overwrites the
	 * same file.
	 */
	File tempFile;
	/**
	 * Copy written by savePhoto2; the upload request reads its name, size and contents.
	 */
	private File file;
	/**
	 * Remote avatar url, null until an upload succeeds.
	 */
	private String faceUrl;

	@Override
	protected void initView() {
		// 原图
		File file = new File(path);
		// mkdirs also creates missing parent folders; its result is not checked.
		if (!file.exists()) {
			file.mkdirs();
		}

		// With no stored user, uid is set to "1", so requests still carry an id.
		UserInfoYY user = SharedPreferencesUtil.readUserInfo(context);
		if (user != null) {
			uid = String.valueOf(user.getUid());
		} else {
			uid = "1";
		}
		mChoose_jiaoxue = (LinearLayout) findViewById(R.id.l_jiaoxuejingyan);
		tv_jiaoxuejianyan = (TextView) findViewById(R.id.tv_jiaoxuejianyan);

		parentview = (RelativeLayout) findViewById(R.id.parent_tea);

		// tempFile sits inside the directory created above, so this line must come after the
		// mkdirs call.
		tempFile = new File(file, getPhotoFileName());
		mKemu = (TextView) findViewById(R.id.kemu2);
		mSex = (TextView) findViewById(R.id.tv_sex_tea);
		tv_nichen = (EditText) findViewById(R.id.nichen2);
		tv_email = (EditText) findViewById(R.id.email2);
		tv_school = (EditText) findViewById(R.id.school);
		tv_other = (EditText) findViewById(R.id.other);
		mHead = (ImageView) findViewById(R.id.iv_head_tea);
		mChoose_sex = (LinearLayout) findViewById(R.id.linear_chosesex_tea);
		mBack = (ImageView) findViewById(R.id.back_addtea);
		mBtn_comment = (Button) findViewById(R.id.btn_comment_tea);
		mFilterView = (FilterView) findViewById(R.id.subjects_list_guanzhu_tea);
		mShowSubjects = (LinearLayout) findViewById(R.id.l_jiaoxue);
		mSubjectsDialog = (LinearLayout) findViewById(R.id.subjects_dialog_guanzhu_tea);
		mSubjectsBtn = (TextView) findViewById(R.id.btn_guanzhu_tea);

		// The listener does nothing; the chosen items are read later through getSelected when the
		// confirm button is pressed.
		mFilterView.setOnItemClick(new FilterView.OnItemClick() {

			@Override
			public void onClick(boolean isReset, FilterData mData) {

			}
		});

		// Runs last, because its callback writes into mFilterView, which must already be bound.
		initDialog();
	}

	@Override
	protected int getLayoutId() {
		// Registers the activity with ActivityManager as a side effect, each time the layout id is
		// requested.
		ActivityManager.getInstance().add(AddTeaMsgActivity.this);
		return R.layout.tea_addmsg;
	}

	// 初始化选择老师科目的dialog
	private void initDialog() {

		// The list is rebuilt on each call, with the "全部" title entry always at index 0.
		mFilterDatas = new ArrayList<FilterData>();
		FilterData datatitle = new FilterData("全部", "全部", FilterData.TITLE);
		mFilterDatas.add(datatitle);

		// readData pairs callData, which returns the raw response text, with showData, which
		// receives a Subject_oneBase.
		new OptData<Subject_oneBase>(AddTeaMsgActivity.this).readData(
				new QueryData<Subject_oneBase>() {

					@Override
					public String callData() {
						// 根据接口获取数据
						HttpNetRequest httpNetRequest = new HttpNetRequest();

						// 接口
						String urlString = "https://api.example/api/v1/system/subjectlist";

						// 获取接口数据
						String msg = httpNetRequest.connect(urlString, "", uid);

						return msg;
					}

					@Override
					public void showData(Subject_oneBase t) {
						// 判断是否为空
						if (t != null && t.isok() && t.getData() != null
								&& t.getData().size() > 0) {
							// The filter is filled only on an ok, non-empty response; otherwise
							// mFilterView is never initialised and the panel has nothing to pick.
							lists = t.getData();
							for (int i = 0; i < lists.size(); i++) {
								String name = lists.get(i).getName();
								// The numeric id is turned into the item's value; these values are
								// later joined into focus_subject.
								String id = String.valueOf(lists.get(i).getId());
								// 添加数据进入fliterdata
								FilterData data = new FilterData(name, id);
								mFilterDatas.add(data);
							}
							// The limit counts the title entry too: 5 subjects give 6 entries and
							// a limit of 6, so any number of subjects can be picked.
							mFilterView.setMaxChose(mFilterDatas.size());
							mFilterView.initData(mFilterDatas, null);
						}
					}
				}, Subject_oneBase.class);
	}

	@Override
	protected void setListener() {
		mHead.setOnClickListener(this);
		mChoose_sex.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mBtn_comment.setOnClickListener(this);
		mShowSubjects.setOnClickListener(this);
		mSubjectsBtn.setOnClickListener(this);
		mChoose_jiaoxue.setOnClickListener(this);
		mSubjectsDialog.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	/**
	 * 点击更换头像
	 */
	public void chooseheadimage() {

		// The popup and its view are inflated once and reused on later calls.
		if (popImage == null) {
			popviewhead = LayoutInflater.from(this).inflate(
					R.layout.item_chooseheadimage, null);
			popImage = new PopupWindow(popviewhead, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		// A background is set so that touches outside the popup can dismiss it.
		ColorDrawable dw = new ColorDrawable(0x0000);
		popImage.setBackgroundDrawable(dw);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the window to 40% while the popup is shown; onDismiss restores it to full opacity.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popImage.setOutsideTouchable(true);
		popImage.setFocusable(true);
		popImage.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
		// Listeners are attached again on every call, replacing the earlier ones.
		popImage.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		Button takePhoto = (Button) popviewhead.findViewById(R.id.item_takePhoto);
		Button picture = (Button) popviewhead.findViewById(R.id.item_picture);
		Button cancel = (Button) popviewhead
				.findViewById(R.id.item__cancel_image);

		takePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popImage.dismiss();
				// The camera writes to tempFile, so onActivityResult reads that file rather than
				// the result intent.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intent, TAKE_PICTURE);
			}
		});

		picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popImage.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				// The picked image comes back as a content uri in the result's data.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, CHOOSE_PICTURE);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popImage.dismiss();
			}
		});

	}

	/**
	 * 点击更换性别
	 */
	public void choosesex() {
		// Built once and reused, with the same dimming and restore steps as the avatar popup.
		if (pop == null) {
			popviewsex = LayoutInflater.from(this).inflate(
					R.layout.item_choosesex, null);
			pop = new PopupWindow(popviewsex, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		ColorDrawable dw = new ColorDrawable(0x0000);
		pop.setBackgroundDrawable(dw);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		pop.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
		pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		Button male = (Button) popviewsex.findViewById(R.id.item_male);
		Button female = (Button) popviewsex.findViewById(R.id.item_female);
		Button cancel = (Button) popviewsex.findViewById(R.id.item__cancel);

		male.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				// The submit sends "女" as 2 and any other text as 1.
				mSex.setText("男");

			}
		});
		female.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				mSex.setText("女");
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	/**
	 * 点击所选的教学经验
	 */
	public void choosejiaoxuejingyan() {
		// Experience popup: built once, and each button writes a fixed label into
		// tv_jiaoxuejianyan.
		if (pop_jiaoxue == null) {
			popviewstudy = LayoutInflater.from(this).inflate(
					R.layout.item_choose_jiaoxue, null);
			pop_jiaoxue = new PopupWindow(popviewstudy,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		ColorDrawable dw = new ColorDrawable(0x0000);
		pop_jiaoxue.setBackgroundDrawable(dw);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		pop_jiaoxue.setOutsideTouchable(true);
		pop_jiaoxue.setFocusable(true);

		pop_jiaoxue.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
		pop_jiaoxue.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		Button one = (Button) popviewstudy.findViewById(R.id.item_1);
		Button two = (Button) popviewstudy.findViewById(R.id.item_2);
		Button three = (Button) popviewstudy.findViewById(R.id.item_3);
		Button four = (Button) popviewstudy.findViewById(R.id.item_4);
		Button filve = (Button) popviewstudy.findViewById(R.id.item_5);
		Button cancel = (Button) popviewstudy
				.findViewById(R.id.item__cancel_nianxian);

		one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop_jiaoxue.dismiss();
				// The label text itself is sent as experience.
				tv_jiaoxuejianyan.setText("1年之内");
			}
		});
		two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop_jiaoxue.dismiss();
				tv_jiaoxuejianyan.setText("1-3年");
			}
		});
		three.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop_jiaoxue.dismiss();
				tv_jiaoxuejianyan.setText("3-5年");
			}
		});
		four.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop_jiaoxue.dismiss();
				tv_jiaoxuejianyan.setText("5-8年");
			}
		});

		filve.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop_jiaoxue.dismiss();
				tv_jiaoxuejianyan.setText("8年以上");
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop_jiaoxue.dismiss();
			}
		});
	}

	/**
	 * 用当前时间给取得的图片命名
	 */
	private String getPhotoFileName() {
		// Gives names of the form IMG_yyyyMMdd_HHmmss.jpg; names are unique only to the second.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subjects_dialog_guanzhu_tea:
			mSubjectsDialog.setVisibility(View.GONE);
			break;
		case R.id.btn_guanzhu_tea:
			mSubjectsDialog.setVisibility(View.GONE);
			// Replaces the earlier selection, so buffer always reflects the latest confirm.
			mFilterDatas_select = mFilterView.getSelected();

			buffer = new StringBuffer();
			StringBuffer buffer2 = new StringBuffer();
			// Worked case: selected items A (id 3) and B (id 5) give buffer "3,5" and displayed
			// names "A、B".
			for (int i = 0; i < mFilterDatas_select.size(); i++) {
				// The last item is appended with no separator and without the "全部" check.
				if (i == mFilterDatas_select.size() - 1) {
					buffer.append(mFilterDatas_select.get(i).getValue());
					buffer2.append(mFilterDatas_select.get(i).getName());
					break;
				}
				// Items before the last one are skipped if they are the "全部" title entry.
				if (!mFilterDatas_select.get(i).getName().equals("全部")) {
					buffer.append(mFilterDatas_select.get(i).getValue() + ",");
					buffer2.append(mFilterDatas_select.get(i).getName() + "、");
				}
			}
			buffer.toString();
			// The submit's subject check reads this text.
			mKemu.setText(buffer2.toString());
			break;
		// 返回键
		case R.id.back_addtea:
			finish();
			break;
		// 更换头像
		case R.id.iv_head_tea:
			chooseheadimage();
			break;
		// 选择性别
		case R.id.linear_chosesex_tea:
			// Hides the keyboard so it does not cover the bottom popup.
			KeyBoardUtils.closeKeybord(tv_nichen, AddTeaMsgActivity.this);
			choosesex();
			break;
		// 点击更换科目
		case R.id.l_jiaoxue:
			KeyBoardUtils.closeKeybord(tv_email, AddTeaMsgActivity.this);
			// The same row opens and closes the subject panel.
			if (mSubjectsDialog.getVisibility() == View.VISIBLE) {
				mSubjectsDialog.setVisibility(View.GONE);
			} else {
				mSubjectsDialog.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.l_jiaoxuejingyan:
			choosejiaoxuejingyan();
			break;

		// Checks run in order; the first failing one shows a toast and nothing is sent.
		case R.id.btn_comment_tea:
			// 判断昵称是否为空
			if (tv_nichen.length() == 0
					|| tv_nichen.getText().toString().trim().equals("")) {
				Toast.makeText(AddTeaMsgActivity.this, "昵称不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (tv_nichen.length() > 6) {
				// length counts raw characters, spaces included, so a name longer than 6
				// characters is rejected.
				Toast.makeText(AddTeaMsgActivity.this, "昵称不能超过6位", Toast.LENGTH_SHORT).show();
				// 判断性别是否为空
			} else if (mSex.length() == 0
					|| mSex.getText().toString().trim().equals("")) {
				Toast.makeText(AddTeaMsgActivity.this, "性别不能为空",
						Toast.LENGTH_SHORT).show();
				// 判断邮箱是否为空
			} else if (tv_email.length() == 0
					|| tv_email.getText().toString().trim().equals("")) {
				Toast.makeText(AddTeaMsgActivity.this, "邮箱不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (!StringUtil.isEmail(tv_email.getText().toString())) {
				// The format check runs on the untrimmed text.
				Toast.makeText(AddTeaMsgActivity.this, "邮箱格式不正确",
						Toast.LENGTH_SHORT).show();

			} else if (mKemu.length() == 0
					|| mKemu.getText().toString().trim().equals("")) {
				// This class sets mKemu only while building buffer, so passing this check means
				// buffer has been built.
				Toast.makeText(AddTeaMsgActivity.this, "教学科目不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (tv_school.length() == 0
					|| tv_school.getText().toString().trim().equals("")) {
				Toast.makeText(AddTeaMsgActivity.this, "毕业不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (tv_jiaoxuejianyan.length() == 0
					|| tv_jiaoxuejianyan.getText().toString().trim().equals("")) {
				Toast.makeText(AddTeaMsgActivity.this, "教学经验不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				// 发送网络请求获取数据
				new OptData<Basebean>(AddTeaMsgActivity.this).readData(
						new QueryData<Basebean>() {

							@Override
							public String callData() {
								// 根据接口获取数据
								HttpNetRequest httpNetRequest = new HttpNetRequest();

								// 接口
								String urlString = "https://api.example/api/v1/account/addinfo";
								// Values go in as the form fields of the connects request.
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("uid",uid);
								// head is sent only when faceUrl is usable; a submit before the
								// upload callback runs sends no avatar.
								if (faceUrl != null && !faceUrl.equals("null") && !faceUrl.equals("")) {
									map.put("head",faceUrl);
								}
								// 昵称
								map.put("nickname", tv_nichen.getText().toString());
								// 性别
								map.put("sex",mSex.getText().toString().equals("女") ? 2: 1);
								// 邮箱
								map.put("email", tv_email.getText().toString());
								// 教学科目
								map.put("focus_subject", buffer.toString());
								// 毕业院校
								map.put("school", tv_school.getText().toString());
								// 教学经验
								map.put("experience", tv_jiaoxuejianyan.getText().toString());
								// 其他信息
								map.put("remark", tv_other.getText().toString());
								// 客户端审核状态提交
								map.put("verify_status", "sumit");

								// 获取接口数据
								String msg = httpNetRequest.connects(urlString,map, String.valueOf(uid));

								// The response text is handed on to be parsed as a Basebean.
								return msg;
							}

							@Override
							public void showData(Basebean t) {
								// 判断是否为空

								if (t != null) {

									// On success it starts the "android.teltalix.shenhe" action
									// and closes this screen; on failure a toast appears, and a
									// null result shows nothing.
									if (t.isok()) {
										Intent intent = new Intent();
										intent.setAction("android.teltalix.shenhe");
										startActivity(intent);
										finish();
									} else {
										ShowUtil.showToast(AddTeaMsgActivity.this, "失败");
									}
								}
							}
						}, Basebean.class);

			}
			break;
		default:
			break;
		}

	}

	@Override
	/**
	 * 修改头像的初始方法
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routing depends only on the request code set in the avatar flow.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case CHOOSE_PICTURE:
			// Gallery results are not checked for RESULT_OK; a cancelled pick normally has null
			// data and is skipped here.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case TAKE_PICTURE:
			// The camera result carries no image, so the cropper is fed the file that was passed
			// as EXTRA_OUTPUT.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile));
			}
			break;
		case CROP_SMALL_PICTURE:
			// The crop result carries the bitmap in its extras, and setImageToView reads it.
			if (data != null) {
				setImageToView(data);
			}
			break;
		}
	}

	/**
	 * 裁剪原始的图片
	 */
	protected void startPhotoZoom(Uri uri) {
		// A null uri is logged and the crop is skipped.
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
			return;
		}
		tempUri = uri;
		System.out.println("wwwwwwwwwwwwwwwwwww" + tempUri.toString());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// A 1:1 aspect ratio makes the crop square.
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		// The cropped output is 150 by 150 pixels.
		intent.putExtra("outputY", 150);
		// Asks for the bitmap in the result extras under "data" instead of a file.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_SMALL_PICTURE);
	}

	/**
	 * 取得裁剪后的图片
	 */
	protected void setImageToView(Intent data) {
		// With no extras, nothing is saved, shown or uploaded.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			// The crop is saved locally first, then shown, then uploaded.
			saveMyBitmap(photo);
			mHead.setImageBitmap(photo);
			uploadPic(photo);
		}
	}

	private void uploadPic(Bitmap bitmap) {
		// The saved path is stored in shared preferences only when savePhoto returns one.
		imagePath = Utils.savePhoto(bitmap, Environment.getExternalStorageDirectory() .getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
		Log.e("imagePath", imagePath + "");
		System.out.println("hhhhhhhhhhhhhhhhhh" + imagePath);

		if (imagePath != null) {
			SharedPreferencesUtil.saveStringPath(imagePath,this);
		}


		// A second copy, named by its own timestamp, is the file that gets uploaded.
		file = Utils.savePhoto2(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
		if (file != null) {
			new OptData<UserImageYY>(AddTeaMsgActivity.this).readData(new QueryData<UserImageYY>() {

				@Override
				public String callData() {
					HttpNetRequest httpNetRequest = new HttpNetRequest();

					// Stays "false" if the post throws.
					String msg = "false";

					JSONObject obj = new JSONObject();
					try {
						obj.put("platform", "and");
						obj.put("appid", "YOUR_APP_ID");
						// The name is the part after the last "/", the same as in the signature.
						obj.put("FileName", file.toString().substring(file.toString().lastIndexOf("/") + 1));
						// The type is always sent as png.
						obj.put("FileType", "png");
						obj.put("FileSize", file.length());

						// 签名：文件名|类型|大小|密钥|
						String FileSigkey = Urls.MD5(file.toString().substring(file.toString().lastIndexOf("/") + 1) + "|" + "png" + "|" + file.length() + "|" + "YOUR_SIGN_KEY" + "|");
						// Signs name|type|size|key| with MD5, so a 2048-byte a.png signs
						// "a.png|png|2048|" plus the key and "|". Change the fields and the
						// signature together.
						obj.put("FileSigkey", FileSigkey);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						System.out.println("上传头像请求的json" + Urls.putjson(obj) + "BBBBBBBBBBBBBBBBBBBBB");
						// post2 sends the JSON metadata together with the file.
						msg = httpNetRequest.post2("https://upload.example/app/v1/uploadFile", Urls.putjson(obj), file);
						System.out.println("上传头像回来时的数据" + msg);
						System.out.println("file>>>>>" + file);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (Exception e) {
						// Any exception is printed and leaves msg as "false".
						e.printStackTrace();
					}
					return msg;
				}

				@Override
				public void showData(UserImageYY t) {
					// A null result does nothing; an ok result stores the url for the submit, and
					// any other shows the server's message.
					if (t != null)
						if (t.isok()) {
							UserImage image = t.getData();
							faceUrl = image.getFileUrl();
						} else {
							Toast.makeText(AddTeaMsgActivity.this, t.getrMsg(),
									Toast.LENGTH_SHORT).show();
						}

				}
			}, UserImageYY.class);

		}
	}

	/**
	 * 把裁剪后的图片保存下来
	 */
	public void saveMyBitmap(Bitmap mBitmap) {
		// Incremented before use, so the first file is head1.jpg.
		i++;
		String string = Environment.getExternalStorageDirectory() + "//shangchuan//image";
		File filedir = new File(string);
		if (!filedir.exists()) {
			filedir.mkdirs();
			System.out.println("fffffffffff");
		}

		File f = new File(string, "head" + i + ".jpg");

		Log.i("路径", f.getPath());
		Log.i("绝对路径", f.getAbsolutePath());
		FileOutputStream fOut = null;
		try {
			// If the file can't be opened, the method returns without saving; setImageToView still
			// shows and uploads the bitmap.
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// JPEG at quality 100.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Closing is wrapped separately, so a failed flush does not skip the close.
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
