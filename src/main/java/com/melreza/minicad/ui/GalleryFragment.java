/*
 * Shows the signed-in user's gallery categories or favourite folders as tabbed pages, picked by
 * the type argument: MY_GALLERY selects categories and any other value selects favourites.
 * onViewCreated registers broadcast receivers and then calls refresh. refresh checks login, starts
 * the list request (plus a totals request in gallery mode) and sets up the top radio group, which
 * broadcasts which side should be shown. Each non-empty list response rebuilds titles and
 * fragments with an extra leading 全部 page and installs a new MyPagerAdapter. An empty response
 * shows the guide panel, and a failed one shows the disconnection panel; the receivers are
 * unregistered in onDestroyView.
 */
package com.melreza.minicad.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Gallery;
import com.melreza.minicad.pojo.GalleryFolder;
import com.melreza.minicad.ui.base.BaseFragment;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.ui.fragment.GalleryMarketFragment;
import com.melreza.minicad.ui.fragment.HeaderViewPagerFragment;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.melreza.minicad.widget.PagerSlidingTabStrip;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFragment extends BaseFragment {
    /**
     * Type value for category mode. refresh, retry, add and gallery_add all compare type against
     * this value, so any other string falls to the favourites branch.
     */
    public static final String MY_GALLERY = "myGallery";
    /**
     * Handed to GalleryMarketFragment.getInstance for every favourites page; this class never
     * compares type against it directly.
     */
    public static final String MY_FAVOURITE = "myFavourite";

    @BindView(R.id.tab_slide)
    protected PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;
    /**
     * Registered only in gallery mode, for UPDATECATAGORY; it stays null in favourites mode, where
     * receiver2 takes its place. receiver1 is registered in both modes.
     */
    private BroadcastReceiver receiver = null;
    private BroadcastReceiver receiver1 = null;
    private BroadcastReceiver receiver2 = null;
    /**
     * Pages for the current list, rebuilt on each non-empty response. MyPagerAdapter.getItem reads
     * this list directly.
     */
    public List<HeaderViewPagerFragment> fragments;
    /**
     * Tab titles kept parallel to fragments: index 0 is the 全部 page and index i+1 names result
     * item i.
     */
    private String[] titles;

    /**
     * Null until the first successful getCategory. Each success replaces it with a new empty list,
     * and it is filled only when the result has entries.
     */
    private List<Gallery.ListBean> catalogList;
    private String type;
    @BindView(R.id.gallery)
    RelativeLayout gallery;
    @BindView(R.id.gallery_guide)
    RelativeLayout galleryGuide;
    @BindView(R.id.gallery_add)
    TextView galleryAdd;
    @BindView(R.id.gallery_empty)
    ImageView galleryImg;
    @BindView(R.id.gallery_tip)
    TextView galleryTip;
    @BindView(R.id.gallery_login)
    LinearLayout galleryLogin;

    //未联网
    @BindView(R.id.disconnection)
    RelativeLayout disConnection;
    @BindView(R.id.gallery_totall)
    LinearLayout galleryTotal;
    @BindView(R.id.gallery_num)
    TextView galleryNum;
    @BindView(R.id.dwg_num)
    TextView dwgNum;

    @BindView(R.id.title_one)
    TextView titleOne;

    @BindView(R.id.title_two)
    TextView titleTwo;


    private LoadingDialog loadingDialog;
    @BindView(R.id.gallery_layout)
    LinearLayout galleryLayout;

    @BindView(R.id.radio_top)
    public RadioGroup radioTop;
    @BindView(R.id.radio_gallery)
    RadioButton radioGallery;
    @BindView(R.id.radio_favourite)
    RadioButton radioFavourite;

    /**
     * Stores the mode in the arguments bundle, where onCreate reads it back. Creating the fragment
     * any other way leaves type unset.
     */
    public static GalleryFragment newInstance(String type) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type must be non-null from here on, because the rest of the class calls type.equals
        // without a null check.
        type = getArguments().getString("type");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (type.equals(MY_GALLERY)) {
            // Wifi状态下是否自动下载数据库
            if (!SharedPreferencesManager.getLibrarySwitch(mContext)) {
                if (TDevice.getNetworkType() == 2 || TDevice.getNetworkType() == 3) {
                    isWifiAuto();
                }
            }

            // Reloads through refresh, which repeats the login check and the radio group setup,
            // not just the data request.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("UPDATECATAGORY")) {
                        refresh();
                    }
                }
            };
            getActivity().registerReceiver(receiver, new IntentFilter("UPDATECATAGORY"));
        } else {
            receiver2 = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("UPDATECOLLECTCATAGORY")) {
                        refresh();
                    }
                }
            };
            getActivity().registerReceiver(receiver2, new IntentFilter("UPDATECOLLECTCATAGORY"));
        }

        // A type extra of 1 runs the full refresh. Any other value, including the default 0 when
        // the extra is absent, only reloads data for the current mode after the login check and
        // leaves the radio group alone.
        receiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("GALLERYDATA")) {
                    if (intent.getIntExtra("type", 0) == 1) {
                        refresh();
                    } else {
                        if (!MyApp.getApp().isLogin()) {
                            galleryLogin.setVisibility(View.VISIBLE);
                            return;
                        }
                        galleryLogin.setVisibility(View.GONE);
                        if (type.equals(MY_GALLERY)) {
                            getCategory();
                            getGalleryNum();
                        } else {
                            getCollect();
                        }
                    }
                }

            }
        };
        getActivity().registerReceiver(receiver1, new IntentFilter("GALLERYDATA"));
        // The first load runs after the receivers are registered, so broadcasts sent while the
        // first requests are in flight are not missed.
        refresh();
    }

    /**
     * Without login it shows only the login panel and returns before any request, because
     * getCategory and getCollect read the current user's token. Each call attaches a new listener
     * that replaces the previous one.
     */
    private void refresh() {
        if (!MyApp.getApp().isLogin()) {
            galleryLogin.setVisibility(View.VISIBLE);
            return;
        }
        galleryLogin.setVisibility(View.GONE);
        if (type.equals(MY_GALLERY)) {
            getCategory();
            getGalleryNum();

            // check comes before setOnCheckedChangeListener, so on the first call no listener
            // exists yet and the preselection sends no broadcast.
            radioTop.check(R.id.radio_gallery);
            // The selected side is drawn at 26 and the other at 14, with the highlight color on
            // the selected one.
            radioGallery.setTextSize(26);
            radioFavourite.setTextSize(14);
            radioGallery.setTextColor(getResources().getColor(R.color.app_bar_select));
            radioTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.radio_gallery:
                            Intent intent = new Intent("UPDATEGALLERYRADIOGROUP");
                            intent.putExtra("type", "galleryFragment");
                            mContext.sendBroadcast(intent);
                            break;
                        case R.id.radio_favourite:
                            // clearCheck fires onCheckedChanged with -1, which matches neither
                            // case, so clearing the selection sends no second broadcast.
                            radioTop.clearCheck();
                            Intent intent1 = new Intent("UPDATEGALLERYRADIOGROUP");
                            intent1.putExtra("type", "favouriteFragment");
                            mContext.sendBroadcast(intent1);
                            break;
                    }
                }
            });
        } else {
            // Favourites mode reuses the totals header with fixed captions instead of counts;
            // getGalleryNum is not called here.
            getCollect();
            galleryTotal.setVisibility(View.VISIBLE);
            galleryNum.setText("多平台");
            galleryNum.setTextSize(17);
            dwgNum.setText("随时随地");
            titleOne.setText("同步收藏");

            dwgNum.setTextSize(17);
            titleTwo.setText("用图块");

            radioTop.check(R.id.radio_favourite);
            radioGallery.setTextSize(14);
            radioFavourite.setTextSize(26);
            radioFavourite.setTextColor(getResources().getColor(R.color.app_bar_select));
            radioTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.radio_gallery:
                            // The mirror of the gallery-mode listener: choosing the other side
                            // clears the selection and broadcasts galleryFragment, and re-choosing
                            // favourite broadcasts favouriteFragment.
                            radioTop.clearCheck();
                            Intent intent = new Intent("UPDATEGALLERYRADIOGROUP");
                            intent.putExtra("type", "galleryFragment");
                            mContext.sendBroadcast(intent);
                            break;
                        case R.id.radio_favourite:
                            Intent intent1 = new Intent("UPDATEGALLERYRADIOGROUP");
                            intent1.putExtra("type", "favouriteFragment");
                            mContext.sendBroadcast(intent1);
                            break;
                    }
                }
            });
        }
    }


    /*
        WIFI提示
     */
    private void isWifiAuto() {
        // Builds the prompt from popup_set_tip, pinned to the top edge at full width, with a
        // transparent window background so only the inflated layout shows.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialog);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.popup_set_tip, null);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setGravity(Gravity.TOP);  //可设置dialog的位置
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // tip_close only dismisses. tip_set also opens SettingActivity, where the library switch
        // that gates this prompt can be changed.
        view.findViewById(R.id.tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tip_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(mContext, SettingActivity.class));
            }
        });
    }

    /**
     * 获得分类
     */
    private void getCategory() {
        // The token comes from getCurrentUser(), so this runs only after refresh or the GALLERYDATA
        // receiver has checked isLogin.
        Api.service().myGallery("android", MyApp.getApp().getCurrentUser().getToken(), "gallery")
                .enqueue(new CB<List<Gallery.ListBean>>() {
                    @Override
                    public void success(List<Gallery.ListBean> result) {
                        // A success hides the disconnection panel left by an earlier failure
                        // before either branch runs.
                        disConnection.setVisibility(View.GONE);
                        catalogList = new ArrayList<>();
                        if (result.size() == 0) {
                            // An empty result shows the guide with gallery wording and hides the
                            // pager. The old adapter stays attached to mViewPager, just hidden.
                            galleryGuide.setVisibility(View.VISIBLE);
                            galleryImg.setImageResource(R.drawable.gallery_noclassification);
                            galleryTip.setText("请先添加图库，发现优秀的图纸");
                            galleryAdd.setText("添加图库");
                            gallery.setVisibility(View.GONE);

                        } else {
                            gallery.setVisibility(View.VISIBLE);
                            galleryGuide.setVisibility(View.GONE);

                            //fragment
                            titles = new String[result.size() + 1];
                            // With two categories, titles becomes {全部, name0, name1}. fragments
                            // gets three pages: the first built with id "0", then one per category
                            // id.
                            titles[0] = "全部";
                            for (int i = 0; i < result.size(); i++) {
                                titles[i + 1] = result.get(i).getName();
                            }
                            fragments = new ArrayList<>();
                            fragments.add(GalleryMarketFragment.getInstance(String.valueOf(0), MY_GALLERY));
                            for (int i = 0; i < result.size(); i++) {
                                fragments.add(GalleryMarketFragment.getInstance(result.get(i).getGalleryId(), MY_GALLERY));
                            }
                            // A new adapter from the child fragment manager replaces the old one
                            // each time, so the pager drops pages from the previous response.
                            MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
                            adapter.setData(fragments, titles);
                            mViewPager.setAdapter(adapter);
                            mTabStrip.setViewPager(mViewPager);
                            mTabStrip.setFlag(true);
                            mTabStrip.setTextSize(12);
                            mViewPager.setCurrentItem(0);
                            // catalogList is filled only on this non-empty branch, which is what
                            // the add button's empty check in onClick relies on.
                            catalogList.addAll(result);
                        }
                    }

                    @Override
                    public void error(AppError error) {
                        MyToast.showMiddle(error);
                        // Any failure shows a toast and the disconnection panel and hides both
                        // content panels; the retry button in onClick starts the request again.
                        disConnection.setVisibility(View.VISIBLE);
                        galleryGuide.setVisibility(View.GONE);
                        gallery.setVisibility(View.GONE);
                    }
                });


    }

    /**
     * 收藏
     */
    private void getCollect() {
        // Same flow as getCategory for favourite folders, except that catalogList is not touched
        // and the guide uses collection wording.
        Api.service().folderList("android", MyApp.getApp().getCurrentUser().getToken(), "dwg")
                .enqueue(new CB<List<GalleryFolder>>() {
                    @Override
                    public void success(List<GalleryFolder> result) {
                        disConnection.setVisibility(View.GONE);
                        if (result.size() == 0) {
                            galleryGuide.setVisibility(View.VISIBLE);
                            galleryImg.setImageResource(R.drawable.gallery_no_collection);
                            galleryTip.setText("收藏为空");
                            galleryAdd.setText("发现优秀的图纸");
                            gallery.setVisibility(View.GONE);
                        } else {
                            gallery.setVisibility(View.VISIBLE);
                            galleryGuide.setVisibility(View.GONE);
                            //fragment
                            titles = new String[result.size() + 1];
                            titles[0] = "全部";
                            for (int i = 0; i < result.size(); i++) {
                                titles[i + 1] = result.get(i).getFavorites_name();
                            }
                            fragments = new ArrayList<>();
                            // The 全部 page for favourites uses id "-1", and each folder page uses
                            // its numeric favorites_id turned into a string.
                            fragments.add(GalleryMarketFragment.getInstance(String.valueOf(-1), MY_FAVOURITE));
                            for (int i = 0; i < result.size(); i++) {
                                fragments.add(GalleryMarketFragment.getInstance(String.valueOf(result.get(i).getFavorites_id()), MY_FAVOURITE));
                            }
                            MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
                            adapter.setData(fragments, titles);
                            mViewPager.setAdapter(adapter);
                            mTabStrip.setViewPager(mViewPager);
                            mTabStrip.setFlag(true);
                            mTabStrip.setTextSize(12);
                            mViewPager.setCurrentItem(0);
                        }
                    }

                    @Override
                    public void error(AppError error) {
                        MyToast.showMiddle(error);
                        disConnection.setVisibility(View.VISIBLE);
                        galleryGuide.setVisibility(View.GONE);
                        gallery.setVisibility(View.GONE);
                    }
                });

    }


    /*
        分类汇总
     */
    private void getGalleryNum() {
        // Fills the header counts for gallery mode. Failures are ignored, so the header keeps
        // whatever text it had before.
        Api.service().galleryTotall().enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody result) {
                try {
                    galleryTotal.setVisibility(View.VISIBLE);
                    // result.string() reads the whole body and can throw IOException. optString
                    // returns an empty string for a missing key, so absent counts show as blank
                    // text rather than an error.
                    JSONObject json = new JSONObject(result.string());

                    galleryNum.setText(json.optString("gallery_num"));
                    galleryNum.setTextSize(22);
                    dwgNum.setText(json.optString("dwg_num"));

                    titleOne.setText("大类");

                    galleryNum.setTextSize(22);
                    titleTwo.setText("张图纸");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(AppError error) {

            }
        });
    }

    /**
     * One handler for five buttons, dispatched by view id. Every branch opens a screen, sends a
     * broadcast or reloads data.
     */
    @OnClick({R.id.btn_login, R.id.add, R.id.gallery_add, R.id.retry, R.id.search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                startActivity(new Intent(mContext, SearchGalleryActivity.class));
                break;
            case R.id.btn_login://登陆
                Intent intent = new Intent(mContext, LoginActivity.class);
                // Passes type 1 to LoginActivity.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.retry:
                // Retry repeats only the list request for the current mode. In gallery mode the
                // totals from getGalleryNum are not requested again.
                if (type.equals(MY_GALLERY)) {
                    getCategory();
                } else {
                    getCollect();
                }
                break;
            case R.id.add:
                if (type.equals(MY_GALLERY)) {
                    // Does nothing until a non-empty category list has loaded, so
                    // GalleryCatagoryActivity is never opened from here with no categories.
                    if (catalogList == null || catalogList.size() == 0) {
                        return;
                    }
                    Intent intent1 = new Intent(mContext, GalleryCatagoryActivity.class);
                    // The cast holds because catalogList is always assigned an ArrayList.
                    intent1.putExtra("catagory", (Serializable) catalogList);
                    startActivity(intent1);
                } else {
                    startActivity(new Intent(mContext, ManageCollectActivity.class));
                }
                break;
            case R.id.gallery_add://跳转添加图库
                if (type.equals(MY_GALLERY)) {
                    Intent intent1 = new Intent(mContext, GalleryCatagoryActivity.class);
                    intent1.putExtra("catagory", (Serializable) catalogList);
                    startActivity(intent1);
                } else {
                    // In favourites mode the guide button clears the selection and asks, through
                    // the same broadcast the radio group uses, for the gallery side to be shown.
                    radioTop.clearCheck();
                    Intent intent2 = new Intent("UPDATEGALLERYRADIOGROUP");
                    intent2.putExtra("type", "galleryFragment");
                    mContext.sendBroadcast(intent2);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Each receiver is unregistered and set to null, so the checks in onDestroy skip any
        // receiver already removed here.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        if (receiver1 != null) {
            getActivity().unregisterReceiver(receiver1);
            receiver1 = null;
        }
        if (receiver2 != null) {
            getActivity().unregisterReceiver(receiver2);
            receiver2 = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters only receivers still non-null, which after onDestroyView has run means none
        // of them.
        super.onDestroy();
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
        if (receiver1 != null) {
            getActivity().unregisterReceiver(receiver1);
        }
        if (receiver2 != null)
            getActivity().unregisterReceiver(receiver2);
    }

    /**
     * Pager adapter fed through setData. The page count comes from the list passed to setData,
     * while getItem reads the enclosing fragment's fragments field; both callers pass that same
     * list.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        List<HeaderViewPagerFragment> fragment;
        private String[] titles;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Must be called before the adapter is given to the ViewPager, so that getCount and
         * getPageTitle have data when the pager first queries them.
         */
        public void setData(List<HeaderViewPagerFragment> soruce, String[] titles) {
            this.fragment = soruce;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Indexes the enclosing fragments list, which both callers reassign just before
            // building the adapter.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 before setData, so an adapter with no data shows no pages.
            return fragment != null ? fragment.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles[position] lines up with the pages because both arrays are built with the 全部
            // entry at index 0.
            return titles[position];
        }
    }

}
