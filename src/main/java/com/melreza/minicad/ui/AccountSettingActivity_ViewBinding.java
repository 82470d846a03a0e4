/*
 * Connects an account settings screen to its layout. The constructor looks up each view by id in
 * the source view, stores ten of them in the target activity's fields, and attaches click
 * listeners to eleven views. Each listener passes the clicked view to the activity. The open_vip
 * view goes to vipOpen and every other view goes to onClick, so onClick must tell the views apart
 * by id. The clickable views are also kept in this object's own fields so that unbind can detach
 * their listeners later; unbind works once and leaves the activity's view fields null.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;
import com.melreza.minicad.widget.CircleImageView;

public class AccountSettingActivity_ViewBinding<T extends AccountSettingActivity> implements Unbinder {
  /**
   * The activity whose fields are filled here. unbind sets this to null, and that null marks the
   * binding as released.
   */
  protected T target;

  /**
   * These view fields hold the clickable views only so unbind can remove their listeners. For
   * name_layout and the later ids they are the only references, because the activity gets no field
   * for those views.
   */
  private View myDownloadView;

  private View myCollectionView;

  private View myUploadView;

  private View openVipView;

  private View nameLayoutView;

  private View passwordView;

  private View myIncomeView;

  private View logoutView;

  private View clearView;

  private View modifyNickerView;

  private View clearCountView;

  @UiThread
  public AccountSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found once, cast into an activity field if it
    // has one, remembered here, and then given a listener.
    View view;
    // findRequiredViewAsType throws if the id is missing from the source layout or the view has a
    // different type; the quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.name, "field 'txtName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_download, "field 'myDownload' and method 'onClick'");
    target.myDownload = Utils.castView(view, R.id.my_download, "field 'myDownload'", TextView.class);
    myDownloadView = view;
    // Butterknife's debouncing listener drops a click that arrives while an earlier click is still
    // being handled, and only then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_collection, "field 'myCollection' and method 'onClick'");
    target.myCollection = Utils.castView(view, R.id.my_collection, "field 'myCollection'", TextView.class);
    myCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_upload, "field 'myUpload' and method 'onClick'");
    target.myUpload = Utils.castView(view, R.id.my_upload, "field 'myUpload'", TextView.class);
    myUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    // open_vip is the only view routed to vipOpen instead of onClick.
    view = Utils.findRequiredView(source, R.id.open_vip, "field 'txtOpenVip' and method 'vipOpen'");
    target.txtOpenVip = Utils.castView(view, R.id.open_vip, "field 'txtOpenVip'", TextView.class);
    openVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.vipOpen(v);
      }
    });
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", CircleImageView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", TextView.class);
    // The field name cloud_bar differs from its id cloud_total. Each must keep its current name to
    // match the activity field and the layout.
    target.cloud_bar = Utils.findRequiredViewAsType(source, R.id.cloud_total, "field 'cloud_bar'", ProgressBar.class);
    // From here on the views are needed only for clicks, so no activity field is assigned and the
    // lookup text names just the method.
    view = Utils.findRequiredView(source, R.id.name_layout, "method 'onClick'");
    nameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.password, "method 'onClick'");
    passwordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_income, "method 'onClick'");
    myIncomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "method 'onClick'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear, "method 'onClick'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_nicker, "method 'onClick'");
    modifyNickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_count, "method 'onClick'");
    clearCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, before any view field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the activity's fields stops it from holding views of a layout that is being torn
    // down.
    target.toolbar = null;
    target.txtName = null;
    target.myDownload = null;
    target.myCollection = null;
    target.myUpload = null;
    target.desc = null;
    target.txtOpenVip = null;
    target.header = null;
    target.account = null;
    target.cloud_bar = null;

    // Removing each listener drops the view's reference to the anonymous listener, which captures
    // target.
    myDownloadView.setOnClickListener(null);
    myDownloadView = null;
    myCollectionView.setOnClickListener(null);
    myCollectionView = null;
    myUploadView.setOnClickListener(null);
    myUploadView = null;
    openVipView.setOnClickListener(null);
    openVipView = null;
    nameLayoutView.setOnClickListener(null);
    nameLayoutView = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
    myIncomeView.setOnClickListener(null);
    myIncomeView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    modifyNickerView.setOnClickListener(null);
    modifyNickerView = null;
    clearCountView.setOnClickListener(null);
    clearCountView = null;

    // Clearing target last is what makes a repeat call hit the check above.
    this.target = null;
  }
}
