/*
 * Base list adapter whose subclasses make network calls through the shared request and receive the
 * outcomes as callbacks. request is built with handlerForNet. That handler sends SUCCESS, with
 * msg.obj cast to Result, to onSuccess, sends FAILED to onFailed and ERROR to onError, and ignores
 * other codes.
 */
package com.veltetra.uniitown.view;

import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.veltetra.uniitown.bean.RequestBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.Request;

public abstract class BaseNetAdapter extends BaseAdapter {

    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    public static final int ERROR = 3;



    /**
     * Created without a Looper, so it binds to the thread that constructs the adapter and the
     * callbacks run there.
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

                default:
                    break;
            }
        }
    };
    protected Request request = new Request(handlerForNet);

    protected RequestBean requestBean = new RequestBean();

    public abstract void onSuccess(Result result);

    public abstract void onError();

    public abstract void onFailed();


}
