/*
 * Home screen that, on creation, clears cached images, registers with EventBus, starts the media
 * player service and then either shows the login dialog or restores the saved session. A saved
 * login flag leads to an auto-login post; parseLogin stores the reply in SharedPreferences and
 * hands over to initOtherInfo, which requests user info, logs into the chat client, requests
 * search categories and the notice count, and sets the push alias. Replies to the shared request
 * object arrive in onSuccess and are routed by the tag string given to request.post, so each tag
 * constant must match a case there. The side menu and the search panel open through EventBus
 * events and refresh their data each time they start showing. Back first closes an open panel, and
 * finishes only on a second press within the interval.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Bus_LoginBean;
import com.veltetra.uniitown.bean.Bus_NoticeBean;
import com.veltetra.uniitown.bean.Bus_SearchBean;
import com.veltetra.uniitown.bean.Bus_SearchResultBean;
import com.veltetra.uniitown.bean.LoginBackBean;
import com.veltetra.uniitown.bean.LoginBean;
import com.veltetra.uniitown.bean.NoticeBean;
import com.veltetra.uniitown.bean.Notice_num;
import com.veltetra.uniitown.bean.RequestBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.SearchContentDetailBean;
import com.veltetra.uniitown.bean.SearchContentListBean;
import com.veltetra.uniitown.bean.UnitownUserInfoBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.service.MediaPlayerService;
import com.veltetra.uniitown.utils.GetImgUtil;
import com.veltetra.uniitown.utils.JsonCatchUtils;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.LoginDialogUtils;
import com.veltetra.uniitown.utils.Request;
import com.veltetra.uniitown.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.veltetra.uniitown.view.MenuViewLeft;
import com.veltetra.uniitown.view.SearchViewTop;
import com.veltetra.uniitown.widget.DialogView_Menu;
import com.veltetra.uniitown.widget.DialogView_Top;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * app首页
 */
