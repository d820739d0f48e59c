/*
 * Edits or deletes an existing address, passed in as the serialized extra "dataBean". It reuses
 * the add-address layout, and onCreate fills the fields, region ids and default flag from that
 * bean, so a submit that changes nothing sends the original values. Choosing a region works as on
 * the add screen, through NextAddActivity and onActivityResult. The confirm button validates the
 * form and posts an UpdataAdrBean tagged "updata"; the delete row asks for confirmation and posts
 * a DeleteAdrBean tagged "delete". onSuccess treats both tags the same way: on status 1 it closes
 * the screen, and otherwise it shows a failure toast.
 */
package com.veltetra.uniitown.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.veltetra.uniitown.bean.DeleteAdrBean;
import com.veltetra.uniitown.bean.FindMallAdrBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.UpdataAdrBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.InputUtils;
import com.veltetra.uniitown.utils.InputVerifyUtil;
import com.veltetra.uniitown.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdrInfoActivity extends BaseActivity implements View.OnClickListener {

    private Button btsure;
    private CheckBox cbdefault;
    private EditText etems, etinfoadr, etreceiver, etphone;
    private TextView tvems, tvinfoadr, tvadr, tvreceiver, tvphone;
    private RelativeLayout rladr, rl_default, rl_delete;
    private TextView tv_city;
    /**
     * The record being edited; its id is the key for both the update and the delete, and onCreate
     * reads it at once, so the launching screen must supply it.
     */
    private FindMallAdrBean.DataBean dataBean;
    /**
     * Seeded from the record's isDefault, then kept in step with the checkbox; it is sent as the
     * default flag on update.
     */
    private int default_num;
    /**
     * Holds the last confirmation dialog built by the delete row.
     */
    private AlertDialog dialog;
    //省市区的id
    private int provinceId;
    /**
     * Region ids start as the record's own and are replaced only when NextAddActivity returns a
     * new selection.
     */
    private int cityId;
    private int areaId;

    @Override
    public void onSuccess(Result result) {
        // Both replies read the status field; 1 closes the screen so the previous list can show
        // the change, and anything else leaves the form open.
        switch (result.tag) {
            case "updata":
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        ToastUtils.showToast("编辑成功");
                        finish();
                    } else {
                        ToastUtils.showToast("编辑失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Reached only after the user confirms the dialog; a parse error is printed and gives
            // no toast.
            case "delete":
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        ToastUtils.showToast("删除成功");
                        finish();
                    } else {
                        ToastUtils.showToast("删除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the add screen, so the view ids and validation rules match
        // AddDzActivity.
        setContentView(R.layout.activity_add_adr);
        btsure = (Button) findViewById(R.id.bt_sure);
        cbdefault = (CheckBox) findViewById(R.id.cb);
        etems = (EditText) findViewById(R.id.et_ems);
        tvems = (TextView) findViewById(R.id.tv_ems);
        etinfoadr = (EditText) findViewById(R.id.et_info_adr);
        tvinfoadr = (TextView) findViewById(R.id.tv_info_adr);
        rladr = (RelativeLayout) findViewById(R.id.rl_adr);
        etphone = (EditText) findViewById(R.id.et_phone);
        tvphone = (TextView) findViewById(R.id.tv_phone);
        etreceiver = (EditText) findViewById(R.id.et_receiver);
        tvreceiver = (TextView) findViewById(R.id.tv_receiver);
        rladr.setOnClickListener(this);
        rl_default = (RelativeLayout) findViewById(R.id.rl_default);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        tv_city = (TextView) findViewById(R.id.tv_city);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_left);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title.setText("修改地址");
        tv_title.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
        //前一个页面传递而来的数据
        dataBean = (FindMallAdrBean.DataBean) getIntent().getSerializableExtra("dataBean");
        // The stored ids are copied so an unchanged region passes the nonzero check on confirm.
        cityId = dataBean.getCityId();
        areaId =dataBean.getAreaId();
        provinceId = dataBean.getProvinceId();
        etreceiver.setText(dataBean.getName());
        etphone.setText(dataBean.getPhone());
        // The region text is built from the nested province, city and area names, joined by single
        // spaces; e.g. names P, C and A show as "P C A".
        tv_city.setText(dataBean.getProvince().getName() + " " + dataBean.getCity().getName() + " " + dataBean.getArea().getName());
        etinfoadr.setText(dataBean.getAddress());
        etems.setText(dataBean.getPostcode());
        // Without this seed, saving without touching the checkbox would send 0 and clear an
        // existing default.
        default_num = dataBean.getIsDefault();

        // An address that is already the default hides the default row; in both branches the
        // delete row is shown. Setting the checkbox here happens before its listener is attached,
        // so default_num is not changed by it.
        if (dataBean.getIsDefault() == 1) {
            cbdefault.setChecked(true);
            rl_default.setVisibility(View.GONE);
            rl_delete.setVisibility(View.VISIBLE);
        } else {
            cbdefault.setChecked(false);
            rl_default.setVisibility(View.VISIBLE);
            rl_delete.setVisibility(View.VISIBLE);
        }

        rladr.setOnClickListener(this);
        btsure.setOnClickListener(this);
        cbdefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cbdefault.isChecked()) {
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
        // As on the add screen, a result code of 1 replaces the ids and the shown region text;
        // other codes keep the current ones.
        switch (resultCode) {
            case 1:
                String result = data.getStringExtra("adr");
                provinceId = data.getIntExtra("provinceId", 0);
                cityId = data.getIntExtra("cityId", 0);
                areaId = data.getIntExtra("areaId", 0);
                tv_city.setText(result);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_adr:
                Intent intent1 = new Intent();
                intent1.setClass(AdrInfoActivity.this, NextAddActivity.class);
                startActivityForResult(intent1, 1);

                break;

            case R.id.rl_delete:
                // Nothing is sent until the positive button is pressed; the negative button only
                // dismisses the dialog.
                dialog = new AlertDialog.Builder(this).setMessage("确认要删除地址吗").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteAdrBean deleteAdrBean = new DeleteAdrBean();
                        // DeleteAdrBean takes an array of ids, so the single address is sent as an
                        // array of length one.
                        String[] idss = {dataBean.getId()};
                        deleteAdrBean.ids = idss;
                        request.post("delete", "http://api.shopnet.example/app//portal/api/mall/malladdress/deletemalladdresss", deleteAdrBean);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;

            case R.id.bt_sure:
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

                // Unlike the add screen, the region is checked before the detail address, so the
                // toasts can come in a different order.
                if (provinceId == 0 || cityId == 0 || areaId == 0) {
                    ToastUtils.showToast("请填写地区信息");
                    return;
                }

                if (TextUtils.isEmpty(etinfoadr.getText().toString())) {
                    ToastUtils.showToast("请填写详细地址");
                    return;
                }

                // Same bound as when adding: 5 to 60 chars, inclusive.
                if (etinfoadr.getText().toString().length() < 5 || etinfoadr.getText().toString().length() > 60) {
                    ToastUtils.showToast("收获地址最少5个字，最多不能超过60个字");
                    return;
                }

                if (TextUtils.isEmpty(etems.getText().toString())) {
                    ToastUtils.showToast("请填写邮政编码");
                    return;
                }

                // The original record id goes first so the server updates this record instead of
                // creating a new one.
                UpdataAdrBean bean = new UpdataAdrBean(dataBean.getId(), etreceiver.getText().toString(), etphone.getText().toString(), provinceId, cityId, areaId, etinfoadr.getText().toString(), etems.getText().toString(), MyApplication.getInstance().getMemId(), default_num);
                request.post("updata", "http://api.shopnet.example/app//portal/api/mall/malladdress/updatemalladdress", bean);
                break;

            case R.id.iv_left:
                // Hides the keyboard for each edit field before closing.
                InputUtils.hideInput(this, etreceiver);
                InputUtils.hideInput(this, etphone);
                InputUtils.hideInput(this, etinfoadr);
                InputUtils.hideInput(this, etems);
                finish();
                break;
        }
    }
}
