/*
 * Shows a member's profile page: either the signed-in member's own page with a title bar and
 * settings entry, or, when the arguments set isUserInfo, any member's page whose settings button
 * opens a private chat unless that member is oneself. getFragmentView picks currentMemId from the
 * arguments, and initView binds the views and sets labels from that choice. Each onResume attaches
 * listeners, recounts the unread badge and posts a profile request. The reply reaches onSuccess
 * under the USERCIRCLE_FRAGMENT_USERINFO tag, and handleUserInfo fills the header and keeps the
 * picture URL, sex and openids that initSetting later forwards.
 */
package com.veltetra.uniitown.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.AcountNextActivity;
import com.veltetra.uniitown.activity.CreateCircleActivity;
import com.veltetra.uniitown.activity.MinePrizeActivity;
import com.veltetra.uniitown.activity.MyPurseActivity;
import com.veltetra.uniitown.activity.MyuniiInfoActivity;
import com.veltetra.uniitown.activity.MyuniiInfo_ActionActivity;
import com.veltetra.uniitown.bean.Bus_NoticeBean;
import com.veltetra.uniitown.bean.Bus_SearchBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.UnitownUserInfoBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.HXmsgCountUtil;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.utils.eui.ChatActivity;
import com.veltetra.uniitown.utils.eui.ListActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

/**
 * 我的有粒糖
 */
