/*
 * Binds the five view fields of the discover fragment to views looked up by id in the given
 * source, and clears them again on unbind. Plain views are assigned as found, and typed fields go
 * through castView. The quoted field name in each call is the text ButterKnife puts in the error
 * it raises when a required view is missing.
 */
package com.veltetra.uniitown.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.widget.ChildViewPager;

public class MallDiscoverFragment$$ViewBinder<T extends MallDiscoverFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.underline_recommend, "field 'underlineRecommend'");
        target.underlineRecommend = view;
        view = finder.findRequiredView(source, R.id.recommend_linear, "field 'recommendLinear'");
        // castView converts the found view to the field's declared type, here a LinearLayout.
        target.recommendLinear = finder.castView(view, R.id.recommend_linear, "field 'recommendLinear'");
        view = finder.findRequiredView(source, R.id.underline_dynamic, "field 'underlineDynamic'");
        target.underlineDynamic = view;
        view = finder.findRequiredView(source, R.id.dynamic_linear, "field 'dynamicLinear'");
        target.dynamicLinear = finder.castView(view, R.id.dynamic_linear, "field 'dynamicLinear'");
        view = finder.findRequiredView(source, R.id.childviewpager_mall_discover, "field 'childviewpagerMallDiscover'");
        target.childviewpagerMallDiscover = finder.castView(view, R.id.childviewpager_mall_discover, "field 'childviewpagerMallDiscover'");
    }

    /**
     * Nulling every bound field lets the fragment drop its references to the destroyed view tree;
     * the fragment calls this through ButterKnife.unbind in onDestroyView.
     */
    @Override public void unbind(T target) {
        target.underlineRecommend = null;
        target.recommendLinear = null;
        target.underlineDynamic = null;
        target.dynamicLinear = null;
        target.childviewpagerMallDiscover = null;
    }
}
