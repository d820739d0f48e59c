package sso;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the QQ / WeChat / Sina Weibo sign-in and share SDK behind utils.ShareMethodUtils.
 * <p>
 * The real SDK hands sign-in and sharing to the platform's client app. Here a client counts as
 * present when the package manager knows its package (none is installed on this host). Signing in
 * answers the account the client holds; a client holds one only after {@link #putAccount}, which
 * plays the user signing in inside that app. Sharing sends the text to the platform as an Android
 * share intent (ACTION_SEND, text/plain), aimed at the client when it is present.
 */
public class SignInService {
    public static final String QQ = "QQ";
    public static final String QZONE = "QZone";
    public static final String WECHAT = "Wechat";
    public static final String WECHAT_MOMENTS = "WechatMoments";
    public static final String SINA = "SinaWeibo";

    private static final SignInService INSTANCE = new SignInService();

    /** Accounts signed in on each client, by platform. */
    private final Map<String, Account> accounts = new HashMap<>();
    /** Authorisations this app holds, by platform (the SDK's cache; the client is not asked again). */
    private final Map<String, Account> authorised = new HashMap<>();

    public static SignInService getInstance() {
        return INSTANCE;
    }

    /** The platform user as the SDK answers it after sign-in. */
    public static class Account {
        public String userId;
        public String name;
        public String icon;
        public String token;
        public String gender;
        public String description;
    }

    /** Whether the platform's client app is installed. */
    public boolean isClientValid(Context context, String platform) {
        try {
            context.getPackageManager().getPackageInfo(clientPackage(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Plays the user signing in inside the platform's client app. */
    public synchronized void putAccount(String platform, Account account) {
        accounts.put(platform, account);
    }

    /**
     * Authorises this app: answers the held authorisation, else asks the client for the account
     * signed in on it; null when the client is missing or holds none.
     */
    public synchronized Account authorize(Context context, String platform) {
        if (authorised.containsKey(platform)) {
            return authorised.get(platform);
        }
        if (!isClientValid(context, platform)) {
            return null;
        }
        Account account = accounts.get(platform);
        if (account != null) {
            authorised.put(platform, account);
        }
        return account;
    }

    /** Drops this app's authorisation on the platform. */
    public synchronized void removeAccount(String platform) {
        authorised.remove(platform);
    }

    /** Shares title and text (the text carries the link) to the platform. */
    public void share(Context context, String platform, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (isClientValid(context, platform)) {
            intent.setPackage(clientPackage(platform));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String clientPackage(String platform) {
        switch (platform) {
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case WECHAT:
            case WECHAT_MOMENTS:
                return "com.tencent.mm";
            default:
                return "com.sina.weibo";
        }
    }
}
