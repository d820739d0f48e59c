/*
 * An EditText whose height follows its content as the text changes, but stops adjusting after a
 * few height changes. Each change measures the wrapped content height at the current width and
 * writes it into the layout params.
 */
package com.veltetra.uniitown.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class LimitLineEditText extends EditText {
	public LimitLineEditText(Context context) {
		super(context);
		init();
	}
	public LimitLineEditText(Context context,AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public LimitLineEditText(Context context,AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	private int mEditTextHeight;
	private int line = 1;
	private void init(){
		addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				// line starts at 1 and counts height changes, not text lines. So at most three new
				// heights are taken, whether growing or shrinking, and later changes keep the last
				// one.
				if (mEditTextHeight != getMeasureContentHeight(LimitLineEditText.this) && line <=3) {
					mEditTextHeight = getMeasureContentHeight(LimitLineEditText.this);
					line ++;
				}
				layoutParams.height = mEditTextHeight;
				setLayoutParams(layoutParams);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
	}
	
	private int getMeasureContentHeight(View textView){
		int width = textView.getMeasuredWidth();
		// Setting WRAP_CONTENT before measuring lets the text report its natural height instead of
		// the fixed one set earlier. The layout params must already exist.
		textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, MeasureSpec.AT_MOST);
        textView.measure(widthMeasureSpec,heightMeasureSpec);
        System.out.println("textView.getMeasuredHeight()    "+textView.getMeasuredHeight());
        return textView.getMeasuredHeight();
	}
}
