/*
 * Shows three on/off notice switches (system messages, user messages and question messages) and
 * saves each switch to the account as soon as it is tapped. initData loads the current settings
 * from the account list endpoint and uses them to set both the icons and three tap counters. Each
 * tap advances that switch's counter, takes the new state from the counter's parity, swaps the
 * icon and posts only that one field to addinfo. Every request uses the uid read from stored user
 * info in initView.
 */
package com.teltalix.activity;

import android.view.View;
import android.widget.ImageView;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.util.HttpNetRequest;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.teltalix.R;
import com.teltalix.model.Basebean;
import com.teltalix.model.UserInfoYY;
import com.teltalix.model.UserWu;
import com.teltalix.model.UserWuBase;
import com.teltalix.util.ActivityManager;
import com.teltalix.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置的信息推送界面
 */
public class MySet_MsgActivity extends BaseActivity implements View.OnClickListener {
    /**
     * i, j and x count taps on the system, user and question switches. An even count means on and
     * an odd count means off.
     */
    private int i = 0, j = 0, x = 0;
    private ImageView iv_mysetreturn; // 返回键
    private ImageView iv_xitong_msg; // 系统消息
    private ImageView iv_user_msg; // 用户消息
    private ImageView iv_question_msg; // 问题消息
    /**
     * Hold the value last chosen by a tap for each switch, which that switch's request sends. They
     * stay false until their switch is tapped and are not filled from the loaded settings.
     */
    private boolean wenda, xitong, question;
    private String uid;
    private UserInfoYY user;

    @Override
    protected void initView() {
        // Without a stored user, uid defaults to "1" for both the load and the save requests.
        user = SharedPreferencesUtil.readUserInfo(context);
        if (user != null) {
            uid = String.valueOf(user.getUid());
        } else
            uid = "1";
        iv_mysetreturn = (ImageView) findViewById(R.id.iv_mysetreturn2);
        iv_xitong_msg = (ImageView) findViewById(R.id.xitongmsg);
        iv_user_msg = (ImageView) findViewById(R.id.usermsg);
        iv_question_msg = (ImageView) findViewById(R.id.wentimsg);
    }

    @Override
    protected int getLayoutId() {
        ActivityManager.getInstance().add(this);
        return R.layout.my_activity_myset_msg;
    }

