/*
 * Fills each row of a drawing list: card styling, title, view and like counts, edit date, uploader
 * avatar and a preview thumbnail. The QuickAdapter base inflates the row layout and calls convert
 * once for each DrawingDownload, passing a ZViewHolder that looks up views by id. Avatars and
 * thumbnails load through the Universal Image Loader singleton with two static option sets. The
 * two sets differ only in the placeholder drawable they show.
 */
package com.melreza.minicad.ui.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import com.melreza.minicad.R;
import com.melreza.minicad.pojo.DrawingDownload;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class DrawingAdapter extends com.melreza.minicad.ui.adapter.QuickAdapter<DrawingDownload> {

    /**
     * Thumbnail options: bg_default shows while loading, on failure and for a null or empty URI.
     * resetViewBeforeLoading clears a recycled view so the previous row's image does not linger,
     * and images are cached in memory and on disk.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.bg_default)
            .showImageForEmptyUri(R.drawable.bg_default)
            .showImageOnLoading(R.drawable.bg_default)
            .resetViewBeforeLoading(true).cacheInMemory(true)
            .cacheOnDisk(true).build();

    /**
     * Avatar options, matching the thumbnail options except for the bg_default_photo placeholder.
     */
    private static final DisplayImageOptions photos = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.bg_default_photo)
            .showImageForEmptyUri(R.drawable.bg_default_photo)
            .showImageOnLoading(R.drawable.bg_default_photo)
            .resetViewBeforeLoading(true).cacheInMemory(true)
            .cacheOnDisk(true).build();

    /**
     * One static formatter shared by every adapter instance, giving year-month-day with
     * zero-padded month and day.
     */
    private static final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

    public DrawingAdapter(int layoutResId, List<DrawingDownload> data) {
        super(layoutResId, data);
    }

    private int user;

    public DrawingAdapter(int layoutResId, List<DrawingDownload> data, int user) {
        super(layoutResId, data);
        // Only the three-argument constructor stores user; the two-argument one leaves it at 0.
        this.user = user;
    }

    /**
     * Public pass-through that returns the base class's result for the added header.
     */
    public int addHeaderView(View header) {
        return super.addHeaderView(header);
    }

    @Override
    protected void convert(ZViewHolder helper, DrawingDownload item) {
        CardView cardView = helper.getView(R.id.cardview);
        cardView.setRadius(8);
        cardView.setCardElevation(10f);
        helper.setText(R.id.title, item.getTitle());
        // Counts of 1000 or more are shown in thousands with one decimal, e.g. 1234 / 1000f =
        // 1.234, giving "1.2k", and 1000 gives "1.0k". 999 prints as "999".
        if (item.getSeeCount() >= 1000) {
            float seeCount = item.getSeeCount() / 1000f;
            DecimalFormat mDecimalFormat = new DecimalFormat("0.0");
            helper.setText(R.id.look_count, mDecimalFormat.format(seeCount) + "k");
        } else {
            helper.setText(R.id.look_count, item.getSeeCount() + "");
        }

        // Same shortening as the view count, applied to likes.
        if (item.getLikeCount() >= 1000) {
            float likeCount = item.getLikeCount() / 1000f;
            DecimalFormat mDecimalFormat = new DecimalFormat("0.0");
            helper.setText(R.id.praise, mDecimalFormat.format(likeCount) + "k");
        } else {
            helper.setText(R.id.praise, item.getLikeCount() + "");
        }

        // getEditTime must return something SimpleDateFormat.format accepts, such as a Date or a
        // Number of milliseconds.
        helper.setText(R.id.time, sf.format(item.getEditTime()));

        // A null or empty avatar URI shows the bg_default_photo placeholder.
        ImageLoader.getInstance().displayImage(item.getUserAccount().getAvatar(), (ImageView) helper.getView(R.id.from_photo),
                photos);
        // The thumbnail always comes from the first preview entry. With no preview, the empty-URI
        // placeholder is shown.
        if (item.getFilePreviews().size() > 0) {

            // The cast is needed because getFilePreviews is not typed as a list of FilePreviews.
            ImageLoader.getInstance().displayImage(((DrawingDownload.FilePreviews) item.getFilePreviews().get(0)).getThumbUrl(), (ImageView) helper.getView(R.id.img), options);
        } else {
            // The display call still runs with null rather than being skipped. This replaces
            // whatever thumbnail the recycled ImageView held from an earlier row.
            ImageLoader.getInstance().displayImage(null, (ImageView) helper.getView(R.id.img), options);
        }
    }
}
