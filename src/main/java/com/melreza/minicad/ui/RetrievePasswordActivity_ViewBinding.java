/*
 * Binds RetrievePasswordActivity's views from the given root and routes three clicks to its
 * methods: the clear icon to delete, the next-step icon to btnNext and the register link to
 * goRegister. Each clickable view is kept in a field so unbind can detach its listener. Unbind
 * then nulls every bound field and the target.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class RetrievePasswordActivity_ViewBinding<T extends RetrievePasswordActivity> implements Unbinder {
  protected T target;

  private View view2131231164;

  private View view2131230841;

  private View view2131231775;

  @UiThread
  public RetrievePasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw if a view is missing or of another type, with the
    // quoted field name in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    target.edUserPhone = Utils.findRequiredViewAsType(source, R.id.ed_userinput, "field 'edUserPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'imgDelte' and method 'delete'");
    target.imgDelte = Utils.castView(view, R.id.img_delete, "field 'imgDelte'", ImageView.class);
    view2131231164 = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a double
    // tap on next-step does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete(v);
      }
    });
    target.txtForgetpassword = Utils.findRequiredViewAsType(source, R.id.txt_forgetpassword, "field 'txtForgetpassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'btnNext'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", ImageView.class);
    view2131230841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnNext(v);
      }
    });
    // txt_goregister has no field in the activity, so only its listener is set, and its view is
    // kept just for unbind.
    view = Utils.findRequiredView(source, R.id.txt_goregister, "method 'goRegister'");
    view2131231775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goRegister(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.title = null;
    target.subTitle = null;
    target.edUserPhone = null;
    target.imgDelte = null;
    target.txtForgetpassword = null;
    target.btnLogin = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity through them.
    view2131231164.setOnClickListener(null);
    view2131231164 = null;
    view2131230841.setOnClickListener(null);
    view2131230841 = null;
    view2131231775.setOnClickListener(null);
    view2131231775 = null;

    this.target = null;
  }
}
