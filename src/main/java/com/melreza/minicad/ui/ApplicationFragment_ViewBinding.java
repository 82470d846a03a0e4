/*
 * Attaches debouncing click listeners to six conversion buttons found in the fragment's view and
 * routes every click to the fragment's onClick, which picks the action from the view id. No views
 * are written into the fragment. Each button is kept in a field of this object only so unbind can
 * remove its listener. unbind works once: it clears the listeners and then nulls target, so a
 * second call throws.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

public class ApplicationFragment_ViewBinding<T extends ApplicationFragment> implements Unbinder {
  /**
   * Captured by each listener and nulled by unbind.
   */
  protected T target;

  /**
   * Each of these view fields exists only for unbind and is not exposed to the fragment.
   */
  private View tianzhengView;

  private View pdfTransCadView;

  private View cadTransPdfView;

  private View cadTransMorePdfView;

  private View cadTransJpgView;

  private View dwgSlimView;

  @UiThread
  public ApplicationFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if trans_tianzheng is absent from source, naming the quoted method in the message, so
    // the layout and the @OnClick list must stay in step.
    view = Utils.findRequiredView(source, R.id.trans_tianzheng, "method 'onClick'");
    tianzhengView = view;
    // Every listener calls the same onClick, so the behaviour for each button lives in the
    // fragment's switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pdf_trans_cad, "method 'onClick'");
    pdfTransCadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cad_trans_pdf, "method 'onClick'");
    cadTransPdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cad_trans_more_pdf, "method 'onClick'");
    cadTransMorePdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cad_trans_jpg, "method 'onClick'");
    cadTransJpgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dwg_slim, "method 'onClick'");
    dwgSlimView = view;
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
    // Rejects a repeat call once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Detaching the listener stops the button from keeping it, and through it the fragment,
    // reachable.
    tianzhengView.setOnClickListener(null);
    tianzhengView = null;
    pdfTransCadView.setOnClickListener(null);
    pdfTransCadView = null;
    cadTransPdfView.setOnClickListener(null);
    cadTransPdfView = null;
    cadTransMorePdfView.setOnClickListener(null);
    cadTransMorePdfView = null;
    cadTransJpgView.setOnClickListener(null);
    cadTransJpgView = null;
    dwgSlimView.setOnClickListener(null);
    dwgSlimView = null;

    // Clearing target last makes the check above reject later calls.
    this.target = null;
  }
}
