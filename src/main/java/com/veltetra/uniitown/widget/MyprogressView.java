/*
 * Draws one vote option as a row: the option's title centred, and, once voted, a bar filled in
 * proportion to the option's votes over the total, plus a right-aligned percentage. setInfo must
 * run before the view is measured or drawn, because onMeasure, initParam and onDraw all read
 * voteBean. A click marks the row as clicked and hands its item to the VoteListener. startAnim
 * then grows the bar to its target length over 500 ms and counts the votes up with it. The
 * overridden invalidate disables the view once voted, so the row takes no further clicks.
 */
package com.veltetra.uniitown.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.VotePostInfos;
import com.veltetra.uniitown.utils.Dip2PxUtils;

public class MyprogressView extends View implements View.OnClickListener {
    private String mTilte = "";
    public static int[] mColors = new int[]{-19790, -19790,
            -13159, -4455,
            -3414635, -6760029,
            -7674395, -7685915,
            -6184475, -1659674,
    };
    public int mWindowWidth;
    private int mViewWidth;
    public int mLayoutIndex;
    private int mViewHeight;
    private boolean isVotedProgress;
    public boolean isVoted;
    private float mBarLength;
    private float mTargetLengh;
    private VotePostInfos.VoteItem  voteBean;
    private double mCurVotes;
    private double voteAmount;
    private VoteListener listener;
    private int mTargetVotes;
    private boolean isClicked;

    public MyprogressView(Context context) {
        super(context);
        initView();
    }

    public MyprogressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyprogressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The colour is kept on the bean, not the view, so onDraw reads it back through
     * voteBean.getColor(). Before setInfo there is no bean and only a redraw happens.
     */
    public void setProgressColor(int color){
         if (voteBean!=null){
            voteBean.setColor(color);
         }
        invalidate();
    }

    private void initView() {
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both sizes are taken from the specs whatever their mode. initParam then rescales the
        // target bar length to the new width.
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
        initParam();
        invalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(voteBean.getColor());

        //画柱状图
        float tmpBarLegth = 0 ;
        // Until voted, the bar keeps zero width, so an unvoted row shows only its title and
        // divider.
        if (isVoted){
            tmpBarLegth = mBarLength;
        }
        canvas.drawRect(0, 0, tmpBarLegth, mViewHeight, paint);

        // The title stays in the main colour with normal weight. A click, or a bean whose flag is
        // non-zero, switches it to bold in the second text colour.
        if ( (!isClicked) &&!isVotedProgress){
            paint.setColor(getResources().getColor(R.color.maincolor));
            paint.setTypeface(Typeface.DEFAULT);
        }else{
            //文字
            paint.setColor(getResources().getColor(R.color.textcolor2));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        paint.setTextSize(Dip2PxUtils.sp2px(getContext(), 14));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        // Centres the text box vertically. For example, a height of 100, a fontHeight of 40 and a
        // bottom of 10 give a baseline of 100 - 30 - 10 = 60.
        float textBaseY = mViewHeight - (mViewHeight - fontHeight) / 2 - fontMetrics.bottom;
        canvas.drawText(mTilte, mViewWidth / 2, textBaseY, paint);

        // %
        if (isVoted){
            paint.setTextSize(Dip2PxUtils.sp2px(getContext(), 12));
            paint.setTextAlign(Paint.Align.RIGHT);
            // Shows mCurVotes as a percent of voteAmount: 3 votes of 12 prints 25%.
            canvas.drawText((int)(100*mCurVotes/voteAmount) + "%", mViewWidth - Dip2PxUtils.dip2px(getContext(), 15), textBaseY, paint);
        }


        paint.setColor(Color.BLACK);

        paint.setColor(getResources().getColor(R.color.hint_color));
        // A 0.5 dp divider line runs across the top edge of the row.
        canvas.drawRect(0, 0, mViewWidth, Dip2PxUtils.dip2px(getContext(), 0.5f), paint);
    }

    public void setInfo(VotePostInfos.VoteItem bean, boolean isVoted, double voteAmount) {
        this.isVoted = isVoted;
        voteBean = bean;
        this.voteAmount = voteAmount;
        // A total of zero is replaced by 1 so that the width and percentage divisions stay finite;
        // with no votes, the bar and percent are then 0.
        if (voteAmount==0) this.voteAmount = 1;

        // A non-zero flag on the bean starts the row as already clicked.
        if (bean.flag==0){
            isClicked = false;
        }else{
            isClicked = true;
        }
        initParam();
    }

    private void initParam() {
        // The target length scales the width by the vote share: width 600, 3 votes of 12 gives 150
        // px. Before the first measure, mViewWidth is 0, so the target stays 0 until onMeasure
        // calls this again.
        mTargetLengh = (float) (mViewWidth * (voteBean.getVotes() / voteAmount));
        // Only already-voted rows jump straight to full length. Other rows keep their bar for
        // startAnim to grow.
        if (isVoted){
            mBarLength = mTargetLengh;
            mCurVotes = voteBean.getVotes();
        }
         mTargetVotes = voteBean.getVotes();
        mTilte = voteBean.getContent();
    }



    @Override
    public void onClick(View v) {
        isClicked = true;
        if (listener!=null)
        listener.onVoted(voteBean);
    }

    public void startAnim() {
         // isVoted is set first, so each animation frame draws the bar and percentage, and
         // invalidate disables the view.
         isVoted = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this,"lalala",mTargetLengh);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float animatedValue = (Float) animation.getAnimatedValue();

                mBarLength = animatedValue;
                // Converts pixels back into votes: 150 px for 3 votes is 50 px per vote, so a
                // frame at 75 px shows 1.5 votes, which is 12% of 12.
                mCurVotes = animatedValue/(mTargetLengh/ mTargetVotes);
                invalidate();
            }
        });
        animator.start();
    }

    public void setVotedListener(VoteListener listener) {
        this.listener = listener;
    }

    public interface VoteListener{
        void onVoted(VotePostInfos.VoteItem voteBean);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Every redraw after voting disables the view, so onClick no longer fires for it.
        if (isVoted)
        setEnabled(false);

    }
}
