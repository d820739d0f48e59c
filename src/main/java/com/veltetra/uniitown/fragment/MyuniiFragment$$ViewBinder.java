/*
 * Wires the MyuniiFragment's annotated view fields to the views of its inflated layout, and clears
 * them again. bind looks up each id in source through the ButterKnife finder, casts the view to
 * the field's declared type and stores it on the target. unbind sets the same fields back to null.
 * ButterKnife.bind and ButterKnife.unbind in the fragment drive these two calls, so bind must run
 * before any of the fields are used.
 */
package com.veltetra.uniitown.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltetra.uniitown.R;

public class MyuniiFragment$$ViewBinder<T extends com.veltetra.uniitown.fragment.MyuniiFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted field name is the
    // text used in that failure message. A layout missing any of these ids therefore stops binding
    // rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_mycircle, "field 'tvMycircle'");
    target.tvMycircle = finder.castView(view, R.id.tv_mycircle, "field 'tvMycircle'");
    view = finder.findRequiredView(source, R.id.tv_mytiezi, "field 'tvMytiezi'");
    target.tvMytiezi = finder.castView(view, R.id.tv_mytiezi, "field 'tvMytiezi'");
    view = finder.findRequiredView(source, R.id.tv_myhuodong, "field 'tvMyhuodong'");
    target.tvMyhuodong = finder.castView(view, R.id.tv_myhuodong, "field 'tvMyhuodong'");
    view = finder.findRequiredView(source, R.id.tv_messagetxt, "field 'tvMessagetxt'");
    target.tvMessagetxt = finder.castView(view, R.id.tv_messagetxt, "field 'tvMessagetxt'");
    view = finder.findRequiredView(source, R.id.tv_notice_messagetxt, "field 'tvNoticeMessagetxt'");
    target.tvNoticeMessagetxt = finder.castView(view, R.id.tv_notice_messagetxt, "field 'tvNoticeMessagetxt'");
    view = finder.findRequiredView(source, R.id.tv_mypurse, "field 'tvMypurse'");
    target.tvMypurse = finder.castView(view, R.id.tv_mypurse, "field 'tvMypurse'");
    view = finder.findRequiredView(source, R.id.tv_mycoin, "field 'tvMycoin'");
    target.tvMycoin = finder.castView(view, R.id.tv_mycoin, "field 'tvMycoin'");
    view = finder.findRequiredView(source, R.id.tv_myprize, "field 'tvMyprize'");
    target.tvMyprize = finder.castView(view, R.id.tv_myprize, "field 'tvMyprize'");
    view = finder.findRequiredView(source, R.id.message_container, "field 'messageContainer'");
    target.messageContainer = finder.castView(view, R.id.message_container, "field 'messageContainer'");
  }

  @Override
  public void unbind(T target) {
    target.tvMycircle = null;
    target.tvMytiezi = null;
    target.tvMyhuodong = null;
    target.tvMessagetxt = null;
    target.tvNoticeMessagetxt = null;
    target.tvMypurse = null;
    target.tvMycoin = null;
    target.tvMyprize = null;
    target.messageContainer = null;
  }
}
