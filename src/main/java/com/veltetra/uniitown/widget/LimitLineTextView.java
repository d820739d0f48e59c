/*
 * A TextView that shows either its full text or only its first three lines, with a separate button
 * toggling between the two. Heights are cached in an ItemSpreadBean so a reused view, such as a
 * list row, can resize without measuring. A max height of 0 in the bean means nothing is cached
 * yet; the work is then posted so the line count is known after layout. setSpreadView binds the
 * button and bean and applies the state in flag, and toChangeHeight flips flag, resizes and
 * reports the new state to the listener.
 */
package com.veltetra.uniitown.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.veltetra.uniitown.bean.ItemSpreadBean;
import com.veltetra.uniitown.utils.Dip2PxUtils;
import com.veltetra.uniitown.utils.ToastUtils;

public class LimitLineTextView extends TextView {
	public LimitLineTextView(Context context) {
		super(context);
	}
	public LimitLineTextView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	public LimitLineTextView(Context context,AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	private int mMaxHeight;//最大高度
	public int mMinHeight;//最小高度，最多保留3行
	private TextView mSpredView;
	private ItemSpreadBean mInfo;
	private boolean flag;
	public void setSpread(){
		final ViewGroup.LayoutParams params = getLayoutParams();
		if(mInfo.getMaxHeight() == 0){
			post(new Runnable() {

				@Override
				public void run() {

					int lineCount = getLineCount();
					if(lineCount > 3){
						mMaxHeight = params.height = getMeasureContentHeight(LimitLineTextView.this);
						// The collapsed height is three average lines plus 1 dp. Example: 400 px
						// over 8 lines gives 400 / 8 * 3 = 150 px plus 1 dp, using integer
						// division.
						mMinHeight = getMeasureContentHeight(LimitLineTextView.this) / lineCount * 3 + Dip2PxUtils.dip2px(getContext(),1);
						flag = true;
					} else {
						// With three lines or fewer, mMaxHeight keeps its previous value. For a
						// fresh view the bean's max height therefore stays 0, and a later bind
						// measures again.
						mMinHeight = getMeasureContentHeight(LimitLineTextView.this);
						params.height = mMinHeight;
					}
					mInfo.setMaxHeight(mMaxHeight);
					mInfo.setMinHeight(mMinHeight);
					mInfo.setLines(lineCount);
					
				}
			});
		} else {
			mMaxHeight = mInfo.getMaxHeight();
			mMinHeight = mInfo.getMinHeight();
			// With the heights cached, text of more than three lines gets the full height; shorter
			// text needs only its own height.
			if(mInfo.getLines() > 3){
				params.height = mMaxHeight;
			} else {
				params.height = mMinHeight;
			}
			setLayoutParams(params);
		}
	}
	public void setRetract(){
		final ViewGroup.LayoutParams params = getLayoutParams();
		if(mInfo.getMaxHeight() == 0){
			post(new Runnable() {

				@Override
				public void run() {

					int lineCount = getLineCount();
					if(lineCount > 3){
						mMaxHeight = getMeasureContentHeight(LimitLineTextView.this);
						mMinHeight = params.height = getMeasureContentHeight(LimitLineTextView.this) / lineCount * 3 + Dip2PxUtils.dip2px(getContext(),1);
						flag = false;
					} else {
						mMinHeight = params.height = getMeasureContentHeight(LimitLineTextView.this);
					}
					setLayoutParams(params);
					mInfo.setMaxHeight(mMaxHeight);
					mInfo.setMinHeight(mMinHeight);
					mInfo.setLines(lineCount);
				}
			});
		} else {
			System.out.println("not post");
			mMaxHeight = mInfo.getMaxHeight();
			mMinHeight = mInfo.getMinHeight();
			params.height = mMinHeight;
			setLayoutParams(params);
		}
	}
	/**
	 * flag true means expanded. The height changes at once, without animation, and the button text
	 * then names the action the next tap will do.
	 */
	public void toChangeHeight(){
		if(flag){
			flag = false;
			setRetract();
			mSpredView.setText("全部");
		} else {
			flag = true;
			setSpread();
			mSpredView.setText("收起");
		}
		if(mListener == null){
			ToastUtils.showToast("set listener");
		} else {
			mListener.onChange(flag);
		}
	}
	
	
	public void toSpread(){
		final ViewGroup.LayoutParams params = getLayoutParams();
		// Animates from the cached collapsed height to the full one over 300 ms, so both heights
		// must already be set by setSpread or setRetract.
		ValueAnimator va = ValueAnimator.ofInt(mMinHeight,mMaxHeight);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator value) {
				params.height = (Integer) value.getAnimatedValue();
				setLayoutParams(params);
			}
		});
		va.setDuration(300);
		va.setInterpolator(new DecelerateInterpolator());
		va.start();
	}
	
	public void toRetract(){
		final ViewGroup.LayoutParams params = getLayoutParams();
		ValueAnimator va = ValueAnimator.ofInt(mMaxHeight,mMinHeight);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator value) {
				params.height = (Integer) value.getAnimatedValue();
				setLayoutParams(params);
			}
		});
		va.setDuration(300);
		va.setInterpolator(new DecelerateInterpolator());
		va.start();
	}
	
	private int getMeasureContentHeight(TextView textView){
		int width = textView.getMeasuredWidth();
		// Setting WRAP_CONTENT first lets the measure report the full text height at the current
		// width, rather than a fixed height from earlier.
		textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, MeasureSpec.AT_MOST);
        textView.measure(widthMeasureSpec,heightMeasureSpec);

        return textView.getMeasuredHeight();
	}
	
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public void setSpreadView(final TextView tv_quanbu,ItemSpreadBean info){
		mSpredView = tv_quanbu;
		mInfo = info;
		// The button is shown and wired only for text longer than three lines. Without cached
		// data, that check waits for layout through post.
		if(mInfo.getMaxHeight() == 0){
			post(new Runnable() {
				
				@Override
				public void run() {
					if(getLineCount() > 3){
						tv_quanbu.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toChangeHeight();
							}
						});
						tv_quanbu.setVisibility(View.VISIBLE);
					} else {
						tv_quanbu.setVisibility(View.GONE);
					}
				}
			});
		} else {
			if(mInfo.getLines() > 3){
				tv_quanbu.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toChangeHeight();
					}
				});
				tv_quanbu.setVisibility(View.VISIBLE);
			} else {
				tv_quanbu.setVisibility(View.GONE);
			}
		}
		// flag is read as it stands here, so a caller restoring a row's state calls setFlag before
		// this.
		if(flag){
			setSpread();
		} else {
			setRetract();
		}
	}
	
	private SpreadStatusListener mListener;
	public void setSpreadStatusListener(SpreadStatusListener listener){
		mListener = listener;
	}
	
	public interface SpreadStatusListener{
		public void onChange(boolean flag);
	}
}
