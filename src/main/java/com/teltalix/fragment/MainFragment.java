package com.teltalix.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.teltalix.R;
import com.teltalix.activity.MainActivity;
import com.teltalix.activity.QuestionActivity;
import com.teltalix.network.res.QuestionResponse;
import com.teltalix.network.res.SubjectResponse;
import com.teltalix.question.adapter.QuestionAdapter;
import com.teltalix.question.model.MainQuestionModel;
import com.teltalix.util.AccountManager;
import com.teltalix.widget.filterview.FilterData;
import com.teltalix.widget.filterview.FilterView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainFragment extends Fragment {

	private TextView mTab1;
	private TextView mTab2;
	private AbPullToRefreshView mRefreshView;
	private ListView mQuestionView;
	
	private List<MainQuestionModel> mModels;
	private QuestionAdapter mAdapter;
	
	private int page = 1;
	private int size = 10;
	private int is_my = 0;
	private int status = 1;
	private String subject_id = "";
	private boolean inRefresh = true;
	private int request = 0;
	
	private FilterView mFilterView;
	private List<FilterData> mFilterDatas;
	
	private TextView mSubjectsBtn;
	private LinearLayout mShowSubjects;
	private LinearLayout mSubjectsDialog;
	
    private MainActivity mActivity;
        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        mActivity = (MainActivity) getActivity();
        
        mTab1 = (TextView) rootView.findViewById(R.id.tab1);
        mTab2 = (TextView) rootView.findViewById(R.id.tab2);
        mRefreshView = (AbPullToRefreshView) rootView.findViewById(R.id.refresh_view);
        mQuestionView = (ListView) rootView.findViewById(R.id.question_list);
        mFilterView = (FilterView) rootView.findViewById(R.id.subjects_list);
        
        mShowSubjects = (LinearLayout) rootView.findViewById(R.id.show_subjects);
        mSubjectsDialog = (LinearLayout) rootView.findViewById(R.id.subjects_dialog);
        mSubjectsBtn = (TextView) rootView.findViewById(R.id.subjects_btn);
        
        mTab1.setOnClickListener(mOnClickListener);
        mTab2.setOnClickListener(mOnClickListener);
        mShowSubjects.setOnClickListener(mOnClickListener);
        mSubjectsBtn.setOnClickListener(mOnClickListener);
        mSubjectsDialog.setOnClickListener(mOnClickListener);
        
        mModels = new ArrayList<MainQuestionModel>();
        mAdapter = new QuestionAdapter(getActivity(), mModels);
        mQuestionView.setAdapter(mAdapter);

        
        mFilterView.setOnItemClick(new FilterView.OnItemClick() {
            @Override
            public void onClick(boolean b, FilterData data) {
            }
        });
        
        mRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
            	mFilterView.clear();
            	subject_id = "";
            	initData();
            }
        });

            mRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
                @Override
                public void onFooterLoad(AbPullToRefreshView view) {
                    if(mModels.size() == page*size){
                        page ++;
                        getData();
                    }else{
                        mRefreshView.onFooterLoadFinish();
                        Toast.makeText(getActivity(), "已加载全部", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            mQuestionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MainQuestionModel item = (MainQuestionModel) mAdapter.getItem(position);
				Intent intent = new Intent(getActivity(), QuestionActivity.class);
				intent.putExtra("question_id", item.id);
				intent.putExtra("name", item.nickname);
				startActivity(intent);
			}
		});
        
        initDialog();
        startData();
        
        return rootView;
    }
    
    private void initDialog() {
    	mFilterDatas = new ArrayList<FilterData>();
    	FilterData data = new FilterData("全选", "全选", FilterData.TITLE);
    	mFilterDatas.add(data);
    }
   
    
    public void startData(){
    	Handler handle=new Handler();
    	handle.postDelayed(new Runnable(){

			@Override
			public void run() {
				  initData();
				  getsubjectlist();
			}
    		
    	},2000);
    	
    }
    
    public void resetData() {
		if (status == 1) {
			inRefresh = true;
			mModels.clear();
			mAdapter.notifyDataSetChanged();
			page = 1;
			getData();
		}
	}
    
    private void initData() {
		inRefresh = true;
    	mModels.clear();
    	mAdapter.notifyDataSetChanged();
		page = 1;
		getData();		
	}
    
    private void getsubjectlist() {
    	OptData<SubjectResponse> data = new OptData<SubjectResponse>(getActivity());
    	data.readDataf(new QueryData<SubjectResponse>()
        {
            @Override
            public String callData()
            {
                HttpNetRequest request = new HttpNetRequest();
                String response = "false";
                String path = "";
                try
                {
                    path = "https://api.example/api/v1/system/subjectlist";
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
			public void showData(SubjectResponse t) {
				if(t == null)
				{
				   return;
				}
				if(t.isok())
				{
					mFilterDatas.addAll(t.data);
					mFilterView.setMaxChose(mFilterDatas.size());
					mFilterView.initData(mFilterDatas, mFilterDatas);
				}else{
					Toast.makeText(getActivity(),  "请求数据失败", Toast.LENGTH_SHORT).show();
				}
				
			}
        },SubjectResponse.class);
	}
    
    private void getData(){
    	final int asked = ++request;
    	OptData<QuestionResponse> data = new OptData<QuestionResponse>(getActivity());
    	data.readDataf(new QueryData<QuestionResponse>()
        {
            @Override
            public String callData()
            {
                HttpNetRequest request = new HttpNetRequest();
                String response = "false";
                String path = "";
                try
                {
                    path = "https://api.example/api/v1/question/list";
                    String arg = "?is_my=" + is_my + "&status=" + status + "&page=" + page + "&size=" + size;
                    if (subject_id != null && !"".equals(subject_id)) {
            			arg += "&subject_id=" + subject_id;
            		}
                    response = request.connect(path, arg,AccountManager.getnstance(getContext()).getUid());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    response="false";
                }
                
                return response;
            }
 
			@Override
			public void showData(QuestionResponse t) {
				// a reply to a request that a later one (another tab, page or filter) replaced is dropped
				if (asked != request) {
					return;
				}
				if ((t == null || !t.isok()) && page > 1) {
					page--;
				}
				if(t != null)
				{
					if(t.isok())
					{
						mModels.addAll(t.data);
						mAdapter.notifyDataSetChanged();
						if (inRefresh) {
							inRefresh = false;
							mQuestionView.setSelection(0);
						}
					}else{
						Toast.makeText(getActivity(),  "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				}
				
				mRefreshView.onHeaderRefreshFinish();
				mRefreshView.onFooterLoadFinish();
				mActivity.dismissProgress();
			}
        },QuestionResponse.class);
    }
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    	@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab1:
				mFilterView.clear();
				subject_id = "";
				chaangeBg(0);
				status = 1;
				initData();
				break;
			case R.id.tab2:
				mFilterView.clear();
				subject_id = "";
				chaangeBg(1);
				status = 2;
				initData();
				break;
			case R.id.show_subjects:
				if (mSubjectsDialog.getVisibility() == View.VISIBLE) {
					mSubjectsDialog.setVisibility(View.GONE);
					mQuestionView.setEnabled(true);
				} else {
					mSubjectsDialog.setVisibility(View.VISIBLE);
					mQuestionView.setEnabled(false);
				}
				break;
			case R.id.subjects_dialog:
				mSubjectsDialog.setVisibility(View.GONE);
				mQuestionView.setEnabled(true);
				break;
			case R.id.subjects_btn:
				mSubjectsDialog.setVisibility(View.GONE);
				mQuestionView.setEnabled(true);
				getSelected();
				break;
			default:
				break;
			}
		}
	};
    
    private void getSelected() {
    	subject_id = "";
    	List<FilterData> selectlList= mFilterView.getSelected();
    	if (selectlList != null && selectlList.size() > 0) {
			for (int i = 0; i < selectlList.size(); i++) {
				FilterData item = selectlList.get(i);
				if (i == selectlList.size() - 1) {
					subject_id += item.id;
				} else {
					subject_id += item.id + ",";
				}
			}
		}
    	mModels.clear();
    	mAdapter.notifyDataSetChanged();
		page = 1;
		getData();
	}
    
    private void chaangeBg(int type){
		switch (type) {
		case 0:
			mTab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_left_selector_bg));
			mTab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_right_unselector_bg));
			mTab2.setTextColor(getResources().getColor(R.color.white));
			mTab1.setTextColor(getResources().getColor(R.color.main_color));
			break;
		case 1:
			mTab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_left_unselector_bg));
			mTab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_right_selector_bg));
			mTab2.setTextColor(getResources().getColor(R.color.main_color));
			mTab1.setTextColor(getResources().getColor(R.color.white));
			break;

		default:
			break;
		}
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private long exitTime = 0;

	public void onBackPressed() {
		if(mSubjectsDialog.getVisibility() == View.VISIBLE){
			mSubjectsDialog.setVisibility(View.GONE);
			mQuestionView.setEnabled(true);
		}else{
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getActivity(), "再按一次退出", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				getActivity().finish();
			}
		}
	}
}
