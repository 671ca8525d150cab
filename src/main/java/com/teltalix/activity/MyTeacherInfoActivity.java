/*
 * Shows and edits the signed-in teacher's profile. initData fetches the profile once and fills the
 * labels, and onClick either opens a bottom popup (avatar source or sex) or starts a separate edit
 * screen whose result onActivityResult copies back into a label. A sex choice is posted to the
 * server at once, and the label changes only after the server accepts it. A new avatar goes
 * through several steps: a camera or gallery pick, then a 150x150 crop, then a local save, a file
 * upload, and finally a second request that stores the returned file URL as the profile head.
 * Network calls run through OptData.readData: callData returns the raw response and showData
 * receives it as the class passed last.
 */
package com.teltalix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.estewardslib.util.imageload.ImageLoader;
import com.teltalix.R;
import com.teltalix.model.Basebean;
import com.teltalix.model.UserImage;
import com.teltalix.model.UserImageYY;
import com.teltalix.model.UserInfoYY;
import com.teltalix.model.UserWu;
import com.teltalix.model.UserWuBase;
import com.teltalix.network.req.Urls;
import com.teltalix.util.ActivityManager;
import com.teltalix.util.SharedPreferencesUtil;
import com.teltalix.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师个人信息
 */
public class MyTeacherInfoActivity extends BaseActivity implements OnClickListener {
	/** 修改后的头像那张图的路径*/
	private String imagePath;
	/** 把修改后的图变成File */
	private File file;

	private ScrollView scrollview;
	/** 老师男女选择 */
	private LinearLayout mChoose_sex;
	/**
	 * Both fields are looked up from the same view id, so they refer to the one back arrow that
	 * onClick handles.
	 */
	private ImageView mBack, iv_mytinforeturn;
	private LinearLayout linear_teacherinfo_touxiang, linear_teacherinfo_nichen, linear_teacherinfo_sex,
			linear_teacherinfo_email, linear_teacherinfo_qq, 
			linear_teacherinfo_weixin, linear_teacherinfo_qianming,linear_teacherinfo_phone;
	private RelativeLayout parentview;
	/** 选择男女的 */
	private PopupWindow pop;
	/** 选择头像图 */
	private PopupWindow popImage;
	/** 选择男女的布局 */
	private View popviewsex;
	/** 选择头像的布局 */
	private View popviewhead;
	/**
	 * These request codes drive onActivityResult's switch. CROP_SMALL_PICTURE shares the value 2
	 * with the nickname screen's request code, and the two are told apart only by their result
	 * codes: 3 for the nickname screen and RESULT_OK for the crop.
	 */
	protected static final int TAKE_PICTURE = 1;
	protected static final int CHOOSE_PICTURE = 0;
	private static final int CROP_SMALL_PICTURE = 2;
	/**
	 * Holds the last URI handed to the cropper. It is static, so every instance in the process
	 * shares it.
	 */
	protected static Uri tempUri;
	String path = Environment.getExternalStorageDirectory() + "//cbapp//image";
	/**
	 * Camera output target, named once in initView, so every capture during one activity instance
	 * writes to this same file.
	 */
	File tempFile;
	/**
	 * Counter for saveMyBitmap's file names. Because it is static, it keeps counting across
	 * activity instances for the life of the process.
	 */
	public static int x = 0;
	private TextView mSex, tv_phone, tv_nichen, tv_email, tv_qq, tv_weixin, tv_school, tv_qianming, tv_jingyan, tv_kemu;
	private ImageView mHead;
	/** 用户信息 */
	private UserInfoYY user;
	/**
	 * Sent as a request parameter and also as the last argument of every profile request.
	 */
	private String uid;
	/** 返回的头像图片路径 */
	private String faceUrl;

