/*
 * Shows one of four guide pages, chosen by the int "type" argument (0 to 3), with one drawable per
 * page. The last page's image starts MainActivity when a touch is released. OnClick moves the
 * parent ViewPager forward for "next" on pages before the last, and otherwise starts MainActivity.
 */
package com.melreza.minicad.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.MainActivity;

/**
 * 展示页面
 */
public class ImageFragment extends HeaderViewPagerFragment {
    /**
     * The page index is stored under "type", and onCreate reads it back into position.
     */
    public static ImageFragment getInstance(int type){
        ImageFragment myFragment=new ImageFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        myFragment.setArguments(bundle);
        return  myFragment;
    }

    @BindView(R.id.privileges_img)
    ImageView pImg;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_next)
    TextView tvNext;

    private int position;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position=getArguments().getInt("type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image;
    }

    @Override
    protected void initView(View view) {
        // Any position outside 0 to 3 leaves the image unset and attaches no touch handler.
        switch (position){
            //展示页面
            case 0:
                pImg.setImageDrawable(getResources().getDrawable(R.drawable.guide_1));
                break;
            case 1:
                pImg.setImageDrawable(getResources().getDrawable(R.drawable.guide_2));
                break;
            case 2:
                pImg.setImageDrawable(getResources().getDrawable(R.drawable.guide_3));
                break;
            case 3:
                pImg. setImageDrawable(getResources().getDrawable(R.drawable.guide_4));
                // Only the last guide page reacts to touch. A finished touch starts MainActivity,
                // and returning true consumes the event.
                pImg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() != MotionEvent.ACTION_UP) return true;
                        Intent intent = new Intent(mContext,MainActivity.class);
                        startActivity(intent);
                       return true;
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * 跳过：进入主页；下一页：引导翻到下一页，最后一页进入主页
     */
    public void OnClick(View v) {
        // Calling "next" on page 1 moves the pager to item 2, while "next" on page 3 or "skip" on
        // any page starts MainActivity. The cast requires this fragment's view to be a direct
        // child of the ViewPager.
        if (v.getId() == R.id.tv_next && position < 3) {
            ((ViewPager) getView().getParent()).setCurrentItem(position + 1);
        } else {
            startActivity(new Intent(mContext, MainActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View getScrollableView() {
        // Returns null because the guide page has no scrollable content to report.
        return null;
    }
}
