/*
 * An ExpandableListView that, only when built through its three-argument constructor, asks its
 * grandparent view after layout to stop intercepting touch events.
 */
package com.veltetra.uniitown.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class HomePageListview extends ExpandableListView {

    public HomePageListview(Context context) {
        super(context);
    }

    public HomePageListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Ask the enclosing parents not to intercept touch events.
        post(new Runnable() {
            @Override
            public void run() {
                // Runs from post(), after the view has been attached. It needs two levels of
                // ancestors, or getParent() returns null and this call fails.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
            }
        });
    }

}
