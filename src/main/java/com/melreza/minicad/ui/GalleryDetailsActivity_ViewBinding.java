/*
 * Connects a GalleryDetailsActivity to its layout. The constructor fills fourteen of the
 * activity's fields with views looked up by id in source. It also gives five views (img_like,
 * img_collect, img_back, dwg_share and next) listeners that all call the same target.onClick,
 * which must tell the taps apart by the clicked view's id. Only img_like and img_collect are both
 * stored in fields and clickable. unbind clears the fields and listeners and fails if it is called
 * twice.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;
import com.eltalia.android.TeighaDwgView;

public class GalleryDetailsActivity_ViewBinding<T extends GalleryDetailsActivity> implements Unbinder {
    protected T target;

    /**
     * References to the five clickable views, held only so that unbind can detach their listeners.
     */
    private View view2131231168;
    private View view2131231161;
    private View view2131231155;
    private View view2131231000;
    private View view2131231357;

    @UiThread
    public GalleryDetailsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing view makes the lookup throw with the quoted field name in its message, so the
        // layout must contain every id listed here.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvOperation = Utils.findRequiredViewAsType(source, R.id.tv_operation, "field 'tvOperation'", TextView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
        // The lookup also checks the view's type and fails if the layout declares a different
        // class for dwg_view.
        target.mView = Utils.findRequiredViewAsType(source, R.id.dwg_view, "field 'mView'", TeighaDwgView.class);
        target.dwgBox = Utils.findRequiredViewAsType(source, R.id.dwg_box, "field 'dwgBox'", RelativeLayout.class);
        target.dwgLoad = Utils.findRequiredViewAsType(source, R.id.dwg_load, "field 'dwgLoad'", LinearLayout.class);
        target.dwgLayout = Utils.findRequiredViewAsType(source, R.id.dwg_layout, "field 'dwgLayout'", LinearLayout.class);
        target.dwgName = Utils.findRequiredViewAsType(source, R.id.dwg_name, "field 'dwgName'", TextView.class);
        target.dwgInfo = Utils.findRequiredViewAsType(source, R.id.dwg_info, "field 'dwgInfo'", TextView.class);
        target.dwgCatagory = Utils.findRequiredViewAsType(source, R.id.dwg_catagory, "field 'dwgCatagory'", TextView.class);
        target.likeNum = Utils.findRequiredViewAsType(source, R.id.like_num, "field 'likeNum'", TextView.class);
        target.collectNum = Utils.findRequiredViewAsType(source, R.id.collect_num, "field 'collectNum'", TextView.class);
        // Looked up once and used twice: the same view is cast into imgLike and given the click
        // listener.
        view = Utils.findRequiredView(source, R.id.img_like, "field 'imgLike' and method 'onClick'");
        target.imgLike = Utils.castView(view, R.id.img_like, "field 'imgLike'", ImageView.class);
        view2131231168 = view;
        // The debouncing listener keeps a rapid second tap from reaching onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_collect, "field 'imgCollect' and method 'onClick'");
        target.imgCollect = Utils.castView(view, R.id.img_collect, "field 'imgCollect'", ImageView.class);
        view2131231161 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // img_back, dwg_share and next have no fields; they are found only to attach the listener.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        view2131231155 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.dwg_share, "method 'onClick'");
        view2131231000 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.next, "method 'onClick'");
        view2131231357 = view;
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
        // A second call throws because target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields drops the activity's references to its views once bindings end.
        target.tvTitle = null;
        target.tvOperation = null;
        target.rootView = null;
        target.mView = null;
        target.dwgBox = null;
        target.dwgLoad = null;
        target.dwgLayout = null;
        target.dwgName = null;
        target.dwgInfo = null;
        target.dwgCatagory = null;
        target.likeNum = null;
        target.collectNum = null;
        target.imgLike = null;
        target.imgCollect = null;

        // Each listener is removed before its reference is dropped, so these views stop forwarding
        // clicks to an activity that has been unbound.
        view2131231168.setOnClickListener(null);
        view2131231168 = null;
        view2131231161.setOnClickListener(null);
        view2131231161 = null;
        view2131231155.setOnClickListener(null);
        view2131231155 = null;
        view2131231000.setOnClickListener(null);
        view2131231000 = null;
        view2131231357.setOnClickListener(null);
        view2131231357 = null;

        this.target = null;
    }
}
