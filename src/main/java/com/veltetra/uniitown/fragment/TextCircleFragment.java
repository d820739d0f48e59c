/*
 * Runs one circle channel screen. It loads the channel and the first page of posts, builds one
 * list tab per server tag, and fills a top area with an ad and, for type "0", a scrolling danmaku
 * strip of post bubbles. It also lets the user publish text with an optional picture.
 * initNetAndData sends the "TextCircle" request, and onSuccess routes each response by its tag.
 * Posting goes from tv_send to either upLoad or sendContent. An "upload" response stores the
 * remote picture URL and then calls sendContent, and a "send" response clears the draft and
 * refreshes the visible tab. mType, mImgUrl and the cached image file are the shared state these
 * steps read and change.
 */
package com.veltetra.uniitown.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CirclePropertyActivity;
import com.veltetra.uniitown.activity.H5ShowActivity;
import com.veltetra.uniitown.activity.PicturePreviewActivity;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.TextCircleBean;
import com.veltetra.uniitown.bean.TextCircleRequestBean;
import com.veltetra.uniitown.bean.TextPostInfos;
import com.veltetra.uniitown.bean.TextSendBackBean;
import com.veltetra.uniitown.bean.TextSendBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.ADUtils;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.Dip2PxUtils;
import com.veltetra.uniitown.utils.GetImgUtil;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.MultiUtil;
import com.veltetra.uniitown.utils.ScreenUtils;
import com.veltetra.uniitown.utils.ThreadUtil;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.view.DialogCenter;
import com.veltetra.uniitown.widget.VerticalImageSpan;
import com.veltetra.uniitown.widget.danmaku.DanmakuItem;
import com.veltetra.uniitown.widget.danmaku.DanmakuView;
import com.veltetra.uniitown.widget.danmaku.IDanmakuItem;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the send dialog's buttons, which initDialog wires to this
 * same onClick.
 */