	@Override
	protected void initView() {
		user = SharedPreferencesUtil.readUserInfo(context);
		// When no stored user exists, the fallback id "1" is used for all later requests.
		if (user != null) {
			uid = String.valueOf(user.getUid());
		} else {
			uid = "1";
		}
		// The folder must exist before tempFile is built inside it, so the camera has somewhere to
		// write.
		File file = new File(path);
		// 如果文件夹不存在则创建它
		if (!file.exists()) {
			file.mkdirs();
		}
		tempFile = new File(file, getPhotoFileName());
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// Starts the scroll view at its top.
		scrollview.smoothScrollTo(0, 0);
		mBack = (ImageView) findViewById(R.id.iv_mytinforeturn);
		linear_teacherinfo_touxiang = (LinearLayout) findViewById(R.id.linear_teacherinfo_touxiang);
		// 昵称
		linear_teacherinfo_nichen = (LinearLayout) findViewById(R.id.linear_teacherinfo_nichen);
		// 性别
		linear_teacherinfo_sex = (LinearLayout) findViewById(R.id.linear_teacherinfo_sex);
		// 手机
		linear_teacherinfo_phone = (LinearLayout) findViewById(R.id.linear_teacherinfo_phone);
		// 邮箱
		linear_teacherinfo_email = (LinearLayout) findViewById(R.id.linear_teacherinfo_email);
		// QQ
		linear_teacherinfo_qq = (LinearLayout) findViewById(R.id.linear_teacherinfo_qq);
		// 微信
		linear_teacherinfo_weixin = (LinearLayout) findViewById(R.id.linear_teacherinfo_weixin);
		// 签名
		linear_teacherinfo_qianming = (LinearLayout) findViewById(R.id.linear_teacherinfo_qianming);
		parentview = (RelativeLayout) findViewById(R.id.parent_teainfo);
		mChoose_sex = (LinearLayout) findViewById(R.id.linear_teacherinfo_sex);
		// 手机号码
		tv_phone = (TextView) findViewById(R.id.tv_phone5);
		// 性别
		mSex = (TextView) findViewById(R.id.iv_sex_tea);
		// 头像
		mHead = (ImageView) findViewById(R.id.iv_head_teainfo);
		iv_mytinforeturn = (ImageView) findViewById(R.id.iv_mytinforeturn);
		tv_nichen = (TextView) findViewById(R.id.tv_nichen2);
		// 邮箱
		tv_email = (TextView) findViewById(R.id.tv_email2);
		// QQ号码
		tv_qq = (TextView) findViewById(R.id.tv_qq2);
		// 微信
		tv_weixin = (TextView) findViewById(R.id.tv_weixin2);
		// 学校
		tv_school = (TextView) findViewById(R.id.tv_school2);
		// 签名
		tv_qianming = (TextView) findViewById(R.id.tv_qianming2);
		// 教学经验
		tv_jingyan = (TextView) findViewById(R.id.jiaoxuejingyan);
		// 教学科目
		tv_kemu = (TextView) findViewById(R.id.jiaoxuekemu);
	}

