/*
 * Looks up the toolbar, option rows, icons and text views of a SendDrawingActivity layout by
 * resource id and stores them in the activity's fields. It also routes clicks on eleven rows to
 * the activity's single onClick. The constructor does all lookups and listener wiring at once, so
 * the layout must already be set before it runs. unbind undoes both the field assignments and the
 * listeners, and may be called only once per instance.
 */
package com.melreza.minicad.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;

/**
 * The bound type is generic so any SendDrawingActivity subclass can be bound; every field and
 * method it touches must be visible to this package.
 */
public class SendDrawingActivity_ViewBinding<T extends SendDrawingActivity> implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind uses null here as its already-cleared
     * marker.
     */
    protected T target;

    /**
     * These hold the clickable rows separately from the target's fields, so unbind can still
     * detach their listeners after nulling the target's references.
     */
    private View shortTermClickView, perpetualClickView, canDownloadClickView, onlyReadClickView;
    private View sendVxClickView, sendDdClickView, sendQqClickView, copyLinkClickView, qrcodeClickView, sendFileClickView;
    private View toLoginClickView;

    /**
     * target is final because each anonymous listener below captures it; source is the root view
     * that every id is searched under.
     */
    public SendDrawingActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
                Toolbar.class);
        // The quoted description is used only to build the error message if the id is absent,
        // which makes a missing row fail here rather than later on a null field.
        View view = Utils.findRequiredView(source, R.id.ll_short_term, "field 'llShortTerm' and method 'onClick'");
        // castView checks the already-found view against LinearLayout, so one lookup serves both
        // the field and the click listener.
        target.llShortTerm = Utils.castView(view, R.id.ll_short_term, "field 'llShortTerm'",
                LinearLayout.class);
        // Kept so unbind can reach this row's listener; reusing the local view variable for the
        // next row would otherwise lose it.
        shortTermClickView = view;
        // The debouncing listener drops a repeat click that arrives too soon after the previous
        // one, then forwards the view to doClick. All eleven listeners call the same
        // target.onClick, so the activity must tell rows apart by the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Icons are not clickable, so lookup and type check happen in one call with no listener.
        target.ivShortTerm = Utils.findRequiredViewAsType(source, R.id.iv_short_term, "field 'ivShortTerm'",
                ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_perpetual, "field 'llPerpetual' and method 'onClick'");
        target.llPerpetual = Utils.castView(view, R.id.ll_perpetual, "field 'llPerpetual'",
                LinearLayout.class);

        perpetualClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.ivPerpetual = Utils.findRequiredViewAsType(source, R.id.iv_perpetual, "field 'ivPerpetual'",
                ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_can_download, "field 'llCanDownload' and method 'onClick'");
        target.llCanDownload = Utils.castView(view, R.id.ll_can_download, "field 'llCanDownload'",
                LinearLayout.class);

        canDownloadClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.ivCanDownload = Utils.findRequiredViewAsType(source, R.id.iv_can_download, "field 'ivCanDownload'",
                ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_only_read, "field 'llOnlyRead' and method 'onClick'");
        target.llOnlyRead = Utils.castView(view, R.id.ll_only_read, "field 'llOnlyRead'",
                LinearLayout.class);
        onlyReadClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.ivOnlyRead = Utils.findRequiredViewAsType(source, R.id.iv_only_read, "field 'ivOnlyRead'",
                ImageView.class);
        // The sharing rows below follow the same find, cast, store, listen sequence as the
        // permission rows above.
        view = Utils.findRequiredView(source, R.id.ll_send_vx, "field 'llSendVx' and method 'onClick'");
        target.llSendVx = Utils.castView(view, R.id.ll_send_vx, "field 'llSendVx'",
                LinearLayout.class);

        sendVxClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_send_dd, "field 'llSendDd' and method 'onClick'");
        target.llSendDd = Utils.castView(view, R.id.ll_send_dd, "field 'llSendDd'",
                LinearLayout.class);

        sendDdClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_send_qq, "field 'llSendQq' and method 'onClick'");
        target.llSendQq = Utils.castView(view, R.id.ll_send_qq, "field 'llSendQq'",
                LinearLayout.class);

        sendQqClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_copy_link, "field 'llCopyLink' and method 'onClick'");
        target.llCopyLink = Utils.castView(view, R.id.ll_copy_link, "field 'llCopyLink'",
                LinearLayout.class);

        copyLinkClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_qrcode, "field 'llQrcode' and method 'onClick'");
        target.llQrcode = Utils.castView(view, R.id.ll_qrcode, "field 'llQrcode'",
                LinearLayout.class);

        qrcodeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_send_file, "field 'llSendFile' and method 'onClick'");
        target.llSendFile = Utils.castView(view, R.id.ll_send_file, "field 'llSendFile'",
                LinearLayout.class);
        sendFileClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Plain display views from here on, except the login row, which again needs a stored click
        // view.
        target.tvDrawingName = Utils.findRequiredViewAsType(source, R.id.tv_drawing_name, "field 'tvDrawingName'",
                TextView.class);

        // The not-logged-in container only gets a field, not a listener; only the login row inside
        // it is clickable.
        target.llNotLogin = Utils.findRequiredViewAsType(source, R.id.ll_not_login, "field 'llNotLogin'",
                LinearLayout.class);
        // Eleventh and last clickable row; its field and click view must both be cleared in
        // unbind.
        view = Utils.findRequiredView(source, R.id.ll_to_login, "field 'llToLogin' and method 'onClick'");
        target.llToLogin = Utils.castView(view, R.id.ll_to_login, "field 'llToLogin'",
                LinearLayout.class);
        toLoginClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // File type icon, file count and valid-days text are bound for the activity to fill in; a
        // missing id throws just like the rows above.
        target.ivFileType = Utils.findRequiredViewAsType(source, R.id.iv_file_type, "field 'ivFileType'",
                ImageView.class);
        target.tvFileNumber = Utils.findRequiredViewAsType(source, R.id.tv_file_number, "field 'tvFileNumber'",
                TextView.class);
        target.tvValidDays = Utils.findRequiredViewAsType(source, R.id.tv_valid_days, "field 'tvValidDays'",
                TextView.class);
    }

    /**
     * Must run at most once, after which the target's bound fields are null and must not be used.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws instead of dereferencing the cleared
        // click views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulling every field assigned in the constructor lets the views be collected even if the
        // activity instance lives on; any field added to the constructor needs a matching line
        // here.
        target.toolbar = null;
        target.llShortTerm = null;
        target.ivShortTerm = null;
        target.llPerpetual = null;
        target.ivPerpetual = null;
        target.llCanDownload = null;
        target.ivCanDownload = null;
        target.llOnlyRead = null;
        target.ivOnlyRead = null;
        target.llSendVx = null;
        target.llSendDd = null;
        target.llSendQq = null;
        target.llCopyLink = null;
        target.llQrcode = null;
        target.llSendFile = null;
        target.tvDrawingName = null;
        target.llNotLogin = null;
        target.llToLogin = null;
        target.ivFileType = null;
        target.tvFileNumber = null;
        target.tvValidDays = null;
        // Removing each listener breaks the reference from the view to the listener, which holds
        // the target; the field is nulled afterwards so this instance no longer keeps the view
        // either.
        shortTermClickView.setOnClickListener(null);
        shortTermClickView = null;
        perpetualClickView.setOnClickListener(null);
        perpetualClickView = null;
        canDownloadClickView.setOnClickListener(null);
        canDownloadClickView = null;
        onlyReadClickView.setOnClickListener(null);
        onlyReadClickView = null;
        sendVxClickView.setOnClickListener(null);
        sendVxClickView = null;
        sendDdClickView.setOnClickListener(null);
        sendDdClickView = null;
        sendQqClickView.setOnClickListener(null);
        sendQqClickView = null;
        copyLinkClickView.setOnClickListener(null);
        copyLinkClickView = null;
        qrcodeClickView.setOnClickListener(null);
        qrcodeClickView = null;
        sendFileClickView.setOnClickListener(null);
        sendFileClickView = null;
        toLoginClickView.setOnClickListener(null);
        toLoginClickView = null;

        // Cleared last, so a failure in the steps above leaves target set and the cleared-state
        // check unchanged.
        this.target = null;
    }
}
