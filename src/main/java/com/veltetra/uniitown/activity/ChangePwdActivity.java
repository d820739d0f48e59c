/*
 * Lets the logged-in member set a new password by typing it twice. The two fields must match, be
 * non-empty and be 6 to 16 characters before the new value is posted with the member id from
 * MyApplication. The reply comes back to onSuccess under the UPDATA_PWD tag. A status of 1 stores
 * the new password in shared preferences under "pwd" and closes the screen; any other status only
 * shows a failure toast.
 */
package com.veltetra.uniitown.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.UpdataPwdBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.InputUtils;
import com.veltetra.uniitown.utils.ToastUtils;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity {

    /**
     * Tag passed to request.post and matched in onSuccess to route the password reply.
     */
    private static final String UPDATA_PWD = "updata_pwd";
    private Button btsure;
    private EditText etconpwd;
    private TextView tvconpwd;
    private EditText etwritepwd;
    private TextView tvwritepwd;
    private String mId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        btsure = (Button) findViewById(R.id.bt_sure);
        etconpwd = (EditText) findViewById(R.id.et_con_pwd);
        tvconpwd = (TextView) findViewById(R.id.tv_con_pwd);
        etwritepwd = (EditText) findViewById(R.id.et_write_pwd);
        tvwritepwd = (TextView) findViewById(R.id.tv_write_pwd);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_left);
        tv_title.setText("更改密码");
        tv_title.setVisibility(View.VISIBLE);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputUtils.hideInput(ChangePwdActivity.this,etwritepwd);
                InputUtils.hideInput(ChangePwdActivity.this,etconpwd);
                ChangePwdActivity.this.finish();
            }
        });


        btsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: mismatch, then emptiness, then length, and the request is
                // sent only when all three pass. The fields are already equal at the second check,
                // so testing both for empty is the same as testing one. Length counts the
                // characters of the first field, so "abc12" (5) is rejected and "abc123" (6)
                // passes.
                if (!etconpwd.getText().toString().equals(etwritepwd.getText().toString())) {
                    ToastUtils.showToast("两次输入不一致");
                } else if(TextUtils.isEmpty(etconpwd.getText().toString())&&TextUtils.isEmpty(etwritepwd.getText().toString())){
                    ToastUtils.showToast("密码不能为空");
                }else if(etwritepwd.length()<6||etwritepwd.length()>16){
                    ToastUtils.showToast("请输入6-16位字符");
                }else {
                    // The confirm field's text is sent; it equals the first field at this point.
                    request.post(UPDATA_PWD, "https://api.campus-app.example/app//portal/system/student/replace", new UpdataPwdBean(MyApplication.getInstance().getMemId(),etconpwd.getText().toString()));
                }
            }

        });
    }

    @Override
    public void onSuccess(Result result) {
        switch (result.tag) {
            case UPDATA_PWD:
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // The stored value is read from the field when the reply arrives, not
                        // captured when the request was sent.
                        SharedPreferencesUtils.putString(this,"pwd",etconpwd.getText().toString());
                        ToastUtils.showToast("修改成功");
                        finish();
                    } else {
                        ToastUtils.showToast("修改失败");
                    }
                    } catch (JSONException e) {
                    // A reply that is not JSON or lacks an integer "status" is only logged, so no
                    // toast appears and the screen stays open.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailed() {
        // Shown when the request does not complete; the screen stays open so the user can press
        // confirm again.
        ToastUtils.showToast("网络连接失败");
    }

    @Override
    public void onError() {

    }
}
