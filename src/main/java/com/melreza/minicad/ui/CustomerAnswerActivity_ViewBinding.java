/*
 * Connects CustomerAnswerActivity's view fields and click handling to an inflated layout through
 * ButterKnife. The constructor finds each required view by id and assigns it to the activity's
 * package-visible fields. It also attaches debouncing listeners to link, answer_on and answer_off
 * that all forward to the activity's single onClick. unbind reverses this and may only be called
 * once.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class CustomerAnswerActivity_ViewBinding<T extends CustomerAnswerActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the link view so unbind can detach its listener; the next two fields do the same for
   * answer_on and answer_off.
   */
  private View view2131231577;

  private View view2131230784;

  private View view2131230783;

  @UiThread
  public CustomerAnswerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type, so layout changes must keep these ids.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.feedbackTime = Utils.findRequiredViewAsType(source, R.id.feedback_time, "field 'feedbackTime'", TextView.class);
    target.feedbackQuestion = Utils.findRequiredViewAsType(source, R.id.feedback_question, "field 'feedbackQuestion'", TextView.class);
    target.feedbackAnswer = Utils.findRequiredViewAsType(source, R.id.feedback_answer, "field 'feedbackAnswer'", TextView.class);
    target.customerContact = Utils.findRequiredViewAsType(source, R.id.customer_contact, "field 'customerContact'", TextView.class);
    // The link view is both stored as a field and given a click listener, so it is found once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.link, "field 'link' and method 'onClick'");
    target.link = Utils.castView(view, R.id.link, "field 'link'", TextView.class);
    view2131231577 = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so one tap does not send the
    // same status report twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_on, "method 'onClick'");
    view2131230784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_off, "method 'onClick'");
    view2131230783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.feedbackTime = null;
    target.feedbackQuestion = null;
    target.feedbackAnswer = null;
    target.customerContact = null;
    target.link = null;

    // Detaching listeners drops their references to the activity, so the views no longer keep it
    // reachable.
    view2131231577.setOnClickListener(null);
    view2131231577 = null;
    view2131230784.setOnClickListener(null);
    view2131230784 = null;
    view2131230783.setOnClickListener(null);
    view2131230783 = null;

    this.target = null;
  }
}
