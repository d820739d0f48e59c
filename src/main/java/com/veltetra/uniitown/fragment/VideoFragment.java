/*
 * Shows a video channel: it loads the channel's post list, fills the title, background and one tab
 * page per returned tag, and lets the user attach a recorded video and publish it. A recorded clip
 * arrives over EventBus as Bus_VideoBean, which sets videoPath and thumbnaiPath and shows a
 * preview row. Publishing is a chain driven by the tags in onSuccess. The video file uploads
 * first, and its url starts the thumbnail upload. That url then starts the post request, and a
 * successful post clears both urls, deletes the local files and refreshes the current tab.
 * EventBus registration in onAttach(Activity) is paired with unregistration in onDestroy.
 */
package com.veltetra.uniitown.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CirclePropertyActivity;
import com.veltetra.uniitown.activity.VideoRecoderActivity;
import com.veltetra.uniitown.bean.Bus_MediaBean;
import com.veltetra.uniitown.bean.Bus_VideoBean;
import com.veltetra.uniitown.bean.MultiMediaBean;
import com.veltetra.uniitown.bean.PlayType;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.ADUtils;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.InputUtils;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Request tags; onSuccess switches on them to route each response to the next step, so each
     * value must stay distinct.
     */
    private static final String VIDEO_FRAGMENT = "video_fragment";
    private static final String VIDEO_FRAGMENT_UPLOAD_VIDEO = "video_fragment_upload_video";
    private static final String VIDEO_FRAGMENT_UPLOAD_IMAGE = "video_fragment_upload_image";
    private static final String VIDEO_FRAGMENT_UPLOAD = "video_fragment_upload";
    private EmojiconEditText editText;
    private View news;
    /**
     * The same list instances are returned by initTabTitles and initFragmentList, so initTag
     * refills them in place instead of replacing them.
     */
    private ArrayList<String> strings = new ArrayList<>();
    private List<BaseFragment> list = new ArrayList<>();
    /**
     * Default channel id, replaced in onAttach by the "id" argument whenever arguments exist;
     * Bundle.getString gives null if that key is missing.
     */
    private String chalId = "1143";
    /**
     * Paging for the list request; pageNum is only ever read here, never advanced.
     */
    private int pageNum = 1;
    private String numPerPage = "10";
    private ImageView iv_bg;
    private String title;
    private TextView tv_right;
    private String type = "6";
    private String memId;
    /**
     * Server urls of the uploaded video and thumbnail; handleSendNote needs both, and handleResult
     * clears both after a successful post.
     */
    private String videoUrl;
    /**
     * Local files of the pending recording, set by onEventMainThread and cleared by deleteVideo.
     */
    private String videoPath;
    private String thumbnaiPath;
    /**
     * Preview row for the pending recording, visible only while a clip is attached.
     */
    private View ll_show;
    private ImageView iv_close;
    private ImageView iv_icon;
    private TextView tv_time;
    private Bitmap bitmap;
    private String imgUrl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            chalId = bundle.getString("id");
        }
        // The member id is read once at attach time and reused by both the list request and the
        // publish request.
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
        return null;
    }

    @Override
    protected void initTitleBar() {
        // The back arrow is handled in onClick, which hides the keyboard and finishes the
        // activity.
        fragmentView.findViewById(R.id.iv_left).setOnClickListener(this);
        tv_right = (TextView) fragmentView.findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the channel's property screen for the current chalId.
                startActivity(new Intent(context, CirclePropertyActivity.class).putExtra("id", chalId));
            }
        });
    }

    @Override
    protected void initView() {
        iv_bg = (ImageView) fragmentView.findViewById(R.id.iv_bg);
        editText = (EmojiconEditText) fragmentView.findViewById(R.id.et);
        fragmentView.findViewById(R.id.tv_send).setOnClickListener(this);
        ImageView iv_input = (ImageView) fragmentView.findViewById(R.id.iv_input);
        iv_input.setVisibility(View.VISIBLE);
        iv_input.setOnClickListener(this);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text field posts a STOP bean so playing media halts while the user
                // types.
                Bus_MediaBean bean = new Bus_MediaBean();
                bean.playType = PlayType.STOP;
                EventBus.getDefault().post(bean);
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // places the cursor.
                return false;
            }
        });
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
    protected void initNetAndData() {
        requestbean.chalId = chalId;
        requestbean.pageNum = pageNum;
        requestbean.numPerPage = numPerPage;
        requestbean.type = type;
        requestbean.memId = memId;
        // The response returns under VIDEO_FRAGMENT and is routed by onSuccess to handleList.
        request.post(VIDEO_FRAGMENT, "http://api.town.example/app//portal/api/circle/channelpostinfo/listpost", requestbean);
    }


    @Override
    protected void onSuccess(Result result) {
        switch (result.tag) {
            case VIDEO_FRAGMENT:
                // handleList must fill strings and list before init4ScrollableLayout, which builds
                // the tabs from them.
                handleList(result.result);
                init4ScrollableLayout();

                break;
            case VIDEO_FRAGMENT_UPLOAD_VIDEO://视频上传成功,开始上传图片
                try {
                    JSONObject object = new JSONObject(result.result);
                    int status = object.getInt("status");
                    // Only status 1 moves the chain on; any other status or a parse error stops it
                    // with no message to the user.
                    if (status == 1) {
                        videoUrl = object.getString("url");
                        sendPic();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIDEO_FRAGMENT_UPLOAD_IMAGE://图片上传成功,开始上传信息
                try {
                    JSONObject object = new JSONObject(result.result);
                    int status = object.getInt("status");
                    if (status == 1) {
                        imgUrl = object.getString("url");
                        handleSendNote();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case VIDEO_FRAGMENT_UPLOAD:
                handleResult(result.result);
                break;
        }

    }

    /**
     * 视频上传成功,上传缩略图
     */
    private void sendPic() {
        // The pending video was closed while it uploaded, so nothing is posted.
        if (thumbnaiPath == null) {
            return;
        }
        request.upLoadFile(VIDEO_FRAGMENT_UPLOAD_IMAGE, "http://file.town.example/app/file/upload/png", new File(thumbnaiPath));
    }

    /**
     * 缩略图上传成功,上传数据
     */
    private void handleSendNote() {
        // Both upload steps must have succeeded before the post is sent.
        if (videoUrl == null || imgUrl == null) {
            return;
        }
        requestbean.chalId = chalId;
        // Surrounding whitespace is trimmed from the inherited content text before it is sent.
        if (content != null) {
            content = content.trim();
        }
        requestbean.content = content;
        requestbean.memId = memId;
        requestbean.imgUrl = imgUrl;
        requestbean.sourceUrl = videoUrl;
        // The reply comes back under VIDEO_FRAGMENT_UPLOAD and goes to handleResult.
        request.post(VIDEO_FRAGMENT_UPLOAD, "http://api.town.example/app//portal/api/circle/circlevideopost/createvideopost", requestbean);
    }

    private void handleResult(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int status = object.getInt("status");
            if (status == 1) {
                ToastUtils.showToast("发布成功");
                // Clearing the urls means a new post needs a fresh video and thumbnail upload.
                videoUrl = null;
                imgUrl = null;
                mEditEmojicon.setText("");
                deleteVideo();
                // Only the visible tab reloads, picked by the pager's current index; an empty page
                // list skips the reload.
                if (mFragmentList != null && mFragmentList.size() > 0) {
                    mFragmentList.get(mContentViewpager.getCurrentItem()).onRefreshing();
                }
            } else {
                // Any status other than 1 shows this message, even when the network is working.
                ToastUtils.showToast("发布失败,请检查您的网络是否正常开启");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void deleteVideo() {
        // Each file is deleted only if it exists, but both paths are nulled in every case, so a
        // later send shows "视频不存在".
        if (videoPath != null) {
            File file = new File(videoPath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (thumbnaiPath != null) {
            File file1 = new File(thumbnaiPath);
            if (file1.exists()) {
                file1.delete();
            }
        }
        videoPath = null;
        thumbnaiPath = null;
        ll_show.setVisibility(View.GONE);
    }

    private void handleList(String result) {
        try {
            // Any exception, such as a missing data or channelInfor field, shows the same network
            // message as a non-1 status.
            MultiMediaBean bean = Json_U.fromJson(result, MultiMediaBean.class);
            // The parsed bean fills the title, tabs and background; initNews receives the raw
            // response string instead.
            if (bean.status == 1) {
                initTitle(bean);
                initTag(bean);
                initNews(result);
                initBg(bean);
            } else {
                ToastUtils.showToast("网络异常,请检查设备网络是否正常");
            }
        } catch (Exception e) {
            ToastUtils.showToast("网络异常,请检查设备网络是否正常");
        }
    }

    private void initBg(MultiMediaBean bean) {
        String bg_url = bean.data.channelInfor.img;
        BitmapHelper.getBitmapUtils().display(iv_bg, bg_url);
    }

    /**
     * 添加广告页
     */
    private void initNews(String result) {
        news = ADUtils.getNews(context, result);
    }

    private void initTag(MultiMediaBean bean) {
        List<Integer> tagList = bean.data.tagList;
        // Clearing first keeps a repeated load from adding tabs twice.
        strings.clear();
        list.clear();
        // An empty tag list, or one holding only 0, yields a single untitled page with haveHead
        // false and no tab title.
        if (tagList.size() == 0) {
            Bundle bundle = new Bundle();
            VideoHotFragment fragment = new VideoHotFragment();
            bundle.putString("url", "http://api.town.example/app//portal/api/circle/channelpostinfo/listpost");
            bundle.putString("id", chalId);
            bundle.putBoolean("haveHead", false);
            fragment.setArguments(bundle);
            list.add(fragment);
        } else if (tagList.size() == 1 && tagList.get(0) == 0) {//0 没有,1 新返回, 2今日,3本周,4,本月
            Bundle bundle = new Bundle();
            VideoHotFragment fragment = new VideoHotFragment();
            bundle.putString("url", "http://api.town.example/app//portal/api/circle/channelpostinfo/listpost");
            bundle.putString("id", chalId);
            bundle.putBoolean("haveHead", false);
            fragment.setArguments(bundle);
            list.add(fragment);
        } else {
            // For example, tagList [1, 3] gives the titles 最新 and 本周最热 and two pages using the
            // listpost and weekpost urls, both with haveHead true.
            for (int i = 0; i < tagList.size(); i++) {
                //0 没有,1 新返回, 2今日,3本周,4,本月
                Bundle bundle = new Bundle();
                switch (tagList.get(i)) {
                    case 1:
                        strings.add("最新");
                        bundle.putString("url", "http://api.town.example/app//portal/api/circle/channelpostinfo/listpost");
                        break;
                    case 2:
                        strings.add("今日最热");
                        bundle.putString("url", "http://api.town.example/app//portal/api/circle/channelpostinfo/todaypost");
                        break;
                    case 3:
                        strings.add("本周最热");
                        bundle.putString("url", "http://api.town.example/app//portal/api/circle/channelpostinfo/weekpost");
                        break;
                    case 4:
                        strings.add("本月最热");
                        bundle.putString("url", "http://api.town.example/app//portal/api/circle/channelpostinfo/monthpost");
                        break;
                }
                bundle.putBoolean("haveHead", true);
                bundle.putString("id", chalId);
                VideoHotFragment fragment = new VideoHotFragment();
                fragment.setArguments(bundle);
                list.add(fragment);
            }
        }
    }

    @Override
    protected void onFailed() {
    }

    @Override
    protected void onError() {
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
                // A dot is required because the upload url ends with the text after the last dot.
                if (videoPath == null || !videoPath.contains(".")) {
                    ToastUtils.showToast("视频不存在");
                    return;
                }
                ToastUtils.showToast("视频上传中...");
                InputUtils.hideInput(context, editText);
                // For example, "/v/clip.mp4" has its last dot at index 7, so the suffix is "mp4"
                // and the video goes to the upload url ending in "/mp4".
                int i = videoPath.lastIndexOf(".");
                String suffix = videoPath.substring(i + 1, videoPath.length());
                sendVideo(suffix);
                break;
            case R.id.iv_close:
                ll_show.setVisibility(View.GONE);
                // deleteVideo also removes the local files and nulls both paths, so the closed
                // clip cannot be sent.
                deleteVideo();
                break;
            case R.id.iv_input:
                Bus_MediaBean bean = new Bus_MediaBean();
                // Playback is stopped before the recorder screen opens.
                bean.playType = PlayType.STOP;
                EventBus.getDefault().post(bean);
                startActivity(new Intent(context, VideoRecoderActivity.class));
                break;
        }
    }

    /**
     * @param suffix 视频后缀
     */
    private void sendVideo(String suffix) {
        // Both paths must be present, because the thumbnail upload that follows reads
        // thumbnaiPath.
        if (videoPath == null || thumbnaiPath == null) {
            ToastUtils.showToast("视频错误");
            return;
        }
        request.upLoadFile(VIDEO_FRAGMENT_UPLOAD_VIDEO, "http://file.town.example/app/file/upload/" + suffix, new File(videoPath));
    }

    @Subscribe
    public void onEventMainThread(Bus_VideoBean event) {
        // A new recording replaces any earlier pending clip's paths and bitmap.
        videoPath = event.videoPath;
        thumbnaiPath = event.thumbnaiPath;
        bitmap = event.bitmap;
        iv_icon.setImageBitmap(bitmap);
        // The preview line shows the attach time, formatted as yyyy/MM/dd HH:mm, followed by the
        // user's nickname.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String time = format.format(new Date());
        String nickName = MyApplication.getInstance().getNickName();
        tv_time.setText(time + " " + nickName);
        ll_show.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This registration lets onEventMainThread receive Bus_VideoBean; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // removeOnline receives the channel id before the bus registration is dropped.
        removeOnline(chalId);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initTitle(MultiMediaBean bean) {
        title = bean.data.channelInfor.name;
        TextView tv_title_left = (TextView) fragmentView.findViewById(R.id.tv_title_left);
        tv_title_left.setVisibility(View.VISIBLE);
        tv_title_left.setText(title);
        // The right-hand title text shows the channel's posts value from the same response.
        tv_right.setText(bean.data.channelInfor.posts);
    }

    /**
     * Lets the host hide the keyboard that is attached to the text field.
     */
    public void hideInput() {
        InputUtils.hideInput(context, editText);
    }
}
