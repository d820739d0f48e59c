/*
 * Collects a new shipping address from a form and posts it to the server. Tapping the region row
 * opens NextAddActivity for a result, and onActivityResult stores the province, city and area ids
 * it returns along with the text shown in tv_city. The default checkbox keeps default_num at 1 or
 * 0. The confirm button checks the fields in a fixed order, stopping at the first failure with a
 * toast, then builds a ReceiveAdrBean and posts it under the tag "receive". onSuccess matches that
 * tag and closes the screen only when the reply's status is 1.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.ReceiveAdrBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.InputUtils;
import com.veltetra.uniitown.utils.InputVerifyUtil;
import com.veltetra.uniitown.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDzActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvems, tvinfoadr, tvadr, tvreceiver, tvphone;
    private EditText etems, etinfoadr, etreceiver, etphone;
    private Button btsure;
    private TextView tv_city;
    /**
     * Sent as the default flag: 1 while the checkbox is ticked, 0 otherwise; it starts at 0, so a
     * new address is not the default unless the user ticks the box.
     */
    private int default_num;
    private RelativeLayout rl_adr;
    private CheckBox cb_default;
    //省市区的id
    private int provinceId;
    /**
     * Like provinceId and areaId, stays 0 until NextAddActivity returns a selection; the confirm
     * handler refuses to submit while any of the three is still 0.
     */
    private int cityId;
    private int areaId;

    @Override
    public void onSuccess(Result result) {
        // The tag is the first argument given to request.post, so replies are routed by it; only
        // "receive" is sent from this screen.
        switch (result.tag) {
            case "receive":
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    // Only status 1 closes the screen; any other value keeps the form filled so
                    // the user can retry, and a reply that cannot be parsed is only printed, with
                    // no toast.
                    if (jsonObject.getInt("status") == 1) {
                        ToastUtils.showToast("新增地址成功");
                        finish();
                    } else {
                        ToastUtils.showToast("新增地址失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailed() {
        // The form keeps its contents, so the user can press confirm again.
        ToastUtils.showToast("网络连接失败");
    }

    @Override
    public void onError() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_adr:
                Intent intent1 = new Intent();
                intent1.setClass(AddDzActivity.this, NextAddActivity.class);
                // Request code 1; the chosen region comes back through onActivityResult, which
                // acts when the result code is 1.
                startActivityForResult(intent1, 1);

                break;

            case R.id.bt_sure:
                // Each check returns on failure, so only the first problem is reported; e.g. an
                // empty name hides a bad phone number until the name is filled.
                if (TextUtils.isEmpty(etreceiver.getText().toString())) {
                    ToastUtils.showToast("请填写姓名");
                    return;
                }

                if (TextUtils.isEmpty(etphone.getText().toString())) {
                    ToastUtils.showToast("请填写手机号");
                    return;
                }

                if (!InputVerifyUtil.verifyPhoneno(etphone.getText().toString())) {
                    ToastUtils.showToast("手机号输入有误，请重新输入");
                    return;
                }

                if (TextUtils.isEmpty(etinfoadr.getText().toString())) {
                    ToastUtils.showToast("请填写详细地址");
                    return;
                }

                // All three ids are needed, so a region with only a province and a city picked is
                // rejected.
                if (provinceId == 0 || cityId == 0 || areaId == 0) {
                    ToastUtils.showToast("请填写地区信息");
                    return;
                }

                // Length counts Java chars: 4 characters are rejected, 5 through 60 pass, and 61
                // are rejected.
                if (etinfoadr.getText().toString().length() < 5 || etinfoadr.getText().toString().length() > 60) {
                    ToastUtils.showToast("收获地址最少5个字，最多不能超过60个字");
                    return;
                }

                if (TextUtils.isEmpty(etems.getText().toString())) {
                    ToastUtils.showToast("请填写邮政编码");
                    return;
                }

                // The member id comes from the application singleton and default_num from the
                // checkbox; the region goes as ids, not as the displayed text.
                ReceiveAdrBean bean = new ReceiveAdrBean(etreceiver.getText().toString(), etphone.getText().toString(), provinceId, cityId, areaId, etinfoadr.getText().toString(), etems.getText().toString(), MyApplication.getInstance().getMemId(), default_num);
                request.post("receive", "http://api.shopnet.example/app//portal/api/mall/malladdress/createmalladdress", bean);
                break;

            case R.id.iv_left:
                // Hides the soft keyboard for every edit field before closing, so it does not stay
                // on screen over the previous activity.
                InputUtils.hideInput(this, etreceiver);
                InputUtils.hideInput(this, etphone);
                InputUtils.hideInput(this, etinfoadr);
                InputUtils.hideInput(this, etems);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_adr);

        TextView tv_title = (TextView) findViewById(R.id.tv_title_left);
        tv_title.setText("新增地址");
        tv_title.setVisibility(View.VISIBLE);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        btsure = (Button) findViewById(R.id.bt_sure);
        etems = (EditText) findViewById(R.id.et_ems);
        tvems = (TextView) findViewById(R.id.tv_ems);
        etinfoadr = (EditText) findViewById(R.id.et_info_adr);
        tvinfoadr = (TextView) findViewById(R.id.tv_info_adr);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tvadr = (TextView) findViewById(R.id.tv_adr);
        etphone = (EditText) findViewById(R.id.et_phone);
        tvphone = (TextView) findViewById(R.id.tv_phone);
        etreceiver = (EditText) findViewById(R.id.et_receiver);
        tvreceiver = (TextView) findViewById(R.id.tv_receiver);
        cb_default = (CheckBox) findViewById(R.id.cb);
        rl_adr = (RelativeLayout) findViewById(R.id.rl_adr);
        rl_adr.setOnClickListener(this);
        btsure.setOnClickListener(this);
        // Reads the checkbox state again instead of the isChecked argument; both give the same
        // value, so default_num always mirrors the box.
        cb_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cb_default.isChecked()) {
                    default_num = 1;
                } else {
                    default_num = 0;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
                // A missing id extra reads as 0, which makes the confirm check ask for the region
                // again.
                String result = data.getStringExtra("adr");
                provinceId = data.getIntExtra("provinceId", 0);
                cityId = data.getIntExtra("cityId", 0);
                areaId = data.getIntExtra("areaId", 0);

                tv_city.setText(result);
                break;
        }
    }
}