public class MainActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener,EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Starting at 0 means the first press always shows the exit prompt, because the current time
     * minus 0 is far above the interval.
     */
    private long currentBackPressedTime = 0;  //退出程序时间
    /**
     * Milliseconds in which a second back press finishes the activity: presses at t and t+1500
     * finish, presses at t and t+2500 only show the prompt again.
     */
    private long BACK_PRESSED_INTERVAL = 2000;  //退出程序间隔时间


    private MenuViewLeft menuViewLeft;

    private DialogView_Menu dialogView_menu;
    private FragmentManager supportFragmentManager;

    private SearchViewTop searchViewTop;
    private static final String MAINACTIVITY_SEARCH_CONTENT_DETAIL = "mainactivity_search_content_detail";
    private static final String MAINACTIVITY_SEARCH_RESULT = "mainactivity_search_result";
    private static final String MAINACTIVITY_USERINFO = "mainactivity_userinfo";
    private DialogView_Top dialog_search;
    private List<SearchContentDetailBean.CircleChannelCategoryEntity> list = new ArrayList<>(); //存放搜索的标签
    private List<SearchContentListBean.DataEntity> list_search_result = new ArrayList<>(); //存放搜索的结果
    /**
     * Page of search results to ask for: reset to 1 on a new search, raised on MORE, and lowered
     * again by onFailed or onError so a failed load-more asks for the same page next time.
     */
    private int pageNum = 1;
    private String numPerPage = "10";

    private Request mLoginRequest; //登录的请求
    private LoginDialogUtils mLoginDialog;
    private Notice_num notice_num;
    private int jpushNum;
    private List<NoticeBean.DataBean> data;
    private NoticeBean noticeBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1.删除缓存的图片
        GetImgUtil.deleteImgCach();

        //2.集成eventBus
        EventBus.getDefault().register(this);

        //3.获取布局id
        setContentView(R.layout.activity_main);

        //4.开始初始化一些信息
        initInfo(true);
    }

    @Override
    protected void onResume() {

        MyApplication.getInstance().listenChat();

        // Asks for the unread notice count each time the activity comes to the front, so the menu
        // badge follows changes made while it was hidden.
        initJpush();
        super.onResume();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an intent reaches this existing instance, such as the one started after a
        // successful login, setup runs again with isAutoLogin false, so the stored session is used
        // without posting the credentials again.
        initInfo(false);
    }

    /**
     * isAutoLogin chooses between posting the saved credentials and using the session already
     * saved. Each call builds a new login dialog and runs init again, which sets the menu and
     * search content again.
     */
    private void initInfo(boolean isAutoLogin) {
        //初始化
        mLoginDialog = new LoginDialogUtils(this);
        //启动播放服务
        startService(new Intent(this, MediaPlayerService.class));

        //判断登录状态
        boolean status = SharedPreferencesUtils.getBoolean(this, "loginstate", false);
        // Without the saved flag only the dialog appears; user info, chat login and search
        // categories wait until a login succeeds and the activity is started again.
        if (status == false) {
            mLoginDialog.show4(this);   //登录
        } else {
            // Published early because the notice reply in onSuccess builds its prefs key from
            // MyApplication's memId.
            MyApplication.getInstance().setMemId(SharedPreferencesUtils.getString(this, "memId", ""));
            if (isAutoLogin) {
                autoLogin();
            } else {
                initOtherInfo();
            }
        }
        // Must be fetched before init, since initMenu passes it to MenuViewLeft.
        supportFragmentManager = getSupportFragmentManager();
        init();
    }

    private void initOtherInfo() {
        // The literal "null" default matters: loginHx treats exactly that string as a missing chat
        // account and shows the login dialog.
        String hxUsername = SharedPreferencesUtils.getString(this, "hxUsername", "null");
        initMenuUserInfo();
        loginHx(hxUsername);
        initNetAndData();
        String memId = SharedPreferencesUtils.getString(this, "memId", "");
        String nickName = SharedPreferencesUtils.getString(this, "nickName", "");
        MyApplication.getInstance().setMemId(memId);
        MyApplication.getInstance().setNickName(nickName);
        // Asks for the notice count again now that memId has been stored by a login.
        initJpush();
        //极光设置别名
        JPushInterface.setAlias(this, memId, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                // Result code 0 is success; any other code is silently ignored.
                if (i == 0) {
                    System.out.println("别名设置成功---------------" + s);
                }
            }
        });
    }

    //自动登录
    private void autoLogin() {
        String id = SharedPreferencesUtils.getString(this, "id", "");
        String pwd = SharedPreferencesUtils.getString(this, "pwd", "");
        // An empty id or pwd skips the network call and goes straight to the login dialog.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pwd)) {
            // Login uses its own Request and Handler, so its reply is handled here and not in
            // onSuccess; FAILED and ERROR both fall back to the login dialog.
            mLoginRequest = new Request(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case SUCCESS:
                            Result result = (Result) msg.obj;
                            parseLogin(result.result);
                            break;
                        case FAILED:
                        case ERROR:
                            mLoginDialog.show4(MainActivity.this);
                            break;
                    }
                }
            });
            mLoginRequest.post("login", "https://api.campusnet.example/campusnet//portal/system/student/login", new LoginBean(id, pwd));
        } else {
            mLoginDialog.show4(this);

        }
    }

    //解析登录信息
    private void parseLogin(String result) {
        LoginBackBean loginBackBean = Json_U.fromJson(result, LoginBackBean.class);
        // Status 1 is an accepted login. The profile fields are written to prefs before
        // initOtherInfo, because that method reads memId, nickName and hxUsername back from them.
        if (loginBackBean.status == 1) {
            SharedPreferencesUtils.putBoolean(this, "loginstate", true);
            String memId = loginBackBean.data.id;
            String nickName = loginBackBean.data.nickname;
            String imgUrl = loginBackBean.data.picUrl;
            String hxUsername = loginBackBean.data.hxUsername;
            //将用户名 昵称存入文件中
            SharedPreferencesUtils.putString(MyApplication.getContext(), "memId", memId);
            SharedPreferencesUtils.putString(MyApplication.getContext(), "nickName", nickName);
            SharedPreferencesUtils.putString(MyApplication.getContext(), "hxUsername", hxUsername);
            SharedPreferencesUtils.putString(MyApplication.getContext(), "imgUrl", imgUrl);
            // The server message is shown only when it is present.
            if (!TextUtils.isEmpty(loginBackBean.msg)) {
                ToastUtils.showCusToast_color(loginBackBean.msg, R.color.tang_add);
            }

            initOtherInfo();


        } else {
            mLoginDialog.show4(this);
            ToastUtils.showToast("登录失败");
        }
    }

    private void initMenuUserInfo() {
        //获取用户信息
        requestBean.id = SharedPreferencesUtils.getString(this, "memId", "");
        // The reply is tagged MAINACTIVITY_USERINFO and reaches handleUserInfo through onSuccess.
        request.post(MAINACTIVITY_USERINFO, "http://api.campusnet.example/campusnet//portal/api/circle/member/querymeminfo", requestBean);

        //设置通知信息
        if (menuViewLeft != null) {
            menuViewLeft.setNotice();
        }

    }


    private void init() {
        initMenu();
        initSearch();
        initTextWidth(); //初始化文字显示宽度
        initJpush();
    }

    private void initTextWidth() {
        final TextView textView = (TextView) findViewById(R.id.tv_content);
        // tv_content is measured once after its first layout, its width is stored in MyApplication
        // and the view is hidden; the listener removes itself so later layouts do not overwrite
        // the width.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = textView.getMeasuredWidth();
                MyApplication.getInstance().setTextWidth(width);
                textView.setVisibility(View.GONE);

            }
        });
    }

    //初始化请求网络和数据
    private void initNetAndData() {
        // Search categories; onSuccess caches the reply locally, so the search panel can fill from
        // the cache if this request has not delivered yet.
        request.post(MAINACTIVITY_SEARCH_CONTENT_DETAIL, "http://api.campusnet.example/campusnet//portal/api/circle/channelinfo/listCategoryAndAttribute", requestBean);


    }


    private void initJpush() {
        // Unread count for this member; onSuccess stores it and posts Bus_NoticeBean so the menu
        // refreshes its badge.
        requestBean.memId = SharedPreferencesUtils.getString(this, "memId", "");
        request.post("notice", "http://api.campusnet.example/campusnet//portal/api/system/sysnotification/findnotificationcount", requestBean);

    }

    //初始化搜索
    private void initSearch() {
        dialog_search = (DialogView_Top) findViewById(R.id.dialog_search);
        dialog_search.setContentView(R.layout.view_search_top);
        searchViewTop = new SearchViewTop(dialog_search, this);
        dialog_search.setOnShowListener(new DialogView_Top.OnShowListener() {
            @Override
            public void onShowStart() {
                // Each time the panel starts opening its view is reset and, if no categories have
                // loaded yet, the last cached reply fills them.
                searchViewTop.init();
                String s1 = JsonCatchUtils.readFromLocal(MAINACTIVITY_SEARCH_CONTENT_DETAIL, MainActivity.this);
                System.out.println("search-------*****" + s1);
               //标签列表为空时从本地缓存读取
                if(list.size()==0){
                    String readFromLocal = JsonCatchUtils.readFromLocal(MAINACTIVITY_SEARCH_CONTENT_DETAIL, MainActivity.this);
                    // readFromLocal is null when nothing has been cached yet, for example before
                    // the first successful category request.
                    if(readFromLocal!=null){
                        handleSearchContentDetailJson(readFromLocal);
                    }
                }
            }

            @Override
            public void onShowComplete() {


            }
        });

    }

    //初始化侧滑菜单
    private void initMenu() {
        dialogView_menu = (DialogView_Menu) findViewById(R.id.dialog);
        dialogView_menu.setContentView(R.layout.view_menu_left);
        menuViewLeft = new MenuViewLeft(dialogView_menu, supportFragmentManager, this);
        dialogView_menu.setOnShowListener(new DialogView_Menu.OnShowListener() {
            @Override
            public void onShowStart() {
                // User info is requested again on every opening, so the menu shows current data.
                initMenuUserInfo();

                menuViewLeft.init();
            }

            @Override
            public void onShowComplete() {


            }
        });

        //设置通知信息
        menuViewLeft.setNotice();


    }

    /**
     * @introduction 设置退出的时间阈值,两次退出时间在阈值内,结束程序.
     */
    @Override
    public void onBackPressed() {
        // Order matters: an open menu is closed first, then an open search panel, and only when
        // neither is open does the exit timer apply.
        if (dialogView_menu.isShowing()) {
            dialogView_menu.dismiss();
        } else if (dialog_search.isShowing()) {
            dialog_search.dismiss();
        } else {
            if (System.currentTimeMillis() - currentBackPressedTime > BACK_PRESSED_INTERVAL) {
                currentBackPressedTime = System.currentTimeMillis();
                ToastUtils.showToast("再按一次返回键退出程序");
            } else {
                finish();
            }
        }
    }


    /**
     * @introduction 左滑菜单
     */
    @Subscribe
    public void onEventMainThread(Boolean ifOpen) {
        // Only true opens the menu; false is ignored and the menu is never closed from here.
        if (ifOpen) {

            dialogView_menu.show();
        }

    }

    /**
     * @introduction 搜索
     */
    @Subscribe
    public void onEventMainThread(Bus_SearchBean searchEventBean) {

        if (searchEventBean.isOpen) {

            dialog_search.show();
        }

    }

    /**
     * @introduction 登录成功之后操作
     */
    @Subscribe
    public void onEventMainThread(Bus_LoginBean loginBean) {


        // On success the activity starts itself, so initInfo runs again and, finding the saved
        // login flag, loads the session.
        if (loginBean.isLogin) {
            mLoginDialog.dismissEmpty();
            startActivity(new Intent(this,MainActivity.class));
        } else {
            mLoginDialog.show4(this);
        }


    }

    /**
     * @introduction 搜索结果返回又SearchBus 发布,主界面订阅,主线程订阅并执行，请求网络
     */
    @Subscribe
    public void onEventMainThread(Bus_SearchResultBean searchResultBean) {

        // RESULT starts over at page 1 and MORE asks for the next page, so RESULT, MORE, MORE asks
        // for pages 1, 2 and 3; other search types send nothing.
        switch (searchResultBean.searchType) {
            case RESULT:
                pageNum = 1;
                requestNetForSearch(searchResultBean);
                break;
            case MORE:
                pageNum++;
                requestNetForSearch(searchResultBean);
                break;
            default:
                break;
        }
    }

    /**
     * @introduction 获取未读通知的条数
     */
    @Subscribe
    public void onEventMainThread(Bus_NoticeBean bus_noticeBean) {
        System.out.println("thread name  "+Thread.currentThread().getName());

        // The event object carries nothing read here; it only signals that the count saved by
        // onSuccess has changed, and setNotice is run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("thread name  "+Thread.currentThread().getName());

                menuViewLeft.setNotice();
            }
        });



    }


    /**
     * @param searchResultBean
     * @introduction 搜索的网络请求
     */
    private void requestNetForSearch(Bus_SearchResultBean searchResultBean) {
        String content = searchResultBean.content;
        // A new RequestBean per search keeps its name, page and size fields off the shared
        // requestBean used by the other posts.
        RequestBean requestBean = new RequestBean();
        RequestBean.CircleChannelInforEntity circleChannelInforEntity = requestBean.new CircleChannelInforEntity();
        circleChannelInforEntity.name = content;
        requestBean.circleChannelInfor = circleChannelInforEntity;
        requestBean.numPerPage = searchResultBean.numPerPage;
        requestBean.pageNum = pageNum;
        requestBean.memId = memId;
        request.post(MAINACTIVITY_SEARCH_RESULT, "http://api.campusnet.example/campusnet//portal/api/circle/channelinfo/serch", requestBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        GetImgUtil.deleteImgCach();
    }

    @Override
    public void onSuccess(Result result) {
        // Dispatch on the tag passed to request.post; a tag without a case here is ignored.
        switch (result.tag) {
            case MAINACTIVITY_SEARCH_CONTENT_DETAIL:
                // The raw reply is cached before parsing, which is what the search panel reads
                // when its category list is empty.
                JsonCatchUtils.saveToLoacal(this, MAINACTIVITY_SEARCH_CONTENT_DETAIL, result.result);
                handleSearchContentDetailJson(result.result);
                break;
            case MAINACTIVITY_SEARCH_RESULT:
                handleSearchResultJson(result.result);
                break;
            case MAINACTIVITY_USERINFO:
                handleUserInfo(result.result);
                break;
            case "notice":
                notice_num = Json_U.fromJson(result.result, Notice_num.class);
                if(notice_num.getStatus()==1){
                    jpushNum = notice_num.getData().getCount();
                    // The key is prefixed with memId so counts for different accounts do not
                    // overwrite each other.
                    SharedPreferencesUtils.putInt(this, MyApplication.getInstance().getMemId() + "jpushNum", jpushNum);//存储通知的数目
                    EventBus.getDefault().post(new Bus_NoticeBean());
                }else{
                        ToastUtils.showToast("网络错误");
                }
                break;

        }
    }

    //解析用户信息
    private void handleUserInfo(String result) {
        UnitownUserInfoBean unitownUserInfoBean = Json_U.fromJson(result, UnitownUserInfoBean.class);
        if (unitownUserInfoBean.status == 1) {
            menuViewLeft.setUserInfo(unitownUserInfoBean);
        }
        else{
            ToastUtils.showToast("用户信息获取失败,请重新登陆");
            mLoginDialog.show4(this);
        }
    }

    //解析搜索结果
    private void handleSearchResultJson(String result) {
        SearchContentListBean searchContentListBean = Json_U.fromJson(result, SearchContentListBean.class);
        if (searchContentListBean.status == 1) {
            List<SearchContentListBean.DataEntity> data = searchContentListBean.data;

            // Each reply replaces the list shown rather than adding to it, so a MORE page shows
            // only that page's items; an empty page clears the list and turns off the loading
            // indicator.
            if (data != null && data.size() > 0) {
                list_search_result.clear();
                if (!list_search_result.contains(data)) {
                    list_search_result.addAll(data);
                }
                searchViewTop.setAdapterForListview_searchResult(list_search_result);
            } else {
                list_search_result.clear();
                searchViewTop.setAdapterForListview_searchResult(list_search_result);
                searchViewTop.setLoading(false);
            }

        } else {
            ToastUtils.showNetError();

        }

    }

    //解析搜索内容
    private void handleSearchContentDetailJson(String result) {
        SearchContentDetailBean searchContentDetailBean = Json_U.fromJson(result, SearchContentDetailBean.class);
        if (searchContentDetailBean != null && searchContentDetailBean.status == 1) {
            List<SearchContentDetailBean.CircleChannelCategoryEntity> circleChannelCategorys = searchContentDetailBean.data.circleChannelCategorys;
            // The list is refilled in place, so searchViewTop is always handed the same list
            // object.
            list.clear();
            if (!list.contains(circleChannelCategorys)) {
                list.addAll(circleChannelCategorys);
            }
            searchViewTop.setAdapterForListview(list);


        } else {
            ToastUtils.showToast("网络错误");
        }

    }

    @Override
    public void onFailed() {
        // Undoes the step made for MORE, keeping the floor at 1: a failure while asking for page 3
        // sets pageNum back to 2. Any failed request takes this path, not only a search.
        if (pageNum > 1) {
            pageNum--;
        }
        ToastUtils.showNetError();
    }

    @Override
    public void onError() {
        if (pageNum > 1) {
            pageNum--;
        }
        ToastUtils.showNetError();
    }


    @Override
    public void onEmojiconBackspaceClicked(View v) {

    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {

    }



    private void loginHx(final String hxUsername_) {
        // "null" is the default initOtherInfo reads when no chat username has been stored.
        if("null".equals(hxUsername_)){
            ToastUtils.showToast("聊天账号错误,请联系我们");
            mLoginDialog.show4(this);
        }else{
            System.out.println("hxusername  :   "+hxUsername_);
            EMClient.getInstance().login(hxUsername_, getResources().getString(R.string.hx), new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    // The callback result is passed to the UI thread before loading conversations
                    // and saving the username.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 加载所有会话到内存
                            EMClient.getInstance().chatManager().loadAllConversations();
                            // The chat username is saved only after a successful chat login.
                            SharedPreferencesUtils.putString(MainActivity.this,"username",hxUsername_);
                            System.out.println("登陆环信成功");
                        }

                    });
                }

                @Override
                public void onProgress(int progress, String status) {
                    System.out.println("登陆中");
                }

                @Override
                public void onError(int code, String message) {
                    // A failed chat login is only printed; there is no retry and the user is not
                    // told.
                    System.out.println("环信登陆失败");
                }
            });
        }
    }
}
