/*
 * Backs a bottom share sheet with six share targets and a close button, all handled by one
 * onClick. init stores the image URL, title, content and link that each target passes to
 * ShareMethodUtils, so it has to run before a target is tapped; until then all four are null.
 * Every click, the close button included, dismisses the sheet once its own action is done.
 */
package com.veltetra.uniitown.view;

import android.view.View;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.utils.ShareMethodUtils;

/**
 * 分享的底部弹出窗口
 */

public class ShareViewBottom implements View.OnClickListener {
    private DialogBottom_TO dialogBottom;
    /**
     * Optional; only the close button calls it, and a null listener is skipped.
     */
    private OnCloseComplete onCloseCompleteListener;
    private String imageUrl;
    private String title;
    private String content;
    private String shareUrl;

    public ShareViewBottom(DialogBottom_TO dialogBottom_to) {
        this.dialogBottom = dialogBottom_to;
        View contentView =dialogBottom_to.getContentView();
        contentView.findViewById(R.id.ll1).setOnClickListener(this);
        contentView.findViewById(R.id.ll2).setOnClickListener(this);
        contentView.findViewById(R.id.ll3).setOnClickListener(this);
        contentView.findViewById(R.id.ll4).setOnClickListener(this);
        contentView.findViewById(R.id.ll5).setOnClickListener(this);
        contentView.findViewById(R.id.ll6).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll1:
                // Each target takes a different subset: showWeiXinZone_url gets no content and
                // showSina_url gets no title.
                ShareMethodUtils.showWeiXin_url(imageUrl, title,content,shareUrl);
                break;
            case R.id.ll2:
                ShareMethodUtils.showWeiXinZone_url(imageUrl, title,shareUrl);
                break;
            case R.id.ll3:
                ShareMethodUtils.showQQZone_Url(imageUrl,title,content,shareUrl);
                break;
            case R.id.ll4:
                ShareMethodUtils.showSina_url(imageUrl, content,shareUrl);
                break;
            case R.id.ll5:
                ShareMethodUtils.showQQ_url(imageUrl,title,content,shareUrl);
                break;
            case R.id.iv_close:
                if (onCloseCompleteListener !=null) {
                    onCloseCompleteListener.onClose();
                }
                break;
            case R.id.ll6:
                // SMS gets null as the first argument: a text message carries no image.
                ShareMethodUtils.showDuanxin_url(null, title,content,shareUrl);
                break;
        }
        // Reached after every case, so the close listener runs before the sheet is dismissed.
        dialogBottom.dismiss();
    }

    public interface OnCloseComplete{
        void onClose();
    }
    /**
     * Replaces all four share values together; later taps use whatever the last call stored.
     */
    public void init(String imageUrl,String title,String content,String shareUrl) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.content = content;
        this.shareUrl = shareUrl;
    }

    public void setOnCloseCompleteListener(OnCloseComplete onCloseCompleteListener) {
        this.onCloseCompleteListener = onCloseCompleteListener;
    }
}
