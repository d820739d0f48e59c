/*
 * Runs login, registration and password reset as a chain of four lazily built dialogs on one host
 * activity. Registration goes school picker (dialog 1), then phone and SMS code (dialog 2), then
 * password twice (dialog 3); a successful registration logs in automatically. Password reset goes
 * login (dialog 4), then dialog 2, then dialog 3, and ends back on a blank login form. Every
 * network call goes through the inherited request with a tag, and the reply comes back to
 * onSuccess, which routes it by that tag. The steps pass data to each other through shared fields:
 * isForgot, mPhone, mSchoolId, mId and mStringPwd.
 */
package com.veltetra.uniitown.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Bus_LoginBean;
import com.veltetra.uniitown.bean.ChangePhoneBean;
import com.veltetra.uniitown.bean.CheckCodeBean;
import com.veltetra.uniitown.bean.LoginBackBean;
import com.veltetra.uniitown.bean.LoginBean;
import com.veltetra.uniitown.bean.RegisRequestBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.SchoolBean;
import com.veltetra.uniitown.bean.SearchSchoolInfo;
import com.veltetra.uniitown.bean.UpdataPwdBean;
import com.veltetra.uniitown.bean.VoteBackBean;
import com.veltetra.uniitown.global.MyApplication;
import org.greenrobot.eventbus.EventBus;
import com.veltetra.uniitown.view.BaseView;
import com.veltetra.uniitown.view.DialogCenter_center;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the network callback and as the click listener for the buttons in all four dialogs.
 * show4 must run before any other entry point, because many handlers call dialogCenter4 without a
 * null check.
 */
public class LoginDialogUtils extends BaseView implements View.OnClickListener {
    /**
     * Host activity. It is finished on back press, and it is used for preferences and for
     * inflating school rows.
     */
    private final Activity context;
    //注册弹框
    private DialogCenter_center dialogCenter1;
    /**
     * Dialog 2 (phone and code), dialog 3 (password twice) and dialog 4 (login). Each is built
     * once, on its first show call, and reused after that.
     */
    private DialogCenter_center dialogCenter2;
    private DialogCenter_center dialogCenter3;
    private DialogCenter_center dialogCenter4;
    /**
     * School names that match the current filter text. SchoolAdapter rows and item clicks both
     * read this list.
     */
    private List<String> mResults = new ArrayList<>();
    /**
     * Full school list filled by parseSchoolInfo. Filtering and name-to-id lookup both search it.
     */
    private List<SearchSchoolInfo> mSchoolBeans = new ArrayList<>();
    private ListView mSchoolListView;
    /**
     * Id of the chosen school. Only an item click sets it, and any text change clears it, so
     * tv_next blocks until a list entry is picked.
     */
    private String mSchoolId;
    private ImageView mIVX;
    /**
     * True for the reset flow and false for registration. It picks the code type, the submit
     * action, where back navigation goes and the dialog 3 title.
     */
    private boolean isForgot;
    /**
     * Account and password of the last login or registration attempt. parseLogin saves them to
     * preferences on success.
     */
    private String mId;
    private String mStringPwd;
    private EditText mLoginUser;
    private EditText mLoginPwd;
    private SearchSchoolInfo mSchoolInfoBean;
    private SchoolAdapter mSchoolAdapter;
    /**
     * Set to true while the school field changes without a user edit, so that the filter in
     * afterTextChanged is skipped.
     */
    private boolean isItemClick;
    private EditText mEtSchool;
    private EditText mPwd1;
    private EditText mPwd2;
    private ImageView mIvHead;
    private TextView mTvLoginName;
    private View mEmptyView;
    /**
     * Phone number accepted when a code was requested. Code check, reset and registration send
     * this value, not the current text of et_num.
     */
    private String mPhone;
    /**
     * 60-second countdown on the get-code button. It is created in initTitle2 and started only by
     * a successful "code" reply.
     */
    private TimeCount mTimCounter;
    private TextView mTvGetCode;
    private EditText et_num;
    private EditText et_yanzheng;
    /**
     * Extra dialog shown the first time show4 runs. Only dismissEmpty closes it.
     */
    private DialogCenter_center mEmptyDialog;


