/*
 * A ViewPager meant to sit inside another pager. It takes a gesture for itself when the finger
 * moves at least as far sideways as it does vertically. Once it handles touches, it asks its
 * ancestors not to intercept, so an outer pager does not take the swipe. A single-touch callback
 * can be registered and fired through onSingleTouch.
 */
package com.veltetra.uniitown.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class ChildViewPager extends ViewPager {
	ViewPager parent;
	// 在触摸屏幕时用于记录当前的点
	PointF downP = new PointF();
	PointF curP = new PointF();

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		curP.x = event.getX();
		curP.y = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = event.getX();
			downP.y = event.getY();
			result = false;
		}

		// The deltas cover only the step since the previous event, because downP is reset below on
		// every move. Example: going from (100,200) to (130,210) gives dx 30 against dy 10, so the
		// gesture is intercepted. A tie also intercepts.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (Math.abs(curP.y - downP.y) > Math.abs(curP.x - downP.x)) {
				result = false;
			} else {
				result = true;
			}
			downP.x = event.getX();
			downP.y = event.getY();
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			result = false;
		}
		
		Log.d("---->viewpager", "onInterceptTouchEvent");
		
		// Super still sees every event so the pager keeps its own drag state current, but its
		// answer is dropped in favour of result.
		super.onInterceptTouchEvent(event);

		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("---->viewpager", "onTouchEvent");
		requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(event);
	}

	private ViewPager getViewPagerParent() {
		ViewGroup parent = (ViewGroup) getParent();
		while (!(parent instanceof ViewPager)) {
			parent = (ViewGroup) parent.getParent();
		}
		return (ViewPager) parent;
	}
	
	OnSingleTouchListener onSingleTouchListener;
	
	public void onSingleTouch(){
		if(onSingleTouchListener != null){
			onSingleTouchListener.onSingleTouch();
		}
	}
	
	public interface OnSingleTouchListener{
		public void onSingleTouch();
	}
	
	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener){
		this.onSingleTouchListener = onSingleTouchListener;
	}
}
