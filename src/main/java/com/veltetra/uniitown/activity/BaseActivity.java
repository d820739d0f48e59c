/*
 * Base for screens that make network calls: onCreate builds a Request around a main-thread Handler
 * and a RequestBean stamped with the saved memId, and subclasses implement onSuccess, onFailed and
 * onError to get the results. The Handler maps the message codes SUCCESS, FAILED and ERROR onto
 * those three callbacks, so subclasses receive them on the UI thread and may touch views directly.
 * Subclasses must call super.onCreate before they use request or requestBean.
 */
package com.veltetra.uniitown.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.veltetra.uniitown.bean.RequestBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.Request;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

public abstract class BaseActivity extends FragmentActivity {
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    public static final int ERROR = 3;
    protected String memId;
    protected Request request;
    protected RequestBean requestBean;

    /**
     * Created during field initialisation with no Looper argument, so it binds to the thread that
     * constructs the activity, which is the main thread. A SUCCESS message must carry a Result in
     * obj or the cast fails, and unknown codes are ignored.
     */
    private Handler handlerForNet = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    Result result = (Result) msg.obj;
                    onSuccess(result);
                    break;
                case FAILED:
                    onFailed();
                    break;
                case ERROR:
                    onError();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = new Request(handlerForNet);
        requestBean=new RequestBean();
        // Read once at creation, so a later change to the stored memId is not seen until the
        // activity is recreated.
        memId= SharedPreferencesUtils.getString(this,"memId","");
        requestBean.memId=memId;
    }

    public abstract void onSuccess(Result result);

    public abstract void onFailed();

    public abstract void onError();

    //手动隐藏输入键盘
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips hiding when the window's soft input mode is already set to hidden, and needs a
        // focused view because its window token names the keyboard's target.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
