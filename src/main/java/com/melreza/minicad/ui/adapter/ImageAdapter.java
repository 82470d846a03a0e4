/*
 * ViewPager adapter that shows one zoomable PhotoView per entry of a string list. Picasso loads
 * each entry as a URI or as a local file, depending on the type fixed at construction. Pages are
 * built when the pager asks for them and removed when it destroys them. The view itself serves as
 * the page key, which is why isViewFromObject is a plain identity check.
 */
package com.melreza.minicad.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;

import com.bm.library.PhotoView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ImageAdapter extends PagerAdapter {
    private int type;
    private List<String> mData;
    private Context mContext;

    public ImageAdapter(Context context, List<String> list,int type) {
        mContext = context;
        mData = list;
        this.type=type;
    }

    @Override
    public int getCount() {
        // The page count comes straight from the list, so the list must not be null.
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the PhotoView itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoView photoView = new PhotoView(mContext);

        // 启用图片缩放功能
        photoView.enable();
        // CENTER_INSIDE scales large images down to fit without cropping and never enlarges small
        // ones.
        photoView.setScaleType(ScaleType.CENTER_INSIDE);

        // 设置图片最大放大量
        photoView.setMaxScale(2.5f);

        // type 0: remote URL, otherwise local file path
        if(type==0) {
            Picasso.with(mContext).load(mData.get(position)).into(photoView);
        }else{

            Picasso.with(mContext).load(new File(mData.get(position))).into(photoView);
        }
        // The page has to be added to the container before it is returned, or the pager would hold
        // a key with no visible view.
        container.addView(photoView);
        return photoView;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the PhotoView that instantiateItem returned, so removing it detaches exactly
        // that page.
        container.removeView((View) object);
    }
}
