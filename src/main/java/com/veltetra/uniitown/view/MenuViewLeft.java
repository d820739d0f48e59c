/*
 * Drives a left-side menu dialog: the constructor finds its views and sends every clickable one to
 * a single onClick. The five section buttons each put a new fragment into R.id.fl_container
 * through the given FragmentManager. The other buttons dismiss the dialog and then start an
 * activity, post an event on the default EventBus, or log out. Callers refresh the user block with
 * setUserInfo, the unread badge with setNotice and the scroll position with init. Construction
 * ends by clicking the circle button, so a CircleFragment is committed before the constructor
 * returns.
 */
package com.veltetra.uniitown.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CircleSearchListActivity;
import com.veltetra.uniitown.activity.CreateCircleActivity;
import com.veltetra.uniitown.bean.Bus_LoginBean;
import com.veltetra.uniitown.bean.Bus_SearchBean;
import com.veltetra.uniitown.bean.UnitownUserInfoBean;
import com.veltetra.uniitown.fragment.ActionFragment;
import com.veltetra.uniitown.fragment.BaseFragment;
import com.veltetra.uniitown.fragment.CircleFragment;
import com.veltetra.uniitown.fragment.InfoFragment;
import com.veltetra.uniitown.fragment.MallFragment;
import com.veltetra.uniitown.fragment.MyuniiFragment;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.HXmsgCountUtil;
import com.veltetra.uniitown.utils.eui.ListActivity;
import org.greenrobot.eventbus.EventBus;
import com.veltetra.uniitown.utils.qr.CaptureActivity;
import com.veltetra.uniitown.widget.DialogView_Menu;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

public class MenuViewLeft implements View.OnClickListener {

    /**
     * The dialog that all views are looked up in; every case in onClick dismisses it before doing
     * anything else.
     */
    private DialogView_Menu dialogView_left;
    private FragmentManager fragmentManager;
    /**
     * Block under the circle button; only the circle section shows it, and each of the other four
     * sections hides it.
     */
    private final View circleView;
    private Context context;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_school;
    private TextView tv_postnum;
    private TextView tv_circlenum;
    private final View logoutView;
    private final View loginView;
    private final View userView;
    private final ScrollView scrollView;
    private final TextView tv_notice;
    /**
     * Set by the last section click and read only at the end of onClick. Only the five section
     * cases reach that point, because every other case returns early.
     */
    private BaseFragment fragment;

    public MenuViewLeft(DialogView_Menu dialogView_menu, FragmentManager fragmentManager, Context context) {
        this.context = context;
        dialogView_left = dialogView_menu;
        this.fragmentManager = fragmentManager;
        // Must be found before the performClick at the end of the constructor, because the circle
        // case sets its visibility.
        circleView = dialogView_menu.findViewById(R.id.ll_circle);

        dialogView_menu.findViewById(R.id.iv_close).setOnClickListener(this);
        dialogView_menu.findViewById(R.id.circle).setOnClickListener(this);
        dialogView_menu.findViewById(R.id.action).setOnClickListener(this);
        dialogView_menu.findViewById(R.id.mall).setOnClickListener(this);
        dialogView_menu.findViewById(R.id.info).setOnClickListener(this);
        dialogView_menu.findViewById(R.id.mine).setOnClickListener(this);
        dialogView_menu.findViewById(R.id.tv_circle_category).setOnClickListener(this);
        dialogView_menu.findViewById(R.id.tv_create).setOnClickListener(this);
        dialogView_menu.findViewById(R.id.tv_mycare).setOnClickListener(this);
        dialogView_menu.findViewById(R.id.tv_qr).setOnClickListener(this);

        loginView = dialogView_menu.findViewById(R.id.login);
        loginView.setOnClickListener(this);
        logoutView = dialogView_menu.findViewById(R.id.tv_logout);
        logoutView.setOnClickListener(this);

        userView = dialogView_menu.findViewById(R.id.ll_user);
        tv_notice = (TextView) dialogView_menu.findViewById(R.id.tv_notice);
        initUserInfo();
        scrollView = (ScrollView) dialogView_menu.findViewById(R.id.scrollview);
        // Runs onClick at once for the circle section. That dismisses the dialog and commits a
        // CircleFragment, so the container is filled as soon as the menu object is built. It comes
        // last because onClick relies on circleView, fragmentManager and dialogView_left already
        // being set.
        dialogView_menu.findViewById(R.id.circle).performClick();
    }

