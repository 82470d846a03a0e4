/*
 * Places small picture thumbnails at absolute screen positions and reports taps on them by index.
 * setImagesList creates one ImageView child per ImageInfo and loads the insert-picture drawable
 * into it. onLayout then reads the same list to place child i at its coordinates and wire its
 * click to the listener. updateChild swaps in a new coordinate list for the existing children and
 * triggers a fresh layout.
 */
package com.melreza.minicad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melreza.minicad.R;
import com.melreza.minicad.utils.TDevice;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImageViewGroup extends ViewGroup {
    private List<ImageInfo> imageInfoList;
    private Context context;
    private int dpi;
    private ClickListener clickListener;

    public ImageViewGroup(Context context) {
        this(context, null);
    }

    public ImageViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageInfoList = new ArrayList<>();
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The specs from the parent are discarded: the group always reports the full screen width
        // and height as its own size.
        setMeasuredDimension((int) TDevice.getScreenWidth(), (int) TDevice.getScreenHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With no entries there is nothing to place. The loop below would run zero times anyway.
        if (imageInfoList.size() == 0) {
            return;
        }
        // Child i is paired with list entry i, so the list must be at least as long as the child
        // count seen here. Children come from setImagesList in list order.
        for (int i = 0, size = imageInfoList.size(); i < size; i++) {
            final int position = i;
            View imageView = getChildAt(i);
            // Coordinates are truncated to whole pixels, and each child gets a fixed 120×120 pixel
            // box. For example, an entry at (10.7, 30.2) lays out at left 10, top 30, right 130,
            // bottom 150.
            imageView.layout((int) imageInfoList.get(i).xAxis, (int) imageInfoList.get(i).yAxis,
                    (int) imageInfoList.get(i).xAxis + 120, (int) imageInfoList.get(i).yAxis + 120);
            imageView.setClickable(true);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at tap time, so setClickListener must have been called
                    // before the user taps.
                    clickListener.imageClick(position);
                }
            });
        }
    }

    /**
     * Only replaces the coordinates; no children are added or removed. The new list is expected to
     * line up index-for-index with the children already present.
     */
    public void updateChild(List<ImageInfo> list) {
        imageInfoList = list;
        requestLayout();
    }

    public void setImagesList(List<ImageInfo> list) {
        imageInfoList = list;
        if (imageInfoList.size() == 0) {
            return;
        }
        // Children are appended to any existing ones, one per entry, and all show the same
        // drawable.
        for (int i = 0, size = imageInfoList.size(); i < size; i++) {
            ImageView imageView = new ImageView(context);
            addView(imageView);
            Glide.with(context).load(R.drawable.dwg_insert_picture).fitCenter().into(imageView);
        }
        requestLayout();
    }

    public static class ImageInfo {
        public double xAxis;
        public double yAxis;

        public ImageInfo(double xAxis, double yAxis) {
            this.xAxis = xAxis;
            this.yAxis = yAxis;
        }

    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void imageClick(int position);
    }
}
