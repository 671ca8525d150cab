/*
 * Settings screen reached from the personal page. The password, message-notice and about-us rows
 * each start their own screen, and the clear-cache row opens a popup at the bottom. The exit
 * button removes the stored user info and finishes with RESULT_OK. The popup and its view are
 * built on first use and kept in fields, so later calls to choosehuancun only reattach listeners
 * and show the same window again, dimming the activity while it is up and restoring full opacity
 * when it closes.
 */
package com.teltalix.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;

import com.example.estewardslib.base.BaseActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.teltalix.R;
import com.teltalix.util.ActivityManager;
import com.teltalix.util.SharedPreferencesUtil;
import com.teltalix.util.ToastCommom;

/**
 * "我的"-个人词条-”设置“
 */
public class MySetActivity extends BaseActivity implements OnClickListener {
    /**
     * pop and popview stay null until the first clear-cache tap and are reused after that.
     */
    private PopupWindow pop;

    private ImageView iv_mysetreturn;
    private Button btn_exit;
    private RelativeLayout parentview;
    private LinearLayout linear_aboutus; // 关于我们
    private LinearLayout linear_changepass;//修改密码
    private LinearLayout linear_msg;// 消息提示
    private LinearLayout linear_clear; // 清空缓存
    private View popview;
    public static int x = 0;
    /**
     * Created in initView and used by the popup's clear button to show the success toast.
     */
    private ToastCommom toastCommom;

    @Override
    protected void initView() {
        toastCommom = ToastCommom.createToastConfig();
        parentview = (RelativeLayout) findViewById(R.id.mine_parent);
        linear_aboutus = (LinearLayout) findViewById(R.id.aboutus);
        linear_changepass = (LinearLayout) findViewById(R.id.linear_set_changepass);
        linear_msg = (LinearLayout) findViewById(R.id.linear_msg);
        linear_clear = (LinearLayout) findViewById(R.id.linear_clear);
        iv_mysetreturn = (ImageView) findViewById(R.id.iv_mysetreturn);
        btn_exit = (Button) findViewById(R.id.myset_exit);
    }

    @Override
    protected int getLayoutId() {
        ActivityManager.getInstance().add(this);
        return R.layout.my_activity_myset;
    }

    @Override
    protected void setListener() {
        linear_aboutus.setOnClickListener(this);// 关于我们
        linear_changepass.setOnClickListener(this);// 修改密码
        iv_mysetreturn.setOnClickListener(this);//返回键
        linear_msg.setOnClickListener(this);//消息提示
        btn_exit.setOnClickListener(this);//退出
        linear_clear.setOnClickListener(this);//清空缓存
    }

    @Override
    protected void initData() {

    }

    /**
     * 选择清空缓存弹窗
     */
    public void choosehuancun() {
        // Only the first call inflates item_choosehuancun and creates the window, at full width
        // and content height. Later calls skip this step and reuse both objects.
        if (pop == null) {
            popview = LayoutInflater.from(this).inflate(R.layout.item_choosehuancun, null);
            pop = new PopupWindow(popview, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // A fully transparent background, colour value 0, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        pop.setBackgroundDrawable(dw);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0.4 dims the whole activity window behind the popup. The dismiss listener below
        // sets it back to 1, so clear, cancel and an outside tap all undo the dimming the same
        // way.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
        // The listener is replaced on every call, so exactly one restore listener is attached to
        // the reused window.
        pop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        // The two buttons are found again on the kept popview each time and their listeners are
        // reassigned. They are the same button objects on every call.
        Button qingchu = (Button) popview.findViewById(R.id.qingchu);
        Button cancel = (Button) popview.findViewById(R.id.item__cancel2);

        qingchu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first runs onDismiss, which restores the window alpha before the
                // caches are cleared.
                pop.dismiss();
                // Fresco's clearCaches empties both its memory and disk image caches.
                Fresco.getImagePipeline().clearCaches();
                // The toast layout root is looked up in this activity's own view tree, not in the
                // popup.
                toastCommom.ToastShow(MySetActivity.this,
                        (ViewGroup) MySetActivity.this.findViewById(R.id.toast_layout_root),
                        "清空成功");
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mysetreturn:
                // The back arrow finishes without setting a result, unlike the exit button below.
                finish();
                break;
            case R.id.linear_set_changepass://修改密码
                Intent intent2 = new Intent(MySetActivity.this, Setting_PassChangeActivity.class);
                startActivity(intent2);
                break;
            case R.id.linear_clear:
                choosehuancun();
                break;
            case R.id.linear_msg://消息提示
                Intent intent = new Intent(MySetActivity.this, MySet_MsgActivity.class);
                startActivity(intent);
                break;
            case R.id.aboutus: // 关于我们
                Intent intent4 = new Intent(MySetActivity.this, MyAboutUs.class);
                startActivity(intent4);

                break;
            case R.id.myset_exit:
                // After this removal, readUserInfo finds no stored user, so screens like the ones
                // here fall back to uid "1". RESULT_OK lets the caller tell this path apart from
                // the back arrow.
                SharedPreferencesUtil.removeUserInfo(context);
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
}