	public void chooseheadimage() {
		// The popup is inflated once and reused, so later calls only re-show it.
		if (popImage == null) {
			popviewhead = LayoutInflater.from(this).inflate(R.layout.item_chooseheadimage, null);
			popImage = new PopupWindow(popviewhead, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// The transparent background, outside-touchable and focusable settings together let a
		// touch outside the popup, or the back key, dismiss it. Dismissing fires the listener that
		// undoes the dimming.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popImage.setBackgroundDrawable(dw);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Dims the activity to 40% while the popup is open, and onDismiss restores it to 1.
		lp.alpha = 0.4f;
		this.getWindow().setAttributes(lp);
		popImage.setOutsideTouchable(true);
		popImage.setFocusable(true);
		popImage.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
		popImage.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = MyTeacherInfoActivity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				MyTeacherInfoActivity.this.getWindow().setAttributes(lp);
			}
		});
		// The button listeners are attached again on every call, replacing the earlier ones. Each
		// listener dismisses the popup before acting, so the window's dimming is undone first.
		Button takePhoto = (Button) popviewhead.findViewById(R.id.item_takePhoto);
		Button picture = (Button) popviewhead.findViewById(R.id.item_picture);
		Button cancel = (Button) popviewhead.findViewById(R.id.item__cancel_image);
		takePhoto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popImage.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to tempFile instead of returning it, which is
				// why the TAKE_PICTURE result crops from tempFile's URI and never reads the result
				// data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intent, TAKE_PICTURE);
			}
		});
		picture.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popImage.dismiss();
				// The gallery's returned data URI becomes the input to startPhotoZoom.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, CHOOSE_PICTURE);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popImage.dismiss();
			}
		});

	}

	/** 选择男女 */
	public void choosesex() {
		if (pop == null) {
			popviewsex = LayoutInflater.from(this).inflate(R.layout.item_choosesex, null);
			pop = new PopupWindow(popviewsex, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(dw);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.4f;
		this.getWindow().setAttributes(lp);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
		pop.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = MyTeacherInfoActivity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				MyTeacherInfoActivity.this.getWindow().setAttributes(lp);
			}
		});
		Button male = (Button) popviewsex.findViewById(R.id.item_male);
		Button female = (Button) popviewsex.findViewById(R.id.item_female);
		Button cancel = (Button) popviewsex.findViewById(R.id.item__cancel);
		male.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				// Posts uid with sex 1. The label changes only when the response is ok: a failed
				// response shows a toast, and a null response leaves everything unchanged.
				new OptData<>(MyTeacherInfoActivity.this).readData(new QueryData<Basebean>() {
					@Override
					public String callData() {
						HttpNetRequest httpNetRequest = new HttpNetRequest();
						Map<String, Object> map = new HashMap<>();
						map.put("uid", uid);
						map.put("sex", 1);
						String msg = httpNetRequest.connects("https://api.example/api/v1/account/addinfo", map, uid);

						return msg;
					}

					@Override
					public void showData(Basebean t) {

						if (t != null) {
							if (t.isok()) {
								// 如果成功，就把sex设置为1即男
								mSex.setText("男");

							} else {
								// 上传失败就弹出框显示失败
								ShowUtil.showToast(MyTeacherInfoActivity.this, "失败");
							}

						}
					}

				}, Basebean.class);

			}
		});
		female.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				new OptData<>(MyTeacherInfoActivity.this).readData(new QueryData<Basebean>() {
					@Override
					public String callData() {
						HttpNetRequest httpNetRequest = new HttpNetRequest();
						Map<String, Object> map = new HashMap<>();
						map.put("uid", uid);
						// Sex 2 matches initData, which shows 男 for "1" and 女 for any other
						// non-empty value.
						map.put("sex", 2);
						String msg = httpNetRequest.connects("https://api.example/api/v1/account/addinfo", map, uid);

						return msg;
					}

					@Override
					public void showData(Basebean t) {

						if (t != null) {
							if (t.isok()) {
								// 如果成功，就把sex设置为2即女
								mSex.setText("女");

							} else {
								// 上传失败就弹出框显示失败
								ShowUtil.showToast(MyTeacherInfoActivity.this, "失败");
							}

						}
					}

				}, Basebean.class);

			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});

	}

	/** 用当前时间给取得的图片命名 **/
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// 'IMG' is a quoted literal, so names look like IMG_yyyyMMdd_HHmmss.jpg with one-second
		// precision. Locale.CHINA keeps the digits fixed whatever the device locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
		String pic = dateFormat.format(date) + ".jpg";
		return pic;
	}

	/** 剪切图片 **/
	protected void startPhotoZoom(Uri uri) {
		// A null URI, such as a pick with no data URI, is only logged and the flow stops.
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
			return;
		}
		tempUri = uri;
		System.out.println("wwwwwwwwwwwwwwwwwww" + tempUri.toString());
		// The crop intent asks for a 1:1 aspect and a 150x150 output. Setting return-data to true
		// makes the cropped bitmap come back in the result extras under "data", which
		// setImageToView reads instead of a file.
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

	protected void setImageToView(Intent data) {
		// With no extras, nothing happens. Otherwise the image is saved locally, shown at once and
		// then uploaded. Because it is shown before the server confirms, a failed upload still
		// leaves the new image displayed.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			saveMyBitmap(photo);
			mHead.setImageBitmap(photo);
			uploadPic(photo);
		}
	}

	/** 上传图片 */
	private void uploadPic(Bitmap bitmap) {

		// The two saves each take their own millisecond timestamp. The first path goes into
		// preferences only when it is non-null, and only the second file is uploaded.
		imagePath = Utils.savePhoto(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(),
				String.valueOf(System.currentTimeMillis()));
		Log.e("imagePath", imagePath + "");
		System.out.println("hhhhhhhhhhhhhhhhhh" + imagePath);
		if (imagePath != null) {
			// 保存图片读取的路径
			SharedPreferencesUtil.saveStringPath(imagePath, this);
		}
		file = Utils.savePhoto2(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(),
				String.valueOf(System.currentTimeMillis()));

		if (file != null) {

			// callData builds signed metadata for the file and posts it together with the file.
			// showData then passes the returned URL on to the handler.
			new OptData<>(this).readData(new QueryData<UserImageYY>() {

				@Override
				public String callData() {
					String s = null;
					// 用JSON封装上传参数和签名
					JSONObject obj = new JSONObject();
					try {
						obj.put("platform", "and");
						obj.put("appid", "YOUR_APP_ID");
						// FileName is the text after the last "/" of the file's path; for example,
						// "/a/b/name" gives "name".
						obj.put("FileName", file.toString().substring(file.toString().lastIndexOf("/") + 1));
						obj.put("FileType", "png");
						obj.put("FileSize", file.length());
						// The signature is the MD5 of name|png|size|key| with a trailing "|". For
						// a file "n" of 2048 bytes, the hashed text is "n|png|2048|" followed by
						// the key and "|". FileType and the signature both use the fixed "png".
						String FileSigkey = Urls
								.MD5(file.toString().substring(file.toString().lastIndexOf("/") + 1) + "|" + "png"
										+ "|" + file.length() + "|" + "YOUR_SIGN_KEY" + "|");
						obj.put("FileSigkey", FileSigkey);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						System.out.println("上传头像请求的json" + Urls.putjson(obj) + "BBBBBBBBBBBBBBBBBBBBB");
						s = HttpNetRequest.post2("https://upload.example/app/v1/uploadFile", Urls.putjson(obj), file);

						System.out.println("上传头像回来时的数据" + s);
						System.out.println("file>>>>>" + file);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
						s = "false";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						s = "false";
					} catch (Exception e) {
						e.printStackTrace();
						s = "false";
					}
					return s;
				}

				@Override
				public void showData(UserImageYY t) {
					if (t != null) {

						// faceUrl is set before the message is sent, because the handler reads it
						// when building the profile update.
						if (t.isok()) {
							UserImage image = t.getData();
							faceUrl = image.getFileUrl();
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							Toast.makeText(MyTeacherInfoActivity.this, t.getrMsg(), Toast.LENGTH_SHORT).show();
						}

					}
				}

			}, UserImageYY.class);
		} else {
			Toast.makeText(this, "文件为空", Toast.LENGTH_SHORT).show();
		}
	}

	/** 头像上传成功后，把头像地址提交到用户信息 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {

				new OptData<>(MyTeacherInfoActivity.this).readData(new QueryData<Basebean>() {
					@Override
					public String callData() {
						HttpNetRequest httpNetRequest = new HttpNetRequest();
						Map<String, Object> map = new HashMap<>();
						map.put("uid", uid);
						map.put("head", faceUrl);
						String msg = httpNetRequest.connects("https://api.example/api/v1/account/addinfo", map, uid);

						return msg;
					}

					@Override
					public void showData(Basebean t) {

						if (t != null) {
							if (!t.isok()) {
								ShowUtil.showToast(MyTeacherInfoActivity.this, "失败");
							}

						}
					}

				}, Basebean.class);

			}
		}

	};

	/** 保存图片到手机上 **/
	public void saveMyBitmap(Bitmap mBitmap) {
		// x is incremented before the file is named, so the first file is head1.jpg and each later
		// save gets a new number.
		x++;
		String string = Environment.getExternalStorageDirectory() + "//shangchuan//image";
		File filedir = new File(string);
		// 如果文件夹不存在则创建它
		if (!filedir.exists()) {
			filedir.mkdirs();
			System.out.println("fffffffffff");
		}
		File f = new File(string, "head" + x + ".jpg");
		Log.i("路径", f.getPath());
		Log.i("绝对路径", f.getAbsolutePath());
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// Writes JPEG at quality 100 into the open stream.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		// flush and close sit in separate try blocks, so close is still attempted when flush
		// fails.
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

	@Override
	protected int getLayoutId() {
		// Registers this activity with ActivityManager each time the layout id is requested.
		ActivityManager.getInstance().add(this);
		return R.layout.my_activity_teacherinfo;
	}

	@Override
	protected void setListener() {
		// Uses view fields assigned in initView, so it must run after initView or these calls
		// throw a NullPointerException. mBack and iv_mytinforeturn are the same view, so the
		// second call just sets the same listener again.
		mBack.setOnClickListener(this);
		iv_mytinforeturn.setOnClickListener(this);
		linear_teacherinfo_touxiang.setOnClickListener(this);
		linear_teacherinfo_nichen.setOnClickListener(this);
		linear_teacherinfo_sex.setOnClickListener(this);
		linear_teacherinfo_phone.setOnClickListener(this);
		linear_teacherinfo_email.setOnClickListener(this);
		linear_teacherinfo_qq.setOnClickListener(this);
		linear_teacherinfo_weixin.setOnClickListener(this);
		linear_teacherinfo_qianming.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// 获取用户个人信息(老师)
		new OptData<>(MyTeacherInfoActivity.this).readData(new QueryData<UserWuBase>() {

			@Override
			public String callData() {
				HttpNetRequest httpNetRequest = new HttpNetRequest();
				// A GET request built by appending "?uid=" plus the id.
				String msg = httpNetRequest.connect("https://api.example/api/v1/account/list", "?uid=" + uid, uid);
				System.out.println("获取用户信息" + msg + "hhhhhhhh");
				return msg;
			}

			@Override
			public void showData(UserWuBase t) {
				if (t != null) {
					if (t.isok()) {
						UserWu userWu = t.getData();
						if (userWu != null) {
							// The remote head is loaded only if it is not null, not empty and not
							// the literal "null". Otherwise the default drawable is shown.
							if (userWu.getHead() != null && !"".equals(userWu.getHead())
									&& !"null".equals(userWu.getHead())) {
								ImageLoader.getinstence(MyTeacherInfoActivity.this).DisplayImage(userWu.getHead(),
										mHead, false);
							} else {
								mHead.setImageResource(R.drawable.head);
							}
							// Each field below overwrites its label only when the server value is
							// non-null and non-empty. Otherwise the layout's own text stays.
							if (userWu.getNickname() != null && !"".equals(userWu.getNickname())) {
								tv_nichen.setText(userWu.getNickname());
							
							}
							if (userWu.getSex() != null && !"".equals(userWu.getSex())) {
								if(userWu.getSex().equals("1")){
									mSex.setText("男");
								}else{
									mSex.setText("女");
								}
							
							}
							if (userWu.getPhone() != null && !"".equals(userWu.getPhone())) {
								tv_phone.setText(userWu.getPhone());
							
							}
							if (userWu.getEmail() != null && !"".equals(userWu.getEmail())) {
								tv_email.setText(userWu.getEmail());
							
							}
							if (userWu.getSchool() != null && !"".equals(userWu.getSchool())) {
								tv_school.setText(userWu.getSchool());
								
							}
							if (userWu.getExperience() != null && !"".equals(userWu.getExperience())) {
								tv_jingyan.setText(userWu.getExperience());
								
							}

							// The list is never equal to "", so only the null check matters, and
							// an empty list sets an empty label. Names A, B and C become "A、B、C".
							if (userWu.getFocus_subject() != null && !"".equals(userWu.getFocus_subject())) {
								StringBuffer buffer = new StringBuffer();
								for (int i = 0; i < userWu.getFocus_subject().size(); i++) {
									// The last element is appended without a separator and the
									// loop stops there.
									if (i == userWu.getFocus_subject().size() - 1) {
										buffer.append(userWu.getFocus_subject().get(i).getName());
										break;
									}
									buffer.append(userWu.getFocus_subject().get(i).getName() + "、");
								}
								tv_kemu.setText(buffer.toString());
							}

							if (userWu.getQq() != null && !"".equals(userWu.getQq())) {
								tv_qq.setText(userWu.getQq());
							}
							if (userWu.getWechat() != null && !"".equals(userWu.getWechat())) {
								tv_weixin.setText(userWu.getWechat());
							
							}
							if (userWu.getSignature() != null && !"".equals(userWu.getSignature())) {
								tv_qianming.setText(userWu.getSignature());
							
							}

						}
					}
				}
			}

		}, UserWuBase.class);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns result code 11 with an empty intent to the caller before finishing.
		case R.id.iv_mytinforeturn:
			Intent intent_finish = new Intent();
			setResult(11, intent_finish);
			finish();
			break;
		case R.id.linear_teacherinfo_touxiang:
			chooseheadimage();
			break;
		case R.id.linear_teacherinfo_nichen:
			Intent intent = new Intent(MyTeacherInfoActivity.this, MyNiChenActivity.class);
			intent.putExtra("nichen", tv_nichen.getText().toString());
			// The nickname screen is started with request 2. onActivityResult expects result 3
			// with a "name" extra.
			startActivityForResult(intent, 2);
			break;
		case R.id.linear_teacherinfo_sex:
			choosesex();
			break;
		// 手机号码
		case R.id.linear_teacherinfo_phone:
			Intent intent2 = new Intent(MyTeacherInfoActivity.this, MyPhoneActivity.class);
			intent2.putExtra("oldphone", tv_phone.getText().toString());
			// The phone screens end by opening this profile anew, which loads the new phone.
			startActivity(intent2);
			break;
		// 邮箱
		case R.id.linear_teacherinfo_email:
			Intent intent3 = new Intent(MyTeacherInfoActivity.this, MyEmailActivity.class);
			intent3.putExtra("email", tv_email.getText().toString());
			// Requests 51 to 54 are paired in onActivityResult with result codes 41, 42, 43 and 46
			// respectively.
			startActivityForResult(intent3, 51);
			break;
		// QQ
		case R.id.linear_teacherinfo_qq:
			Intent intent4 = new Intent(MyTeacherInfoActivity.this, MyQQActivity.class);
			intent4.putExtra("qq", tv_qq.getText().toString());
			startActivityForResult(intent4, 52);
			break;
		// 微信的
		case R.id.linear_teacherinfo_weixin:
			Intent intent5 = new Intent(MyTeacherInfoActivity.this, MyWeiXinActivity.class);
			intent5.putExtra("weixin", tv_weixin.getText().toString());
			startActivityForResult(intent5, 53);
			break;
		// 签名
		case R.id.linear_teacherinfo_qianming:
			Intent intent6 = new Intent(MyTeacherInfoActivity.this, MyQianMingActivity.class);
			intent6.putExtra("qianming", tv_qianming.getText().toString());
			startActivityForResult(intent6, 54);
			break;

		}

	}

	// 接收各修改页面返回的数据和选图、裁剪的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 昵称返回
		if (requestCode == 2 && resultCode == 3) {
			String nicheng = data.getStringExtra("name");
			tv_nichen.setText(nicheng);
		}
		// 邮箱
		if (requestCode == 51 && resultCode == 41) {
			String email = data.getStringExtra("email");
			tv_email.setText(email);
		}
		// QQ
		if (requestCode == 52 && resultCode == 42) {
			String qq = data.getStringExtra("qq");
			tv_qq.setText(qq);
		}
		// 微信
		if (requestCode == 53 && resultCode == 43) {
			String weixin = data.getStringExtra("weixin");
			tv_weixin.setText(weixin);
		}
		// 签名
		if (requestCode == 54 && resultCode == 46) {
			String qianming = data.getStringExtra("qianming");
			tv_qianming.setText(qianming);
		}
		// The switch runs after the checks above whatever matched. A nickname return (request 2,
		// result 3) also lands in the CROP_SMALL_PICTURE case, but the RESULT_OK check skips it
		// there.
		switch (requestCode) {
		case CHOOSE_PICTURE:
			if (resultCode == RESULT_OK && data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case TAKE_PICTURE:
			// data is not checked here because the camera output is read from tempFile.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(Uri.fromFile(tempFile));
			}
			break;
		case CROP_SMALL_PICTURE:
			if (resultCode == RESULT_OK && data != null) {
				setImageToView(data);
			}
			break;
		default:
			break;
		}
	}
}