    @Override
    protected void setListener() {
        iv_mysetreturn.setOnClickListener(this);
        iv_xitong_msg.setOnClickListener(this);
        iv_user_msg.setOnClickListener(this);
        iv_question_msg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        new OptData<UserWuBase>(this).readData(new QueryData<UserWuBase>() {
            @Override
            public String callData() {
                HttpNetRequest httpNetRequest = new HttpNetRequest();
                // The uid goes into the query string "?uid=…" and is also passed as the third
                // argument of connect.
                String msg = httpNetRequest.connect("https://api.example/api/v1/account/list", "?uid="+uid, uid);
                // The raw reply text is printed to standard output before it is returned.
                System.out.println("获取用户信息" + msg + "hhhhhhhh");
                return msg;
            }

            @Override
            public void showData(UserWuBase t) {
                // If the reply is null, is not ok, or has no data, the counters stay 0 and the
                // icons keep whatever the layout shows, so the first tap on any switch turns it
                // off.
                if (t != null) {
                    if (t.isok()) {
                        UserWu userWu = t.getData();
                        if (userWu != null) {
                            // 点击计数从读到的状态开始：偶数为开，奇数为关
                            i = userWu.isMessage_notice() ? 0 : 1;
                            j = userWu.isInvite_notice() ? 0 : 1;
                            x = userWu.isPush_notice() ? 0 : 1;
                            // Each icon is set to match its loaded flag, so the icon and the
                            // parity rule agree from the start. For example, a loaded "off" makes
                            // the counter 1 and shows off, and one tap makes it 2 and shows on.
                            if (userWu.isMessage_notice())
                                iv_xitong_msg.setBackgroundResource(R.drawable.on);
                            else iv_xitong_msg.setBackgroundResource(R.drawable.off);
                            if (userWu.isInvite_notice())
                                iv_user_msg.setBackgroundResource(R.drawable.on);
                            else iv_user_msg.setBackgroundResource(R.drawable.off);
                            if (userWu.isPush_notice())
                                iv_question_msg.setBackgroundResource(R.drawable.on);
                            else iv_question_msg.setBackgroundResource(R.drawable.off);
                        }

                    }
                }
            }
        }, UserWuBase.class);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mysetreturn2:
                finish();
                break;
            case R.id.xitongmsg:    //系统消息
                // Worked example: system messages loaded as on gives i = 0. A tap makes i = 1,
                // which is odd, so the icon shows off and false is posted. A second tap makes i =
                // 2, and true is posted.
                i++;
                if (i % 2 == 1) {
                    iv_xitong_msg.setBackgroundResource(R.drawable.off);
                    xitong = false;
                } else if (i % 2 == 0) {
                    iv_xitong_msg.setBackgroundResource(R.drawable.on);
                    xitong = true;
                }
                // The icon and flag change before the request is made. The reply only decides
                // which toast appears, "成功" or "失败", and a null reply shows nothing.
                new OptData<Basebean>(this).readData(new QueryData<Basebean>() {
                    @Override
                    public String callData() {
                        HttpNetRequest httpNetRequest = new HttpNetRequest();
                        Map<String, Object> m = new HashMap<String, Object>();
                        // Only message_notice and uid are posted, so this request leaves the other
                        // two settings out.
                        m.put("message_notice", xitong);
                        m.put("uid", uid);
                        String msg = httpNetRequest.connects("https://api.example/api/v1/account/addinfo", m, uid);
                        return msg;
                    }

                    @Override
                    public void showData(Basebean t) {
                        if (t != null) {
                            if (t.isok()) {
                                ShowUtil.showToast(MySet_MsgActivity.this, "成功");
                            } else ShowUtil.showToast(MySet_MsgActivity.this, "失败");
                        }
                    }
                }, Basebean.class);
                break;
            case R.id.usermsg:
                // Same parity rule as the system switch, applied to j.
                j++;
                if (j % 2 == 1) {
                    iv_user_msg.setBackgroundResource(R.drawable.off);
                    wenda = false;
                } else if (j % 2 == 0) {
                    iv_user_msg.setBackgroundResource(R.drawable.on);
                    wenda = true;
                }
                new OptData<Basebean>(this).readData(new QueryData<Basebean>() {
                    @Override
                    public String callData() {
                        HttpNetRequest httpNetRequest = new HttpNetRequest();
                        Map<String, Object> m = new HashMap<String, Object>();
                        // The user-message switch is stored under invite_notice, carrying the
                        // value of the flag named wenda.
                        m.put("invite_notice", wenda);
                        m.put("uid", uid);
                        String msg = httpNetRequest.connects("https://api.example/api/v1/account/addinfo", m, uid);
                        return msg;
                    }

                    @Override
                    public void showData(Basebean t) {
                        if (t != null) {
                            if (t.isok()) {
                                ShowUtil.showToast(MySet_MsgActivity.this, "成功");
                            } else ShowUtil.showToast(MySet_MsgActivity.this, "失败");
                        }
                    }
                }, Basebean.class);
                break;
            case R.id.wentimsg:
                // Same parity rule again, using x and posting push_notice for the question switch.
                x++;
                if (x % 2 == 1) {
                    iv_question_msg.setBackgroundResource(R.drawable.off);
                    question = false;
                } else if (x % 2 == 0) {
                    iv_question_msg.setBackgroundResource(R.drawable.on);
                    question = true;
                }
                new OptData<Basebean>(this).readData(new QueryData<Basebean>() {
                    @Override
                    public String callData() {
                        HttpNetRequest httpNetRequest = new HttpNetRequest();
                        Map<String, Object> m = new HashMap<String, Object>();
                        // The question switch's flag is sent as push_notice, the same field
                        // initData reads back through isPush_notice.
                        m.put("push_notice", question);
                        m.put("uid", uid);
                        String msg = httpNetRequest.connects("https://api.example/api/v1/account/addinfo", m, uid);
                        return msg;
                    }

                    @Override
                    public void showData(Basebean t) {
                        if (t != null) {
                            if (t.isok()) {
                                ShowUtil.showToast(MySet_MsgActivity.this, "成功");
                            } else ShowUtil.showToast(MySet_MsgActivity.this, "失败");
                        }
                    }
                }, Basebean.class);
                break;
            default:
                break;
        }
    }
}