    /**
     * Dialogs are not built here; each show method builds its own dialog on first use.
     */
    public LoginDialogUtils(Activity activity) {
        context = activity;
    }

    /**
     * The tag passed to request.post selects the parser. A tag with no case here is ignored.
     */
    @Override
    public void onSuccess(Result result) {

        switch (result.tag) {
            case "login":
                parseLogin(result);
                break;
            case "school":
                parseSchoolInfo(result);
                break;
            case "code":
                parseCode(result);
                break;
            case "checkcode":
                parseCheckCode(result);
                break;
            case "regist":
                parseRegist(result);

                break;
            case "reset_pwd":
                reset(result);

                break;

        }
    }

    /**
     * Handles the reset reply. A JSON error is only printed, so no toast appears and the dialogs
     * stay as they are.
     */
    private void reset(Result result) {
        try {
            JSONObject jsonObject = new JSONObject(result.result);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                ToastUtils.showToast("修改成功");
                dialogCenter3.dismiss();
                // On success, shows the login dialog and clears the saved login state. formatLogin
                // then empties the account and password fields, so the old password is not left
                // prefilled.
                dismissEmpty();
                dialogCenter4.show();
                SharedPreferencesUtils.putBoolean(context, "loginstate", false);
                formatLogin();
            } else {
                ToastUtils.showToast("修改失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Handles the code check. The server msg is toasted whether or not the check passed.
     */
    private void parseCheckCode(Result result) {
        try {
            JSONObject jsonObject = new JSONObject(result.result);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                dialogCenter2.dismiss();
                // initTitle3 runs only when dialog 3 is first built, so its title follows the
                // isForgot value at that first moment. Example: registration seen first, then
                // reset, keeps the registration title.
                show3(context);
            }
            ToastUtils.showToast(jsonObject.getString("msg"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the login reply, both from the login button and from the automatic login after
     * registration.
     */
    private void parseLogin(Result result) {
        LoginBackBean loginBackBean = Json_U.fromJson(result.result, LoginBackBean.class);

        // On status 1, the saved profile and credentials are what checkLoginInfo and the onShow
        // listener later use to prefill dialog 4.
        if (loginBackBean.status == 1) {
            SharedPreferencesUtils.putBoolean(context, "loginstate", true);
            String memId = loginBackBean.data.id;
            String nickName = loginBackBean.data.nickname;
            String imgUrl = loginBackBean.data.picUrl;
            String hxUsername = loginBackBean.data.hxUsername;
            SharedPreferencesUtils.putString(MyApplication.getContext(), "memId", memId);
            SharedPreferencesUtils.putString(MyApplication.getContext(), "nickName", nickName);
            SharedPreferencesUtils.putString(MyApplication.getContext(), "hxUsername", hxUsername);
            SharedPreferencesUtils.putString(MyApplication.getContext(), "imgUrl", imgUrl);
            // The saved pwd and id are the values typed at login time or set by regist, not values
            // taken from the reply.
            SharedPreferencesUtils.putString(MyApplication.getContext(), "pwd", mStringPwd);
            SharedPreferencesUtils.putString(MyApplication.getContext(), "id", mId);
            MyApplication.getInstance().setMemId(memId);
            MyApplication.getInstance().setNickName(nickName);
            // Other screens learn about the login through this event rather than through a direct
            // call.
            Bus_LoginBean loginBean = new Bus_LoginBean();
            loginBean.isLogin = true;

            EventBus.getDefault().post(loginBean);

            // The dialog is made cancelable before it is dismissed.
            dialogCenter4.setCancelable(true);
            dialogCenter4.dismiss();

            if (!TextUtils.isEmpty(loginBackBean.msg)) {
                ToastUtils.showCusToast_color(loginBackBean.msg, R.color.tang_add);
            }
        } else {
            ToastUtils.showToast("登录失败");
        }
    }

    /**
     * Turns the "data" array into SearchSchoolInfo entries. A missing name, id or spell makes
     * getString throw, which ends the loop; entries added before that point stay in the list.
     */
    private void parseSchoolInfo(Result result) {
        try {
            JSONObject jsonObject = new JSONObject(result.result);
            JSONArray data = jsonObject.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jo = data.getJSONObject(i);
                String name = jo.getString("name");
                String id = jo.getString("id");
                String spell = jo.getString("spell");
                // mSchoolInfoBean only holds each new entry until it is added to the list.
                mSchoolInfoBean = new SearchSchoolInfo();
                mSchoolInfoBean.setId(id);
                mSchoolInfoBean.setSpell(spell);
                mSchoolInfoBean.setName(name);
                mSchoolBeans.add(mSchoolInfoBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the code request. On status 1 the countdown starts; in every case the server msg is
     * toasted.
     */
    private void parseCode(Result result) {

        try {
            JSONObject jsonObject = new JSONObject(result.result);
            int status = jsonObject.getInt("status");
            String msg = jsonObject.getString("msg");
            if (status == 1) {
                mTimCounter.start();
            }
            ToastUtils.showToast(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Handles registration. On success, regist has already set mId to the phone and mStringPwd to
     * the new password, so the follow-up "login" post uses those and its reply goes through
     * parseLogin.
     */
    private void parseRegist(Result result) {
        VoteBackBean voteBackBean = Json_U.fromJson(result.result, VoteBackBean.class);
        if (voteBackBean.status == 1) {
            // Both dialog 3 and dialog 4 are dismissed before the automatic login.
            dialogCenter3.dismiss();
            dialogCenter4.dismiss();
            SharedPreferencesUtils.putBoolean(context, "loginstate", false);
            request.post("login", "https://api.campus-app.example/app//portal/system/student/login",
                    new LoginBean(mId, mStringPwd));
            ToastUtils.showToast("注册成功");
        } else {
            ToastUtils.showToast("注册失败");
        }
    }

    /**
     * onFailed and onError only toast. No dialog state changes, so the user can tap the same
     * button again.
     */
    @Override
    public void onFailed() {
        ToastUtils.showToast("网络错误");

    }

    @Override
    public void onError() {
        ToastUtils.showToast("网络异常");

    }

    /**
     * Shows the school picker, building it on first use. Back press finishes the host activity
     * instead of just closing the dialog.
     */
    public void show1(final Activity activity) {
        if (dialogCenter1 == null) {
            dialogCenter1 = new DialogCenter_center(activity);
            dialogCenter1.setContentView(R.layout.regist_1);
            dialogCenter1.setOnBackPressListener(new DialogCenter_center.OnBackPressListenr() {
                @Override
                public void onBackPressed() {
                    context.finish();
                }
            });
            initView1(dialogCenter1.getContentView());
            // The school list is requested only once, when the dialog is first built. Until that
            // reply arrives, filtering finds nothing.
            request.post("school", "http://api.campus-app.example/app//portal/api/my/schoolinfo/list",
                    new SchoolBean(1, 10000));
        }
        dialogCenter1.show();
    }

    /**
     * Shows the phone and code step, building it on first use. The countdown timer is created
     * during that build.
     */
    public void show2(final Activity activity) {
        if (dialogCenter2 == null) {
            dialogCenter2 = new DialogCenter_center(activity);
            dialogCenter2.setContentView(R.layout.regist_2);
            dialogCenter2.setOnBackPressListener(new DialogCenter_center.OnBackPressListenr() {
                @Override
                public void onBackPressed() {
                    context.finish();
                }
            });
            initView2(dialogCenter2.getContentView());
        }
        dialogCenter2.show();
    }

    /**
     * Shows the password step, building it on first use. Its submit button registers or resets
     * depending on isForgot at click time.
     */
    public void show3(final Activity activity) {
        if (dialogCenter3 == null) {
            dialogCenter3 = new DialogCenter_center(activity);
            dialogCenter3.setContentView(R.layout.regist_3);
            dialogCenter3.setOnBackPressListener(new DialogCenter_center.OnBackPressListenr() {
                @Override
                public void onBackPressed() {
                    context.finish();
                }
            });
            initView3(dialogCenter3.getContentView());
        }
        dialogCenter3.show();
    }

    /**
     * Shows the login dialog and is the entry point of the whole flow. It builds the dialog once,
     * shows mEmptyDialog on that first build, and lets initview4 prefill from any saved account.
     */
    public void show4(Activity activity) {
        if (dialogCenter4 == null) {
            dialogCenter4 = new DialogCenter_center(activity);

            // On every show, the name, avatar, account and password are refilled from preferences.
            dialogCenter4.setOnShowOrDismissListener(new DialogCenter_center.OnShowOrDismissListener() {
                @Override
                public void onShow() {
                    String nickName = SharedPreferencesUtils.getString(context, "nickName", "");
                    String imgUrl = SharedPreferencesUtils.getString(context, "imgUrl", "");
                    String id = SharedPreferencesUtils.getString(context, "id", "");
                    String pwd = SharedPreferencesUtils.getString(context, "pwd", "");
                    mTvLoginName.setText(nickName);
                    BitmapHelper.getBitmapUtils().display(mIvHead, imgUrl);
                    mLoginUser.setText(id);
                    mLoginPwd.setText(pwd);

                }

                @Override
                public void onDismiss() {

                }
            });
            if (mEmptyDialog == null) {
                mEmptyDialog = new DialogCenter_center(activity);
            }
            mEmptyDialog.show();
            System.out.println("show");
            // The content view is set before initview4, because initview4 looks up the login views
            // inside it.
            dialogCenter4.setContentView(R.layout.login_layout);
            dialogCenter4.setOnBackPressListener(new DialogCenter_center.OnBackPressListenr() {
                @Override
                public void onBackPressed() {
                    context.finish();
                }
            });
            initview4(dialogCenter4.getContentView());


        }
        dialogCenter4.show();
    }

    /**
     * The null check makes this callable before show4 has ever run.
     */
    public void dismiss4() {

        if (dialogCenter4 != null) {
            dialogCenter4.dismiss();
        }
    }

    /**
     * Closes the extra dialog opened by the first show4. The null check makes this a no-op if
     * show4 never ran.
     */
    public void dismissEmpty() {

        if (mEmptyDialog != null) {
            mEmptyDialog.dismiss();
        }
    }


    /**
     * Builds dialog 1: title, views, and a text watcher that filters mSchoolBeans into mResults as
     * the user types.
     */
    private void initView1(View contentView) {
        initTitle1(contentView);
        assignViews1(contentView);

        mEtSchool.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any change clears the chosen school, so editing the text after a pick forces a
                // new pick from the list.
                mSchoolId = null;
                // 按学校名称或拼音筛选
                if (!isItemClick && s.toString().length() != 0) {

                    // A school is added at most once. It matches if its name contains the trimmed
                    // text, or else if its spell does, and the match is case-sensitive.
                    mSchoolListView.setVisibility(View.VISIBLE);
                    mResults.clear();
                    for (SearchSchoolInfo info : mSchoolBeans) {
                        if (info.getName().contains(s.toString().trim())) {
                            mResults.add(info.getName());

                        } else if (info.getSpell().contains(s.toString().trim())) {
                            mResults.add(info.getName());
                        }
                    }
                    if (mResults.size() == 0) {
                        mSchoolId = null;
                    }
                    // The adapter is created on the first filter and notified on later ones, since
                    // it reads mResults directly.
                    if (mSchoolAdapter == null) {
                        mSchoolAdapter = new SchoolAdapter();
                        mSchoolListView.setAdapter(mSchoolAdapter);
                    } else {
                        mSchoolAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Empty text, or a change made with isItemClick set, hides the list.
                    mSchoolId = null;
                    mSchoolListView.setVisibility(View.GONE);
                }


            }
        });

    }

    /**
     * The back arrow returns to the login dialog, which must already exist from show4.
     */
    private void initTitle1(View contentView) {
        contentView.findViewById(R.id.title_bar).setBackgroundResource(R.color.transparent);
        contentView.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCenter1.dismiss();
                dialogCenter4.show();
            }
        });
        contentView.findViewById(R.id.line).setVisibility(View.GONE);
        contentView.findViewById(R.id.tv_title_left).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.tv_title_left)).setText("注册有粒糖");

    }

    /**
     * Wires the next button, the school field and the suggestion list of dialog 1.
     */
    private void assignViews1(View contentView) {

        contentView.findViewById(R.id.tv_next).setOnClickListener(this);
        mSchoolListView = (ListView) contentView.findViewById(R.id.lv_list);
        mEtSchool = (EditText) contentView.findViewById(R.id.et_scholl);
        // The chosen name comes from mResults at the clicked row. The id is the first school in
        // mSchoolBeans with exactly that name.
        mSchoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSchoolListView.setVisibility(View.GONE);
                isItemClick = true;
                String name = mResults.get(position);
                // setText triggers the watcher, which clears mSchoolId. isItemClick keeps the
                // filter from reopening the list, and the id lookup runs after setText so that its
                // value is the one kept.
                mEtSchool.setText(name);
                for (SearchSchoolInfo info : mSchoolBeans) {
                    if (info.getName().equals(name)) {
                        mSchoolId = info.getId();
                        break;
                    }
                }
                isItemClick = false;
            }
        });
        // Enter key-up sets isItemClick and every other key event clears it. Returning false lets
        // the key still reach the field.
        mEtSchool.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    isItemClick = true;
                } else {
                    isItemClick = false;
                }
                return false;
            }
        });
    }

    private void initView2(View contentView) {
        assignViews2(contentView);
        initTitle2(contentView);

    }

    /**
     * Builds the title of dialog 2 and creates its 60000 ms countdown with 1000 ms ticks.
     */
    private void initTitle2(View contentView) {
        mTimCounter = new TimeCount(60000, 1000);
        contentView.findViewById(R.id.title_bar).setBackgroundResource(R.color.transparent);
        contentView.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCenter2.dismiss();
                // Back goes to the login dialog in the reset flow and to the school picker in
                // registration.
                if (isForgot) {
                    dialogCenter4.show();

                } else {
                    show1(context);
                }

            }
        });
        contentView.findViewById(R.id.line).setVisibility(View.GONE);
        ((TextView) contentView.findViewById(R.id.tv_title_left)).setText("注册有粒糖");
        contentView.findViewById(R.id.tv_title_left).setVisibility(View.VISIBLE);
    }

    private void assignViews2(View contentView) {
        contentView.findViewById(R.id.tv_next2).setOnClickListener(this);
        mTvGetCode = (TextView) contentView.findViewById(R.id.tv_get);
        mTvGetCode.setOnClickListener(this);
        et_num = (EditText) contentView.findViewById(R.id.et_num);
        et_yanzheng = (EditText) contentView.findViewById(R.id.et_yanzheng);
    }

    private void initView3(View contentView) {
        initTitle3(contentView);
        assignViews3(contentView);

    }

    /**
     * Wires the two password fields and the submit button of dialog 3.
     */
    private void assignViews3(View contentView) {
        mPwd1 = (EditText) contentView.findViewById(R.id.et_password1);
        mPwd2 = (EditText) contentView.findViewById(R.id.et_password2);
        contentView.findViewById(R.id.tv_tijiao).setOnClickListener(this);
    }

    /**
     * Back returns to dialog 2 so the code step can be repeated.
     */
    private void initTitle3(View contentView) {
        contentView.findViewById(R.id.title_bar).setBackgroundResource(R.color.transparent);
        contentView.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCenter3.dismiss();
                show2(context);
            }
        });
        contentView.findViewById(R.id.line).setVisibility(View.GONE);
        // The title is chosen once here, from isForgot at build time.
        if (isForgot) {
            ((TextView) contentView.findViewById(R.id.tv_title_left)).setText("忘记密码");

        } else {
            ((TextView) contentView.findViewById(R.id.tv_title_left)).setText("注册有粒糖");
        }
        contentView.findViewById(R.id.tv_title_left).setVisibility(View.VISIBLE);
    }

    /**
     * Builds dialog 4 and prefills it according to whether an account id is saved.
     */
    private void initview4(View contentView) {

        initTitle4(contentView);
        assignViews4(contentView);

        String memId = SharedPreferencesUtils.getString(context, "memId", "");

        checkLoginInfo(memId);

    }

    /**
     * With a saved memId, shows the saved avatar (or the default) and name, hides the account
     * field, and fills in the saved id and password. The X button switches to a blank form;
     * without a saved memId, the blank form is shown at once.
     */
    private void checkLoginInfo(String memId) {
        if (!TextUtils.isEmpty(memId)) {

            String headUrl = SharedPreferencesUtils.getString(context, "imgUrl", "");
            if (!TextUtils.isEmpty(headUrl)) {
                BitmapHelper.getBitmapUtils().display(mIvHead, headUrl);
            } else {
                mIvHead.setImageResource(R.drawable.head_default);

            }
            mTvLoginName.setText(SharedPreferencesUtils.getString(context, "nickName", ""));
            // The account field is hidden but still filled, because the login click reads
            // mLoginUser.
            mLoginUser.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mLoginPwd.setText(SharedPreferencesUtils.getString(context, "pwd", ""));
            mLoginUser.setText(SharedPreferencesUtils.getString(context, "id", ""));

            mIVX.setVisibility(View.VISIBLE);
            mIVX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    formatLogin();
                }
            });
        } else {
            formatLogin();
        }
    }

    /**
     * Resets dialog 4 to a blank form: empty name, account and password, default avatar, account
     * field visible, X hidden.
     */
    private void formatLogin() {
        mTvLoginName.setText("");
        mLoginUser.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
        mLoginUser.setText("");
        mLoginPwd.setText("");
        mIvHead.setImageResource(R.drawable.head_default);
        mIVX.setVisibility(View.GONE);
    }

    /**
     * The back arrow is hidden, so back press, which finishes the host activity, is the only way
     * out besides logging in.
     */
    private void initTitle4(View contentView) {
        contentView.findViewById(R.id.title_bar).setBackgroundResource(R.color.transparent);
        contentView.findViewById(R.id.iv_left).setVisibility(View.GONE);
        contentView.findViewById(R.id.line).setVisibility(View.GONE);
        ((TextView) contentView.findViewById(R.id.tv_title_left)).setText("登录有粒糖");
    }

    /**
     * Wires the avatar, X, account, password and name views, and the forgot, login and register
     * buttons.
     */
    private void assignViews4(View contentView) {
        mIvHead = (ImageView) contentView.findViewById(R.id.iv_head);
        mIVX = (ImageView) contentView.findViewById(R.id.iv_x);
        mLoginUser = (EditText) contentView.findViewById(R.id.et_id);
        mLoginPwd = (EditText) contentView.findViewById(R.id.et_password);

        mTvLoginName = (TextView) contentView.findViewById(R.id.tv_name);
        mEmptyView = contentView.findViewById(R.id.empty_view);
        contentView.findViewById(R.id.tv_forgot).setOnClickListener(this);
        contentView.findViewById(R.id.tv_login).setOnClickListener(this);
        contentView.findViewById(R.id.tv_regist).setOnClickListener(this);

    }


    /**
     * One listener serves the buttons of all four dialogs, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:

                // Both fields must be non-empty; otherwise nothing is sent.
                mId = mLoginUser.getText().toString();
                mStringPwd = mLoginPwd.getText().toString();
                if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(mStringPwd)) {

                    ToastUtils.showToast("请正确填写账号，密码");
                    break;
                }

                request.post("login", "https://api.campus-app.example/app//portal/system/student/login",
                        new LoginBean(mId, mStringPwd));
                break;
            // Switches to registration, clearing isForgot before dialog 1 and later steps read it.
            case R.id.tv_regist:
                isForgot = false;
                dialogCenter4.dismiss();
                show1(context);
                break;
            case R.id.tv_forgot:
                // show2 runs first so that dialogCenter2 exists before its title view is looked
                // up. The title is set on every tap because the build sets the registration title.
                show2(context);
                dialogCenter4.dismiss();
                TextView tvTitleLeft = (TextView) dialogCenter2.getContentView().findViewById(R.id.tv_title_left);
                tvTitleLeft.setText("忘记密码");
                isForgot = true;
                break;
            // Moves on only if a school was picked from the list, since mSchoolId is cleared on
            // every edit.
            case R.id.tv_next:
                if (TextUtils.isEmpty(mSchoolId)) {
                    ToastUtils.showToast("请选择学校");
                    break;
                }
                dialogCenter1.dismiss();
                show2(context);

                break;
            // Requests a code for a non-empty number that passes InputVerifyUtil. mPhone is
            // updated only then; code type is 2 for reset and 0 for registration.
            case R.id.tv_get:
                String num = et_num.getText().toString();
                if (TextUtils.isEmpty(num)) {
                    ToastUtils.showToast("请填写手机号码.");
                    break;
                }
                // The "getting" toast appears right away, but the countdown starts only when
                // parseCode sees status 1.
                if (InputVerifyUtil.verifyPhoneno(num)) {
                    mPhone = num;
                    int type;
                    if (isForgot) {
                        type = 2;
                    } else {
                        type = 0;
                    }
                    request.post("code",
                            "http://api.campus-app.example/app//portal/system/verificationcode/findverificationcode",
                            new ChangePhoneBean(new ChangePhoneBean.StudentBean(num), type));
                    ToastUtils.showToast("正在获取...");
                } else {
                    ToastUtils.showToast("号码格式错误");
                    break;
                }


                break;
            // Checks the typed code against mPhone, the number accepted at the last code request.
            // If no request was ever accepted, mPhone is null.
            case R.id.tv_next2:

                String code = et_yanzheng.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast("请填写验证码");
                    break;
                }
                request.post("checkcode",
                        "http://api.campus-app.example/app//portal/system/verificationcode/verifyverificationcode",
                        new CheckCodeBean(new CheckCodeBean.StudentBean(mPhone), code));
                break;
            // isForgot at tap time decides between reset and registration.
            case R.id.tv_tijiao:
                if (isForgot) {
                    resetPwd();
                } else {
                    regist();
                }


                break;
        }
    }

    /**
     * Checks run in order: both fields filled, then equal, then 6 to 16 characters inclusive.
     * Example: a 5-character password is rejected and a 16-character one is accepted. Only then is
     * a reset sent for mPhone.
     */
    private void resetPwd() {
        String pwd1 = mPwd1.getText().toString();
        String pwd2 = mPwd2.getText().toString();
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            ToastUtils.showToast("请填写完整信息");
        } else if (!pwd1.equals(pwd2)) {
            ToastUtils.showToast("两次输入密码不一致，请重新输入.");

        } else if (pwd1.length() < 6 || pwd1.length() > 16) {
            ToastUtils.showToast("请输入6-16位字符");

        } else {
            UpdataPwdBean bean = new UpdataPwdBean();
            bean.username = mPhone;
            bean.password = pwd1;
            request.post("reset_pwd", "https://api.campus-app.example/app//portal/system/student/replace", bean);
        }

    }

    /**
     * Same checks as resetPwd. On success it stores the phone and password for the automatic login
     * in parseRegist.
     */
    private void regist() {
        String pwd1 = mPwd1.getText().toString();
        String pwd2 = mPwd2.getText().toString();
        // The nickname is always sent empty.
        String nick = "";
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            ToastUtils.showToast("请填写完整信息");
        } else if (!pwd1.equals(pwd2)) {
            ToastUtils.showToast("两次输入密码不一致，请重新输入");

        } else if (pwd1.length() < 6 || pwd1.length() > 16) {
            ToastUtils.showToast("请输入6-16位字符");

        } else {
            mStringPwd = pwd1;
            mId = mPhone;
            RegisRequestBean regisRequestBean = new RegisRequestBean(mPhone, nick, mSchoolId, pwd1);
            request.post("regist", "https://api.campus-app.example/app//portal/system/student/create",
                    regisRequestBean);

        }
    }

    /**
     * Countdown for the get-code button. It blocks the button during the count and enables it
     * again at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * setClickable(true) undoes the false set on each tick.
         */
        @Override
        public void onFinish() {
            mTvGetCode.setText("再次获取验证码");
            mTvGetCode.setTextSize(12);
            mTvGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvGetCode.setClickable(false);
            // Integer division shows whole seconds. Example: 59999 ms left shows 59.
            mTvGetCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }

    /**
     * Lists mResults directly. getItem and getItemId are placeholders, since the item click reads
     * mResults by position.
     */
    class SchoolAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mResults.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each call inflates a fresh schoolitem2 row and sets its text to the name at that
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.schoolitem2, null);
            TextView name = (TextView) view.findViewById(R.id.tv_sl);
            name.setText(mResults.get(position));
            return view;
        }
    }
}
