/*
 * Shows and edits a student's profile. It loads the user's record from the account list service
 * and fills the text rows, the head image, a grid of followed subjects and a flow layout of
 * strength tags, then writes each change back through the addinfo service along with the uid.
 * Simple text fields are edited in other screens started for a result, and onActivityResult copies
 * the returned text into the matching row. A head image goes from a camera or gallery pick to a
 * crop request, a local save and a file upload, and a handler message then stores the returned
 * URL. Two in-page panels handle multi-choice editing: a FilterView for followed subjects, and a
 * parent/child pair of lists for strengths whose picks gather in mSonSelect and are merged into
 * select.
 */
package com.teltalix.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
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
import com.teltalix.adapter.GuanZhuObjectAdapter;
import com.teltalix.adapter.ShanChangDanKeAdapter;
import com.teltalix.model.Basebean;
import com.teltalix.model.GuanZhuBase;
import com.teltalix.model.ShanChangBase;
import com.teltalix.model.Subject_one;
import com.teltalix.model.Subject_oneBase;
import com.teltalix.model.UserImage;
import com.teltalix.model.UserImageYY;
import com.teltalix.model.UserInfoYY;
import com.teltalix.model.UserWu;
import com.teltalix.model.UserWuBase;
import com.teltalix.network.req.Urls;
import com.teltalix.network.res.SubjectMoreResponse;
import com.teltalix.question.adapter.SubjectsAdapter;
import com.teltalix.question.adapter.SubjectsSonAdapter;
import com.teltalix.question.model.SubjectsModel;
import com.teltalix.util.ActivityManager;
import com.teltalix.util.Flowlayout;
import com.teltalix.util.SharedPreferencesUtil;
import com.teltalix.util.TagItem;
import com.teltalix.util.Utils;
import com.teltalix.widget.filterview.FilterData;
import com.teltalix.widget.filterview.FilterView;
import com.teltalix.widget.filterview.FilterView.OnItemClick;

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
 * Implements OnClickListener so every row and panel button registered in setListener goes to the
 * one onClick switch on view id.
 */
