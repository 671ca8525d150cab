package com.teltalix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.rennemex.common.LocalImageHelper;
import com.rennemex.common.StringUtils;
import com.rennemex.ui.CameraActivity;
import com.rennemex.ui.CropActivity;
import com.teltalix.R;
import com.teltalix.activity.CameraQuestionActivity;
import com.teltalix.activity.TiWenActibity;
import com.teltalix.network.res.NoreadResponse;
import com.teltalix.util.AccountManager;

import java.io.File;
import java.io.IOException;

public class MinFragment extends Fragment{

	private ImageView mOpenCamera;
	private ImageView mWenti;
	private TextView tv_msg2;

	private final int CROPPTH = 3000;
	private final int NOREAD = 2000;
	

	private final int QUESTION = 1000;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_min, container,false);

		mOpenCamera = (ImageView) rootView.findViewById(R.id.openCamera);
		mWenti =  (ImageView) rootView.findViewById(R.id.wenti);
		tv_msg2 = (TextView) rootView.findViewById(R.id.tv_msg2);
		
		mOpenCamera.setOnClickListener(mClickListener);
		mWenti.setOnClickListener(mClickListener);
		LocalImageHelper.init(getActivity(), 1);
		startData();
		return rootView;
	}
	
	public void startData() {
    	Handler handle = new Handler();
    	handle.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (isAdded()) {
					getNoread();
				}
			}
			
		}, 2000);
    }

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.openCamera) {
				Intent intent = new Intent(getActivity(),
						CameraActivity.class);
				intent.putExtra("show", true);
				startActivityForResult(intent, 1);
			} else if (v.getId() == R.id.wenti) {
				startActivityForResult(new Intent(getActivity(), TiWenActibity.class), NOREAD);
			}
		};
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					String cameraPath = data.getStringExtra("filePath");
					if (StringUtils.isEmpty(cameraPath)) {
						Toast.makeText(getActivity(), "图片获取失败1", Toast.LENGTH_SHORT).show();
					} else {
						// 解决手机拍照方向问题
						File file = new File(cameraPath);
						if (file.exists()) {
							Uri cameraUri = Uri.fromFile(file);
							LocalImageHelper.LocalFile localFile = new LocalImageHelper.LocalFile();
							localFile.setThumbnailUri(cameraUri.toString());
							localFile.setOriginalUri(cameraUri.toString());
							localFile.setOrientation(getBitmapDegree(cameraPath));
							localFile.setOriginalPath(file.getPath());
							startActivityForResult(CropActivity.createIntent(getActivity(), Uri.fromFile(new File(localFile.getOriginalPath()))), CROPPTH);
						} else {
							Toast.makeText(getActivity(), "图片获取失败2", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case NOREAD:
				getNoread();		
				break;
			case CROPPTH:
				if (resultCode == Activity.RESULT_OK) {
					String path = data.getStringExtra("path");
					Intent intent = new Intent(getActivity(), CameraQuestionActivity.class);
					intent.putExtra("path", path);
					getActivity().startActivityForResult(intent, QUESTION);
				} else {
					Intent intent = new Intent(getActivity(), CameraActivity.class);
					intent.putExtra("show", true);
					startActivityForResult(intent, 1);
				}
				break;
		}
	}
	
	private int getBitmapDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.
					getAttributeInt(ExifInterface.TAG_ORIENTATION, 
							ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	private void getNoread() {
    	OptData<NoreadResponse> data = new OptData<NoreadResponse>(getActivity());
    	data.readDataf(new QueryData<NoreadResponse>()
        {
            @Override
            public String callData()
            {
                HttpNetRequest request = new HttpNetRequest();
                String response = "false";
                String path = "";
                try
                {
                    path = "https://api.example/api/v1/system/answercount"; 
                    response = request.connect(path, "",AccountManager.getnstance(getContext()).getUid());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    response="false";
                }
                
                return response;
            }
 
			@Override
			public void showData(NoreadResponse t) {
				if(t == null)
				{
				   return;
				}
				if(t.isok())
				{
					if(t.num==0){
						tv_msg2.setVisibility(View.GONE);
					}
					else{
						tv_msg2.setText(t.num+"");
						tv_msg2.setVisibility(View.VISIBLE);
					}	
				}else{
					Toast.makeText(getContext(),  "请求数据失败", Toast.LENGTH_SHORT).show();
				}
				
				
			}
        },NoreadResponse.class);
	}
	
}
