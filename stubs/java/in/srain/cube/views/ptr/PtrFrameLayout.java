/**
 * Stand-in for ultra-ptr's PtrFrameLayout: a FrameLayout around one content child (and an optional
 * header above it). When the handler allows it, a downward drag moves the content down (divided by
 * the resistance); releasing past header height x ratio starts a refresh (onRefreshBegin), and
 * refreshComplete() ends it and slides the content back.
 */
package in.srain.cube.views.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {

    /** 正在下拉，还没到刷新位置 */
    protected static final int STATUS_PULL = 1;
    /** 已过刷新位置，松手即刷新 */
    protected static final int STATUS_RELEASE = 2;
    protected static final int STATUS_REFRESHING = 3;
    protected static final int STATUS_COMPLETE = 4;

    private PtrHandler mPtrHandler;
    private View mHeaderView;
    private float mResistance = 1.7f;
    private float mRatioOfHeaderHeightToRefresh = 1.2f;
    private int mDurationToClose = 200;
    private int mDurationToCloseHeader = 1000;
    private boolean mPullToRefresh = false;
    private boolean mKeepHeaderWhenRefresh = false;

    private boolean mRefreshing;
    private boolean mPulling;
    private float mLastY;
    private float mOffset;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    /**
     * Unlike the library, the ptr_ XML attributes (header, content, resistance, ratio, durations,
     * pull and keep flags) are not read from attrs; only the setters change the defaults.
     */
    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setResistance(float resistance) {
        mResistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
    }

    /** Time to slide back after a release. */
    public void setDurationToClose(int duration) {
        mDurationToClose = duration;
    }

    /** Time to hide the header once the refresh is complete. */
    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    /** true: the refresh starts as soon as the pull passes the refresh position, not on release. */
    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    /** true: the header stays shown while refreshing. */
    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
        mKeepHeaderWhenRefresh = keepOrNot;
    }

    public void refreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            onStatusChanged(STATUS_COMPLETE);
        }
        if (!mPulling) {
            animateTo(0, mDurationToCloseHeader);
        }
    }

    /** Sets the header shown above the content while pulling. */
    protected void setHeaderView(View header) {
        mHeaderView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The header and the pull state follow the status here. */
    protected void onStatusChanged(int status) {
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int getHeaderHeight() {
        return mHeaderView == null ? 0 : mHeaderView.getHeight();
    }

    private float getOffsetToRefresh() {
        return getHeaderHeight() * mRatioOfHeaderHeightToRefresh;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    // 内容下移 mOffset，头部紧贴在内容上方
    private void applyOffset() {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(mOffset);
        }
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(mOffset - mHeaderView.getHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (!isEnabled() || mPtrHandler == null || content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - mLastY) / mResistance;
                mLastY = ev.getY();
                if (!mPulling) {
                    if (dy <= 0 || mRefreshing || mOffset != 0
                            || !mPtrHandler.checkCanDoRefresh(this, content, mHeaderView)) {
                        break;
                    }
                    mPulling = true;
                    // 从这里起手势归下拉，子 View 收到取消
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                mOffset = Math.max(0, mOffset + dy);
                applyOffset();
                if (!mRefreshing) {
                    boolean overRefreshPosition = mOffset >= getOffsetToRefresh();
                    if (overRefreshPosition && mPullToRefresh) {
                        startRefresh();
                    } else {
                        onStatusChanged(overRefreshPosition ? STATUS_RELEASE : STATUS_PULL);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    onRelease();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onRelease() {
        if (!mRefreshing && mOffset >= getOffsetToRefresh()) {
            startRefresh();
        }
        if (mRefreshing && mKeepHeaderWhenRefresh) {
            animateTo(getHeaderHeight(), mDurationToClose);
        } else {
            animateTo(0, mDurationToClose);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        onStatusChanged(STATUS_REFRESHING);
        mPtrHandler.onRefreshBegin(this);
    }

    private void animateTo(float offset, int duration) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, offset);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        mAnimator.start();
    }
}
