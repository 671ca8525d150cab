/*
 * Collects a user's profile (nickname, sex, email, followed subjects and an optional head picture)
 * and posts it to an account endpoint. initView resolves the uid, prepares the camera file and
 * starts loading the subject list into the FilterView. The confirm button turns the FilterView
 * selection into the comma-joined value string in buffer and the visible label in mKemu. A picture
 * goes from the camera or gallery to a 150x150 crop, then to a local save and an upload whose
 * returned URL lands in faceUrl. The submit button checks the fields in order and posts
 * everything, including buffer and faceUrl, opening the main screen on success.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

public class AddStuMsgActivity extends BaseActivity implements View.OnClickListener {
	private EditText mNIchen;
	private TextView mSex;
	private EditText mEmail;
	private TextView mKemu;
	private ImageView mHead;
	private LinearLayout mChoose_sex;
	private ImageView mBack;
	private Button mBtn_comment;
	/**
	 * Replaced wholesale by the server's list once the subject request succeeds.
	 */
	private List<Subject_one> lists = new ArrayList<Subject_one>();// 关注科目list
	private PopupWindow pop;
	private PopupWindow popImage;
	private View popviewsex;
	private View popviewhead;
	private LinearLayout parentview;
	/**
	 * Options shown in the FilterView: a 全部 title entry first, then one entry per subject with its
	 * id as the value; initDialog rebuilds it.
	 */
	private List<FilterData> mFilterDatas = new ArrayList<FilterData>();
	/**
	 * Last confirmed selection, overwritten each time the confirm button is pressed.
	 */
	private List<FilterData> mFilterDatas_select = new ArrayList<FilterData>();
	private FilterView mFilterView;
	private LinearLayout mShowSubjects;
	private TextView mSubjectsBtn;
	private LinearLayout mSubjectsDialog;
	/**
	 * User id sent with every request here; it stays "1" when no stored user info exists.
	 */
	private String uid = "1";
	/**
	 * Comma-joined values of the confirmed subjects, sent as focus_subject; it stays null until
	 * the confirm button is first pressed.
	 */
	StringBuffer buffer;

	@Override
	protected void initView() {
		// The capture directory has to exist before tempFile is handed to the camera; path is a
		// field initializer, so it is already set when this runs.
		File file=new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
		UserInfoYY user=SharedPreferencesUtil.readUserInfo(context);
		if(user!=null){
			uid=String.valueOf(user.getUid());
		}else{
			uid="1";
		}
		parentview = (LinearLayout) findViewById(R.id.parent);
		// The name is fixed once per activity instance, so every camera capture on this screen
		// writes to the same file.
		tempFile = new File(file, getPhotoFileName());
		mNIchen = (EditText) findViewById(R.id.ed_nichen2);
		mSex = (TextView) findViewById(R.id.tv_sex);
		mEmail = (EditText) findViewById(R.id.ed_email);
		mKemu = (TextView) findViewById(R.id.kemu);
		mHead = (ImageView) findViewById(R.id.iv_head);
		mChoose_sex = (LinearLayout) findViewById(R.id.linear_chosesex);
		mBack = (ImageView) findViewById(R.id.back_add);
		mBtn_comment = (Button) findViewById(R.id.btn_comment);
		
		mFilterView = (FilterView) findViewById(R.id.subjects_list_guanzhu_stu);// 滤镜下拉列表
		mShowSubjects = (LinearLayout) findViewById(R.id.l_guanzhu);// 滤镜按钮
		mSubjectsDialog = (LinearLayout) findViewById(R.id.subjects_dialog_guanzhu_stu);// 滤镜背景
		mSubjectsBtn = (TextView) findViewById(R.id.btn_guanzhu_stu);// 滤镜对话框确认按钮

		mFilterView.setOnItemClick(new FilterView.OnItemClick() {

			@Override
			public void onClick(boolean isMore, FilterData datas) {
				
			}
		});
		// Only starts the subject request; the FilterView is filled later, when the response
		// arrives.
		initDialog();
	}

	@Override
	protected int getLayoutId() {
		// Registers this screen with the shared ActivityManager as a side effect of the layout
		// lookup.
		ActivityManager.getInstance().add(this);
		return R.layout.stu_addmsg;
	}


	/**
	 * Builds the FilterView options: the title entry first, then the subjects fetched from the
	 * server. callData makes the request with uid as its last argument, and showData receives the
	 * reply as a Subject_oneBase. A null, failed or empty reply leaves only the title entry, and
	 * the FilterView is then never initialized.
	 */
	private void initDialog() {
		// 滤镜下拉数据
		mFilterDatas = new ArrayList<FilterData>();
		FilterData datatitle = new FilterData("全部", "全部", FilterData.TITLE);
		mFilterDatas.add(datatitle);

		new OptData<Subject_oneBase>(this).readData(new QueryData<Subject_oneBase>() {

			@Override
			public String callData() {
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				/**
				 * 返回科目列表 url 参数1;body参数 参数2
				 */
				String msg=httpNetRequest.connect("https://teltalix.example/api/v1/system/subjectlist","", uid);
				return msg;
			}

			@Override
			public void showData(Subject_oneBase t) {
				if (t != null) {
					if (t.isok()) {
						if (t.getData() != null && t.getData().size() > 0) {
							lists=t.getData();

							for (int i = 0; i < lists.size(); i++) {
								String name=lists.get(i).getName();
								String id=String.valueOf(lists.get(i).getId());
								FilterData datas = new FilterData(name, id);
								mFilterDatas.add(datas);
							}
							// The limit counts the title entry too, so every entry can be chosen;
							// with 5 subjects the limit is 6.
							mFilterView.setMaxChose(mFilterDatas.size());// 设置可选的个数
							mFilterView.initData(mFilterDatas, null);

						}
					}

				}

			}

		}, Subject_oneBase.class);
		
	}

	@Override
	protected void setListener() {
		mHead.setOnClickListener(this);// 点击头像已经选择集中方式的监听器
		mChoose_sex.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mBtn_comment.setOnClickListener(this);// 注册按钮点击事件
		mShowSubjects.setOnClickListener(this);// 滤镜显示的点击事件的监听
		mSubjectsBtn.setOnClickListener(this);// 滤镜对话框确认按钮
		mSubjectsDialog.setOnClickListener(this);

	}

	@Override
	protected void initData() {
	}


	/**
	 * Shared by all instances and only incremented by saveMyBitmap, so saved heads are numbered
	 * head1.jpg, head2.jpg and so on for the life of the process.
	 */
	public static int i = 0;

	/**
	 * Shows the bottom sheet for taking or picking a head picture. The popup is inflated once and
	 * reused, while its listeners are set again on every call. The window is dimmed to 40% opacity
	 * while the popup is open, and the dismiss listener restores it.
	 */
	public void chooseheadimage() {
		if (popImage == null) {
			popviewhead = LayoutInflater.from(this).inflate(R.layout.item_chooseheadimage, null);
			popImage = new PopupWindow(popviewhead, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		ColorDrawable dw = new ColorDrawable(0);// 加上这句代码这个拍照的popupwindow就代表一个对话框。
		popImage.setBackgroundDrawable(dw);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		// With a background set, outside touches and focus let a tap outside or the back key
		// dismiss the popup, which also restores the window alpha.
		popImage.setOutsideTouchable(true);
		popImage.setFocusable(true);
		popImage.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
		popImage.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		Button takePhoto = (Button) popviewhead.findViewById(R.id.item_takePhoto);
		Button picture = (Button) popviewhead.findViewById(R.id.item_picture);
		Button cancel = (Button) popviewhead.findViewById(R.id.item__cancel_image);
		takePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popImage.dismiss();
					// With EXTRA_OUTPUT the camera writes the picture into tempFile, and
					// onActivityResult reads it back from there.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
					startActivityForResult(intent, TAKE_PICTURE);
			}
		});
		picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popImage.dismiss();
				// The pick comes back under CHOOSE_PICTURE with the chosen image's Uri as its
				// data.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, CHOOSE_PICTURE);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popImage.dismiss();
			}
		});
	}

	/**
	 * Uses the same lazy popup and dimming pattern as chooseheadimage. The choice is written into
	 * mSex as 男 or 女, which the submit step turns into a number.
	 */
	public void choosesex() {
		if (pop == null) {
			popviewsex = LayoutInflater.from(this).inflate(R.layout.item_choosesex, null);
			pop = new PopupWindow(popviewsex, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		ColorDrawable dw = new ColorDrawable(0);
		pop.setBackgroundDrawable(dw);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		Button male = (Button) popviewsex.findViewById(R.id.item_male);
		Button female = (Button) popviewsex.findViewById(R.id.item_female);
		Button cancel = (Button) popviewsex.findViewById(R.id.item__cancel);
		male.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				mSex.setText("男");
			}
		});
		female.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				mSex.setText("女");
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subjects_dialog_guanzhu_stu:// 会变动滤镜对话框
			mSubjectsDialog.setVisibility(View.GONE);
			break;
		// Joins the selected entries: values with commas into buffer for the request, and names
		// with 、 into the visible label. An entry named 全部 is skipped unless it is last, and the
		// last entry is appended without a separator. A selection of 全部, 数学 (3) and 英语 (5) gives
		// buffer 3,5 and the label 数学、英语. An empty selection leaves both empty, so submitting
		// later reports the subject as missing.
		case R.id.btn_guanzhu_stu:// 滤镜确定按钮
			mSubjectsDialog.setVisibility(View.GONE);
			mFilterDatas_select = mFilterView.getSelected();// 获得选中的数据
			buffer=new StringBuffer();
			StringBuffer buffers = new StringBuffer();
			for(int i=0;i<mFilterDatas_select.size();i++){
				
				if(i==mFilterDatas_select.size()-1){
					buffer.append(mFilterDatas_select.get(i).getValue());
					buffers.append(mFilterDatas_select.get(i).getName());
					break;
				}else if(!mFilterDatas_select.get(i).getName().equals("全部")){
					buffer.append(mFilterDatas_select.get(i).getValue()+",");
					buffers.append(mFilterDatas_select.get(i).getName()+"、");
				}
			}
			
			mKemu.setText(buffers.toString());
			break;
		case R.id.iv_head:
			chooseheadimage();// 点击头像时改变方式――
			break;
		case R.id.back_add:
			finish();// 点击这个退出当前activity回到上一个activity
			break;
		case R.id.linear_chosesex:
			// Hides the keyboard that the nickname field may have opened before the popup slides
			// up.
			KeyBoardUtils.closeKeybord(mNIchen, this);
			choosesex();// 选择性别
			break;
		case R.id.l_guanzhu:// 点击的事件应该是滤镜显示的点击事件
			if(mSubjectsDialog.getVisibility() == View.VISIBLE){
				mSubjectsDialog.setVisibility(View.GONE);
			}else{
				mSubjectsDialog.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_comment:// 点击完成执行接口 应该判断输入是否合要求

			// The checks run in the order nickname, sex, email, subject and stop at the first
			// failure with a toast. A nickname of only spaces counts as empty. A non-blank one
			// longer than 6 characters is rejected, and that count includes any surrounding
			// spaces.
			if(mNIchen.length()!=0&&!mNIchen.getText().toString().trim().equals("")){
				if(mNIchen.length()>6){
					Toast.makeText(this, "昵称不能超过6位", Toast.LENGTH_SHORT).show();
				}else if(mSex.length()!=0&&!mSex.getText().toString().trim().equals("")){
					if(mEmail.length()!=0&&!mEmail.getText().toString().trim().equals("")){
						if(!StringUtil.isEmail(mEmail.getText().toString())){
							Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
						}else if(mKemu.length()!=0&&!mKemu.getText().toString().trim().equals("")){
							// callData posts the form map; head is null unless a picture upload
							// has already succeeded. On success showData opens the screen for the
							// android.teltalix.MAIN action and closes this one. A failed reply
							// shows 失败, and a null reply does nothing.
							new OptData<Basebean>(this).readData(new QueryData<Basebean>() {
								
								@Override
								public String callData() {
									HttpNetRequest httpNetRequest = new HttpNetRequest();
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("uid", uid);
									map.put("head", faceUrl);
									map.put("nickname", mNIchen.getText().toString());
									// Sex is sent as 2 when the label is exactly 女, and as 1
									// otherwise.
									map.put("sex", mSex.getText().toString().equals("女")?2:1);
									map.put("email", mEmail.getText().toString());
									map.put("focus_subject", buffer.toString());
									String msg=httpNetRequest.connects("https://teltalix.example/api/v1/account/addinfo", map, String.valueOf(uid));
									return msg;
								}
								
								@Override
								public void showData(Basebean t) {
									if (t != null) {
										if (t.isok()) {
											
											Intent intent=new Intent();
											intent.setAction("android.teltalix.MAIN");
											AddStuMsgActivity.this.startActivity(intent);
											finish();
										} else {
											ShowUtil.showToast(AddStuMsgActivity.this, "失败");
										}
									}
								}
							}, Basebean.class);
						}else{
							Toast.makeText(this, "关注科目不能为空", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "性别不能为空", Toast.LENGTH_SHORT).show();
				}
			}else{
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			}

			
			break;
		}
	}

	/**
	 * Camera output file, created under path by initView.
	 */
	File tempFile;
	String path = Environment.getExternalStorageDirectory() + "//cbapp//image";

	/**
	 * Builds IMG_ followed by the current date and time to the second, then .jpg, so two calls
	 * within the same second give the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
		String pic = dateFormat.format(date) + ".jpg";
		return pic;
	}

	/**
	 * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart.
	 */
	protected static final int CHOOSE_PICTURE = 0;
	protected static final int TAKE_PICTURE = 1;
	private static final int CROP_SMALL_PICTURE = 2;

	/**
	 * Last image Uri sent to the cropper; it is static, so every instance shares it.
	 */
	protected static Uri tempUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) { // 判断是哪个requestcode返回的结果
		// The gallery branch checks only that data is present, not resultCode.
		case CHOOSE_PICTURE:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case TAKE_PICTURE:// 表示从照相机
			// With EXTRA_OUTPUT set, the camera result carries no image, so RESULT_OK decides and
			// the picture is read from tempFile.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile));
			}
			break;
		case CROP_SMALL_PICTURE:
			// The crop result holds the bitmap itself, because return-data was requested.
			if (data != null) {
				setImageToView(data);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Sends uri to the system crop action for a square 150x150 crop, with the bitmap returned in
	 * the result extras. A null uri is only logged, so no crop result follows.
	 */
	protected void startPhotoZoom(Uri uri) {
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
			return;
		}
		tempUri = uri;
		System.out.println("wwwwwwwwwwwwwwwwwww" + tempUri.toString());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_SMALL_PICTURE);
	}

	private String imagePath;
	private String faceUrl;
	private File file;

	/**
	 * Takes the cropped bitmap from the data extra, saves a numbered JPEG copy, shows it in mHead
	 * and starts the upload; without extras nothing happens.
	 */
	protected void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			saveMyBitmap(photo);
			mHead.setImageBitmap(photo);
			uploadPic(photo);
		}
	}

	/**
	 * Saves the bitmap twice through Utils: the returned path goes into shared preferences, and
	 * the returned File is what gets uploaded. The request JSON names the file by the text after
	 * the last '/', declares type png and gives its byte length. FileSigkey is the MD5 of
	 * name|png|size|key|, so a 2048-byte a.png signs a.png|png|2048| followed by the sign key
	 * string and a final |. Any exception during the post makes callData return the string false
	 * instead of a reply.
	 */
	private void uploadPic(Bitmap bitmap) {
		// 保存图片至本地目录中
		 imagePath = Utils.savePhoto(bitmap,
				Environment.getExternalStorageDirectory().getAbsolutePath(),
				String.valueOf(System.currentTimeMillis()));
		Log.e("imagePath", imagePath + "");
		System.out.println("hhhhhhhhhhhhhhhhhh"+imagePath);
		if (imagePath != null) {
			SharedPreferencesUtil.saveStringPath(imagePath,this);
		}
		// 修改头像url
		 file = Utils.savePhoto2(bitmap,
				Environment.getExternalStorageDirectory().getAbsolutePath(),
				String.valueOf(System.currentTimeMillis()));
		// Without a saved file, no upload starts and faceUrl keeps its earlier value.
		if (file != null) {
			new OptData<UserImageYY>(this).readData(new QueryData<UserImageYY>() {
				@Override
				public String callData() {
					HttpNetRequest httpNetRequest = new HttpNetRequest();
					String msg = null;
					JSONObject obj=new JSONObject();
					try {
						obj.put("platform", "and");
						obj.put("appid", "YOUR_APP_ID");
						obj.put("FileName", file.toString().substring(
								file.toString().lastIndexOf("/") + 1));
						obj.put("FileType", "png");
						obj.put("FileSize", file.length());
						String FileSigkey = Urls.MD5(file.toString().substring(
								file.toString().lastIndexOf(
										"/") + 1)
								+ "|png|"
								+ file.length()
								+ "|"
								+ "YOUR_SIGN_KEY" + "|");
						obj.put("FileSigkey", FileSigkey);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						System.out.println("上传头像请求的json"+Urls.putjson(obj)+"BBBBBBBBBBBBBBBBBBBBB");
						 msg = HttpNetRequest.post2("https://upload.example/app/v1/uploadFile",
								Urls.putjson(obj),file);
						 System.out.println("上传头像回来时的数据"+msg);
						 System.out.println("file>>>>>"+file);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
						msg="false";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						msg="false";
					} catch (Exception e) {
						e.printStackTrace();
						msg="false";
					}
					return msg;
				}

				@Override
				public void showData(UserImageYY t) {
					if (t != null) {
						if (t.isok()) {
							UserImage image = t.getData();
							// This URL is what the submit request later sends as head.
							faceUrl = image.getFileUrl();
							// 修改成功，刷新此头像
						} else {
							Toast.makeText(AddStuMsgActivity.this, t.getrMsg(), Toast.LENGTH_SHORT).show();
							// 修改失败，给以提示
						}
					}
				}
			}, UserImageYY.class);
		}
	}

	/**
	 * Writes the bitmap as a JPEG to shangchuan/image/head<i>.jpg under external storage and
	 * creates the directory when missing. The counter is raised first, so the first save is
	 * head1.jpg.
	 */
	public void saveMyBitmap(Bitmap mBitmap) {
		i++;
		String s = Environment.getExternalStorageDirectory() + "//shangchuan//image";
		File f = null;
		File filedir = new File(s);
		if (!filedir.exists()) {
			filedir.mkdirs();
			System.out.println("fffffffffff");
		}
		f = new File(s, "head" + i + ".jpg");
		Log.i("路径", f.getPath());
		Log.i("绝对路径", f.getAbsolutePath());
		FileOutputStream fOut = null;
		try {
			// If opening fails, nothing is written and the caller goes on.
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// 100 is the highest JPEG quality; flush and close failures are only printed.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
