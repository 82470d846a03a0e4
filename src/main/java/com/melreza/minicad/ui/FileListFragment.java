/*
 * Shows a two-page pager of file lists under a sliding tab strip. onViewCreated builds one
 * FileSwitchFragment per title, hands the list and the titles to the inner MyPagerAdapter, and
 * then binds the strip to the pager. qrHandler turns a path carried in a Message into a QR-code
 * dialog on the handler's thread. When the permission for request code 1 is granted, the fragment
 * sends an app-wide broadcast.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BaseFragment;
import com.melreza.minicad.ui.fragment.FileSwitchFragment;
import com.melreza.minicad.ui.fragment.HeaderViewPagerFragment;
import com.melreza.minicad.utils.OvalImageView;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.PagerSlidingTabStrip;
import com.melreza.minicad.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends BaseFragment {
    /**
     * Type keys passed to FileSwitchFragment.getInstance; ALL_FILE goes to page 0 and RECENT_OPEN
     * to page 1.
     */
    public static final String ALL_FILE = "all_file";
    public static final String RECENT_OPEN = "recent_open";
    public static final String COLLECT = "collect";

    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;

    @BindView(R.id.tab_slide)
    protected PagerSlidingTabStrip mTabStrip;


    private String[] titles;

    /**
     * Child pages in tab order; this same list goes to the adapter, whose getItem reads this field
     * directly.
     */
    public List<HeaderViewPagerFragment> fragments;

    /**
     * Stores the type under the "type" argument key; the framework keeps arguments when it
     * recreates the fragment.
     */
    public static FileListFragment newInstance(String type) {
        FileListFragment f = new FileListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The number of titles decides how many pages are built, and titles[i] labels
        // fragments[i].
        titles = new String[]{"图纸", "最近"};
        fragments = new ArrayList<>();
        for (int i = 0, l = titles.length; i < l; i++) {
            // Only index 0 gets ALL_FILE and every later index gets RECENT_OPEN, so with two
            // titles page 0 lists all files and page 1 the recent ones.
            fragments.add(FileSwitchFragment.getInstance(i == 0 ? ALL_FILE : RECENT_OPEN));
        }
        // Uses the child fragment manager because the pages live inside this fragment and must
        // follow its lifecycle.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        adapter.setData(fragments, titles);
        mViewPager.setAdapter(adapter);
        // The strip is bound after the adapter is set, so it finds the pages and their titles.
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setTextColorResource(R.color.app_bar_select);
        mTabStrip.set_flag(true);
        mTabStrip.setTextSize(26);
        mViewPager.setCurrentItem(0);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on request code 1 and looks only at the first result; an empty or denied
        // result does nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent("PERMISSIONS");
            mContext.sendBroadcast(intent);//发送广播
        }
    }

    private void sendFile(String path){
    }

    /**
     * Created without a Looper, so handleMessage runs on the thread that constructed this
     * fragment. Each message must carry the text to encode under the data key "msg".
     */
    private Handler qrHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String path=msg.getData().getString("msg");
            Bitmap shareBitmap = null;
            try {
                // The QR side is half the screen width, e.g. 540 px on a 1080 px wide screen. On
                // WriterException the bitmap stays null and the dialog still opens, with an empty
                // image.
                shareBitmap = EncodingHandler.createQRCode(path, (int) (TDevice.getScreenWidth() / 2.0f));
            } catch (WriterException e) {
                e.printStackTrace();
            }
            AlertDialog.Builder alternate=new AlertDialog.Builder(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.popup_qrcode_tip, null);
            alternate.setView(view);
            OvalImageView imageView = (OvalImageView) view.findViewById(R.id.tip_img);
            imageView.setImageBitmap(shareBitmap);


            LinearLayout vipLinearLayout = (LinearLayout) view.findViewById(R.id.vip_box);
            // Gives the box the same half-screen width as the QR bitmap so the two line up.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (TDevice.getScreenWidth() /2.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            vipLinearLayout.setLayoutParams(param);

            AlertDialog rechargeDialog= alternate.show();
            // Clearing the window background leaves only the inflated layout visible.
            rechargeDialog.getWindow().setBackgroundDrawable(null);
        }
    };



    /**
     * As a FragmentStatePagerAdapter it may destroy off-screen pages and keep only their saved
     * state.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles;
        List<HeaderViewPagerFragment> fragment;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<HeaderViewPagerFragment> fragment, String[] titles) {
            this.fragment = fragment;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Reports zero pages until setData has supplied a list.
            return fragment != null ? fragment.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be below titles.length; setData pairs each title with one page.
            return titles[position];
        }
    }
}
