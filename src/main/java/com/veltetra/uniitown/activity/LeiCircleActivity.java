/*
 * Collects the name, description, category and cover for a new circle and posts them with the type
 * passed in the id extra. onCreate requests the category list, and its reply fills both the
 * spinner and categorys in the same order. The cover comes back either as a server url or as a
 * local cropped file. A local file is uploaded first, and the upload reply stores imgUrl and then
 * calls create(). The create reply closes the page with RESULT_OK on status 1; each request and
 * its reply are matched by the tags category, upload and create.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.CreateCircleBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.SearchContentDetailBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.GetImgUtil;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.MultiUtil;
import com.veltetra.uniitown.utils.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建圈子的最后一步：名称、简介、分类、封面，类型为上一步选择的属性id；创建成功后返回RESULT_OK
 */
public class LeiCircleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent unchanged as the circle type in CreateCircleBean; 0 when the id extra is missing.
     */
    private int type;
    private EditText et_name, et_description;
    private Spinner sp_category;
    private ImageView iv_cover;
    /**
     * Server url of the cover; null means the cover, if any, exists only as the local CROP_IMG_DIR
     * file.
     */
    private String imgUrl;
    /**
     * Kept in the same order as the spinner entries, so the selected position indexes it directly.
     */
    private List<SearchContentDetailBean.CircleChannelCategoryEntity> categorys = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lei_circle);
        type = getIntent().getIntExtra("id", 0);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_left);
        tv_title.setText(getIntent().getStringExtra("title") + "圈子");
        findViewById(R.id.iv_left).setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_description = (EditText) findViewById(R.id.et_description);
        sp_category = (Spinner) findViewById(R.id.sp_category);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        iv_cover.setOnClickListener(this);
        findViewById(R.id.bt_create).setOnClickListener(this);
        // Runs before any cover is picked; onClick treats an existing CROP_IMG_DIR file as the
        // chosen cover.
        GetImgUtil.deleteImgCach();
        //圈子分类
        request.post("category", "http://api.campusnet.example/campusnet//portal/api/circle/channelinfo/listCategoryAndAttribute", requestBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_cover:
                MultiUtil.getImage(this, true, 2, 1);
                break;
            case R.id.bt_create:
                // Checks run in this order, so only the first missing item is reported.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    ToastUtils.showToast("请填写圈子名称");
                } else if (sp_category.getSelectedItemPosition() < 0) {
                    ToastUtils.showToast("请选择圈子分类");
                } else if (imgUrl != null) {
                    create();
                } else if (GetImgUtil.CROP_IMG_DIR.exists()) {
                    // The upload reply continues in onSuccess, which calls create() once it has
                    // the url.
                    request.upLoadFile("upload", "http://file.circles.example/app/file/upload/png", GetImgUtil.CROP_IMG_DIR);
                } else {
                    ToastUtils.showToast("请选择封面");
                }
                break;
        }
    }

    private void create() {
        // The position is valid here because onClick rejected -1 and the spinner entries are built
        // from categorys.
        String categoryId = categorys.get(sp_category.getSelectedItemPosition()).id;
        CreateCircleBean bean = new CreateCircleBean(et_name.getText().toString().trim(), et_description.getText().toString(),
                categoryId, type, MyApplication.getInstance().getMemId(), MyApplication.getInstance().getNickName(), imgUrl);
        request.post("create", "http://api.circles.example/app//portal/api/circle/channelinfo/create", bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picture request with RESULT_OK is handled; a cancelled pick leaves the previous
        // cover in place.
        if (resultCode == RESULT_OK && requestCode == PicturePreviewActivity.IMG_GET) {
            //图库返回url，本地图片为裁剪后的文件
            if (data != null) {
                imgUrl = data.getStringExtra("url");
                BitmapHelper.getBitmapUtils().display(iv_cover, imgUrl);
            } else {
                imgUrl = null;
                iv_cover.setImageBitmap(GetImgUtil.parseUri(Uri.fromFile(GetImgUtil.CROP_IMG_DIR)));
            }
        }
    }

    @Override
    public void onSuccess(Result result) {
        switch (result.tag) {
            case "category":
                SearchContentDetailBean bean = Json_U.fromJson(result.result, SearchContentDetailBean.class);
                // On any other status the spinner keeps no adapter, and bt_create keeps asking for
                // a category.
                if (bean.status == 1) {
                    categorys = bean.data.circleChannelCategorys;
                    List<String> names = new ArrayList<>();
                    for (SearchContentDetailBean.CircleChannelCategoryEntity category : categorys) {
                        names.add(category.name);
                    }
                    // Built from names in the order of categorys, which keeps spinner positions
                    // and list indexes aligned.
                    sp_category.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
                }
                break;
            case "upload":
            case "create":
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    if (jsonObject.getInt("status") != 1) {
                        // Upload failures get a fixed message; create failures get the server msg,
                        // or a default when msg is absent.
                        ToastUtils.showToast("upload".equals(result.tag) ? "上传失败" : jsonObject.optString("msg", "创建失败"));
                    } else if ("upload".equals(result.tag)) {
                        // Stored before create(), so a retry after a failed create posts the same
                        // url without uploading again.
                        imgUrl = jsonObject.getString("url");
                        create();
                    } else {
                        ToastUtils.showToast("创建成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    // A reply that is not JSON, or that lacks status or url, is only logged and
                    // shows no toast.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailed() {
        ToastUtils.showNetError();
    }

    @Override
    public void onError() {
        ToastUtils.showNetError();
    }
}
