/*
 * Runs the account settings screen, where the user edits the avatar, nickname, school, phone,
 * password and sex, and links or unlinks WeChat and QQ. Starting values come from the launching
 * intent and from the stored "id", and the bind labels are derived from whether the two openids
 * were passed. Each edit is sent through the inherited request helper with a string tag, and
 * onSuccess switches on that same tag to update the screen. Some flows take several steps: an
 * avatar upload leads to a profile update. Third-party login results come back as messages to
 * handlerforbind, which then posts the bind or unbind request.
 */
package com.veltetra.uniitown.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.ChangeSexBean;
import com.veltetra.uniitown.bean.LoginBackBean;
import com.veltetra.uniitown.bean.LoginBean;
import com.veltetra.uniitown.bean.RequestBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.SSO_UserBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.GetImgUtil;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.MultiUtil;
import com.veltetra.uniitown.utils.ShareMethodUtils;
import com.veltetra.uniitown.utils.ToastUtils;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AcountNextActivity extends BaseActivity implements View.OnClickListener {
    private static final String SELECT_USER_INFO = "userinfo";
    /**
     * Cropped avatar, decoded from the crop file before it is uploaded and shown only after the
     * server accepts the new URL.
     */
    private Bitmap bitmap;
    private RelativeLayout rlmyschool;
    private TextView tvmyschool;
    private RelativeLayout rlmyadr;
    private TextView tvmyadr;
    private RelativeLayout rlsex;
    private TextView tvsex;
    private RelativeLayout rlphone;
    private TextView tvphone;
    private RelativeLayout rlpwd;
    private TextView tvpwd;
    private RelativeLayout rlsweetname;
    private RelativeLayout rlheadimg;
    private ImageView ivheadimg;
    private TextView tvsweetname;
    private Intent intent;
    private TextView tv_wechat_bind;
    private TextView tv_qq_bind;
    /**
     * URL returned directly by the image picker; the "imgurl" branch displays it after the profile
     * update succeeds.
     */
    private String url;
    /**
     * Avatar URL that was last sent to the server; it is written to the "imgUrl" preference once
     * an update succeeds.
     */
    private String mImgUrl;
    /**
     * Stored account id, shown in the phone row and used as the login name for the password check;
     * a phone change replaces it.
     */
    private String mId;
    /**
     * Sex code as read and sent: 1 means male and any other value is shown as female.
     */
    private int sex;
    private String imgs;
    private String names;
    private String school;
    /**
     * A null openid from the intent means that provider is not linked; initBindinfo relies on
     * this.
     */
    private String wxOpenid;
    private String qqOpenid;

    /**
     * Boxed flags that onClick unboxes, so initBindinfo must set them before any bind row can be
     * tapped.
     */
    private Boolean isWechatBinded;
    private Boolean isQQBinded;
    private LinearLayout wx_bind_linear;
    private LinearLayout qq_bind_linear;

    /**
     * Shared by the password and sex dialogs, so whichever was opened last is the one the "login"
     * and "sex" success branches close.
     */
    private AlertDialog dialog = null;
    private View view;
    private View view1;
    private EditText et_now_pwd;
    private Button bt_sure;
    private Button bt_cancle;
    /**
     * Message codes that handlerforbind switches on; they must stay distinct from each other.
     */
    public static final int QQClientNotValid=10;
    public static final int QQLogin_success = 11;
    public static final int WeChatLogin_success = 12;
    public static final int WeChatClientNotValid=13;
    public static final int WeChatCancelBind = 20;
    public static final int QQCancelBind = 21;

    /**
     * Starts the WeChat and QQ logins; its boolean argument chooses between a bind and an unbind.
     */
    public ShareMethodUtils sharemethodutils = new ShareMethodUtils();

    /**
     * The layout is set before inittitle because every findViewById there needs it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_purse);
        inittitle();
    }

    /**
     * Reads the intent extras into fields, binds the views and their click listeners, and fills in
     * the starting values. The school is read from the "shool" extra key, and a missing sex extra
     * defaults to 0.
     */
    private void inittitle() {
        Intent intent = getIntent();
        imgs = intent.getStringExtra("img");
        names = intent.getStringExtra("name");
        school = intent.getStringExtra("shool");
        sex = intent.getIntExtra("sex", 0);
        wxOpenid=intent.getStringExtra("wxOpenid");
        qqOpenid=intent.getStringExtra("qqOpenid");
        // mId is still null at this point, so null is the fallback when no "id" is stored.
        mId = SharedPreferencesUtils.getString(this, "id", mId);

        rlmyadr = (RelativeLayout) findViewById(R.id.rl_my_adr);
        tvmyadr = (TextView) findViewById(R.id.tv_my_adr);
        rlmyschool = (RelativeLayout) findViewById(R.id.rl_my_school);
        tvmyschool = (TextView) findViewById(R.id.tv_my_school);
        rlsex = (RelativeLayout) findViewById(R.id.rl_sex);
        tvsex = (TextView) findViewById(R.id.tv_sex);
        rlphone = (RelativeLayout) findViewById(R.id.rl_phone);
        tvphone = (TextView) findViewById(R.id.tv_phone);
        rlpwd = (RelativeLayout) findViewById(R.id.rl_pwd);
        tvpwd = (TextView) findViewById(R.id.tv_pwd);
        rlsweetname = (RelativeLayout) findViewById(R.id.rl_sweet_name);
        tvsweetname = (TextView) findViewById(R.id.tv_sweet_name);
        rlheadimg = (RelativeLayout) findViewById(R.id.rl_head_img);
        ivheadimg = (ImageView) findViewById(R.id.iv_head_img);
        wx_bind_linear = (LinearLayout) findViewById(R.id.weixin_bind);
        wx_bind_linear.setOnClickListener(this);
        qq_bind_linear = (LinearLayout) findViewById(R.id.qq_bind);
        qq_bind_linear.setOnClickListener(this);
        tv_wechat_bind = (TextView) findViewById(R.id.tv_wechat_bind);
        tv_qq_bind = (TextView) findViewById(R.id.tv_qq_bind);

        TextView tv_title = (TextView) findViewById(R.id.tv_title_left);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);

        rlsweetname.setOnClickListener(this);
        rlphone.setOnClickListener(this);
        rlmyschool.setOnClickListener(this);
        rlmyadr.setOnClickListener(this);
        rlpwd.setOnClickListener(this);
        rlsex.setOnClickListener(this);
        rlheadimg.setOnClickListener(this);
        // The avatar is loaded from the URL passed in the intent, not from the "imgUrl"
        // preference.
        BitmapHelper.getBitmapUtils().display(ivheadimg, imgs);
        tvsweetname.setText(names);
        tvmyschool.setText(school);
        tv_title.setText("账户设置");
        tv_title.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        tvphone.setText(mId);
        // Only 1 selects the male label; 0, a missing extra or any other value shows the female
        // label.
        if (sex == 1) {
            tvsex.setText("男");
        } else {
            tvsex.setText("女");
        }
        //初始化第三方绑定状况
        initBindinfo();
    }

    /**
     * 初始化第三方绑定状况
     */

    private void initBindinfo() {
        // Sets each label and flag from null versus non-null; an empty string still counts as
        // bound.
        if(wxOpenid==null){
            tv_wechat_bind.setText("未绑定");
            isWechatBinded=false;
        }else {
            tv_wechat_bind.setText("已绑定");
            isWechatBinded=true;
        }
        if(qqOpenid==null){
            tv_qq_bind.setText("未绑定");
            isQQBinded=false;
        }else {
            tv_qq_bind.setText("已绑定");
            isQQBinded=true;
        }
    }

    /**
     * Results are told apart by resultCode rather than requestCode: RESULT_OK carries an avatar,
     * and 1, 2 and 3 carry the name, school and phone extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // There are two avatar routes. If the picker returned a URL, the profile is
                // updated at once under tag "imgurl". If not, the cropped file is uploaded first
                // and the update follows in the "uploada" branch.
                if (data != null) {
                    url = data.getStringExtra("url");
                    mImgUrl = url;
                    requestBean.id = MyApplication.getInstance().getMemId();
                    requestBean.picUrl = mImgUrl;
                    request.post("imgurl", "http://api.campus.example/campus//portal/system/student/update", requestBean);
                } else {
                    // The crop is decoded here, before the upload, so the bitmap is still in
                    // memory when the "imgurl1" branch deletes the cached files.
                    bitmap = GetImgUtil.parseUri(Uri.fromFile(GetImgUtil.CROP_IMG_DIR));
                    //上传裁剪后的图片
                    request.upLoadFile("uploada", "http://file.campus.example/campus/file/upload/png", GetImgUtil.CROP_IMG_DIR);
                }
                break;
            case 1:
                String newName = data.getStringExtra("name");
                tvsweetname.setText(newName);
                break;
            case 2:
                String newSchool = data.getStringExtra("school");
                tvmyschool.setText(newSchool);
                break;
            case 3:
                String newPhone = data.getStringExtra("phone");
                tvphone.setText(newPhone);
                // Keeping mId in step means the next password check and phone edit use the new
                // number.
                mId = newPhone;
                break;
        }
    }

    /**
     * Routes each response by the tag given to request.post. Every branch except "login" parses
     * the body as JSON and treats status 1 as success. Malformed JSON is only logged, so the
     * screen stays as it was.
     */
    @Override
    public void onSuccess(Result result) {
        switch (result.tag) {
            case "login": {
                LoginBackBean loginBackBean = Json_U.fromJson(result.result, LoginBackBean.class);
                // A successful login with the typed password counts as proof of the current
                // password; only then does the change-password screen open.
                if (loginBackBean.status == 1) {
                    dialog.dismiss();
                    Intent intent = new Intent(this, ChangePwdActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast("密码输入不正确");
                }
            }
            break;
            // Second step of the file route. The upload response's "url" becomes mImgUrl and is
            // saved to the profile under tag "imgurl1".
            case "uploada": {
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        mImgUrl = jsonObject.getString("url");
                        requestBean.id = MyApplication.getInstance().getMemId();
                        requestBean.picUrl = mImgUrl;
                        request.post("imgurl1", "http://api.campus.example/campus//portal/system/student/update", requestBean);

                    } else {
                        ToastUtils.showToast("上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Ends the direct-URL route. The image is shown from url, which here equals mImgUrl,
            // and then stored in preferences.
            case "imgurl": {
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        ToastUtils.showToast("修改成功");
                        SharedPreferencesUtils.putString(this, "imgUrl", mImgUrl);
                        BitmapHelper.getBitmapUtils().display(ivheadimg, url);
                    } else {
                        ToastUtils.showToast("修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Ends the upload route. The locally decoded bitmap is shown instead of the remote
            // file being fetched again.
            case "imgurl1": {
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        ToastUtils.showToast("修改成功");
                        GetImgUtil.deleteImgCach();
                        ivheadimg.setImageBitmap(bitmap);
                        SharedPreferencesUtils.putString(this, "imgUrl", mImgUrl);
                    } else {
                        ToastUtils.showToast("修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "sex": {
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        ToastUtils.showToast("修改成功");
                        // The click handlers assign sex before posting, so this branch reads the
                        // value that was just sent to choose the label.
                        if (sex == 1) {
                            dialog.cancel();
                            tvsex.setText("男");
                        } else {
                            dialog.cancel();
                            tvsex.setText("女");
                        }
                    } else {
                        ToastUtils.showToast("修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Only the in-memory flag and label change; the openid this screen received in the
            // intent is not updated.
            case "wechatbind": {
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        ToastUtils.showToast("微信绑定成功");
                        tv_wechat_bind.setText("微信已绑定");
                        isWechatBinded=true;
                    } else {
                        ToastUtils.showToast("微信绑定失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "qqbind": {
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        ToastUtils.showToast("QQ绑定成功");
                        tv_qq_bind.setText("QQ已绑定");
                        isQQBinded=true;
                    } else {
                        ToastUtils.showToast("QQ绑定失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "wechatcancelbind": {
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        ToastUtils.showToast("微信解除绑定成功");
                        tv_wechat_bind.setText("未绑定");
                        isWechatBinded=false;
                        // Clears the openid on the shared requestBean so later posts of that bean,
                        // such as an avatar update, no longer carry it.
                        requestBean.wxOpenid=null;
                    } else {
                        ToastUtils.showToast("微信解除绑定失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "qqcancelbind": {
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        ToastUtils.showToast("QQ解除绑定成功");
                        tv_qq_bind.setText("未绑定");
                        isQQBinded=false;
                        requestBean.qqOpenid=null;
                    } else {
                        ToastUtils.showToast("QQ解除绑定失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Network failures for every tag end here with one generic toast, and no dialog is closed.
     */
    @Override
    public void onFailed() {
        ToastUtils.showToast("网络连接失败");
    }

    @Override
    public void onError() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Dispatches on the clicked view's id. Name, school and phone open editors for a result, using
     * request codes that match the result codes handled in onActivityResult. The password and sex
     * rows build a fresh dialog each time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head_img:
                // Opens the image picker; its result comes back through onActivityResult with
                // RESULT_OK.
                MultiUtil.getImage(this, true, 1, 1);
                break;
            case R.id.rl_sweet_name:
                intent = new Intent();
                intent.setClass(AcountNextActivity.this, ChangeNameActivity.class);
                intent.putExtra("name", tvsweetname.getText().toString());
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_pwd:

                // A new dialog and view are built on every tap and replace the earlier ones in the
                // fields, so the listeners below always refer to the current dialog.
                dialog = new AlertDialog.Builder(AcountNextActivity.this).create();

                view = LayoutInflater.from(AcountNextActivity.this).inflate(R.layout.dialog_now_pwd, null);

                et_now_pwd = (EditText) view.findViewById(R.id.et_now_pwd);
                bt_sure = (Button) view.findViewById(R.id.bt_sure);
                bt_cancle = (Button) view.findViewById(R.id.bt_cancle);

                bt_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                bt_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks the current password by logging in with mId and the typed text
                        // under tag "login"; the dialog stays open until that succeeds.
                        request.post("login",
                                "https://api.campus.example/campus//portal/system/student/login", new LoginBean(mId, et_now_pwd.getText().toString()));

                    }
                });
                dialog.setView(view);
                dialog.show();

                break;
            case R.id.rl_phone:
                intent = new Intent();
                intent.setClass(AcountNextActivity.this, ChangePhoneActivity.class);
                // The phone row passes mId, not the label text, so the editor gets the account id
                // even if the two differ.
                intent.putExtra("phone", mId);
                startActivityForResult(intent, 3);
                break;
            case R.id.rl_sex:
                dialog = new AlertDialog.Builder(AcountNextActivity.this).create();
                view1 = LayoutInflater.from(AcountNextActivity.this).inflate(R.layout.dialog_sex, null);
                TextView tv_man = (TextView) view1.findViewById(R.id.tv_man);
                TextView tv_woman = (TextView) view1.findViewById(R.id.tv_woman);
                // Highlights the current choice, for example sex 1 colours the male option and
                // dims the female one.
                if (sex == 1) {
                    tv_man.setTextColor(Color.parseColor("#00bcdd"));
                    tv_woman.setTextColor(Color.parseColor("#66000000"));
                } else {
                    tv_woman.setTextColor(Color.parseColor("#00bcdd"));
                    tv_man.setTextColor(Color.parseColor("#66000000"));
                }
                tv_man.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is not closed here; the "sex" success branch cancels it, so
                        // it stays open if the update fails.
                        sex = 1;
                        request.post("sex",
                                "http://api.campus.example/campus//portal/system/student/update", new ChangeSexBean(MyApplication.getInstance().getMemId(), sex));
                    }
                });
                tv_woman.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sex = 0;
                        request.post("sex",
                                "http://api.campus.example/campus//portal/system/student/update", new ChangeSexBean(MyApplication.getInstance().getMemId(), sex));
                    }
                });
                dialog.setView(view1);
                dialog.show();
                break;
            case R.id.rl_my_school:
                intent = new Intent();
                intent.setClass(AcountNextActivity.this, ChangeSchoolActivity.class);
                intent.putExtra("school", tvmyschool.getText().toString());
                startActivityForResult(intent, 2);


                break;
            case R.id.rl_my_adr:

                // Plain startActivity: this screen has no result case for the address editor and
                // shows no address value.
                intent = new Intent();
                intent.setClass(AcountNextActivity.this, ChangeAdrActivity.class);
                startActivity(intent);
                break;
            // A linked account taps into the unbind path and an unlinked one into the bind path;
            // both go through the same SDK login call, differing only in the boolean.
            case R.id.weixin_bind:
                //调用绑定方法
                if (!isWechatBinded) {
                    goWXBind();
                } else {
                    //调用解除绑定方法
                    sharemethodutils.login_weixin(handlerforbind, false);
                }
                break;
            case R.id.qq_bind:
                // Same toggle for QQ, driven by isQQBinded.
                if (!isQQBinded) {
                    goQQBind();
                } else {
                    //调用解除绑定方法
                    sharemethodutils.login_qq(handlerforbind, false);
                }
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    /**
     * qq绑定
     */

    private void goQQBind() {
        // Passes true to request a bind; handlerforbind receives the codes declared above.
        sharemethodutils.login_qq(handlerforbind, true);
    }

    /**
     * 微信绑定
     */

    private void goWXBind() {
        sharemethodutils.login_weixin(handlerforbind, true);
    }

    /**
     * Runs on the main thread and turns third-party login results into server calls. The success
     * codes carry an SSO_UserBean in msg.obj whose id is used as the openid. The cancel codes post
     * an unbind request.
     */
    private Handler handlerforbind = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QQClientNotValid:
                    ToastUtils.showToast("QQ客户端还未安装，快去安装吧！");
                    break;
                case QQLogin_success:
                    SSO_UserBean qq_userBean=(SSO_UserBean)msg.obj;
                    // Copies memId into id and adds the openid to the shared requestBean in place,
                    // so fields set by earlier requests on that bean go out with it.
                    requestBean.id=requestBean.memId;
                    requestBean.qqOpenid=qq_userBean.id;
                    request.post("qqbind", "http://api.campus.example/campus//portal/system/student/update", requestBean);
                    break;
                case WeChatLogin_success:
                    SSO_UserBean wx_userBean=(SSO_UserBean)msg.obj;
                    requestBean.id=requestBean.memId;
                    requestBean.wxOpenid=wx_userBean.id;
                    request.post("wechatbind", "http://api.campus.example/campus//portal/system/student/update", requestBean);
                    break;
                case WeChatClientNotValid:
                    ToastUtils.showToast("微信客户端还未安装，快去安装吧！");
                    break;
                // A fresh RequestBean is built here, so only id is set on it, unlike the bind
                // paths that reuse the shared requestBean.
                case WeChatCancelBind:
                    //请求服务器解除绑定
                    RequestBean newwxrequest = new RequestBean();
                    // The member id is taken from requestBean.memId, the same source the bind
                    // paths copy into id.
                    newwxrequest.id=requestBean.memId;
                    request.post("wechatcancelbind", "http://api.campus.example/campus//portal/system/student/unbindwx", newwxrequest);
                    break;
                case QQCancelBind:
                    //请求服务器解除绑定
                    RequestBean newqqrequest = new RequestBean();
                    newqqrequest.id=requestBean.memId;
                    request.post("qqcancelbind", "http://api.campus.example/campus//portal/system/student/unbindqq", newqqrequest);
                    break;
                default:
                    break;
            }
        }
    };

}