    private void initUserInfo() {
        iv_head = (ImageView) dialogView_left.findViewById(R.id.iv_head);
        tv_name = (TextView) dialogView_left.findViewById(R.id.tv_name);
        tv_school = (TextView) dialogView_left.findViewById(R.id.tv_school);
        tv_postnum = (TextView) dialogView_left.findViewById(R.id.tv_postnum);
        tv_circlenum = (TextView) dialogView_left.findViewById(R.id.tv_circlenum);
        // The avatar is clickable as well; its case in onClick opens ListActivity.
        iv_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                dialogView_left.dismiss();
                // The activity starts 200 ms after dismiss is called. The Handler binds to the
                // calling thread's Looper, so the Runnable runs on that thread; the other 200 ms
                // launches below work the same way.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(new Intent(context, ListActivity.class));
                    }
                },200);
                return;
            case R.id.iv_close:
                dialogView_left.dismiss();
                return;
            case R.id.tv_create:
                dialogView_left.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(new Intent(context, CreateCircleActivity.class));
                    }
                },200);
                return;
            // Section cases only pick the fragment and break; the dismiss and replace after the
            // switch do the rest.
            case R.id.circle:
                circleView.setVisibility(View.VISIBLE);
                fragment = new CircleFragment();
                break;
            case R.id.action:
                circleView.setVisibility(View.GONE);
                fragment = new ActionFragment();
                break;
            case R.id.mall:
                circleView.setVisibility(View.GONE);
                //会员商城fragment
                fragment = new MallFragment();
                break;
            case R.id.info:
                circleView.setVisibility(View.GONE);
                fragment = new InfoFragment();
                break;
            case R.id.mine:
                circleView.setVisibility(View.GONE);
                fragment = new MyuniiFragment();
                break;
            // Posts the same logged-out Bus_LoginBean that tv_logout posts, but at once, without
            // ending the chat session or writing the saved login flag.
            case R.id.login:
                dialogView_left.dismiss();
                Bus_LoginBean login = new Bus_LoginBean();
                login.isLogin = false;
                EventBus.getDefault().post(login);
                return;
            case R.id.tv_circle_category:
                dialogView_left.dismiss();

                // Waits 500 ms, longer than the 200 ms used by the other launches, and then posts
                // a Bus_SearchBean with isOpen set to true.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bus_SearchBean search = new Bus_SearchBean();
                        search.isOpen = true;
                        EventBus.getDefault().post(search);
                    }
                }, 500);

                return;
            case R.id.tv_mycare:
                dialogView_left.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the same search list activity used elsewhere, with the boolean
                        // extra isMycare set to true.
                        context.startActivity(new Intent(context, CircleSearchListActivity.class).putExtra("isMycare", true));
                    }
                },200);

                return;
            case R.id.tv_qr:
                dialogView_left.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(new Intent(context, CaptureActivity.class));
                    }
                },200);

                return;
            case R.id.tv_logout:
                dialogView_left.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // logoutEUI returns without waiting for its callback. The saved login flag
                        // is set to false and the logged-out event is posted right after the
                        // logout request starts, whatever its outcome.
                        logoutEUI();
                        SharedPreferencesUtils.putBoolean(context, "loginstate", false);
                        Bus_LoginBean login = new Bus_LoginBean();
                        login.isLogin = false;
                        EventBus.getDefault().post(login);
                    }
                },200);

                return;
        }

        dialogView_left.dismiss();
        // replace swaps out whatever fl_container holds for the new fragment under the tag
        // "content". Each section click builds a fresh instance, even when the same section is
        // picked again.
        fragmentManager.beginTransaction().replace(R.id.fl_container, fragment, "content").commit();

    }

    /**
     * 退出环信
     */
    private void logoutEUI() {
        // Logs out of the EMClient chat session with true as the first argument. All three
        // callbacks are empty, so neither success nor error is reported back to this class.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    public void init() {
        // Resets the menu's scroll position to its top-left corner.
        scrollView.scrollTo(0, 0);
    }

    /**
     * Switches the header from the login prompt to the user block, then fills it from
     * userInfo.data. When data is null, only the visibility changes. A null picUrl or schoolInfo
     * leaves the previous avatar or school text in place.
     */
    public void setUserInfo(UnitownUserInfoBean userInfo) {
        userView.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.GONE);
        if (userInfo.data != null) {
            String picUrl = userInfo.data.picUrl;
            if (picUrl != null) {
                BitmapHelper.getBitmapUtils().display(iv_head, picUrl);
            }
            tv_name.setText(userInfo.data.nickname);
            if (userInfo.data.schoolInfo != null) {
                tv_school.setText(userInfo.data.schoolInfo.name);
            }
            tv_postnum.setText(userInfo.data.postNum);
            tv_circlenum.setText(userInfo.data.createChanlNum);
        }
    }

    public void setNotice() {
        // The badge total is the chat unread count plus a stored push count. The push count is
        // read under the member id followed by "jpushNum", with 0 as the default. For example, 3
        // unread chat messages and 2 stored pushes show "5".
        int hxmsgNum = HXmsgCountUtil.getUnreadMessage();
        //加上未读的极光推送
        int jpushNum = SharedPreferencesUtils.getInt(context, MyApplication.getInstance().getMemId()+ "jpushNum", 0);
        int num = hxmsgNum+jpushNum;
        // A total of 0 hides the badge with INVISIBLE, so it keeps its layout space.
        if (num == 0) {
            tv_notice.setVisibility(View.INVISIBLE);
        } else {
            tv_notice.setVisibility(View.VISIBLE);
            tv_notice.setText(String.valueOf(num));
        }
    }
}
