/*
 * Fetches each required view from source with a type check and stores it in a GalleryFragment
 * field. Clickable views also get a debouncing listener and are kept privately for unbind. Only
 * gallery_add is both a target field and a click source; the other four click views stay private
 * to this binding. unbind nulls all target fields, removes the five listeners and clears target,
 * so a second call throws.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melreza.minicad.widget.PagerSlidingTabStrip;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

/**
 * Binds the gallery tab's views by id and routes btn_login, add, gallery_add, retry and search
 * clicks to target.onClick.
 */
public class GalleryFragment_ViewBinding<T extends GalleryFragment> implements Unbinder {
  protected T target;

  /**
   * These five references exist so unbind can remove the listeners. The target holds none of them,
   * except gallery_add's view as galleryAdd.
   */
  private View viewBtnLogin;

  private View viewAdd;

  private View viewGalleryAdd;

  private View viewRetry;

  private View viewSearch;

  /**
   * Must run on the main thread. Every id below has to exist in source with the right type, or
   * Utils throws an IllegalStateException naming the field or method.
   */
  @UiThread
  public GalleryFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tab_slide, "field 'mTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.gallery = Utils.findRequiredViewAsType(source, R.id.gallery, "field 'gallery'", RelativeLayout.class);
    target.galleryGuide = Utils.findRequiredViewAsType(source, R.id.gallery_guide, "field 'galleryGuide'", RelativeLayout.class);
    // Fetched as a plain View first, so the same object serves both the galleryAdd field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.gallery_add, "field 'galleryAdd' and method 'onClick'");
    target.galleryAdd = Utils.castView(view, R.id.gallery_add, "field 'galleryAdd'", TextView.class);
    viewGalleryAdd = view;
    // Debouncing means that after one click, further clicks are ignored until a reset posted to
    // the main thread runs, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.galleryImg = Utils.findRequiredViewAsType(source, R.id.gallery_empty, "field 'galleryImg'", ImageView.class);
    target.galleryTip = Utils.findRequiredViewAsType(source, R.id.gallery_tip, "field 'galleryTip'", TextView.class);
    target.galleryLogin = Utils.findRequiredViewAsType(source, R.id.gallery_login, "field 'galleryLogin'", LinearLayout.class);
    target.disConnection = Utils.findRequiredViewAsType(source, R.id.disconnection, "field 'disConnection'", RelativeLayout.class);
    target.galleryTotal = Utils.findRequiredViewAsType(source, R.id.gallery_totall, "field 'galleryTotal'", LinearLayout.class);
    target.galleryNum = Utils.findRequiredViewAsType(source, R.id.gallery_num, "field 'galleryNum'", TextView.class);
    target.dwgNum = Utils.findRequiredViewAsType(source, R.id.dwg_num, "field 'dwgNum'", TextView.class);
    target.titleOne = Utils.findRequiredViewAsType(source, R.id.title_one, "field 'titleOne'", TextView.class);
    target.titleTwo = Utils.findRequiredViewAsType(source, R.id.title_two, "field 'titleTwo'", TextView.class);
    target.galleryLayout = Utils.findRequiredViewAsType(source, R.id.gallery_layout, "field 'galleryLayout'", LinearLayout.class);
    // radioTop, radioGallery and radioFavourite get no listener from this binding.
    target.radioTop = Utils.findRequiredViewAsType(source, R.id.radio_top, "field 'radioTop'", RadioGroup.class);
    target.radioGallery = Utils.findRequiredViewAsType(source, R.id.radio_gallery, "field 'radioGallery'", RadioButton.class);
    target.radioFavourite = Utils.findRequiredViewAsType(source, R.id.radio_favourite, "field 'radioFavourite'", RadioButton.class);
    // btn_login, add, retry and search are looked up with a description that names only the
    // method, since no field receives them.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click lands in the same target.onClick, which has to branch on p0's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "method 'onClick'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.retry, "method 'onClick'");
    viewRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'onClick'");
    viewSearch = view;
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
    // target is null only after an earlier unbind, so this check turns a repeat call into an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabStrip = null;
    target.mViewPager = null;
    target.gallery = null;
    target.galleryGuide = null;
    target.galleryAdd = null;
    target.galleryImg = null;
    target.galleryTip = null;
    target.galleryLogin = null;
    target.disConnection = null;
    target.galleryTotal = null;
    target.galleryNum = null;
    target.dwgNum = null;
    target.titleOne = null;
    target.titleTwo = null;
    target.galleryLayout = null;
    target.radioTop = null;
    target.radioGallery = null;
    target.radioFavourite = null;

    // These five views are non-null here because the constructor assigned all of them before it
    // could return.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewGalleryAdd.setOnClickListener(null);
    viewGalleryAdd = null;
    viewRetry.setOnClickListener(null);
    viewRetry = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;

    // Cleared last; this is the state the check at the top tests.
    this.target = null;
  }
}
