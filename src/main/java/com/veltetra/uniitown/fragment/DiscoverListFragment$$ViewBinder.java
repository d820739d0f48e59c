/*
 * Binds the view with id xrecyclerview_discover into the fragment's xrecyclerviewDiscover field,
 * failing if it is missing, and sets the field back to null on unbind so late callbacks can detect
 * a destroyed view.
 */
package com.veltetra.uniitown.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.veltetra.uniitown.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class DiscoverListFragment$$ViewBinder<T extends com.veltetra.uniitown.fragment.DiscoverListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xrecyclerview_discover, "field 'xrecyclerviewDiscover'");
    target.xrecyclerviewDiscover = finder.castView(view, R.id.xrecyclerview_discover, "field 'xrecyclerviewDiscover'");
  }

  @Override public void unbind(T target) {
    target.xrecyclerviewDiscover = null;
  }
}
