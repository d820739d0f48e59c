package com.veltetra.uniitown.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CreateCircleActivity;
import com.veltetra.uniitown.bean.Bus_NoticeBean;
import com.veltetra.uniitown.bean.Bus_SearchBean;
import com.veltetra.uniitown.bean.Bus_pay;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.HXmsgCountUtil;
import com.veltetra.uniitown.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.veltetra.uniitown.utils.qr.CaptureActivity;
import com.veltetra.uniitown.widget.PopupRightMenu;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends BaseFragment2 implements View.OnClickListener {
    private ImageView mRightIcon, mRightIcon2;
    private PopupRightMenu mMenuPopup;

    @Override
    protected void initTitleBar() {
        mTitleBar.setBackgroundResource(R.color.maincolor);
        View backIcon = fragmentView.findViewById(R.id.iv_left);
        backIcon.setVisibility(View.GONE);
        ImageView iv_menu = (ImageView) fragmentView.findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setOnClickListener(this);
        TextView leftTitle = (TextView) fragmentView.findViewById(R.id.tv_title_left);
        leftTitle.setVisibility(View.VISIBLE);
        leftTitle.setTextColor(Color.WHITE);
        leftTitle.setText("有粒糖·圈子");
        mRightIcon = (ImageView) fragmentView.findViewById(R.id.iv_zoom);
        mRightIcon.setVisibility(View.VISIBLE);
        mRightIcon.setOnClickListener(this);
        mRightIcon2 = (ImageView) fragmentView.findViewById(R.id.iv_plus);
        mRightIcon2.setOnClickListener(this);
        mRightIcon2.setVisibility(View.VISIBLE);
        noticeView.setVisibility(View.VISIBLE);
        initPopup();
    }

    @Override
    protected List<String> initTabTitles() {
        List<String> titles = new ArrayList<String>();
        titles.add("推荐");
        titles.add("关注");
        titles.add("最热");
        titles.add("最新");
        return titles;
    }

    @Override
    protected View initTopView() {
        return View.inflate(context, R.layout.index_top, null);
    }

    @Override
    protected List<BaseFragment> initFragmentList() {
        ArrayList<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        for (int i = 0; i < 4; i++) {
            CircleContentFragment circleContentFragment = new CircleContentFragment();
            Bundle bundle = new Bundle();
            switch (i) {
                case 0:
                    bundle.putString("url", "http://api.circleapp.example/app//portal/api/circle/channelinfo/gethome");
                    bundle.putString("tag", "circle_1");
                    break;
                case 1:
                    bundle.putString("url", "http://api.circleapp.example/app//portal/api/circle/channelinfo/liststuchanl");
                    bundle.putString("tag",  "circle_2");
                    break;
                case 2:
                    bundle.putString("url", "http://api.circleapp.example/app//portal/api/circle/channelinfo/gethot");
                    bundle.putString("tag", "circle_3");
                    break;
                case 3:
                    bundle.putString("url", "http://api.circleapp.example/app//portal/api/circle/channelinfo/getnew");
                    bundle.putString("tag", "circle_4");
                    break;
            }
            bundle.putInt("position", i);
            if (noTab) {
                bundle.putBoolean("no_tab", true);
            } else {
                bundle.putBoolean("no_tab", false);
            }
            circleContentFragment.setArguments(bundle);
            fragmentList.add(circleContentFragment);
        }
        return fragmentList;
    }

    @Override
    protected void initNetAndData() {
        setEditLayoutVisibilty(View.GONE);
        init4ScrollableLayout();
    }

    @Override
    protected void onSuccess(Result result) {

    }

    @Override
    protected void onFailed() {
        mPtrFrame.refreshComplete();
    }

    @Override
    protected void onError() {
        mPtrFrame.refreshComplete();
    }

    @Subscribe
    public void onEventMainThread(Bus_pay pay) {
        ToastUtils.showToast("pay status :  " + pay.status);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtils.showToast("what   " + msg.what);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                EventBus.getDefault().post(true);
                break;
            case R.id.iv_zoom:
                Bus_SearchBean searchEventBean = new Bus_SearchBean();
                searchEventBean.isOpen = true;
                EventBus.getDefault().post(searchEventBean);
                break;
            case R.id.iv_plus:
                startActivity(new Intent(context, CreateCircleActivity.class));
                break;
        }
    }

    private void initPopup() {
        List<PopupRightMenu.MenuItemBean> mOptionList = new ArrayList<PopupRightMenu.MenuItemBean>();
        mOptionList.add(new PopupRightMenu.MenuItemBean(R.drawable.ic_launcher, "圈子分类"));
        mOptionList.add(new PopupRightMenu.MenuItemBean(R.drawable.ic_launcher, "创建圈子"));
        mOptionList.add(new PopupRightMenu.MenuItemBean(R.drawable.ic_launcher, "我关注的圈子"));
        mOptionList.add(new PopupRightMenu.MenuItemBean(R.drawable.ic_launcher, "扫描二维码"));
        mMenuPopup = new PopupRightMenu(context, mOptionList);
        mMenuPopup.setMenuItemClickListener(new PopupRightMenu.MenuItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                switch (position) {
                    case 1:
                        startActivity(new Intent(context, CreateCircleActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(context, CaptureActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initNotifyPotint();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 处理IM和极光消息推送，刷新未读提示点
     *
     * @param bus_noticeBean 通知事件
     */
    @Subscribe
    public void onEventMainThread(Bus_NoticeBean bus_noticeBean) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initNotifyPotint();
            }
        });
    }

    private void initNotifyPotint() {
        int hxNum = HXmsgCountUtil.getUnreadMessage();
        int noticeNum = SharedPreferencesUtils.getInt(context, MyApplication.getInstance().getMemId() + "jpushNum", 0);
        int sum = hxNum + noticeNum;
        if (sum == 0) {
            noticeView_point.setVisibility(View.INVISIBLE);
        } else {
            noticeView_point.setVisibility(View.VISIBLE);
        }
    }
}