public class MyStudentInfoActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout linear_studentinfo_qianming;
	private LinearLayout linear_studentinfo_touxiang;
	private LinearLayout linear_studentinfo_guanzhuobject;
	private LinearLayout linear_studentinfo_shanchangdanke;
	private LinearLayout linear_studentinfo_nichen;
	private LinearLayout linear_studentinfo_sex;
	private LinearLayout linear_studentinfo_phone;
	private LinearLayout linear_studentinfo_email;
	private LinearLayout linear_studentinfo_qq;
	private LinearLayout linear_studentinfo_weixin;
	private LinearLayout linear_studentinfo_college;
	private LinearLayout linear_studentinfo_grade;
	private ImageView mBack;
	private TextView mSex;
	private LinearLayout linearLayout_ShanChangDialog;
	private FilterView mFilterView;
	private LinearLayout mSubjectsDialog;
	private TextView mSubjectsBtn;
	/**
	 * Request codes for the image chain; onActivityResult matches them in its switch after the
	 * text-field checks.
	 */
	protected static final int CHOOSE_PICTURE = 0;
	protected static final int TAKE_PICTURE = 1;
	/**
	 * Static, so the last URI sent to the crop step is shared by every instance of this class in
	 * the process.
	 */
	protected static Uri tempUri;
	private static final int CROP_SMALL_PICTURE = 2;
	private RelativeLayout parentview;
	private ImageView mHead;
	private LinearLayout ll_popup;
	private View popviewhead;
	private PopupWindow popImage;
	private View popviewsex;
	private PopupWindow pop;
	private LinearLayout mChoose_sex;
	private View iv;
	private TextView tv_nichen;
	private TextView tv_phone;
	private TextView tv_email;
	private TextView tv_qq;
	private TextView tv_weixin;
	private TextView tv_school;
	private TextView tv_grade;
	private TextView tv_qianming;
	private ArrayList<String> list = new ArrayList<String>();
	private Flowlayout mTagLayout;
	private ArrayList<TagItem> mAddTags = new ArrayList<TagItem>();
	private ListView mShanchang_SubjectsList;
	private ListView mShanchang_SubjectsSonList;
	private LinearLayout mLinear_shanchang;
	private List<SubjectsModel> mShanchang_SubjectsModels;
	private List<SubjectsModel> mShanchang_SubjectsSonModels;
	private SubjectsAdapter mShanchang_SubjectsAdapter;
	private SubjectsSonAdapter mShanchang_SubjectsSonAdapter;
	private SubjectsModel mOldModel;
	private SubjectsModel mOldModelSon;
	private View mOldSubjects;
	private View mOldSubjectsSon;
	/**
	 * Strength subjects currently drawn as tags: initData replaces the list with the server's,
	 * initSub appends new picks, and a tag's delete icon removes its model.
	 */
	private ArrayList<SubjectsModel> select = new ArrayList<SubjectsModel>();
	/**
	 * Child subjects ticked in the strength panel since the last parent tap; it is cleared
	 * whenever another parent row is chosen.
	 */
	private ArrayList<SubjectsModel> mSonSelect = new ArrayList<SubjectsModel>();
	private ScrollView scrollview;
	private GridView gridview_guanzhuobject;
	private GuanZhuObjectAdapter guanzhuadapter;
	private ShanChangDanKeAdapter shanchangadapter;
	private int s = 1;
	private List<FilterData> mFilterDatas;
	private List<FilterData> mFilterDatas_select = new ArrayList<FilterData>();
	/**
	 * Followed subjects as last loaded or confirmed; initGuanzhuData copies them into list1 for
	 * the grid.
	 */
	private List<GuanZhuBase> list_selsect = new ArrayList<GuanZhuBase>();
	private List<Subject_one> lists = new ArrayList<Subject_one>();

	private int i = 1;

	private int j = 1;

	/**
	 * Full followed-subject list. list_guanzhu is the slice actually bound to the grid, which may
	 * end with an expand/collapse button row.
	 */
	private ArrayList<GuanZhuBase> list1 = new ArrayList<GuanZhuBase>();
	private ArrayList<GuanZhuBase> list_guanzhu = new ArrayList<GuanZhuBase>();
	private List<FilterData> mFilterDatas_shanchang;
	private List<FilterData> mFilterDatas_shanchang_select;
	private ArrayList<ShanChangBase> list2 = new ArrayList<ShanChangBase>();
	/**
	 * Directory created in initView; it holds the camera output file.
	 */
	String path = Environment.getExternalStorageDirectory()
			+ "//cbapp//image";
	/**
	 * Camera output target, named once in initView, so every capture during one visit writes the
	 * same file.
	 */
	File tempFile;
	private TextView mSubjectsBtn_shanchang;
	/**
	 * Followed-subject ids as integers, rebuilt each time initData receives the profile.
	 */
	ArrayList<Integer> integers;
	/**
	 * Followed-subject ids, each followed by a comma, for example 2,5, with a trailing comma; the
	 * save request reads it when the request runs.
	 */
	private StringBuffer buf = new StringBuffer();
	/**
	 * Strength ids in the same comma-terminated form, sent as goodat.
	 */
	private StringBuffer buf2 = new StringBuffer();
	StringBuffer buffer;
	
	
	private File file ;
	/**
	 * File URL returned by the upload. The handler's save request reads it later, so it is kept in
	 * a field.
	 */
	private String faceUrl;
	private String imagePath;
	/**
	 * User id as text; every request sends it as the uid parameter and also passes it as the third
	 * argument to HttpNetRequest.
	 */
	private String uid;
	@Override
	protected void initView() {
		// This local file shadows the field of the same name. The directory is created first so
		// the camera target inside it can be written.
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		UserInfoYY userInfo = SharedPreferencesUtil
				.readUserInfo(context);
		// Without stored user info the id falls back to 1, so requests still carry a uid.
		if(userInfo!=null){
			uid = String.valueOf(userInfo.getUid());
		}else {
			uid ="1";
		}
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		scrollview.smoothScrollTo(0, 0);
		mTagLayout = (Flowlayout) findViewById(R.id.tag_layout);

		
		tempFile = new File(file, getPhotoFileName());
		mBack = (ImageView) findViewById(R.id.iv_mysinforeturn);
		parentview = (RelativeLayout) findViewById(R.id.parentview);
		mHead = (ImageView) findViewById(R.id.iv_head);
		mSex = (TextView) findViewById(R.id.sex_stu);
		linearLayout_ShanChangDialog = (LinearLayout) findViewById(R.id.shanchang_dialog);
		mSubjectsDialog = (LinearLayout) findViewById(R.id.subjects_dialog_guanzhu);
		mFilterView = (FilterView) findViewById(R.id.subjects_list_guanzhu);
		mSubjectsBtn = (TextView) findViewById(R.id.subjects_btn_guanzhu);
		linear_studentinfo_touxiang = (LinearLayout) findViewById(R.id.linear_studentinfo_touxiang);
		linear_studentinfo_nichen = (LinearLayout) findViewById(R.id.linear_studentinfo_nichen);
		linear_studentinfo_sex = (LinearLayout) findViewById(R.id.linear_studentinfo_sex);
		linear_studentinfo_phone = (LinearLayout) findViewById(R.id.linear_studentinfo_phone);
		linear_studentinfo_email = (LinearLayout) findViewById(R.id.linear_studentinfo_email);
		linear_studentinfo_qq = (LinearLayout) findViewById(R.id.linear_studentinfo_qq);
		linear_studentinfo_weixin = (LinearLayout) findViewById(R.id.linear_studentinfo_weixin);
		linear_studentinfo_college = (LinearLayout) findViewById(R.id.linear_studentinfo_college);
		linear_studentinfo_grade = (LinearLayout) findViewById(R.id.linear_studentinfo_grade);
		linear_studentinfo_guanzhuobject = (LinearLayout) findViewById(R.id.linear_studentinfo_guanzhuobject);
		linear_studentinfo_shanchangdanke = (LinearLayout) findViewById(R.id.linear_studentinfo_shanchangdanke);
		linear_studentinfo_qianming = (LinearLayout) findViewById(R.id.linear_studentinfo_qianming);
		gridview_guanzhuobject = (GridView) findViewById(R.id.gridview_guanzhuobject);

		tv_nichen = (TextView) findViewById(R.id.tv_nichen3);
		tv_phone = (TextView) findViewById(R.id.oldphone);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_weixin = (TextView) findViewById(R.id.tv_weixn);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_qianming = (TextView) findViewById(R.id.tv_qianming);
		mLinear_shanchang = (LinearLayout) findViewById(R.id.tv_queding);
		// The grid starts bound to list1, which stays empty until initGuanzhuData runs.
		guanzhuadapter = new GuanZhuObjectAdapter(list1, this);
		gridview_guanzhuobject.setAdapter(guanzhuadapter);

		mShanchang_SubjectsList = (ListView) findViewById(R.id.subjects_list_shanchang);
		mShanchang_SubjectsSonList = (ListView) findViewById(R.id.subjects_son_list_shanchang);
		mShanchang_SubjectsModels = new ArrayList<SubjectsModel>();
		mShanchang_SubjectsSonModels = new ArrayList<SubjectsModel>();
		mShanchang_SubjectsAdapter = new SubjectsAdapter(this,
				mShanchang_SubjectsModels);
		mShanchang_SubjectsSonAdapter = new SubjectsSonAdapter(this,
				mShanchang_SubjectsSonModels);
		mShanchang_SubjectsList.setAdapter(mShanchang_SubjectsAdapter);
		mShanchang_SubjectsSonList.setAdapter(mShanchang_SubjectsSonAdapter);

		// Adds the title entry to the followed-subject filter now; the server subjects are added
		// when that request returns.
		initDialog();
		// Taps inside the filter view have no immediate effect; the selection is read only when
		// the confirm button reaches onClick.
		mFilterView.setOnItemClick(new OnItemClick() {
			@Override
			public void onClick(boolean isSelected, FilterData filterData) {
			}
		});
		gridview_guanzhuobject.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Expanding and collapsing applies only above 12 subjects. With 15, the grid shows
				// 11 subjects plus a button (12 cells). Tapping the button at position 11 expands
				// to all 15 plus a button marked total (16 cells). Tapping that button at position
				// 15 collapses back again.
				if (list1.size() > 12) {
					// Only the last cell, the button row, reacts; taps on subject cells are
					// ignored.
					if (position >= list_guanzhu.size() - 1) {
						GuanZhuBase st = list_guanzhu.get(position);
						boolean isTotal = st.getIsTotal();
						// Currently expanded, so shrink to the first 11 subjects plus a button
						// marked not total.
						if (isTotal == true) {
							list_guanzhu.clear();
							for (int i = 0; i < 11; i++) {
								list_guanzhu.add(list1.get(i));
							}
							GuanZhuBase guanzhu = new GuanZhuBase();
							guanzhu.setIsButton(true);
							guanzhu.setIsTotal(false);
							list_guanzhu.add(guanzhu);

							// A new adapter is built over the rebuilt list rather than notifying
							// the old one.
							guanzhuadapter = new GuanZhuObjectAdapter(
									list_guanzhu, MyStudentInfoActivity.this);
							gridview_guanzhuobject
									.setAdapter(guanzhuadapter);
						} else {
							// Currently collapsed, so show every subject in list1 plus a button
							// marked total.
							list_guanzhu.clear();
							for (int i = 0; i < list1.size(); i++) {
								list_guanzhu.add(list1.get(i));
							}
							GuanZhuBase guanzhu = new GuanZhuBase();
							guanzhu.setIsButton(true);
							guanzhu.setIsTotal(true);
							list_guanzhu.add(guanzhu);

							guanzhuadapter = new GuanZhuObjectAdapter(
									list_guanzhu, MyStudentInfoActivity.this);
							gridview_guanzhuobject
									.setAdapter(guanzhuadapter);
						}
					}
				}
			}
		});
	}
	// 初始化擅长的弹窗
		private void initDialog_shanchang() {
			// Fills the filter view with 14 generated entries, whose names and values end in an
			// index from 0 to 13, and lets all of them be chosen at once. Calling it replaces what
			// initDialog loaded.
			mFilterDatas_shanchang = new ArrayList<FilterData>();
			for (int i = 0; i < 14; i++) {
				FilterData data = new FilterData("科目名" + i, "科目内容" + i);
				mFilterDatas_shanchang.add(data);
			}
			mFilterView.setMaxChose(mFilterDatas_shanchang.size());
			mFilterView.initData(mFilterDatas_shanchang, null);
		}

	String newString;

	/**
	 * Shows the head-image popup at the bottom of the page. The popup is inflated once and reused.
	 * Each call dims the window to 40% opacity, and the dismiss listener restores full opacity
	 * however the popup closes; the transparent background plus outside-touchable lets a tap
	 * outside close it.
	 */
	public void chooseheadimage() {
		if (popImage == null) {
			popviewhead = LayoutInflater.from(this).inflate(
					R.layout.item_chooseheadimage, null);
			popImage = new PopupWindow(popviewhead, RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
		}
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popImage.setBackgroundDrawable(dw);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		popImage.setOutsideTouchable(true);
		popImage.setFocusable(true);
		popImage.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
		popImage.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		Button takePhoto = (Button) popviewhead
				.findViewById(R.id.item_takePhoto);
		Button picture = (Button) popviewhead.findViewById(R.id.item_picture);
		Button cancel = (Button) popviewhead
				.findViewById(R.id.item__cancel_image);
		// The camera writes its full image into tempFile, so onActivityResult starts the crop from
		// that file's URI, not from the returned intent.
		takePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popImage.dismiss();
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(intent, TAKE_PICTURE);
			}
		});
		// A gallery pick returns the chosen image's URI in the result data, which onActivityResult
		// passes to the crop step.
		picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popImage.dismiss();
				Intent intent_2 = new Intent(Intent.ACTION_PICK, null);
				// 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
				intent_2.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent_2, CHOOSE_PICTURE);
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
	 * Uses the same popup pattern as the head-image chooser, with male, female and cancel buttons.
	 * Each choice dismisses the popup before anything is saved.
	 */
	public void choosesex() {
		if (pop == null) {
			popviewsex = LayoutInflater.from(this).inflate(
					R.layout.item_choosesex, null);
			pop = new PopupWindow(popviewsex, RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
		}
		ColorDrawable dw = new ColorDrawable(0x00000000);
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
				lp.alpha = 1f;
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
				// Sends code 1, the value initData compares against when it loads the profile.
				saveSex(1, "男");
			}
		});
		female.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				// Sends code 2; on load, initData shows the female label for any non-empty code
				// other than 1.
				saveSex(2, "女");
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	// 保存性别，成功后再改显示
	private void saveSex(final int sex, final String label) {
		// Posts only the sex code with the uid. The label changes only after the server reports
		// success; a null result leaves everything as it was.
		new OptData<Basebean>(this).readData(new QueryData<Basebean>() {

			@Override
			public String callData() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", uid);
				map.put("sex", sex);
				return new HttpNetRequest().connects("https://app.example/api/v1/account/addinfo", map, uid);
			}

			@Override
			public void showData(Basebean t) {
				if (t != null) {
					if (t.isok()) {
						mSex.setText(label);
					} else {
						ShowUtil.showToast(MyStudentInfoActivity.this, "失败");
					}
				}
			}
		}, Basebean.class);
	}

	private String getPhotoFileName() {
		// Builds a name from the current time: the literal IMG (quoted in the pattern, so printed
		// as text), an underscore, the eight-digit date, an underscore, the six-digit time, then
		// .jpg.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
		String pic = dateFormat.format(date) + ".jpg";
		return pic;
	}

	/**
	 * 发送请求裁剪图片
	 */
	protected void startPhotoZoom(Uri uri) {
		// A null URI, such as a gallery result without data, ends the chain here without cropping.
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
			return;
		}
		tempUri = uri;
		System.out.println("wwwwwwwwwwwwwwwwwww" + tempUri.toString());
		// Requests a square 1:1 crop scaled to 150 by 150 pixels. With return-data set, the bitmap
		// comes back inline under the extra data, which setImageToView reads once the
		// CROP_SMALL_PICTURE result arrives.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_SMALL_PICTURE);
	}

	/**
	 * 得到图片次数
	 */
	public static int x = 0;

	/**
	 * 设置图片
	 */
	protected void setImageToView(Intent data) {
		// Without extras there is no bitmap, so nothing is saved, shown or uploaded. With one, the
		// steps run in order: a numbered local copy, immediate display, then the upload.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			saveMyBitmap(photo);
			mHead.setImageBitmap(photo);
			uploadPic(photo);
		}

	}
	/**
	 * Writes the bitmap twice under external storage, each time named by the current millisecond
	 * time. The path from the first write is remembered in shared preferences; the File from the
	 * second write is uploaded. The upload response supplies a URL, and a handler message then
	 * triggers a separate save of it as the head field. A null File stops the chain with a toast.
	 */
	private void uploadPic(Bitmap bitmap) {
		imagePath = Utils.savePhoto(bitmap, Environment
				.getExternalStorageDirectory().getAbsolutePath(),
				String.valueOf(System.currentTimeMillis()));
		Log.e("imagePath", imagePath + "");
		System.out.println("hhhhhhhhhhhhhhhhhh"+imagePath);		
		if (imagePath != null) {
			SharedPreferencesUtil.saveStringPath(imagePath, MyStudentInfoActivity.this);
		}
		file = Utils.savePhoto2(bitmap,
				Environment.getExternalStorageDirectory().getAbsolutePath(),
				String.valueOf(System.currentTimeMillis()));
		if (file != null) {
			new OptData<UserImageYY>(this).readData(
					new QueryData<UserImageYY>() {

						@Override
						public String callData() {
							HttpNetRequest httpNetRequest = new HttpNetRequest();
							JSONObject obj = new JSONObject();
							try {
								obj.put("platform", "and");
								obj.put("appid", "YOUR_APP_ID");
								// The uploaded name is everything after the last slash in the file
								// path.
								obj.put("FileName", file.toString().substring(file.toString().lastIndexOf("/") + 1));
								obj.put("FileType", "png");
								obj.put("FileSize", file.length());
								String FileSigkey;
								
									 // The signature input joins the name, the type png, the byte
									 // length and a fixed key, each followed by a vertical bar,
									 // and passes the result through Urls.MD5. It uses the same
									 // values sent as FileName, FileType and FileSize.
									 FileSigkey = Urls.MD5(file.toString().substring(file.toString().lastIndexOf("/") + 1) + "|" + "png" + "|" + file.length() + "|YOUR_UPLOAD_SECRET" + "|");
									obj.put("FileSigkey", FileSigkey);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String s;
							try {
								
								System.out.println("上传头像请求的json"
										+ Urls.putjson(obj)+"BBBBBBBBBBBBBBBBBBBBB");
								// Any exception while posting makes the response the text false
								// instead of propagating.
								s = HttpNetRequest.post2(
										"https://files.example/app/v1/uploadFile",
										Urls.putjson(obj), file);
								System.out.println("上传头像回来时的数据"+s);
								System.out.println("file>>>>>"+file);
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
								if (t.isok()) {
									UserImage image = t.getData();
		                            // The URL is stored here and the save is triggered by message
		                            // code 1, so the head update runs from the handler rather than
		                            // from this callback.
		                            faceUrl=image.getFileUrl();
		                            Message msg = new Message();
	                            	msg.what = 1;
	                            	handler.sendMessage(msg);
								} else {
									Toast.makeText(MyStudentInfoActivity.this,
											t.getrMsg(), Toast.LENGTH_SHORT)
											.show();
								}
							}
						}
					}, UserImageYY.class);
		} else {
			Toast.makeText(this, "文件为空", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Message code 1 means an upload finished and faceUrl holds its URL; the handler then saves it
	 * as the head field. Only a failure is reported, with a toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				new OptData<Basebean>(MyStudentInfoActivity.this).readData(
						new QueryData<Basebean>() {

							@Override
							public String callData() {
								HttpNetRequest httpNetRequest = new HttpNetRequest();
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("uid", uid);
								map.put("head", faceUrl);
								String msg = httpNetRequest.connects(
										"https://app.example/api/v1/account/addinfo",map,String.valueOf(uid));
								return msg;
							}

							@Override
							public void showData(Basebean t) {
								if (t != null) {
									if (!t.isok()) {
										ShowUtil.showToast(
												MyStudentInfoActivity.this, "失败");
									} 
								}
							}
						}, Basebean.class);
			}
		}
	};
	
	

	/**
	 * Each call increments the static counter first, so files go to head1.jpg, head2.jpg and
	 * onward under shangchuan/image. The counter is shared across instances and starts from zero
	 * again in a new process. If the file cannot be opened nothing is written; flush and close
	 * errors are only printed.
	 */
	public void saveMyBitmap(Bitmap mBitmap) {
		x++;
		String path = Environment.getExternalStorageDirectory()
				+ "//shangchuan//image";
		File filedir = new File(path);
		if (!filedir.exists()) {
			filedir.mkdirs();
			System.out.println("fffffffffff");
		}
		File f = new File(path, "head" + x + ".jpg");
		Log.i("路径", f.getPath());
		Log.i("绝对路径", f.getAbsolutePath());
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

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

	@Override
	protected int getLayoutId() {
		// Registers this screen with ActivityManager whenever the layout id is requested.
		ActivityManager.getInstance().add(this);
		return R.layout.my_activity_studentinfo;
	}

	@Override
	protected void setListener() {
		// Every row and both panel buttons share onClick. This needs initView to have run, because
		// these views are assigned there.
		linear_studentinfo_touxiang.setOnClickListener(this);
		linear_studentinfo_nichen.setOnClickListener(this);
		linear_studentinfo_sex.setOnClickListener(this);
		linear_studentinfo_phone.setOnClickListener(this);
		linear_studentinfo_email.setOnClickListener(this);
		linear_studentinfo_qq.setOnClickListener(this);
		linear_studentinfo_weixin.setOnClickListener(this);
		linear_studentinfo_college.setOnClickListener(this);
		linear_studentinfo_grade.setOnClickListener(this);
		linear_studentinfo_guanzhuobject.setOnClickListener(this);
		linear_studentinfo_shanchangdanke.setOnClickListener(this);
		linear_studentinfo_qianming.setOnClickListener(this);
		mLinear_shanchang.setOnClickListener(this);
		mSubjectsBtn.setOnClickListener(this);

		mBack.setOnClickListener(this);

		// Moves the highlight from the previous parent row to the tapped one and flips isselect on
		// both models. mOldSubjects starts null, so the first tap only highlights, even though
		// mOldModel already holds the id-0 entry from initSubjectsData.
		mShanchang_SubjectsList
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (mOldSubjects != null) {
							mOldSubjects.setBackgroundColor(getResources()
									.getColor(R.color.white));
							((TextView) mOldSubjects
									.findViewById(R.id.subjexts_name))
									.setTextColor(getResources().getColor(
											R.color.subjects_text_color));
							mOldModel.isselect = false;
						}
						view.setBackgroundColor(getResources().getColor(
								R.color.subjects_color));

						((TextView) view.findViewById(R.id.subjexts_name))
								.setTextColor(getResources().getColor(
										R.color.main_color));
						SubjectsModel model = (SubjectsModel) mShanchang_SubjectsAdapter
								.getItem(position);
						model.isselect = true;
						mOldSubjects = view;
						mOldModel = model;

						// Choosing a parent discards the children ticked under the previous one,
						// then reloads the child list for the new id; id 0 requests children
						// without a subject filter.
						mSonSelect.clear();
						getsubjectItemlist(model.id);
					}
				});
		mShanchang_SubjectsSonList
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Toggling a child flips its flag, its check mark and its membership in
						// mSonSelect. Nothing is saved until the strength confirm button runs
						// initSub.
						SubjectsModel model = (SubjectsModel) mShanchang_SubjectsSonAdapter
								.getItem(position);
						if (model.isselect) {
							model.isselect = false;
							view.findViewById(R.id.iv_select).setVisibility(
									View.GONE);
							mSonSelect.remove(model);
						} else {
							model.isselect = true;
							view.findViewById(R.id.iv_select).setVisibility(
									View.VISIBLE);
							mSonSelect.add(model);
						}
					}
				});

	}

	/**
	 * Merges the given children into select. First, each child whose subject_id equals a parent's
	 * id gets the parent's name as a prefix: parent A with id 3 and child B with subject_id 3
	 * becomes A-B. A name already containing the parent's name is left alone, so repeated merges
	 * don't stack prefixes. Then each child whose id is not already in select is appended, and the
	 * tags are redrawn.
	 */
	private void initSub(ArrayList<SubjectsModel> list) {
		ArrayList<SubjectsModel> glist = new ArrayList<SubjectsModel>();
		ArrayList<SubjectsModel> slist = new ArrayList<SubjectsModel>();
		// The duplicate check compares against this snapshot of select taken before anything is
		// appended.
		slist.addAll(select);
		// glist holds the same model objects, so the renaming also changes the models in the list
		// that was passed in.
		glist.addAll(list);
		for (SubjectsModel item : glist) {
			for (SubjectsModel pitem : mShanchang_SubjectsModels) {
				if (item.subject_id == pitem.id) {
					if (!item.name.contains(pitem.name)) {
						String data = pitem.name+"-"+item.name;
						item.name = data;
					}
				}
			}

		}
		for (SubjectsModel item : glist) {
			boolean bo = false;
			for (SubjectsModel sitem : slist) {
				if (item.id == sitem.id) {
					bo = true;
				}

			}
			if (!bo) {

				select.add(item);
			}
		}
		initLayout(select);
	}

	@Override
	protected void initData() {
		// Loads the profile with the uid as query. Each row is filled only when its value is
		// non-null and non-empty, so missing fields keep the layout's default text.
		new OptData<UserWuBase>(MyStudentInfoActivity.this).readData(
				new QueryData<UserWuBase>() {

					@Override
					public String callData() {
						HttpNetRequest httpNetRequest = new HttpNetRequest();
						String msg = httpNetRequest.connect("https://app.example/api/v1/account/list",
								"?uid=" + uid,uid);
						System.out.println("获取用户信息" + msg+"hhhhhhhh");
						return msg;
					}

					@Override
					public void showData(UserWuBase t) {
						if (t != null) {
							if (t.isok()) {
								UserWu userWu = t.getData();
								if (userWu != null) {
									// ***********头像***********************
									if (userWu.getHead() != null
											&& !"".equals(userWu.getHead())) {
										// A non-empty head URL is loaded through ImageLoader;
										// otherwise the built-in default head drawable is shown.
										ImageLoader.getinstence(
												MyStudentInfoActivity.this)
												.DisplayImage(
														userWu.getHead(),
														mHead, false);
									} else {
										mHead.setImageResource(R.drawable.head);
									}
									// ***********昵称***********************
									if (userWu.getNickname() != null
											&& !"".equals(userWu.getNickname())) {
										tv_nichen.setText(userWu.getNickname());
									}
									// ***********性别***********************
									if (userWu.getSex() != null
											&& !"".equals(userWu.getSex())) {
										// Code 1 shows the male label; any other non-empty code
										// shows the female label.
										if (userWu.getSex().equals("1")) {
											mSex.setText("男");
										} else {
											mSex.setText("女");
										}
									}
									// ***********手机号***********************
									if (userWu.getPhone() != null
											&& !"".equals(userWu.getPhone())) {
										tv_phone.setText(userWu.getPhone());
									}
									// ***********邮箱***********************
									if (userWu.getEmail() != null
											&& !"".equals(userWu.getEmail())) {
										tv_email.setText(userWu.getEmail());
									}
									// ***********学校***********************
									if (userWu.getSchool() != null
											&& !"".equals(userWu.getSchool())) {
										tv_school.setText(userWu.getSchool());
									}
									// ***********QQ***********************
									if (userWu.getQq() != null
											&& !"".equals(userWu.getQq())) {
										tv_qq.setText(userWu.getQq());
									}
									// ***********微信***********************
									if (userWu.getWechat() != null
											&& !"".equals(userWu.getWechat())) {
										tv_weixin.setText(userWu.getWechat());
									}
									// ***********签名***********************
									if (userWu.getSignature() != null
											&& !"".equals(userWu.getSignature())) {
										tv_qianming.setText(userWu
												.getSignature());
									}
									// ***********年级***********************
									if (userWu.getGrade() != null
											&& !"".equals(userWu.getGrade())) {
										tv_grade.setText(userWu.getGrade());
									}
									// ***********关注科目***********************
									if (userWu.getFocus_subject() != null
											&& !"".equals(userWu
													.getFocus_subject())) {
										// Each followed subject becomes a grid row, and its id
										// goes into integers and into buf followed by a comma. buf
										// is emptied first so a reload does not double it; ids 2
										// and 5 give 2,5, with the trailing comma.
										if (userWu.getFocus_subject().size()>0) {
											ArrayList<GuanZhuBase> list = new ArrayList<GuanZhuBase>();
											integers=new ArrayList<Integer>();
											buf.delete(0, buf.length());
												for (int i = 0; i < userWu.getFocus_subject().size(); i++) {
													GuanZhuBase one = new GuanZhuBase();
													one.setTitle(userWu.getFocus_subject().get(i).getName());
													one.setIsButton(false);
													one.setId(userWu.getFocus_subject().get(i).getId());
													list.add(one);
													integers.add(userWu.getFocus_subject().get(i).getId());
													buf.append(userWu.getFocus_subject().get(i).getId()).append(",");
												}
												// list_selsect now refers to this new list;
												// initGuanzhuData copies it into list1 for the grid.
												list_selsect = list;
												initGuanzhuData();
										}
									}
									// ***********擅长列表***********************
									if (userWu.getGoodat() != null
											&& !"".equals(userWu.getFocus_subject())) {
										// The server's strength list becomes select as a whole,
										// reassigned on each loop pass. Each id is appended to
										// buf2, and the tags are drawn once after the loop.
										if (userWu.getGoodat().size()>0) {
											for (int i = 0; i < userWu.getGoodat().size(); i++) {
												
												select = (ArrayList<SubjectsModel>) userWu
														.getGoodat();
												
												buf2.append(userWu.getGoodat().get(i).id).append(",");
											}
											initLayout(select);
										}
									}
								}

							}
						}
					}
				}, UserWuBase.class);

		// The strength panel's subject lists are requested straight away, without waiting for the
		// profile response.
		initSubjectsData();
	}

	/**
	 * Redraws every strength tag from scratch. Each tag gets a delete icon and a long-press
	 * toggle, and the text and icon arrays let one tag's handler reach all the others. Items are
	 * read from select by index while arr supplies only the count; every caller passes select.
	 */
	private void initLayout(ArrayList<SubjectsModel> arr) {
		mTagLayout.removeAllViewsInLayout();
		TextView[] textViews = new TextView[arr.size()];
		TextView[] icons = new TextView[arr.size()];
		for (int i = 0; i < arr.size(); i++) {
			final int pos = i;
			final SubjectsModel model = select.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.text_view,mTagLayout, false);
			final TextView text = (TextView) view.findViewById(R.id.text);
			final TextView icon = (TextView) view.findViewById(R.id.delete_icon);
			text.setText(select.get(i).name);
			textViews[i] = text;
			icons[i] = icon;
			// Removes the tag view and its model at once, then sends the remaining ids as goodat.
			// On success the tags are redrawn. On failure the model goes back at its old position,
			// capped at the list size: with three tags, deleting position 2 leaves two, and a
			// failure reinserts at min(2, 2) = 2, the end.
			icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int j = 0; j < icons.length; j++) {
						if (icon.equals(icons[j])) {
							mTagLayout.removeView(view);
							select.remove(model);
							// Built after the removal, so the request carries only the remaining
							// ids.
							StringBuffer buf3 = new StringBuffer();
							for (int i = 0; i < select.size(); i++) {
								buf3.append(select.get(i).id).append(",");
							}
							new OptData<Basebean>(MyStudentInfoActivity.this).readData(new QueryData<Basebean>() {

								@Override
								public String callData() {
									HttpNetRequest httpNetRequest = new HttpNetRequest();
									
									Map<String,Object> map=new HashMap<String,Object>();
									map.put("uid",uid);
									map.put("goodat",buf3.toString());
									String msg = httpNetRequest.connects("https://app.example/api/v1/account/addinfo",map,uid);//保存擅长		
									return msg;
								}

								@Override
								public void showData(Basebean t) {
									if (t != null && t.isok()) {
										initLayout(select);
									}else {
										ShowUtil.showToast(MyStudentInfoActivity.this, "失败");
										select.add(Math.min(pos, select.size()), model);
										initLayout(select);
									}
								}
							}, Basebean.class);
							
							
						}
					}
				}
			});

			// Flips the tag's activated state. When it turns on, the text is recorded in mAddTags
			// through doAddText, which always returns true, and this tag's delete icon appears.
			// When it turns off, every icon is hidden. Then every other tag is deactivated and its
			// icon hidden, so at most one delete icon shows. Returning false leaves the long press
			// unconsumed.
			text.setOnLongClickListener(new OnLongClickListener() {

				@SuppressLint("NewApi")
				@Override
				public boolean onLongClick(View v) {
					text.setActivated(!text.isActivated());
					if (text.isActivated()) {
						boolean bResult = doAddText(model.name, false, pos);
						text.setActivated(bResult);
						for (int j = 0; j < textViews.length; j++) {
							if (text.equals(textViews[j])) {
								icons[j].setVisibility(View.VISIBLE);
							}

						}
					} else {
						for (int j = 0; j < textViews.length; j++) {
							icons[j].setVisibility(View.GONE);
						}
					}
					for (int j = 0; j < textViews.length; j++) {
						if (!text.equals(textViews[j])) {
							textViews[j].setActivated(false);
							icons[j].setVisibility(View.GONE);
						}
					}

					return false;
				}
			});

			mTagLayout.addView(view);
		}

	}

	/**
	 * 判断文本태그가 AddTags중에 있으면 idx를 반환 없으면 -1.
	 */
	protected int idxTextTag(String text) {
		// Scans mAddTags by exact text and returns the first match's index, or -1 when there is no
		// match, including when the list is empty.
		int idx = -1;
		int mTagCnt = mAddTags.size();
		for (int i = 0; i < mTagCnt; i++) {
			TagItem item = mAddTags.get(i);
			if (text.equals(item.tagText)) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	/**
	 * AddTags에 텍스트를 추가한다
	 */
	private boolean doAddText(String str, boolean bCustom, int idx) {

		// A tag with the same text is reused: it is marked not custom and its idx becomes its
		// position in the list. A new text is appended with the given custom flag and the caller's
		// idx, which need not equal its list position.
		int tempIdx = idxTextTag(str);
		if (tempIdx >= 0) {
			TagItem item = mAddTags.get(tempIdx);
			item.tagCustomEdit = false;
			item.idx = tempIdx;
		} else {
			int tagCnt = mAddTags.size();
			TagItem item = new TagItem();
			item.tagText = str;
			item.tagCustomEdit = bCustom;
			item.idx = idx;
			mAddTags.add(item);
			tagCnt++;
		}

		return true;
	}

	/**
	 * Copies list_selsect into list1 and binds the grid to list_guanzhu. With more than 12
	 * subjects, only the first 11 are added plus a button row marked not total, so the grid shows
	 * twelve cells. With 12 or fewer, all are added and there is no button.
	 */
	private void initGuanzhuData() {
		list1.clear();
		list1.addAll(list_selsect);

		if (list1.size() > 12) {
			for (int i = 0; i < 11; i++) {
				list_guanzhu.add(list1.get(i));
			}
			GuanZhuBase guanzhu = new GuanZhuBase();
			guanzhu.setIsButton(true);
			guanzhu.setIsTotal(false);
			list_guanzhu.add(guanzhu);
			guanzhuadapter = new GuanZhuObjectAdapter(list_guanzhu,
					MyStudentInfoActivity.this);
			gridview_guanzhuobject.setAdapter(guanzhuadapter);
		} else {
			for (int i = 0; i < list1.size(); i++) {
				list_guanzhu.add(list1.get(i));
			}
			guanzhuadapter = new GuanZhuObjectAdapter(list_guanzhu,
					MyStudentInfoActivity.this);
			gridview_guanzhuobject.setAdapter(guanzhuadapter);
		}
		guanzhuadapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subjects_btn_guanzhu:
			mSubjectsDialog.setVisibility(View.GONE);
			// Confirms the followed-subject panel. The title entry is skipped by its name. Each
			// other pick becomes a row, an integer id parsed from its value, and its value plus a
			// comma in buffer.
			mFilterDatas_select = mFilterView.getSelected();
			buffer = new StringBuffer();
			ArrayList<Integer> id = new ArrayList<Integer>();
			ArrayList<GuanZhuBase> list = new ArrayList<GuanZhuBase>();
			for (int i = 0; i < mFilterDatas_select.size(); i++) {
				boolean isNo = mFilterDatas_select.get(i).getName()
						.equals("全部");
				if (!isNo) {
					GuanZhuBase one = new GuanZhuBase();
					one.setTitle(mFilterDatas_select.get(i).getName());
					one.setId(mFilterDatas_select.get(i).id);
					one.setIsButton(false);
					list.add(one);
					id.add(Integer.valueOf(mFilterDatas_select.get(i).getValue()));
					buffer.append(mFilterDatas_select.get(i).getValue()).append(",");
				}
			}
			list_selsect.clear();
			list_selsect.addAll(list);
			// the rows shown now (after any delete) plus the new picks
			buf.setLength(0);
			// Ids come from the rows on screen, skipping the button row, and the new picks are
			// added after them without comparing ids: shown 2 and 5 plus a pick 7 give 2,5,7, with
			// the trailing comma.
			for (GuanZhuBase shown : list_guanzhu) {
				if (!shown.getIsButton()) {
					buf.append(shown.getId()).append(",");
				}
			}
			buf.append(buffer.toString());
			String buf4 = buf.toString();
			// A blank list sends nothing. callData reads buf when the request runs, so buf must
			// stay unchanged until then.
			if (!buf.toString().trim().equals("")&& buf.toString() != null) {
				
				new OptData<Basebean>(MyStudentInfoActivity.this).readData(new QueryData<Basebean>() {

					@Override
					public String callData() {
						HttpNetRequest httpNetRequest = new HttpNetRequest();
						Map<String,Object> map=new HashMap<String,Object>();
						map.put("uid",uid);
						map.put("focus_subject",buf.toString());
						String msg = httpNetRequest.connects("https://app.example/api/v1/account/addinfo",map,uid);//保存关注科目		
						return msg;
					}

					@Override
					public void showData(Basebean t) {
						if (t != null) {
							if (t.isok()) {
								// After a successful save this screen is started again with
								// FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above the
								// existing instance.
								Intent intent=new Intent(MyStudentInfoActivity.this,MyStudentInfoActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}else {
								ShowUtil.showToast(MyStudentInfoActivity.this, "失败");
							}
						}
					}
				}, Basebean.class);
			
				}
			break;
		case R.id.tv_queding:
			// Confirms the strength panel. The ticked children are merged into select, then buf2
			// is rebuilt from every id in select, so the save always sends the full list; ids 4
			// and 9 give 4,9, with the trailing comma.
			linearLayout_ShanChangDialog.setVisibility(View.GONE);
			initSub(mSonSelect);
			buf2.setLength(0);
			for (int i = 0; i < select.size(); i++) {
				buf2.append(select.get(i).id).append(",");
			}
			String buf5 = buf2.toString();
			if (!buf2.toString().trim().equals("")&& buf.toString() != null) {
				
				// The tags were already redrawn by initSub before this request, so a failed save
				// shows only a toast.
				new OptData<Basebean>(MyStudentInfoActivity.this).readData(new QueryData<Basebean>() {

					@Override
					public String callData() {
						HttpNetRequest httpNetRequest = new HttpNetRequest();
						
						Map<String,Object> map=new HashMap<String,Object>();
						map.put("uid",uid);
						map.put("goodat", buf2.toString());
						String msg = httpNetRequest.connects("https://app.example/api/v1/account/addinfo",map,uid);//保存擅长		
						return msg;
					}

					@Override
					public void showData(Basebean t) {
						if (t != null) {
							if (!t.isok()) {
							ShowUtil.showToast(MyStudentInfoActivity.this, "失败");
						}}
					}
				}, Basebean.class);
			
			}
			break;
		case R.id.iv_mysinforeturn:
			// Returns result code 11 with an empty intent, then finishes.
			Intent intent_finish = new Intent();
			setResult(11, intent_finish);
			finish();
			break;

		case R.id.linear_studentinfo_touxiang:
			chooseheadimage();
			break;
		case R.id.linear_studentinfo_nichen:
			// Each text row opens its own editing screen with the current text. Request codes 1
			// and 31 to 36 pair with the result codes 3 and 41 to 46 checked in onActivityResult.
			Intent intent = new Intent(MyStudentInfoActivity.this,
					MyNiChenActivity.class);
			intent.putExtra("nichen", tv_nichen.getText().toString());
			startActivityForResult(intent, 1);
			break;
		case R.id.linear_studentinfo_sex:
			choosesex();
			break;
		case R.id.linear_studentinfo_phone:
			Intent intent2 = new Intent(MyStudentInfoActivity.this,
					MyPhoneActivity.class);
			intent2.putExtra("oldphone", tv_phone.getText().toString());
			// The phone screen is started without a result, so this screen never updates the phone
			// row from it.
			startActivity(intent2);
			break;
		case R.id.linear_studentinfo_email:
			Intent intent3 = new Intent(MyStudentInfoActivity.this,
					MyEmailActivity.class);
			intent3.putExtra("email", tv_email.getText().toString());
			startActivityForResult(intent3, 31);
			break;
		case R.id.linear_studentinfo_qq:
			Intent intent4 = new Intent(MyStudentInfoActivity.this,
					MyQQActivity.class);
			intent4.putExtra("qq", tv_qq.getText().toString());
			startActivityForResult(intent4, 32);
			break;
		case R.id.linear_studentinfo_weixin:
			Intent intent5 = new Intent(MyStudentInfoActivity.this,
					MyWeiXinActivity.class);
			intent5.putExtra("weixin", tv_weixin.getText().toString());
			startActivityForResult(intent5, 33);
			break;
		case R.id.linear_studentinfo_college:
			Intent intent6 = new Intent(MyStudentInfoActivity.this,
					MySchoolActivity.class);
			intent6.putExtra("school", tv_school.getText().toString());
			startActivityForResult(intent6, 34);
			break;
		case R.id.linear_studentinfo_grade:
			Intent intent7 = new Intent(MyStudentInfoActivity.this,
					MyGradeActivity.class);
			intent7.putExtra("grade", tv_grade.getText().toString());
			startActivityForResult(intent7, 35);
			break;
		case R.id.linear_studentinfo_guanzhuobject:
			// Each tap on the row toggles the panel's visibility.
			if (mSubjectsDialog.getVisibility() == View.VISIBLE) {
				mSubjectsDialog.setVisibility(View.GONE);
			} else {
				mSubjectsDialog.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.linear_studentinfo_shanchangdanke:
			if (linearLayout_ShanChangDialog.getVisibility() == View.VISIBLE) {
				linearLayout_ShanChangDialog.setVisibility(View.GONE);
			} else {
				linearLayout_ShanChangDialog.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.linear_studentinfo_qianming:
			Intent intent8 = new Intent(MyStudentInfoActivity.this,
					MyQianMingActivity.class);
			intent8.putExtra("qianming", tv_qianming.getText().toString());
			startActivityForResult(intent8, 36);
			break;

		default:
			break;
		}
	}

	private void initDialog() {
		// Starts the filter list with a title entry, then requests the subject list and adds one
		// entry per subject, with the id as text for its value. The filter view is initialised
		// only when that list is non-empty, and every entry, title included, can be chosen.
		mFilterDatas = new ArrayList<FilterData>();
		FilterData datatitle = new FilterData("全部", "全部", FilterData.TITLE);
		mFilterDatas.add(datatitle);
		
			new OptData<Subject_oneBase>(MyStudentInfoActivity.this).readData(
					new QueryData<Subject_oneBase>() {

						@Override
						public String callData() {
							HttpNetRequest httpNetRequest = new HttpNetRequest();
							String msg = httpNetRequest.connect(
									"https://app.example/api/v1/system/subjectlist", "",uid);
							return msg;
						}

						@Override
						public void showData(Subject_oneBase t) {
							if (t != null) {
								if (t.isok()) {
									if (t.getData() != null
											&& t.getData().size() > 0) {
										lists = t.getData();
										for (int i = 0; i < lists.size(); i++) {
											String name = lists.get(i)
													.getName();
											String id = String.valueOf(lists
													.get(i).getId());
											FilterData data = new FilterData(
													name, id);
											mFilterDatas.add(data);
										}
										mFilterView
												.setMaxChose(mFilterDatas.size());
										mFilterView.initData(mFilterDatas, null);
									}
								}

							}
						}
					}, Subject_oneBase.class);
	}

	private void initSubjectsData() {
		// The id-0 entry heads the parent list and becomes mOldModel. The child list is first
		// loaded with id 0, which sends no subject filter.
		SubjectsModel fmodel = new SubjectsModel(0, "全部");
		mOldModel = fmodel;
		mShanchang_SubjectsModels.add(fmodel);
		getsubjectlist();
		getsubjectItemlist(0);
	}

	private void initSubjectsSonData(String name) {
		// Replaces the child list with 30 generated entries, ids 0 to 29, each named with the
		// given name, son and its index.
		mShanchang_SubjectsSonModels.clear();
		for (int i = 0; i < 30; i++) {
			SubjectsModel model = new SubjectsModel(i, name + " son" + i);
			mShanchang_SubjectsSonModels.add(model);
		}
		mShanchang_SubjectsSonAdapter.notifyDataSetChanged();
	}

	// 获取科目列表
	private void getsubjectlist() {
		// Server parents are appended after the id-0 entry already in the list. A request
		// exception gives the text false as the response.
		new OptData<SubjectMoreResponse>(MyStudentInfoActivity.this).readData(
				new QueryData<SubjectMoreResponse>() {

					@Override
					public String callData() {
						HttpNetRequest request = new HttpNetRequest();
						String s;
				try {
						s = request
								.connect(
										"https://app.example/api/v1/system/subjectlist", "",
										"1");
					  } catch (Exception e) {
						e.printStackTrace();
						s= "false";
					  }
						return s;
					}

					@Override
					public void showData(SubjectMoreResponse t) {
						if (t != null) {
							if (t.isok()) {
								mShanchang_SubjectsModels.addAll(t.data);
								mShanchang_SubjectsAdapter
										.notifyDataSetChanged();
							} else {
								Toast.makeText(MyStudentInfoActivity.this,
										"请求数据失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, SubjectMoreResponse.class);
	}

	// 获取子科目列表
	private void getsubjectItemlist(final int subject_id) {
		// The child list is cleared before the request is sent, so a failed request leaves it
		// empty.
		mShanchang_SubjectsSonModels.clear();
		new OptData<SubjectMoreResponse>(
				MyStudentInfoActivity.this)
				.readData(
						new QueryData<SubjectMoreResponse>() {

							@Override
							public String callData() {
								HttpNetRequest httpNetRequest = new HttpNetRequest();
								// 远程获取数据
								String data = "";
								// Id 0 sends no query string; any other id is sent as subject_id,
								// so 7 gives ?subject_id=7.
								if (subject_id == 0) {
									data = "";
								} else {
									data = "?subject_id=" + subject_id;
								}
								String s;
								try {
								s = httpNetRequest
										.connect(
												"https://app.example/api/v1/system/itemlist",
														data,"1");
								} catch (Exception e) {
									e.printStackTrace();
								s= "false";
								}
								return s;
							}

							@Override
							public void showData(
									SubjectMoreResponse t) {
								if (t != null) {
									if (t.isok()) {
										mShanchang_SubjectsSonModels.addAll(t.data);
										mShanchang_SubjectsSonAdapter
												.notifyDataSetChanged();
									} else {
										Toast.makeText(
												MyStudentInfoActivity.this,
												"请求数据失败",
												Toast.LENGTH_SHORT).show();
									}
								}

							}
						}, SubjectMoreResponse.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Text-field results are matched by request-code and result-code pair before the image
		// switch; a result without the expected pair changes nothing.
		if (requestCode == 1 && resultCode == 3) {
			String nicheng = data.getStringExtra("name");
			tv_nichen.setText(nicheng);
		}
		if (requestCode == 31 && resultCode == 41) {
			String email = data.getStringExtra("email");
			tv_email.setText(email);
		}
		if (requestCode == 32 && resultCode == 42) {
			String qq = data.getStringExtra("qq");
			tv_qq.setText(qq);
		}
		if (requestCode == 33 && resultCode == 43) {
			String weixin = data.getStringExtra("weixin");
			tv_weixin.setText(weixin);
		}
		if (requestCode == 34 && resultCode == 44) {
			String school = data.getStringExtra("school");
			tv_school.setText(school);
		}
		if (requestCode == 35 && resultCode == 45) {
			String grade = data.getStringExtra("grade");
			tv_grade.setText(grade);
		}
		if (requestCode == 36 && resultCode == 46) {
			String qianming = data.getStringExtra("qianming");
			tv_qianming.setText(qianming);
		}
		switch (requestCode) { // 判断哪个请求码，判断是哪个应用的返回
		case CHOOSE_PICTURE: // 相册
			// Gallery result: the picked image's URI goes to the crop step.
			if (resultCode == RESULT_OK) { // RESULT_OK，判断是否成功

				if (data != null) {
					startPhotoZoom(data.getData());
				}
			}
			break;
		case TAKE_PICTURE: // 拍照
			if (resultCode == RESULT_OK) {
				// Camera result: the image was written to tempFile through EXTRA_OUTPUT, so the
				// crop starts from that file.
				startPhotoZoom(Uri.fromFile(tempFile));
			}
			break;
		case CROP_SMALL_PICTURE:
			// The crop result carries the bitmap in its extras, which setImageToView saves, shows
			// and uploads.
			if (resultCode == RESULT_OK && data != null) {
				setImageToView(data);
			}
			break;
		}
	}

}
