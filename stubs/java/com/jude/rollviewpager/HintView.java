/**
 * Stand-in for RollPagerView's HintView: the page indicator shown over the banner.
 */
package com.jude.rollviewpager;

public interface HintView {

    /** Shows one mark per page. */
    void initView(int length);

    /** Marks the page now shown. */
    void setCurrent(int current);
}
