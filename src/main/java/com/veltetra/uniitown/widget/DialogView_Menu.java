/*
 * A full-size panel that slides in from the left over a background view and can be dragged back
 * out. setContentView places a background view and the content in the frame. show makes the frame
 * visible and springs the content in from one width to the left. dismiss, or a release after
 * dragging past a quarter of the width, slides the whole frame off to the left, hides it and
 * resets its offset; isShowing and the two listeners follow these paths.
 */
package com.veltetra.uniitown.widget;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.veltetra.uniitown.R;

public class DialogView_Menu extends FrameLayout {

	public DialogView_Menu(Context context) {
		super(context);
		init();
	}

	public DialogView_Menu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DialogView_Menu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private View contentView;
	private OnShowListener onShowListener;
	private OnDismissListener onDismissListener;
	private int width;
	private int height;
	private boolean isShowing = false;
	private void init(){
		setVisibility(View.INVISIBLE);
	}
	
	/**
	 * width is cached from the spec because show and the drag logic use it as the off-screen
	 * offset. Before the first measure it is 0, and show then does not slide.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
	}
	
	public void setContentView(@LayoutRes int layoutResID){
		View view = View.inflate(getContext(), layoutResID, null);
		if(view != null){
			contentView = view;
			// Children are replaced, and the background is added first so the content draws on top
			// of it. The two overloads use different background colours.
			removeAllViews();
			View viewBg = new View(getContext());
			viewBg.setBackgroundColor(getResources().getColor(R.color.black_trans));
			addView(viewBg);
			addView(view);
		}
	}
	
	public void setContentView(View view){
		if(view != null){
			contentView = view;
			removeAllViews();
			View viewBg = new View(getContext());
			viewBg.setBackgroundColor(getResources().getColor(R.color.textcolor2));
			addView(viewBg);
			addView(view);
		}
	}
	
	public boolean isShowing(){
		return isShowing;
	}
	
	public void show(){
		if(contentView != null){
			if(onShowListener != null){
				onShowListener.onShowStart();
			}
			isShowing = true;
			setVisibility(View.VISIBLE);
			// Only the content view is offset here, while dismiss and dragging move the frame
			// itself.
			contentView.setTranslationX(-width);
			ObjectAnimator oa = ObjectAnimator.ofFloat(contentView,"translationX",0).setDuration(600);
			oa.setInterpolator(new OvershootInterpolator());
			oa.start();
			oa.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					if(onShowListener != null){
						onShowListener.onShowComplete();
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
		}
	}
	
	public void dismiss(){
		if(contentView != null) {
			ObjectAnimator oa = ObjectAnimator.ofFloat(this, "translationX", -width).setDuration(400);
			oa.setInterpolator(new OvershootInterpolator());
			oa.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					setVisibility(View.INVISIBLE);
					setTranslationX(0);
					isShowing = false;
					if(onDismissListener != null){
						onDismissListener.onDismissComplete();
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
			oa.start();
		}
	}
	
	
	private float downX = 0;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get every event first, and returning true afterwards keeps the whole gesture
		// coming here even when no child handles it.
		super.dispatchTouchEvent(ev);
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = ev.getRawX();
			// dis is the step since the previous event, since downX is reset after each move.
			// Rightward steps stop at 0, so the panel never moves past its open position; leftward
			// steps have no limit.
			float dis = moveX - downX;
			if(dis > 0){
				if(getTranslationX() + dis >= 0){
					setTranslationX(0);
				} else {
					setTranslationX(getTranslationX() + dis);
				}
			} else {
				setTranslationX(getTranslationX() + dis);
			}
			downX = ev.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			handleOpenOrClose();
			break;
		}
		return true;
	}
	
	private void handleOpenOrClose(){
		// With a width of 800 the threshold is -200: released at -250 the panel closes, and at
		// -150 it snaps back open.
		if(getTranslationX() <= -width/4){
			close();
		} else {
			open();
		}
	}
	
	private void close(){
		// Like dismiss, this clears isShowing and tells the dismiss listener once the view is hidden.
		ObjectAnimator oa = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), -width).setDuration(150);
		oa.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.INVISIBLE);
				setTranslationX(0);
				isShowing = false;
				if(onDismissListener != null){
					onDismissListener.onDismissComplete();
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		oa.start();
	}
	
	private void open(){
		// Snapping back leaves isShowing and the listeners untouched.
		ObjectAnimator oa = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), 0).setDuration(70);
		oa.start();
	}
	
	public void setOnDismissListener(OnDismissListener onDismissListener){
		this.onDismissListener = onDismissListener;
	}
	
	public void setOnShowListener(OnShowListener onShowListener){
		this.onShowListener = onShowListener;
	}
	
	public interface OnDismissListener {
		public void onDismissComplete();
	}
	
	public interface OnShowListener{
		public void onShowStart();
		public void onShowComplete();
	} 
}
