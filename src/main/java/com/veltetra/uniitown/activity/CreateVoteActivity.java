/*
 * Builds a vote post from a theme text, a background image and two to four option fields, then
 * posts it for the circle id taken from the intent. Sending takes two steps. upload first sends
 * the cropped image file under the tag "upload", and onSuccess stores the returned URL in mImgUrl
 * and calls send. send then collects every option field from mItemContainer and posts them under
 * "send_vote". After a successful post the cached image is deleted and the screen closes with
 * result 1 after a short delay.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.CreateVoteBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.VoteBackBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.CustomProgressDialog;
import com.veltetra.uniitown.utils.Dip2PxUtils;
import com.veltetra.uniitown.utils.GetImgUtil;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.MultiUtil;
import com.veltetra.uniitown.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateVoteActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private LinearLayout mItemContainer;
    private EditText mItem1;
    private EditText mItem2;
    /**
     * Cleared and refilled on each send, so a retried send does not duplicate options.
     */
    private List<CreateVoteBean.ItemEntity> mItemSendList = new ArrayList<CreateVoteBean.ItemEntity>();
    private CustomProgressDialog mProgress;
    /**
     * Main-thread handler used only to delay closing the screen after a successful post.
     */
    private Handler handler = new Handler();
    private String mId;
    private EditText mContent;
    private ImageView mBg;
    /**
     * Stays null until an image URL is known; upload treats a non-null value as an image that no
     * longer needs uploading.
     */
    private String mImgUrl;
    private String mName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vote);
        if (getIntent() != null) {
            mId = getIntent().getStringExtra("id");
            mName = getIntent().getStringExtra("name");
        }
        // Created before any request is made, so every callback can dismiss it.
        mProgress = new CustomProgressDialog(this);
        assignViews();
        initTitle();
    }

    private void initTitle() {
        findViewById(R.id.title_bar).setBackgroundResource(R.color.transparent);
        ((TextView) findViewById(R.id.tv_title_left)).setText(mName);
        findViewById(R.id.tv_title_left).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_left).setOnClickListener(this);
    }

    private void assignViews() {
        //添加投票项
        findViewById(R.id.tv_add).setOnClickListener(this);
        mItemContainer = (LinearLayout) findViewById(R.id.ll_container);
        //隐藏分割线
        findViewById(R.id.line).setVisibility(View.GONE);
        //发送按钮
        findViewById(R.id.tv_send).setOnClickListener(this);
        //投票项
        mItem1 = (EditText) findViewById(R.id.item_1);
        mItem1.setOnFocusChangeListener(this);
        mItem2 = (EditText) findViewById(R.id.item_2);
        mItem2.setOnFocusChangeListener(this);
        //主题内容
        mContent = (EditText) findViewById(R.id.main_content);
        //相册
        findViewById(R.id.iv_gallary).setOnClickListener(this);
        //背景
        mBg = (ImageView) findViewById(R.id.iv_bg);
    }

    @Override
    public void onSuccess(Result result) {
        // Dismissed first on every response, whichever of the two steps it belongs to.
        mProgress.dismiss();
        switch (result.tag) {
            case "upload":
                try {
                    // The upload reply is read as raw JSON; a parse failure is only logged,
                    // leaving mImgUrl unchanged and showing no toast.
                    JSONObject jsonObject = new JSONObject(result.result);
                    if (jsonObject.getInt("status") == 1) {
                        mImgUrl = jsonObject.getString("url");
                        // Chains the second request, so the vote is posted only once the image URL
                        // is known.
                        send();
                    } else {
                        ToastUtils.showToast("上传失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "send_vote":
                VoteBackBean voteBackBean = Json_U.fromJson(result.result, VoteBackBean.class);
                if (voteBackBean.status == 1) {
                    ToastUtils.showToast("发布成功");
                    GetImgUtil.deleteImgCach();
                    // Cleared so that a later send from this screen needs a fresh image instead of
                    // reusing this one.
                    mImgUrl = null;
                    // The 500 ms delay lets the success toast appear before the screen closes with
                    // result code 1 for the caller.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(1);
                            GetImgUtil.deleteImgCach();
                            finish();
                        }
                    }, 500);
                } else {
                    ToastUtils.showToast("请求失败");
                }
                break;
        }
    }

    @Override
    public void onFailed() {
        mProgress.dismiss();
        ToastUtils.showToast("网络错误");
    }

    @Override
    public void onError() {
        mProgress.dismiss();
        ToastUtils.showToast("网络异常");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gallary:
                getImg();
                break;
            case R.id.tv_add:
                addItem();
                break;
            case R.id.tv_send:
                upload();
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    private void getImg() {
        MultiUtil.getImage(this, true, 2, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PicturePreviewActivity.IMG_GET:
                    // With data, the picked image arrives as a URL that is shown and stored
                    // directly. Without data, the cropped file in CROP_IMG_DIR is decoded and
                    // shown, mImgUrl stays as it was, and upload must then send the file.
                    if (data != null) {
                        String url = data.getStringExtra("url");
                        BitmapHelper.getBitmapUtils().display(mBg, url);
                        mImgUrl = url;
                    } else {
                        Bitmap bitmap = GetImgUtil.parseUri(Uri.fromFile(GetImgUtil.CROP_IMG_DIR));
                        mBg.setImageBitmap(bitmap);
                    }
                    break;
            }
        }
    }

    private void upload() {
        // When mImgUrl is already set and the content is filled, upload goes straight to send, which
        // checks every option inside mItemContainer, the two fixed ones included.
        if (mImgUrl != null && !TextUtils.isEmpty(mContent.getText().toString())) {
            send();
        } else {
            //判断主体内容
            String content = mContent.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast("请填写内容");
            } else {
                //判断投票项是否写完了
                String itemcontet1 = mItem1.getText().toString();
                String itemcontet2 = mItem2.getText().toString();
                // Only the two fixed options are checked here; added options are checked in send.
                if (TextUtils.isEmpty(itemcontet1) || TextUtils.isEmpty(itemcontet2)) {
                    ToastUtils.showToast("请填写投票选项");
                } else {
                    //是否选择图片了
                    if (GetImgUtil.CROP_IMG_DIR.exists()) {
                        //上传
                        mProgress.show();
                        request.upLoadFile("upload", "http://file.circles.example/app/file/upload/png", GetImgUtil.CROP_IMG_DIR);
                    } else {
                        ToastUtils.showToast("请选择图片");
                    }

                }
            }
        }
    }

    private void send() {
        //提交数据
        mItemSendList.clear();
        CreateVoteBean createVoteBean = new CreateVoteBean(mImgUrl, MyApplication.getInstance().getMemId(), mContent.getText().toString(), mId);
        // Every child of mItemContainer is cast to EditText, so the container must hold only
        // option fields; the first empty one stops the send with a toast.
        for (int i = 0; i < mItemContainer.getChildCount(); i++) {
            EditText item = (EditText) mItemContainer.getChildAt(i);
            String itemcontent = item.getText().toString();
            if (TextUtils.isEmpty(itemcontent)) {
                ToastUtils.showToast("请填写投票选项");
                return;
            } else {
                // ItemEntity is an inner class, so each one is created through this
                // createVoteBean.
                mItemSendList.add(createVoteBean.new ItemEntity(itemcontent));
            }
        }
        createVoteBean.setVoteItems(mItemSendList);
        request.post("send_vote", "http://api.circles.example/app//portal/api/circle/circlevotepost/createvotepost", createVoteBean);
    }

    /**
     * 最后一个投票选项的字母，新增选项时递增
     */
    char lastItemLetter = 'B';

    private void addItem() {
        // For example, the first add makes 'C' and the second makes 'D'.
        lastItemLetter++;
        EditText item = (EditText) View.inflate(this, R.layout.vote_item, null);
        item.setHint("选项" + String.valueOf(lastItemLetter));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Dip2PxUtils.dip2px(this, 30));
        layoutParams.setMargins(0, Dip2PxUtils.dip2px(this, 10), 0, 0);
        item.setLayoutParams(layoutParams);
        item.setOnFocusChangeListener(this);
        //判断最多有4个
        if (mItemContainer.getChildCount() > 3) {
            ToastUtils.showToast("投票项不能超过4个");
        } else {
            mItemContainer.addView(item);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText et = (EditText) v;
        // While the field has focus its hint is hidden by turning the hint colour transparent; the
        // normal hint colour comes back when focus leaves.
        if (hasFocus) {
            et.getHint().toString();
            et.setHintTextColor(getResources().getColor(R.color.transparent));
        } else {
            et.setHintTextColor(getResources().getColor(R.color.hint_color));
        }

    }
}
