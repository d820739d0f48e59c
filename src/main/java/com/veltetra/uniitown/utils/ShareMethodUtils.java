/*
 * Sends share content to third-party platforms through the SignInService singleton, and runs QQ
 * and WeChat authorization for binding and unbinding. Every share method builds one text from its
 * arguments with join and hands it to share. SMS instead opens the system SMS app with that text.
 * The login methods go through login, which reports its outcome to the caller's Handler as one of
 * the message codes below.
 */
package com.veltetra.uniitown.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.veltetra.uniitown.bean.SSO_UserBean;
import com.veltetra.uniitown.global.MyApplication;

import sso.SignInService;

/**
 * 第三方分享 (微信, 朋友圈, QQ, QQ空间, 新浪微博, 短信) 和 QQ/微信 授权登录 (绑定/解绑).
 * 登录结果发给 Handler: 10 QQ客户端未安装, 11 QQ授权成功, 12 微信授权成功, 13 微信客户端未安装,
 * 20 微信已解除授权, 21 QQ已解除授权; 11 和 12 的 obj 为 SSO_UserBean.
 */
public class ShareMethodUtils {
    private static final int QQ_CLIENT_NOT_VALID = 10;
    private static final int QQ_LOGIN_SUCCESS = 11;
    private static final int WECHAT_LOGIN_SUCCESS = 12;
    private static final int WECHAT_CLIENT_NOT_VALID = 13;
    private static final int WECHAT_CANCEL_BIND = 20;
    private static final int QQ_CANCEL_BIND = 21;

    public static void showWeiXin_url(String imageUrl, String title, String text, String url) {
        share(SignInService.WECHAT, title, join(text, url));
    }

    /**
     * Moments gets the title twice, as the title and as the first line of the text, because this
     * method has no separate text argument.
     */
    public static void showWeiXinZone_url(String imageUrl, String title, String url) {
        share(SignInService.WECHAT_MOMENTS, title, join(title, url));
    }

    public static void showQQ_url(String imageUrl, String title, String text, String url) {
        share(SignInService.QQ, title, join(text, url));
    }

    public static void showQQZone_Url(String imageUrl, String title, String text, String url) {
        share(SignInService.QZONE, title, join(text, url));
    }

    public static void showSina_url(String imageUrl, String text, String url) {
        // No title is passed to Sina; only the text and link are sent.
        share(SignInService.SINA, null, join(text, url));
    }

    /**
     * 短信分享: 打开短信, 内容为标题, 正文和链接
     */
    public static void showDuanxin_url(String imageUrl, String title, String text, String url) {
        // An empty "smsto:" address opens the SMS app without a recipient. NEW_TASK is required
        // because the application context, not an Activity, starts it.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // Nesting join puts title, text and url on separate lines and skips empty parts, e.g.
        // ("T", "", "u") gives "T\nu".
        intent.putExtra("sms_body", join(title, join(text, url)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getContext().startActivity(intent);
    }

    /**
     * bind 为 true 时授权登录 QQ (结果 11, 客户端未安装 10); 为 false 时解除授权 (21)
     */
    public void login_qq(Handler handler, boolean bind) {
        login(SignInService.QQ, handler, bind, QQ_CLIENT_NOT_VALID, QQ_LOGIN_SUCCESS, QQ_CANCEL_BIND);
    }

    /**
     * bind 为 true 时授权登录微信 (结果 12, 客户端未安装 13); 为 false 时解除授权 (20)
     */
    public void login_weixin(Handler handler, boolean bind) {
        login(SignInService.WECHAT, handler, bind, WECHAT_CLIENT_NOT_VALID, WECHAT_LOGIN_SUCCESS, WECHAT_CANCEL_BIND);
    }

    /**
     * Unbinding returns before any client check, so cancelBind is sent even when the client is not
     * installed. Binding sends clientNotValid or success, or no message when authorize returns
     * null.
     */
    private void login(String platform, Handler handler, boolean bind, int clientNotValid, int success, int cancelBind) {
        Context context = MyApplication.getContext();
        SignInService service = SignInService.getInstance();
        if (!bind) {
            service.removeAccount(platform);
            handler.sendEmptyMessage(cancelBind);
            return;
        }
        if (!service.isClientValid(context, platform)) {
            handler.sendEmptyMessage(clientNotValid);
            return;
        }
        // 用户在客户端里没有登录或取消了授权时, 不发送结果
        SignInService.Account account = service.authorize(context, platform);
        if (account != null) {
            SSO_UserBean user = new SSO_UserBean();
            user.id = account.userId;
            user.name = account.name;
            user.userIcon = account.icon;
            user.token = account.token;
            user.gender = account.gender;
            user.description = account.description;
            // The SSO_UserBean travels as msg.obj, so the handler must cast obj for the success
            // codes only.
            handler.obtainMessage(success, user).sendToTarget();
        }
    }

    private static void share(String platform, String title, String text) {
        SignInService.getInstance().share(MyApplication.getContext(), platform, title, text);
    }

    /**
     * 用换行连接非空的两段文字
     */
    private static String join(String first, String second) {
        // Examples: join(null, "b") is "b", join("", null) is "", join("a", null) is "a", and
        // join("a", "b") is "a\nb".
        if (first == null || first.isEmpty()) {
            return second == null ? "" : second;
        }
        if (second == null || second.isEmpty()) {
            return first;
        }
        return first + "\n" + second;
    }
}
