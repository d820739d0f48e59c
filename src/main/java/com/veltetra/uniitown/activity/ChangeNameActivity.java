/*
 * Lets the user edit their nickname. The field is prefilled from the name extra, and the confirm
 * button posts it with the member id under tag user_name. A status 1 reply saves the name as
 * nickName in shared preferences and returns it to the caller with result code 1 before closing.
 * Any other status leaves the screen open with no message, and back hides the keyboard and closes
 * without a result.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.UserUpdataBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.InputUtils;
import com.veltetra.uniitown.utils.ToastUtils;
import com.hyphenate.easeui.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {
    private Button btsure;
    private EditText etname;
    private String name;
    private int status;
    private static final String USER_NAME ="user_name";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        btsure = (Button) findViewById(R.id.bt_sure);
        etname = (EditText) findViewById(R.id.et_name);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_left);
        tv_title.setText("更改昵称");
        tv_title.setVisibility(View.VISIBLE);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        btsure.setOnClickListener(this);
        name = getIntent().getStringExtra("name");
        etname.setText(name);
        // Moves the cursor to the end of the prefilled name; it is skipped when no name was
        // passed, and the field then stays empty.
        if (name!=null){
            etname.setSelection(name.length());
        }
    }


    @Override
    public void onSuccess(Result result) {
        switch (result.tag){
            case USER_NAME:
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    // A missing or non-integer status throws JSONException, as does unparseable
                    // text, and both end in the catch branch.
                    status = jsonObject.getInt("status");
                    if (status==1){
                        ToastUtils.showToast(etname.getText().toString()+"您好");
                        // Both the saved value and the returned extra come from the field's
                        // current text.
                        SharedPreferencesUtils.putString(this,"nickName",etname.getText().toString());
                        Intent intent = new Intent();
                        intent.putExtra("name",etname.getText().toString());
                        // Result code 1, with the new name under name, lets the caller update its
                        // display.
                        setResult(1,intent);
                        finish();
                    }
                } catch (JSONException e) {
                    ToastUtils.showToast("检查网络吧");
                }
                break;

        }
    }

    @Override
    public void onFailed() {
        ToastUtils.showToast("网路连接失败");
    }

    @Override
    public void onError() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_sure:
                request.post(USER_NAME, "http://api.campus-shop.example/app//portal/system/student/update",new UserUpdataBean(etname.getText().toString(), MyApplication.getInstance().getMemId()));
                break;
            case R.id.iv_left:
                InputUtils.hideInput(this,etname);
                finish();
                break;
        }
    }
}