public class TextCircleFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Tag codes from the channel response, in tab order. Null until the "TextCircle" response is
     * handled, and both tab builders below read it.
     */
    private List<Integer> mTagList;
    /**
     * Null until the first successful load, which is why the rl_right click checks it first.
     */
    private TextCircleBean.DataEntity.ChannelInforEntity mChannelInfor;
    private String mChanelId;
    /**
     * Built from the raw response JSON. When it is null, no ad is filled in and none is added to
     * the top view.
     */
    private View mAdView;
    /**
     * Read from the "type" argument. "1" and "8" may carry a picture, "8" uses the game ad layout,
     * and "0" gets the danmaku strip and always needs text.
     */
    public String mType;
    private View mRlVote;
    private EmojiconEditText mEt;
    private View mLShow;
    private ImageView mIvIcon;
    private TextView mTime;
    /**
     * Remote URL of the picture to attach, or null for none. It is set by the upload response or
     * the picture preview result, and cleared after a successful send or a close click.
     */
    private String mImgUrl;
    public TextView mTile;
    public TextView mTvOnlines;
    private TextView tv_add;
    private TextView tv_confirm;
    /**
     * Shown when an image-capable post has neither a cached picture nor a URL. tv_add goes to pick
     * one, and tv_confirm sends the text alone.
     */
    private DialogCenter dialogCenter;
    /**
     * Created only in initTopView for type "0". For other types it stays null, so initDanmuView
     * does nothing.
     */
    private DanmakuView mDanmuView;
    public View mDanmuLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so the dialog and its listeners exist before any send click can show
        // it.
        initDialog();//初始化弹窗
    }

    private void initDialog() {
        dialogCenter = new DialogCenter(context);
        dialogCenter.setOnTouchOutsideCancle(true);
        dialogCenter.setContentView(R.layout.dialog_sendimg);

        View dialogView = dialogCenter.getContentView();
        tv_confirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_add = (TextView) dialogView.findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);

    }

    @Override
    protected void initNetAndData() {
        Bundle bundle = getArguments();

        // Without arguments only a toast appears. No views are bound and no request is made, so
        // later clicks on these views have no handlers.
        if (bundle == null) {
            ToastUtils.showToast("错误");
        } else {
            setEditLayoutVisibilty(View.VISIBLE);//设置编辑图片的可见性
            fragmentView.findViewById(R.id.tv_send).setOnClickListener(this);
            mEt = (EmojiconEditText) fragmentView.findViewById(R.id.et);
            mRlVote = fragmentView.findViewById(R.id.rl_vote);
            mLShow = fragmentView.findViewById(R.id.ll_show);
            mIvIcon = (ImageView) fragmentView.findViewById(R.id.iv_icon);
            mTime = (TextView) fragmentView.findViewById(R.id.tv_time);
            fragmentView.findViewById(R.id.iv_close).setOnClickListener(this);

            // The empty default keeps the equals checks below from being called on null.
            mType = bundle.getString("type", "");

            // Only types "1" and "8" keep the picture button; every other type hides it.
            if (mType.equals("1") || mType.equals("8")) {
                //可以发表图片
                fragmentView.findViewById(R.id.iv_input).setOnClickListener(this);
            } else {
                //不可以发表图片
                fragmentView.findViewById(R.id.iv_input).setVisibility(View.GONE);
            }

            mChanelId = bundle.getString("id");
            String url = "http://api.circle.example/app//portal/api/circle/channelpostinfo/listpost";

            // The "TextCircle" tag is what onSuccess switches on to handle this response.
            request.post("TextCircle", url, new TextCircleRequestBean(MyApplication.getInstance().getMemId(), mChanelId, 5, mType, 1));
        }
    }

    /**
     * 成功时候调用
     */
    @Override
    protected void onSuccess(Result result) {
        switch (result.tag) {
            case "TextCircle":
                TextCircleBean textCircleBean = Json_U.fromJson(result.result, TextCircleBean.class);
                // Status 1 marks success; any other value only shows a toast.
                if (textCircleBean.getStatus() == 1) {
                    //1.拿到标签列表
                    mTagList = textCircleBean.getData().getTagList();
                    mChannelInfor = textCircleBean.getData().getChannelInfor();
                    // The ad view is built from the raw JSON string, not from the parsed bean.
                    mAdView = ADUtils.getNews(context, result.result);
                    // 2.设置广告
                    initAd(textCircleBean);

                    BitmapHelper.getBitmapUtils().display(mBg, mChannelInfor.getImg());//设置背景
                    // Comes after mTagList, mChannelInfor and mAdView are filled, because
                    // initFragmentList, initTabTitles and initTopView read those fields.
                    init4ScrollableLayout();
                    // 3.把数据啊给第一个列表
                    ((TextCircleContentFragment) mFragmentList.get(0)).ContentParse(result);
                    //初始化弹幕
                    initDanmuInParrent();
                } else {
                    ToastUtils.showToast("请求失败");
                }

                break;
            case "send":
                TextSendBackBean textSendBackBean = Json_U.fromJson(result.result, TextSendBackBean.class);
                if (textSendBackBean.status == 1) {
                    ToastUtils.showToast("发布成功");
                    mLShow.setVisibility(View.GONE);
                    // 删除图片
                    GetImgUtil.deleteImgCach();
                    mImgUrl = null;

                    hideSoftKeyboard();
                    mEt.setText("");
                    //刷新
                    if (mFragmentList != null && mFragmentList.size() > 0) {
                        // Refreshes whichever tab the pager currently shows, not always the first.
                        mFragmentList.get(mContentViewpager.getCurrentItem()).onRefreshing();
                    }
                } else {
                    ToastUtils.showToast("发布失败");
                }
                break;

            // Expects a JSON object with status and url. On success the url becomes mImgUrl and
            // the post goes out at once. A parse error is only printed, so nothing is sent.
            case "upload":
                try {
                    JSONObject jsonObject = new JSONObject(result.result);

                    if (jsonObject.getInt("status") == 1) {
                        mImgUrl = jsonObject.getString("url");
                        sendContent();
                    } else {
                        ToastUtils.showToast("上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //初始化广告
    private void initAd(TextCircleBean bean) {

        if (mAdView != null) {
            // Only "8" gets the game layout. "1", "5" and any other type fall to the default
            // branch.
            switch (mType) {

                case "8": {
                    intGameAd(bean);
                }
            break;

                case "1":
                case "5":
                default: {
                    initDefaultAd(bean);

                }
                break;
            }
        }
    }

    /**
     * Loads adImg into the ad image. A click opens H5ShowActivity with adUrl, titled with the
     * description, which is also shown under the ad.
     */
    private void initDefaultAd(final TextCircleBean bean) {
        ImageView ivAd = (ImageView) mAdView.findViewById(R.id.iv_ad);
        BitmapHelper.getBitmapUtils().display(ivAd, bean.getData().getChannelInfor().adImg);
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are read from the bean at click time, so they reflect the response this
                // view was built from.
                String jumpUrl = bean.getData().getChannelInfor().adUrl;
                String title = bean.getData().getChannelInfor().description;

                Intent intent = new Intent(context, H5ShowActivity.class);
                intent.putExtra("url", jumpUrl);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

        TextView tv_description = (TextView) mAdView.findViewById(R.id.tv_description);
        tv_description.setText(bean.getData().getChannelInfor().description);
    }

    //初始化游戏的广告
    private void intGameAd(final TextCircleBean bean) {
        //广告图片
        ImageView ivAd = (ImageView) mAdView.findViewById(R.id.iv_ad);
        BitmapHelper.getBitmapUtils().display(ivAd, bean.getData().getChannelInfor().adImg);
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The game ad opens gameUrl titled with gameName rather than the channel's ad
                // link.
                String jumpUrl = bean.getData().getChannelInfor().gameUrl;
                String title = bean.getData().getChannelInfor().gameName;

                Intent intent = new Intent(context, H5ShowActivity.class);
                intent.putExtra("url", jumpUrl);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
        //时间
        TextView tv_time = (TextView) mAdView.findViewById(R.id.tv_time);
        SimpleDateFormat df3 = new SimpleDateFormat("yyyy.MM.dd");
        // createTime is parsed as epoch milliseconds held in a string. A value that is not a
        // number throws NumberFormatException.
        String format = df3.format(new Date(Long.parseLong(bean.getData().getChannelInfor().createTime)));
        tv_time.setText(format);
        //在线人数
        TextView tv_online_count = (TextView) mAdView.findViewById(R.id.tv_online_count);
        tv_online_count.setText(bean.getData().getChannelInfor().userNum);
        //评分
        TextView tv_ratting = (TextView) mAdView.findViewById(R.id.tv_ratting);
        // Appending "" makes this the String overload of setText, so the grade is shown as text
        // rather than read as a resource id.
        tv_ratting.setText(bean.getData().getChannelInfor().gameGrade + "");
        //评分星星
        RatingBar rating = (RatingBar) mAdView.findViewById(R.id.rating);
        rating.setRating(bean.getData().getChannelInfor().gameGrade);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the channel's online list using the same id the requests used, then drops any
        // cached picture.
        removeOnline(mChanelId);
        //删除缓存图片
        GetImgUtil.deleteImgCach();
    }

    //使用文本发送
    private void sendContent() {
        ToastUtils.showToast("正在发布");
        //隐藏表情布局
        hideEmoji();
        boolean isRefused = false;

        // Only empty text is checked. For type "0" empty text is always refused, and for "1" and
        // "8" it is refused only without mImgUrl. Other types such as "5" go through even when
        // empty. Example: type "8", no text, mImgUrl set, so the post is sent as a picture alone.
        if (TextUtils.isEmpty(content)) {
            switch (mType) {
                case "0":
                    isRefused = true;
                    break;
                case "8":
                case "1":
                    if (mImgUrl == null) {
                        isRefused = true;
                    } else {
                        isRefused = false;
                    }
                    break;
            }

        }

        if (isRefused) {
            ToastUtils.showToast("请输入内容");
            return;
        }

        String url = "http://api.circle.example/app//portal/api/circle/channelpostinfo/create";
        // mImgUrl may be null here, which sends a text-only post.
        TextSendBean textSendBean = new TextSendBean(mImgUrl,
                MyApplication.getInstance().getMemId(), content, mChanelId);
        request.post("send", url, textSendBean);
    }

    /**
     * Uses a three-way choice. If a cached picture file exists, it is uploaded first and
     * onSuccess's "upload" case continues the send. Otherwise a known remote URL is sent directly,
     * and with neither the dialog asks whether to add a picture.
     */
    private void upLoad() {
        //如果之前使用过相机
        if (GetImgUtil.CATCH_IMAGE_DIR.exists()) {
            ToastUtils.showToast("正在发送..");
            String url = "http://file.circle.example/app/file/upload/png";
            request.upLoadFile("upload", url, GetImgUtil.CATCH_IMAGE_DIR);
        } else {
            //如果已经上传图片
            if (mImgUrl != null) {
                sendContent();
            } else {
                //显示弹窗
                dialogCenter.show();
            }
        }
    }


    /**
     * 失败是调用
     */
    @Override
    protected void onFailed() {
        // Stops the pull-to-refresh indicator so it does not keep spinning after a failed request.
        mPtrFrame.refreshComplete();
    }

    @Override
    protected void onError() {
        mPtrFrame.refreshComplete();
    }

    //把标签列表的数据分配给fragment
    @Override
    protected List<BaseFragment> initFragmentList() {

        // Each tag from 0 to 4 gets a content fragment with its list endpoint, and 0 and 1 share
        // the same endpoint. Tag 5 and any unknown value produce no fragment here.
        List<BaseFragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < mTagList.size(); i++) {
            int tag = mTagList.get(i);
            TextCircleContentFragment fragment = null;
            Bundle bundle = new Bundle();

            switch (tag) {
                case 0://只有一列
                    bundle.putString("url", "/portal/api/circle/channelpostinfo/listpost");
                    fragment = new TextCircleContentFragment();
                    break;
                case 1://最新
                    bundle.putString("url", "/portal/api/circle/channelpostinfo/listpost");
                    fragment = new TextCircleContentFragment();
                    break;
                case 2://今日最热
                    bundle.putString("url", "/portal/api/circle/channelpostinfo/todaypost");
                    fragment = new TextCircleContentFragment();
                    break;
                case 3://本周最热
                    bundle.putString("url", "/portal/api/circle/channelpostinfo/weekpost");
                    fragment = new TextCircleContentFragment();
                    break;
                case 4://本月最热
                    bundle.putString("url", "/portal/api/circle/channelpostinfo/monthpost");
                    fragment = new TextCircleContentFragment();
                    break;

            }
            if (fragment != null) {
                bundle.putString("id", mChanelId);
                bundle.putBoolean("no_tab", noTab);
                // The tag value itself is passed as "position", not the index in this list.
                bundle.putInt("position", tag);
                fragment.setArguments(bundle);
                fragmentList.add(fragment);
            }

        }
        return fragmentList;
    }

    @Override
    protected List<String> initTabTitles() {
        // A tag 0 anywhere returns null at once, which is the single-list case with no tab titles.
        // Tags 1 to 5 each add one title in order.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < mTagList.size(); i++) {
            int tag = mTagList.get(i);
            switch (tag) {
                case 0://只有一列
                    return null;
                case 1://最新
                    titles.add("最新");
                    break;
                case 2://今日最热
                    titles.add("今日最热");
                    break;
                case 3://本周最热
                    titles.add("本周最热");
                    break;
                case 4://本月最热
                    titles.add("本月最热");
                    break;
                case 5://本周最新
                    titles.add("本周最新");
                    break;
            }
        }
        return titles;
    }

    @Override
    protected View initTopView() {

        LinearLayout llAll = new LinearLayout(context);
        llAll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llAll.setOrientation(LinearLayout.VERTICAL);

        if (mAdView != null) {
            // Both branches add the same view; the type only changed how initAd filled it.
            switch (mType) {

                case "8": {
                    llAll.addView(mAdView);
                }
                break;
                case "1":
                case "5":
                default: {
                    llAll.addView(mAdView);

                }
                break;
            }
        }

        // Only type "0" gets the danmaku strip. Its height is half the screen width, so a 1080 px
        // wide screen gives a 540 px strip.
        if (mType.equals("0")) {
            mDanmuLayout = View.inflate(context, R.layout.danmu, null);
            mDanmuView = (DanmakuView) mDanmuLayout.findViewById(R.id.danmakuView);
            ViewGroup.LayoutParams layoutParams = mDanmuView.getLayoutParams();
            layoutParams.height = ScreenUtils.getScreenWidth(context) / 2;
            mDanmuView.setLayoutParams(layoutParams);
            mDanmuView.show();
            llAll.addView(mDanmuLayout);
        }
        return llAll;
    }

    public void initDanmuInParrent() {
        // Needs mChannelInfor, so it only works after the "TextCircle" response has been handled.
        initDanmuView(mChannelInfor.getPostInfos());
    }

    public void initDanmuView(List<TextPostInfos> postInfos) {
        if (mDanmuView != null) {
            // Clearing first keeps a repeated call from stacking old bubbles on new ones.
            mDanmuView.clear();
            mDanmuView.setInfinitScroll(true);
            // 每条发送喜欢弹幕
            initItems(mDanmuView, postInfos);
            mDanmuView.show();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into memory and returns a stream over those bytes.
     */
    private InputStream Bitmap2IS(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Queues one pool task per post, and each one downloads the author's avatar off the main
     * thread. addItem is then called in whatever order the downloads finish, not in list order.
     */
    public void initItems(final DanmakuView danmakuView, final List<TextPostInfos> postInfosEntities) {


        for (int i = 0; i < postInfosEntities.size(); i++) {
            final TextPostInfos postInfosEntity = postInfosEntities.get(i);
            ThreadUtil.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        // A null bitmap still adds a bubble without an avatar, but an IOException
                        // drops that post's bubble entirely.
                        Bitmap bitmap = getBitmap(postInfosEntity.getStudent().getPicUrl());
                        System.out.println("bitmap null " + (bitmap == null));
                        addItem(postInfosEntity, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            });

        }
    }

    /**
     * Blocking call that must run off the main thread. An empty path decodes the bundled default
     * head image. Otherwise it makes a GET with a 3 second connect timeout, decodes the body only
     * for HTTP 200, and returns null for other codes or for data that cannot be decoded.
     */
    public Bitmap getBitmap(String path) throws IOException {

        Bitmap bitmap = null;
        if (TextUtils.isEmpty(path)) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.head_default);
        } else {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setRequestMethod("GET");
            //发送请求，获取服务器返回过来的数据
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream inputStream = conn.getInputStream();
                //解码图片
                bitmap = BitmapFactory.decodeStream(inputStream);

            }

        }
        return bitmap;
    }

    private void addItem(TextPostInfos postInfosEntity, Bitmap bitmap) {
        // The three leading spaces leave room for the avatar: the image span replaces the first
        // character. Text longer than 20 characters including the spaces is cut to 20 and ends
        // with "...". For example, 30 characters of content become 33, then 23.
        String name = "   " + postInfosEntity.getContent();
        if (name.length() > 20) {
            name = name.substring(0, 20) + "...";
        }
        SpannableString spannableString = new SpannableString(name);

        if (bitmap != null) {
            // The avatar is scaled to a 30 dp square before rounding, so the rounded shape is a
            // circle.
            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, Dip2PxUtils.dip2px(context, 30), Dip2PxUtils.dip2px(context, 30), true);
            VerticalImageSpan imageSpan = new VerticalImageSpan(context, getRoundedCornerBitmap(bitmap1));
            spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // nextInt(16) gives 0 to 15. Adding 5 and dividing by 10 gives a speed from 0.5 to 2.0 in
        // steps of 0.1.
        float speed = (new Random().nextInt(16) + 5) / 10.0f;
        // The item starts at the strip's current width, which is its right edge.
        IDanmakuItem item = new DanmakuItem(context, spannableString, mDanmuView.getWidth(), 0, 0, 0, speed);
        mDanmuView.addItemToHead(item);

    }

    /**
     * Draws an opaque rounded rectangle, then draws the bitmap with SRC_IN so only pixels inside
     * that shape are kept. The radius is half the width, computed in integers, so a 90 px square
     * becomes a 90 px circle with radius 45.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = bitmap.getWidth() / 2;

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so pixels outside the shape stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    @Override
    protected void initTitleBar() {
        mTitleBar.setBackgroundResource(R.color.maincolor);
        fragmentView.findViewById(R.id.iv_left).setOnClickListener(this);
        mTile = (TextView) fragmentView.findViewById(R.id.tv_title_left);
        mTile.setText("标题");
        mTile.setTextColor(Color.WHITE);
        mTile.setVisibility(View.VISIBLE);
        // The right title text view is exposed as mTvOnlines, and tapping the right area opens the
        // circle property page.
        mTvOnlines = (TextView) fragmentView.findViewById(R.id.tv_right);
        mTvOnlines.setVisibility(View.VISIBLE);
        fragmentView.findViewById(R.id.rl_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                dialogCenter.dismiss();
                // Closes the dialog first. The picked picture comes back through onActivityResult.
                MultiUtil.getImage(this, false, 0, 0);
                break;
            case R.id.tv_send:
                // Uses the same type check as initNetAndData: image-capable types try the picture
                // path first.
                if (mType.equals("1") || mType.equals("8")) {
                    upLoad();
                } else {
                    sendContent();
                }
                break;
            case R.id.iv_close:
                // Removing the picture clears both the cached file and the URL, so upLoad will not
                // find either one.
                GetImgUtil.deleteImgCach();
                mImgUrl = null;
                mLShow.setVisibility(View.GONE);
                break;
            case R.id.iv_input:
                MultiUtil.getImage(this, false, 0, 0);
                break;
            case R.id.iv_left:
                hideSoftKeyboard();
                // Closes the host activity, not only this fragment.
                context.finish();
                break;
            case R.id.tv_confirm:
                dialogCenter.dismiss();
                // Sends without a picture. For types "1" and "8" with empty text, sendContent
                // still refuses it.
                sendContent();
                break;
            case R.id.rl_right://跳转到圈子属性页面
                // Ignored until the first successful load has set the channel info.
                if (mChannelInfor != null) {
                    Intent intent = new Intent(context, CirclePropertyActivity.class);
                    intent.putExtra("id", mChanelId);
                    intent.putExtra("usernum", mChannelInfor.userNum);
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing, and the preview stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PicturePreviewActivity.IMG_GET:
                    mLShow.setVisibility(View.VISIBLE);
                    if (data != null) {
                        // A returned URL is already remote, so it is kept in mImgUrl and upLoad
                        // can send it without uploading; a picture cached before it is dropped.
                        String url = data.getStringExtra("url");
                        BitmapHelper.getBitmapUtils().display(mIvIcon, url);
                        GetImgUtil.deleteImgCach();
                        mImgUrl = url;
                    } else {
                        // 获得图片显示到界面上
                        Bitmap bitmap = GetImgUtil.parseUri(Uri.fromFile(GetImgUtil.CATCH_IMAGE_DIR));
                        // Shows the cached camera file. mImgUrl is left unchanged, so upLoad later
                        // finds the file and uploads it.
                        mIvIcon.setImageBitmap(bitmap);
                    }
                    // The caption shows the pick time to the minute followed by the user's
                    // nickname.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    String format = simpleDateFormat.format(new Date());
                    String nickName = MyApplication.getInstance().getNickName();
                    mTime.setText(format + " " + nickName);

                    break;
            }
        }
    }
}