public class MyuniiFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.tv_mycircle)
    TextView tvMycircle;
    @Bind(R.id.tv_mytiezi)
    TextView tvMytiezi;
    @Bind(R.id.tv_myhuodong)
    TextView tvMyhuodong;
    @Bind(R.id.tv_messagetxt)
    TextView tvMessagetxt;
    @Bind(R.id.tv_notice_messagetxt)
    TextView tvNoticeMessagetxt;
    @Bind(R.id.tv_mypurse)
    TextView tvMypurse;
    @Bind(R.id.tv_mycoin)
    TextView tvMycoin;
    @Bind(R.id.tv_myprize)
    TextView tvMyprize;
    @Bind(R.id.message_container)
    RelativeLayout messageContainer;

    /**
     * Set only from the arguments in getFragmentView. True hides the title bar and lets the
     * settings button open a chat when currentMemId belongs to someone else.
     */
    private boolean isUserInfo;

    /**
     * Member whose profile is requested and compared with memId. It equals memId unless isUserInfo
     * arguments supply another id.
     */
    private String currentMemId;
    private View userView;

    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_school;
    private TextView tv_postnum;
    private TextView tv_circlenum;
    private TextView tv_setting;
    /**
     * Request tag that onSuccess matches to route the profile reply to handleUserInfo.
     */
    private static final String USERCIRCLE_FRAGMENT_USERINFO = "usercircle_fragment_userinfo";
    /**
     * 查看的用户信息
     */
    private UnitownUserInfoBean unitownUserInfoBean;
    /**
     * 头像网址
     */
    private String picUrl;
    /**
     * 查看用户的名字
     */
    private String name;
    private View noticeView;
    private View noticeView_point;
    private ImageView iv_bg;
    public String wxOpenid ; // 微信登录的openid
    public String qqOpenid ; // qq登录的openid
    /**
     * Stays 0 until a successful profile reply sets it, and is forwarded unchanged to the settings
     * screen.
     */
    private int sex;

    @Override
    protected View getFragmentView() {
        View view = View.inflate(context, R.layout.fragment_myunii, null);

        // Defaults to the signed-in member, so a fragment created without arguments shows its own
        // profile.
        currentMemId = memId;
        if (getArguments() != null) {
            isUserInfo = getArguments().getBoolean("isUserInfo",false);
            if (isUserInfo) {
                // If the arguments lack memId this is null, and memId.equals(null) in initView and
                // initSetting then treats the page as someone else's.
                currentMemId = getArguments().getString("memId");
            } else {
                currentMemId = memId;
            }
        }

        return view;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        // Runs before anything touches the annotated fields, which initListener (called from
        // onResume) and setNotice read.
        ButterKnife.bind(this, fragmentView);
        initTitle();
        iv_bg = (ImageView) fragmentView.findViewById(R.id.iv_bg);
        userView = fragmentView.findViewById(R.id.ll_user);
        iv_head = (ImageView) fragmentView.findViewById(R.id.iv_head);
        tv_name = (TextView) fragmentView.findViewById(R.id.tv_name);
        tv_school = (TextView) fragmentView.findViewById(R.id.tv_school);
        tv_postnum = (TextView) fragmentView.findViewById(R.id.tv_postnum);
        tv_circlenum = (TextView) fragmentView.findViewById(R.id.tv_circlenum);
        tv_setting = (TextView) fragmentView.findViewById(R.id.tv_setting);
        // Labels depend on isUserInfo from getFragmentView. One's own page, in either mode, gets
        // the settings label and name "我"; another member's page gets the private-chat label and
        // "ta".
        if (isUserInfo) {
            if (memId.equals(currentMemId)) {
                tv_setting.setText("账户设置");
                name = "我";
            } else {
                tv_setting.setText("和ta私聊");
                name = "ta";
            }
        } else {
            tv_setting.setText("账户设置");
            name = "我";
        }
    }

    /**
     * Called on every onResume; setting the same listener again just replaces it, so repeated
     * calls are harmless. iv_menu gets its listener in initTitle instead, and only in own-page
     * mode.
     */
    private void initListener() {
        tv_setting.setOnClickListener(this);
        tvMycircle.setOnClickListener(this);
        tvMytiezi.setOnClickListener(this);
        tvMyhuodong.setOnClickListener(this);
        messageContainer.setOnClickListener(this);
        tvMypurse.setOnClickListener(this);
        tvMycoin.setOnClickListener(this);
        tvMyprize.setOnClickListener(this);
    }

    private void initTitle() {
        if (isUserInfo) {//查看用户信息时隐藏标题栏
            fragmentView.findViewById(R.id.root).setVisibility(View.GONE);
        } else {
            // Own-page mode only: shows the menu icon whose click posts to EventBus, hides the
            // back icon and shows a left-aligned title.
            ImageView iv_menu = (ImageView) fragmentView.findViewById(R.id.iv_menu);
            iv_menu.setImageResource(R.drawable.menu_icon);
            iv_menu.setVisibility(View.VISIBLE);
            iv_menu.setOnClickListener(this);
            fragmentView.findViewById(R.id.iv_left).setVisibility(View.GONE);
            TextView tv_title_left = (TextView) fragmentView.findViewById(R.id.tv_title_left);
            tv_title_left.setVisibility(View.VISIBLE);
            tv_title_left.setText("我的有粒糖");
            ImageView ivZoom = (ImageView) fragmentView.findViewById(R.id.iv_zoom);
            ImageView ivPlus = (ImageView) fragmentView.findViewById(R.id.iv_plus);
        }

    }

    @Override
    protected void initNetAndData() {
        // requestbean is reused for every call, so the id is set just before posting. Each
        // onResume repeats this, reloading the profile whenever the page returns to the front.
        requestbean.id = currentMemId;
        request.post(USERCIRCLE_FRAGMENT_USERINFO,
                "http://api.app.example/app//portal/api/circle/member/querymeminfo", requestbean);
    }

    /**
     * 解析并显示用户信息
     *
     * @param result 接口返回的json
     */
    private void handleUserInfo(String result) {
        unitownUserInfoBean = Json_U.fromJson(result, UnitownUserInfoBean.class);
        // Only status 1 counts as success. Any other status shows a toast and leaves the views and
        // stored fields from the previous reply.
        if (unitownUserInfoBean.status == 1) {//获取成功
            // A successful reply without data changes nothing shown. A null picUrl or schoolInfo
            // skips just that part, leaving the images or school text as they were.
            if(unitownUserInfoBean.data != null){
                picUrl = unitownUserInfoBean.data.picUrl;
                if (picUrl != null) {
                    BitmapHelper.getBitmapUtils().display(iv_head, picUrl);
                    BitmapHelper.getBitmapUtils().display(iv_bg, picUrl);
                }
                tv_name.setText(unitownUserInfoBean.data.nickname);
                sex = unitownUserInfoBean.data.sex;
                if(unitownUserInfoBean.data.schoolInfo != null){
                    tv_school.setText(unitownUserInfoBean.data.schoolInfo.name);
                }
                tv_postnum.setText(unitownUserInfoBean.data.postNum);
                tv_circlenum.setText(unitownUserInfoBean.data.createChanlNum);

                // Kept so initSetting can hand both login ids to the settings screen.
                wxOpenid = unitownUserInfoBean.data.wxOpenid;
                qqOpenid = unitownUserInfoBean.data.qqOpenid;
            }

        } else {//获取失败
            ToastUtils.showToast("用户信息获取失败,请重新登陆");
        }
    }

    private void initSetting() {

        if (isUserInfo) {//查看用户信息
            if (memId.equals(currentMemId)) {//查看的是自己
                // Sends what the header currently shows, so before the first reply the name and
                // school are the layout's own text, picUrl is null and sex is 0.
                Intent intent = new Intent();
                intent.setClass(getContext(), AcountNextActivity.class);
                intent.putExtra("img", picUrl);
                intent.putExtra("name", tv_name.getText().toString());
                intent.putExtra("shool", tv_school.getText().toString());
                intent.putExtra("sex", sex);
                intent.putExtra("wxOpenid", wxOpenid);
                intent.putExtra("qqOpenid", qqOpenid);
                startActivity(intent);
            } else {//查看的是别人，进入聊天界面
                // Nothing happens until a successful reply with data has arrived, since the chat
                // needs the other member's hxUsername.
                if(unitownUserInfoBean != null && unitownUserInfoBean.status == 1){
                    if(unitownUserInfoBean.data != null){
                        UnitownUserInfoBean.DataEntity data = unitownUserInfoBean.data;
                        String hxUsername = data.hxUsername;//聊天对方的环信ID
                        String nickName = data.nickname;//聊天对方的昵称
                        // Empty because this chat is started from a profile, not from a post.
                        String postContent = "";//帖子的内容
                        String headUrl_friend = data.picUrl;//聊天对方的头像地址
                        String imageUrl = "";//帖子图片的地址
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("hxUsername", hxUsername);
                        intent.putExtra("nickName", nickName);
                        intent.putExtra("postContent", postContent);
                        intent.putExtra("headUrl_friend", headUrl_friend);
                        intent.putExtra("imageUrl", imageUrl);
                        context.startActivity(intent);
                    }
                }
            }
        } else {//是自己
            // Same extras as the own-profile case above.
            Intent intent = new Intent();
            intent.setClass(getContext(), AcountNextActivity.class);
            intent.putExtra("img", picUrl);
            intent.putExtra("name", tv_name.getText().toString());
            intent.putExtra("shool", tv_school.getText().toString());
            intent.putExtra("sex", sex);
            intent.putExtra("wxOpenid", wxOpenid);
            intent.putExtra("qqOpenid", qqOpenid);
            startActivity(intent);
        }
    }


    @Override
    protected void onSuccess(Result result) {
        // Tags other than USERCIRCLE_FRAGMENT_USERINFO fall through unhandled.
        switch (result.tag) {
            case USERCIRCLE_FRAGMENT_USERINFO:
                handleUserInfo(result.result);
                break;
        }
    }

    /**
     * A failed or errored request leaves the page showing whatever the last successful reply set.
     */
    @Override
    protected void onFailed() {

    }

    @Override
    protected void onError() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting:
                initSetting();
                break;
            case R.id.tv_mycircle://我的圈子
                Intent intent_circle = new Intent();
                intent_circle.setClass(context, MyuniiInfoActivity.class);
                // type selects the list MyuniiInfoActivity shows: 1 for circles here, 2 for posts
                // below.
                intent_circle.putExtra("type", 1);
                context.startActivity(intent_circle);
                break;
            case R.id.tv_mytiezi://帖子
                Intent intent_tiezi = new Intent();
                intent_tiezi.setClass(context, MyuniiInfoActivity.class);
                intent_tiezi.putExtra("type", 2);
                context.startActivity(intent_tiezi);
                break;
            case R.id.tv_myhuodong://活动
                Intent intent_huodong = new Intent();
                intent_huodong.setClass(context, MyuniiInfo_ActionActivity.class);
                context.startActivity(intent_huodong);
                break;
            case R.id.message_container://通知
                startActivity(new Intent(context, ListActivity.class));
                break;
            case R.id.tv_mypurse://我的钱包
                Intent intent_purse = new Intent();
                // MyPurseActivity serves both wallet and coins. True selects the wallet view, and
                // the coin case below passes false.
                intent_purse.putExtra("isPurseInfo", true);
                intent_purse.setClass(getActivity(), MyPurseActivity.class);
                startActivity(intent_purse);
                break;
            case R.id.tv_mycoin://金币
                Intent intent_coin = new Intent();
                intent_coin.putExtra("isPurseInfo", false);
                intent_coin.setClass(getActivity(), MyPurseActivity.class);
                startActivity(intent_coin);
                break;
            case R.id.tv_myprize://我的奖品
                Intent intent_prize = new Intent();
                intent_prize.setClass(getActivity(), MinePrizeActivity.class);
                startActivity(intent_prize);
                break;
            case R.id.iv_menu:
                // Posts a bare Boolean, so any subscriber for Boolean events receives it.
                EventBus.getDefault().post(true);
                break;
            case R.id.iv_zoom:
                Bus_SearchBean search = new Bus_SearchBean();
                // isOpen true is the only field set before the search event is posted.
                search.isOpen = true;
                EventBus.getDefault().post(search);
                break;
            case R.id.iv_plus:
                context.startActivity(new Intent(context, CreateCircleActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order: listeners first, then the badge from local counts, then the network refresh whose
        // reply arrives later through onSuccess.
        initListener();
        setNotice();//设置通知的数量
        initNetAndData();
    }

    private void setNotice() {
        int hxNum = HXmsgCountUtil.getUnreadMessage();//环信未读消息数量
        // Counts are keyed by the signed-in member's id, not currentMemId, so the badge shows
        // one's own unread total even on another member's page.
        int jpushNum = SharedPreferencesUtils.getInt(context, MyApplication.getInstance().getMemId()+"jpushNum", 0);//有粒糖未读消息
        int sum = hxNum + jpushNum;
        // Example: 3 unread chat messages and 2 stored notices give sum 5, shown as "5". A sum of
        // 0 makes the badge INVISIBLE, which keeps its layout space.
        if (sum == 0) {
            tvNoticeMessagetxt.setVisibility(View.INVISIBLE);
        } else {
            tvNoticeMessagetxt.setVisibility(View.VISIBLE);
            tvNoticeMessagetxt.setText(String.valueOf(sum));
        }
    }

    @Subscribe
    public void onEventMainThread(Bus_NoticeBean bus_noticeBean) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setNotice();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and unregistered in onDestroy, so Bus_NoticeBean events are received for
        // the fragment's whole attached life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls the generated ViewBinder's unbind, nulling every annotated field so the fragment
        // holds no views after its view is gone.
        ButterKnife.unbind(this);
    }
}
