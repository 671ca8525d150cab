/*
 * Lets the user edit the WeChat id on the account. The text box starts with the "weixin" extra
 * from the launching Intent. Save posts the text to the addinfo endpoint as the "wechat" field
 * through OptData. A good reply hands the text back under "weixin" with result code 43 and closes
 * the screen. The uid is set once in initView from stored user info and is used in the request.
 */
package com.teltalix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.teltalix.R;
import com.teltalix.model.Basebean;
import com.teltalix.model.UserInfoYY;
import com.teltalix.util.ActivityManager;
import com.teltalix.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 更改微信的Activity
 */
public class MyWeiXinActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mIv_Back;
    private TextView mTv_Baocun;
    private EditText mEd_weixin;
    private String uid;
    private UserInfoYY user;
    private int type;

    @Override
    protected void initView() {
        // With no stored user, uid becomes "1" and type keeps its default value of 0.
        user = SharedPreferencesUtil.readUserInfo(context);
        if (user != null) {
            uid = String.valueOf(user.getUid());
            type = user.getType();
        }else uid = "1";
        mIv_Back = (ImageView) findViewById(R.id.back_weixin);
        mTv_Baocun = (TextView) findViewById(R.id.tv_baocun_weixin);
        mEd_weixin = (EditText) findViewById(R.id.ed_weixin);
        String weixin = getIntent().getStringExtra("weixin");
        mEd_weixin.setText(weixin);
    }

    @Override
    protected int getLayoutId() {
        ActivityManager.getInstance().add(this);
        return R.layout.my_activity_weixin;
    }

    @Override
    protected void setListener() {
        mIv_Back.setOnClickListener(this);
        mTv_Baocun.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_weixin:
                finish();
                break;
            case R.id.tv_baocun_weixin:
                // Only empty or whitespace-only text is refused. Other text goes out untrimmed, so
                // " wx_01 " is both sent and returned with its spaces.
                if (mEd_weixin.getText().toString().trim().equals("")) {
                    ShowUtil.showToast(MyWeiXinActivity.this, "不能为空");
                } else
                    new OptData<Basebean>(this).readData(new QueryData<Basebean>() {
                        @Override
                        public String callData() {
                            HttpNetRequest httpNetRequest = new HttpNetRequest();
                            Map<String, Object> m = new HashMap<String, Object>();
                            m.put("uid", uid);
                            m.put("wechat", mEd_weixin.getText().toString());
                            // readData is given Basebean.class as the type of the object that
                            // showData receives from this reply string.
                            String msg = httpNetRequest.connects("https://api.example/api/v1/account/addinfo", m, uid);
                            return msg;
                        }

                        @Override
                        public void showData(Basebean t) {
                            // A null reply does nothing. A reply whose isok() is false shows "失败"
                            // and keeps the typed text for another attempt.
                            if (t != null) {
                                if (t.isok()) {
                                    Intent intent = new Intent();
                                    intent.putExtra("weixin", mEd_weixin.getText().toString());
                                    // Result code 43 differs from the 44 used by the school
                                    // screen, so a caller that starts both screens can tell the
                                    // two replies apart.
                                    setResult(43, intent);
                                    finish();
                                } else ShowUtil.showToast(MyWeiXinActivity.this, "失败");
                            }
                        }
                    }, Basebean.class);
                break;
            default:
                break;
        }
    }
}
