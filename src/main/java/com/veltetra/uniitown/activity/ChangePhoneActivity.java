/*
 * Changes the member's phone number through three chained requests. code asks for a verification
 * code for the typed number, check verifies the code the user entered, and only if that succeeds
 * does phone_updata save the new number. Each step starts from onSuccess of the step before,
 * routed by tag, and the final update sends the number captured when confirm was pressed. A
 * successful update stores the number under id in shared preferences and returns it with result
 * code 3. After a code is sent, a 60-second countdown keeps the code button disabled.
 */
package com.veltetra.uniitown.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.ChangePhoneBean1;
import com.veltetra.uniitown.bean.CheckCodeBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.UpdataPhoneBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.InputUtils;
import com.veltetra.uniitown.utils.InputVerifyUtil;
import com.veltetra.uniitown.utils.ToastUtils;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText etphone;
    private Button btcode;
    private EditText etcode;
    private Button btsure;
    /**
     * Number captured when confirm passes validation; the later steps send and save this value,
     * not the field's live text.
     */
    private String phone;
    private String etcode1;
    private int status;
    private TimeCount time;
    private static final String CODE = "code";
    private static final String CHECK = "check";
    private static final String PHONE_UPDATA = "phone_updata";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_left);
        tv_title.setText("更改手机号");
        tv_title.setVisibility(View.VISIBLE);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        btsure = (Button) findViewById(R.id.bt_sure);
        btcode = (Button) findViewById(R.id.bt_code);
        etcode= (EditText) findViewById(R.id.et_code);
        etphone = (EditText) findViewById(R.id.et_phone);
        btcode.setOnClickListener(this);
        btsure.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        // This local shadows the phone field and only prefills the input.
        String phone=getIntent().getStringExtra("phone");
        etphone.setText(phone);
        if (phone!=null){
            etphone.setSelection(phone.length());
        }
        // 60000 ms counted in 1000 ms steps gives about 60 label updates on the code button; it
        // starts only after a code request succeeds.
        time=new TimeCount(60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                // Checks run in order: empty number, then number format through InputVerifyUtil,
                // then empty code. Only when all three pass is the code sent for checking.
                if (TextUtils.isEmpty(etphone.getText().toString())) {
                    ToastUtils.showToast("请您输入手机号");
                } else if(!InputVerifyUtil.verifyPhoneno(etphone.getText().toString())) {
                    ToastUtils.showToast("手机号输入有误，请重新输入");
                }else if (TextUtils.isEmpty(etcode.getText().toString())){
                    ToastUtils.showToast("请输入验证码");
                } else {
                    phone = etphone.getText().toString();
                    etcode1 = etcode.getText().toString();
                    check(etcode1,phone);
                }


                break;
            case R.id.bt_code:
                if (TextUtils.isEmpty(etphone.getText().toString())) {
                    ToastUtils.showToast("请您输入手机号");
                } else if(!InputVerifyUtil.verifyPhoneno(etphone.getText().toString())) {
                    ToastUtils.showToast("手机号输入有误，请重新输入");
                } else if (!hasInternet(this)){
                    ToastUtils.showToast("网络未连接");
                }else {
                    requestvoicecode(etphone.getText().toString());
                }
                break;
            case R.id.iv_left:
                InputUtils.hideInput(this,etphone);
                InputUtils.hideInput(this,etcode);
                finish();
                break;
        }
    }
    private void requestvoicecode(String phone) {
        request.post(CODE, "http://api.campus-shop.example/app//portal/system/verificationcode/findverificationcode", new ChangePhoneBean1(new ChangePhoneBean1.StudentBean(MyApplication.getInstance().getMemId(),phone),1));
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btcode.setText("再次获取验证码");
            btcode.setTextSize(12);
            btcode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button unclickable on every tick and shows whole seconds left; for
            // example, 45500 ms left shows 45s because of integer division.
            btcode.setClickable(false);
            btcode.setText(millisUntilFinished / 1000 + "s后重新获取");
            if (millisUntilFinished / 1000 == 30) {
            }
        }
    }

    private void check(String code,String phone) {
        request.post(CHECK, "http://api.campus-shop.example/app//portal/system/verificationcode/verifyverificationcode",new CheckCodeBean(new CheckCodeBean.StudentBean(phone),code));
    }

    /**
     * Counts as connected whenever the system reports any active network; it does not test whether
     * that network can reach the server.
     */
    private boolean hasInternet(Context context) {
        boolean isNetConnected = false;
        Context context1 = context.getApplicationContext();
        ConnectivityManager cwjManager = (ConnectivityManager) context1
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cwjManager.getActiveNetworkInfo();
        if (network != null) {
            isNetConnected = true;
        }
        return isNetConnected;
    }

    @Override
    public void onSuccess(Result result) {
        switch (result.tag) {
            case CODE: {
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    if (status == 1) {
                        // The server's msg is shown whether or not the send worked, so the user
                        // also sees the reason when it fails.
                        time.start();
                    }
                    ToastUtils.showToast(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case CHECK: {
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    if (status == 1) {
                        ToastUtils.showToast("验证码正确");
                        // Sends the phone captured at confirm time, so editing the field after
                        // pressing confirm does not change what is saved.
                        request.post(PHONE_UPDATA, "http://api.campus-shop.example/app//portal/system/student/update",new UpdataPhoneBean(MyApplication.getInstance().getMemId(), phone));
                    } else ToastUtils.showToast("验证码输入错误");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case PHONE_UPDATA: {
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    if (status==1){
                        // Saves the new number under the id key before returning it to the caller
                        // with result code 3.
                        SharedPreferencesUtils.putString(this,"id",phone);
                        ToastUtils.showToast("修改成功");
                        Intent intent =new Intent();
                        intent.putExtra("phone",phone);
                        setResult(3,intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            break;
        }
    }

    @Override
    public void onFailed() {
        ToastUtils.showToast("网络连接失败");
    }

    @Override
    public void onError() {

    }
}
