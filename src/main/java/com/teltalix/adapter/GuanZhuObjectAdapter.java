/*
 * Backs a list of followed subjects in MyStudentInfoActivity, where each row is either a subject
 * title or a collapse or "more" button image. A long press on a row toggles its delete icon. oView
 * and oGuanZhu remember the one row whose icon is open, so opening another row's icon closes it.
 * Tapping the icon sends the ids of every other row as the new followed-subject list through
 * OptData, with a progress indicator shown meanwhile. On a successful reply the row is removed
 * from the list and the adapter redraws.
 */
package com.teltalix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.teltalix.R;
import com.teltalix.activity.MyStudentInfoActivity;
import com.teltalix.model.Basebean;
import com.teltalix.model.GuanZhuBase;
import com.teltalix.model.UserInfoYY;
import com.teltalix.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuanZhuObjectAdapter extends BaseAdapter {
	private ArrayList<GuanZhuBase> list;
	private MyStudentInfoActivity activity;
	/**
	 * User id sent with the removal request. getView sets it on each call from the stored user
	 * info and falls back to "1" when none is stored; the request reads the field when it runs.
	 */
	private String uid;
	public GuanZhuObjectAdapter(ArrayList<GuanZhuBase> list,MyStudentInfoActivity activity){
		this.list = list;
		this.activity = activity;
	}
	public void refresh(ArrayList<GuanZhuBase> list){
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when a row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfoYY info = SharedPreferencesUtil.readUserInfo(activity);
		if(info!=null){
			uid = String.valueOf(info.getUid());
		}else{
			uid = "1";
		}
		final GuanZhuBase entity = list.get(position);
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_studentinfo_guanzhuobject, null);
			holder = new ViewHolder();
			holder.tv_object = (TextView) convertView.findViewById(R.id.tv_object);
			holder.iv_jian = (ImageView) convertView.findViewById(R.id.iv_jian);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Button rows show a background image, either collapse or "more", and no text. All other
		// rows show the title text on the plain background.
		if(entity.getIsButton()){
			// The text is cleared because a recycled row may still hold a title from an earlier
			// entry.
			holder.tv_object.setText("");
			if(entity.getIsTotal()){
				holder.tv_object.setBackgroundResource(R.drawable.shouqi_03);//收起按钮
			}else{
				holder.tv_object.setBackgroundResource(R.drawable.more);//查看更多按钮
			}
		}else{
			holder.tv_object.setBackgroundResource(R.color.subjects_color);
			holder.tv_object.setText(entity.getTitle());
		}
		// The entity and position are stored as view tags, so the shared listeners act on the
		// entry the recycled row currently shows.
		holder.tv_object.setTag(entity);
		holder.iv_jian.setTag(position);
		// isShow lives on the entity, so an open delete icon stays open through scrolling and view
		// recycling.
		if(entity.isShow){
			holder.iv_jian.setVisibility(View.VISIBLE);
		}else{
			holder.iv_jian.setVisibility(View.INVISIBLE);
		}
		final ViewHolder holder1 = holder;
		holder.tv_object.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				GuanZhuBase o = (GuanZhuBase) v.getTag();
				if(o.isShow){
					o.isShow = false;
					holder1.iv_jian.setVisibility(View.INVISIBLE);
				}else{
					// Only one icon is open at a time. The previously opened row is closed first,
					// both its flag and its icon view.
					if(oView!=null){
						oGuanZhu.isShow = false;
						oView.setVisibility(View.INVISIBLE);
					}
					o.isShow = true;
					holder1.iv_jian.setVisibility(View.VISIBLE);
					oView = holder1.iv_jian;
					oGuanZhu = o;
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		holder.iv_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int index = (Integer)v.getTag();
				final StringBuffer buf = new StringBuffer();
				// Collects every entry except the tapped one, button rows included. For example,
				// with row ids 4, 7 and 9 and index 1, buf becomes "4,9," with the trailing comma.
				for(int i=0;i<list.size();i++){
					if(i!=index){
						buf.append(list.get(i).getId()+",");
					}
				}
				// When the tapped row is the only entry, buf stays empty and no request is sent.
				if(!buf.toString().trim().equals("") && buf.toString()!=null){
					activity.showProgress();
					OptData<Basebean> mData = new OptData<Basebean>(activity);
					mData.readData(new QueryData<Basebean>(){
						@Override
						public String callData() {
							HttpNetRequest request = new HttpNetRequest();
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("uid", uid);
							params.put("focus_subject", buf.toString());
							String json =request.connects("https://api.example/api/v1/account/addinfo", params, uid);
							return json;
						}

						@Override
						public void showData(Basebean t) {
							if(t!=null){
								if(t.isok()){
									// index is the position captured when the icon was tapped, not
									// when the reply arrives.
									list.remove(index);
									GuanZhuObjectAdapter.this.notifyDataSetChanged();
									// The removed row held the open icon, so the tracking fields
									// are reset to none.
									oView = null;
									oGuanZhu = null;
								}else{
									ShowUtil.showToast(activity, "失败");
								}
							}
							// Progress is dismissed on every reply. A null reply shows no message.
							activity.dismissProgress();
						}}, Basebean.class);
				}
			}
		});
		return convertView;
	}
	/**
	 * Entity and icon view of the single row whose delete icon is open; both are null when none is
	 * open.
	 */
	GuanZhuBase oGuanZhu;
	View oView;
	class ViewHolder{
		TextView tv_object;
		ImageView iv_jian;
	}
}
