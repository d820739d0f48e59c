/**
 * Stand-in for RollPagerView: a banner, a ViewPager that turns to the next page every 3 seconds
 * while playing (from setAdapter or resume() until pause(); not while touched or off the window),
 * with a HintView at its bottom marking the page shown.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

public class RollPagerView extends RelativeLayout {

    private static final int PLAY_DELAY = 3000;

    private final ViewPager mViewPager;
    private LoopPagerAdapter mAdapter;
    private HintView mHintView;
    private boolean mPlaying;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            postDelayed(this, PLAY_DELAY);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mHintView != null && mAdapter.getRealCount() > 0) {
                    mHintView.setCurrent(position % mAdapter.getRealCount());
                }
            }
        });
    }

    public void setHintView(HintView hintView) {
        if (mHintView != null) {
            removeView((View) mHintView);
        }
        mHintView = hintView;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        addView((View) hintView, params);
        updateHint();
    }

    public void setAdapter(LoopPagerAdapter adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        // 数据变了：回到第一页，指示点按新页数重画
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mViewPager.setCurrentItem(mAdapter.getStartPosition(), false);
                updateHint();
            }
        });
        mViewPager.setCurrentItem(adapter.getStartPosition(), false);
        updateHint();
        resume();
    }

    /** Starts playing when there is more than one page. */
    public void resume() {
        if (mAdapter != null && mAdapter.getRealCount() > 1) {
            mPlaying = true;
            removeCallbacks(mNextPage);
            postDelayed(mNextPage, PLAY_DELAY);
        }
    }

    public void pause() {
        mPlaying = false;
        removeCallbacks(mNextPage);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    private void updateHint() {
        if (mHintView == null) {
            return;
        }
        int count = mAdapter == null ? 0 : mAdapter.getRealCount();
        mHintView.initView(count);
        if (count > 0) {
            mHintView.setCurrent(mViewPager.getCurrentItem() % count);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时不翻页，松开后重新计时
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mNextPage);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPlaying) {
                    postDelayed(mNextPage, PLAY_DELAY);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlaying) {
            removeCallbacks(mNextPage);
            postDelayed(mNextPage, PLAY_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }
}
