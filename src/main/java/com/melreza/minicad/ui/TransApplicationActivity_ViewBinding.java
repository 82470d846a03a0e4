/*
 * Binds TransApplicationActivity's layout to twenty-one of its fields and sends clicks on
 * file_choose and open_vip to its onClick. Every lookup is required, so the layout must hold each
 * id with a compatible view type, or construction fails. The two clickable views are kept in
 * private fields so unbind can remove their listeners before it nulls the fields and target. After
 * that, any further unbind throws.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class TransApplicationActivity_ViewBinding<T extends TransApplicationActivity>
    implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the file_choose listener.
   */
  private View view2131231062;

  /**
   * Holds the open_vip view, which is bound for clicks but has no field in the activity.
   */
  private View view2131231382;

  @UiThread
  public TransApplicationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.introduceLayout = Utils.findRequiredViewAsType(source, R.id.introduce_layout, "field 'introduceLayout'", LinearLayout.class);
    target.recentLayout = Utils.findRequiredViewAsType(source, R.id.recent_layout, "field 'recentLayout'", LinearLayout.class);
    target.introduceContent = Utils.findRequiredViewAsType(source, R.id.introduce_content, "field 'introduceContent'", TextView.class);
    target.bannerTitle = Utils.findRequiredViewAsType(source, R.id.banner_title, "field 'bannerTitle'", TextView.class);
    target.bannerSubTitle = Utils.findRequiredViewAsType(source, R.id.banner_subtitle, "field 'bannerSubTitle'", TextView.class);
    target.transBanner = Utils.findRequiredViewAsType(source, R.id.trans_banner, "field 'transBanner'", ImageView.class);
    target.aiFrame = Utils.findRequiredViewAsType(source, R.id.ai_frame, "field 'aiFrame'", TextView.class);
    target.vipLayout = Utils.findRequiredViewAsType(source, R.id.vip_layout, "field 'vipLayout'", LinearLayout.class);
    // vipLine is looked up as a plain View with no cast, so any view type at this id is accepted.
    target.vipLine = Utils.findRequiredView(source, R.id.vip_line, "field 'vipLine'");
    // file_choose is both a Button field and a click source, so one lookup feeds castView and the
    // listener.
    view = Utils.findRequiredView(source, R.id.file_choose, "field 'fileChoose' and method 'onClick'");
    target.fileChoose = Utils.castView(view, R.id.file_choose, "field 'fileChoose'", Button.class);
    view2131231062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.transView = Utils.findRequiredViewAsType(source, R.id.trans_view, "field 'transView'", LinearLayout.class);
    // The field transIcon is bound to the generic id icon, not to an id named after the field, so
    // renaming that id in the layout breaks this lookup.
    target.transIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'transIcon'", ImageView.class);
    target.drawTitle = Utils.findRequiredViewAsType(source, R.id.draw_title, "field 'drawTitle'", TextView.class);
    target.drawDesc = Utils.findRequiredViewAsType(source, R.id.draw_desc, "field 'drawDesc'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.progressTip = Utils.findRequiredViewAsType(source, R.id.progress_tip, "field 'progressTip'", TextView.class);
    target.transTitle = Utils.findRequiredViewAsType(source, R.id.trans_title, "field 'transTitle'", TextView.class);
    // open_vip is only clickable; no field receives it.
    view = Utils.findRequiredView(source, R.id.open_vip, "method 'onClick'");
    view2131231382 = view;
    // Both listeners call the same onClick, which has to switch on the view id to tell the two
    // buttons apart.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.toolbarTitle = null;
    target.introduceLayout = null;
    target.recentLayout = null;
    target.introduceContent = null;
    target.bannerTitle = null;
    target.bannerSubTitle = null;
    target.transBanner = null;
    target.aiFrame = null;
    target.vipLayout = null;
    target.vipLine = null;
    target.fileChoose = null;
    target.recyclerView = null;
    target.emptyLayout = null;
    target.transView = null;
    target.transIcon = null;
    target.drawTitle = null;
    target.drawDesc = null;
    target.progressBar = null;
    target.progressTip = null;
    target.transTitle = null;

    // Listeners are removed before the references are dropped, so the views no longer reach the
    // activity.
    view2131231062.setOnClickListener(null);
    view2131231062 = null;
    view2131231382.setOnClickListener(null);
    view2131231382 = null;

    // Cleared last; a later unbind hits the check above and throws.
    this.target = null;
  }
}
