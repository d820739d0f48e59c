/*
 * Shows a channel's posts in tabs and lets the user post a voice recording with a cover image to
 * that channel. onAttach picks the channel and member ids, and initNetAndData requests the first
 * page. onSuccess then dispatches every reply by its request tag. The list reply fills the title,
 * the tab lists and the background. A send runs as a chain: tv_send uploads the audio; its reply
 * either takes the online cover URL or uploads the local cover file; handleSendRecorder posts both
 * URLs; handleResult clears the draft and refreshes the current tab. onActivityResult fills the
 * pending-recording fields (audioPath, fromNet, netUrl, imgFile), the chain reads them, and
 * deleteRecorder resets audioPath, which also stops a chain still in flight.
 */
package com.veltetra.uniitown.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CirclePropertyActivity;
import com.veltetra.uniitown.activity.VoiceRecorderActivity;
import com.veltetra.uniitown.bean.MultiMediaBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.GetImgUtil;
import com.veltetra.uniitown.utils.InputUtils;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecorderFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Tags for the three steps of the send chain. Each is passed to request.post or upLoadFile,
     * and onSuccess switches on it.
     */
    private static final String RECORDERFRAGMENT_VOICE = "recorderfragment_voice";
    private static final String RECORDERFRAGMENT_IMG = "recorderfragment_img";
    private static final String RECORDERFRAGMENT_SEND = "recorderfragment_send";
    /**
     * Tab titles and tab fragments, filled together by initTag and handed to the base class
     * through initTabTitles and initFragmentList.
     */
    private ArrayList<String> strings = new ArrayList<>();
    private List<BaseFragment> list = new ArrayList<>();
    /**
     * Used only when the fragment has no arguments. Otherwise onAttach overwrites it with the "id"
     * argument, which Bundle.getString gives as null if the key is absent.
     */
    private String chalId = "1143";
    private String memId;
    private int pageNum = 1;
    private String numPerPage = "10";
    private EditText editText;
    private String type = 2 + "";
    private static final String RECORDER_FRAGMENT = "recorder_fragment";
    private TextView tv_right;
    private String title;
    private ImageView iv_bg;
    private View news;
    private View ll_show;
    private ImageView iv_icon;
    private TextView tv_time;
    private ImageView iv_close;
    /**
     * Local path of the recording returned by VoiceRecorderActivity. Null means no recording is
     * pending, and the tv_send and iv_close handlers and handleSendRecorder all test for that.
     */
    private String audioPath;
    private File imgFile;
    /**
     * URLs read from the audio and image upload replies. They are set to null when a reply cannot
     * be parsed, so that handleSendRecorder refuses to post.
     */
    private String audioUri;
    private String imgUrl;
    /**
     * True when the recorder returned an online cover (netUrl), so no image upload is needed.
     * False means the local file in imgFile is uploaded.
     */
    private boolean fromNet;
    private String netUrl;

    @Override
    public void onAttach(Activity activity) {
        // Runs before initNetAndData, so the list request already carries the channel id and
        // member id.
        super.onAttach(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            chalId = arguments.getString("id");
        }
        memId = MyApplication.getInstance().getMemId();
    }

    @Override
    protected List<BaseFragment> initFragmentList() {
        return list;
    }

    @Override
    protected List<String> initTabTitles() {
        return strings;
    }

    @Override
    protected View initTopView() {
        return news;
    }

    @Override
    protected void initTitleBar() {
        ((ImageView) fragmentView.findViewById(R.id.iv_left)).setImageResource(R.drawable.iv_back_white);
        fragmentView.findViewById(R.id.iv_left).setOnClickListener(this);
        tv_right = (TextView) fragmentView.findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CirclePropertyActivity.class).putExtra("id", chalId));
            }
        });
    }

    @Override
    protected void initNetAndData() {
        requestbean.chalId = chalId;
        requestbean.pageNum = pageNum;
        requestbean.numPerPage = numPerPage;
        requestbean.type = type;
        requestbean.memId = memId;
        request.post(RECORDER_FRAGMENT,
                "http://api.circleapp.example/app//portal/api/circle/channelpostinfo/listpost", requestbean);
    }

    @Override
    protected void onSuccess(Result result) {
        switch (result.tag) {
            case RECORDER_FRAGMENT:
                // handleList catches every exception, so init4ScrollableLayout still runs after a
                // bad reply, with whatever the tab lists then hold.
                handleList(result.result);
                init4ScrollableLayout();
                break;
            case RECORDERFRAGMENT_VOICE:
                // If the reply cannot be parsed, audioUri is cleared, so the chain goes on but ends
                // in handleSendRecorder without the URL of an earlier post.
                try {
                    JSONObject json = new JSONObject(result.result);
                    audioUri = json.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                    audioUri = null;
                }
                if (fromNet) {
                    // The cover is already online, so its URL is used as is and the chain skips
                    // the image upload.
                    imgUrl = netUrl;
                    handleSendRecorder();
                } else {
                    uploadImgFile();
                }
                break;
            case RECORDERFRAGMENT_IMG:
                // A reply without "url" leaves imgUrl null, so handleSendRecorder shows "发布失败" and
                // posts nothing.
                try {
                    JSONObject json = new JSONObject(result.result);
                    imgUrl = json.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                    imgUrl = null;
                }
                handleSendRecorder();
                break;
            case RECORDERFRAGMENT_SEND:
                handleResult(result.result);
                break;
        }
    }

    /**
     * Without an existing local cover file the chain stops here with a toast. The audio is already
     * uploaded, but no post is made.
     */
    private void uploadImgFile() {
        if (imgFile != null && imgFile.exists()) {
            request.upLoadFile(RECORDERFRAGMENT_IMG, "http://file.circleapp.example/app/file/upload/png", imgFile);
        } else {
            ToastUtils.showToast("封面图片错误");
        }
    }

    /**
     * Status 1 clears the text input and deletes the local recording, then reloads the visible
     * tab. The size check keeps get() from running on an empty tab list. Any other status gives a
     * failure toast, while a reply that cannot be parsed is only logged.
     */
    private void handleResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                ToastUtils.showToast("发布成功");
                mEditEmojicon.setText("");
                deleteRecorder();
                if (mFragmentList != null && mFragmentList.size() > 0) {
                    mFragmentList.get(mContentViewpager.getCurrentItem()).onRefreshing();
                }
            } else {
                ToastUtils.showToast("发布失败,请检查您的网络是否正常开启");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleList(String result) {
        try {
            // Any exception, such as a missing data or channelInfor field, falls to the catch and
            // shows the same network toast as a status other than 1.
            MultiMediaBean videoBean = Json_U.fromJson(result, MultiMediaBean.class);
            if (videoBean.status == 1) {
                initTitle(videoBean);
                initTag(videoBean);
                initNews(videoBean);
                initBg(videoBean);
            } else {
                ToastUtils.showToast("网络异常,请检查设备网络是否正常");
            }
        } catch (Exception e) {
            ToastUtils.showToast("网络异常,请检查设备网络是否正常");
        }
    }

    private void initTitle(MultiMediaBean videoBean) {
        title = videoBean.data.channelInfor.name;
        TextView tv_title_left = (TextView) fragmentView.findViewById(R.id.tv_title_left);
        tv_title_left.setVisibility(View.VISIBLE);
        tv_title_left.setText(title);
        // The right-hand text, whose click opens CirclePropertyActivity, shows the channel's posts
        // value.
        tv_right.setText(videoBean.data.channelInfor.posts);
    }

    private void initBg(MultiMediaBean videoBean) {
        String bg_url = videoBean.data.channelInfor.img;
        BitmapHelper.getBitmapUtils().display(iv_bg, bg_url);
    }

    private void initNews(MultiMediaBean videoBean) {
        String adMarks = videoBean.data.channelInfor.adMarks;
        // Any value other than "1", including null, drops the top view, so initTopView then
        // returns null.
        if (!"1".equals(adMarks)) {
            news = null;
        }
    }

    /**
     * Both lists are cleared first so a repeated list reply does not duplicate tabs. An empty
     * tagList, or one holding only 0, gives one untitled listpost tab without a head. Otherwise
     * each tag gets a fragment with a head, and values 1 to 4 pick its title and URL. For example,
     * tagList [1, 3] gives the tabs "最新" and "本周最热", loading listpost and weekpost.
     */
    private void initTag(MultiMediaBean videoBean) {
        List<Integer> tagList = videoBean.data.tagList;
        strings.clear();
        list.clear();
        if (tagList.size() == 0) {
            Bundle bundle = new Bundle();
            RecorderHotFragment fragment;
            fragment = new RecorderHotFragment();
            bundle.putString("url", "http://api.circleapp.example/app//portal/api/circle/channelpostinfo/listpost");
            bundle.putBoolean("haveHead", false);
            bundle.putString("id", chalId);
            list.add(fragment);
            fragment.setArguments(bundle);
        } else if (tagList.size() == 1 && tagList.get(0).intValue() == 0) {
            Bundle bundle = new Bundle();
            RecorderHotFragment fragment;
            fragment = new RecorderHotFragment();
            bundle.putString("url", "http://api.circleapp.example/app//portal/api/circle/channelpostinfo/listpost");
            bundle.putBoolean("haveHead", false);
            bundle.putString("id", chalId);
            fragment.setArguments(bundle);
            list.add(fragment);
        } else {
            for (int i = 0; i < tagList.size(); i++) {
                Bundle bundle = new Bundle();
                RecorderHotFragment fragment;
                switch (tagList.get(i).intValue()) {
                    case 1:
                        strings.add("最新");
                        bundle.putString("url",
                                "http://api.circleapp.example/app//portal/api/circle/channelpostinfo/listpost");
                        break;
                    case 2:
                        strings.add("今日最热");
                        bundle.putString("url",
                                "http://api.circleapp.example/app//portal/api/circle/channelpostinfo/todaypost");
                        break;
                    case 3:
                        strings.add("本周最热");
                        bundle.putString("url",
                                "http://api.circleapp.example/app//portal/api/circle/channelpostinfo/weekpost");
                        break;
                    case 4:
                        strings.add("本月最热");
                        bundle.putString("url",
                                "http://api.circleapp.example/app//portal/api/circle/channelpostinfo/monthpost");
                        break;
                }
                // This runs for every tag value. A value outside 1 to 4 still adds a fragment, but
                // with no "url" and no title.
                bundle.putBoolean("haveHead", true);
                bundle.putString("id", chalId);
                fragment = new RecorderHotFragment();
                fragment.setArguments(bundle);
                list.add(fragment);
            }
        }
    }

    private void handleSendRecorder() {
        // The pending audio was closed while it uploaded, so nothing is posted.
        if (audioPath == null) {
            return;
        }
        // Both URLs must be present. The text is trimmed before it is sent, and a null content is
        // sent as null.
        if (audioUri != null && imgUrl != null) {
            requestbean.chalId = chalId;
            if (content != null) {
                content = content.trim();
            }
            requestbean.content = content;
            requestbean.memId = memId;
            requestbean.sourceUrl = audioUri;
            requestbean.imgUrl = imgUrl;
            request.post(RECORDERFRAGMENT_SEND,
                    "http://api.circleapp.example/app//portal/api/circle/circleaudiopost/createaudio", requestbean);
        } else {
            ToastUtils.showToast("发布失败");
        }
    }


    @Override
    protected void onFailed() {
        ToastUtils.showNetError();
    }

    @Override
    protected void onError() {
        ToastUtils.showNetError();
    }

    @Override
    protected void initView() {
        View iv_input = fragmentView.findViewById(R.id.iv_input);
        iv_input.setVisibility(View.VISIBLE);
        iv_input.setOnClickListener(this);
        fragmentView.findViewById(R.id.tv_send).setOnClickListener(this);
        editText = (EditText) fragmentView.findViewById(R.id.et);
        iv_bg = (ImageView) fragmentView.findViewById(R.id.iv_bg);
        initView_send();
        super.initView();
    }

    private void initView_send() {
        ll_show = fragmentView.findViewById(R.id.ll_show);
        iv_icon = (ImageView) fragmentView.findViewById(R.id.iv_icon);
        tv_time = (TextView) fragmentView.findViewById(R.id.tv_time);
        iv_close = (ImageView) fragmentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                InputUtils.hideInput(context, mEditEmojicon);
                context.finish();
                break;
            case R.id.tv_send:
                hideEmoji();
                // A path without a dot is treated the same as no recording, because the upload
                // endpoint comes from the extension.
                if (audioPath != null && audioPath.contains(".")) {
                    File file = new File(audioPath);
                    if (!file.exists()) {
                        ToastUtils.showToast("你还没有录音,请先录音");
                        return;
                    }
                    System.out.println("recorderPath:-----------------------" + audioPath);
                    ToastUtils.showToast("音频上传中...");
                    InputUtils.hideInput(context, mEditEmojicon);
                    // For example, "/sdcard/rec/a.amr" gives i at the last dot, recordrType "amr"
                    // and the endpoint ".../file/upload/amr".
                    int i = audioPath.lastIndexOf(".");
                    // file extension selects the upload endpoint
                    String recordrType = audioPath.substring(i + 1, audioPath.length());
                    uploadRecorder(recordrType);
                } else
                    ToastUtils.showToast("你还没有录音,请先录音");
                break;
            case R.id.iv_input:
                openRecorder();
                break;
            case R.id.iv_close:
                // Deleting sets audioPath to null, so an upload already running ends in
                // handleSendRecorder's null check without posting.
                ll_show.setVisibility(View.GONE);
                deleteRecorder();
                break;
        }
    }

    private void uploadRecorder(String recordrType) {
        // Only a null path is rejected here. The file's existence is checked by the tv_send
        // handler before this call.
        if (audioPath != null) {
            request.upLoadFile(RECORDERFRAGMENT_VOICE, "http://file.circleapp.example/app/file/upload/" + recordrType,
                    new File(audioPath));
        } else {
            ToastUtils.showToast("音频错误");
        }
    }

    private void openRecorder() {
        // Request code 1 is the only case onActivityResult handles.
        startActivityForResult(new Intent(context, VoiceRecorderActivity.class), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // resultCode is not checked, so any non-null data replaces the pending recording and
            // its preview.
            case 1:
                if (data != null) {
                    audioPath = data.getStringExtra("recorderPath");
                    fromNet = data.getBooleanExtra("fromNet", false);
                    if (fromNet) {
                        netUrl = data.getStringExtra("netUrl");
                        BitmapHelper.getBitmapUtils().display(iv_icon, netUrl);
                    } else {
                        // The cover used for the preview is the same file that uploadImgFile later
                        // sends.
                        imgFile = GetImgUtil.CROP_IMG_DIR;
                        Bitmap bitmap = GetImgUtil.parseUri(Uri.fromFile(GetImgUtil.CROP_IMG_DIR));
                        iv_icon.setImageBitmap(bitmap);
                    }
                    // The preview line shows the current local time as year/month/day hour:minute,
                    // followed by the user's nickname.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    String format = simpleDateFormat.format(new Date());
                    String nickName = MyApplication.getInstance().getNickName();
                    tv_time.setText(format + " " + nickName);
                    ll_show.setVisibility(View.VISIBLE);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the local file if it exists, then clears audioPath and hides the preview. audioUri
     * and imgUrl keep their old values until the next chain overwrites them.
     */
    private void deleteRecorder() {
        if (audioPath != null) {
            File file = new File(audioPath);
            if (file.exists()) {
                file.delete();
            }
        }
        audioPath = null;
        ll_show.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Called with the channel id before super.onDestroy runs.
        removeOnline(chalId);
        super.onDestroy();
    }
}
