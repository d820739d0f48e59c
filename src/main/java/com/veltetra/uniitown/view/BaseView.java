/*
 * Base for non-adapter views that send network calls through the shared request and receive the
 * outcomes as callbacks. handlerForNet maps SUCCESS (with a Result in msg.obj), FAILED and ERROR
 * to onSuccess, onFailed and onError. The constructor reads memId from shared preferences and
 * copies it into requestBean.
 */
package com.veltetra.uniitown.view;

import android.os.Handler;
import android.os.Message;

import com.veltetra.uniitown.bean.RequestBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.Request;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

public abstract class BaseView {
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    public static final int ERROR = 3;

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

                default:
                    break;
            }
        }
    };
    /**
     * handlerForNet is declared above, so it is already set when this initializer passes it to
     * Request.
     */
    protected Request request = new Request(handlerForNet);
    protected RequestBean requestBean = new RequestBean();
    protected String memId;

    public BaseView() {
        // Gives an empty string when no memId is stored; the value is read once per instance.
        memId = SharedPreferencesUtils.getString(MyApplication.getContext(), "memId", "");
        requestBean.memId = memId;
    }


    public abstract void onSuccess(Result result);

    public abstract void onError();

    public abstract void onFailed();
}
