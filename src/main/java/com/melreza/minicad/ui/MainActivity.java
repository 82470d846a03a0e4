/*
 * Hosts the main screen: a bottom RadioGroup of tabs swaps one content fragment at a time into
 * R.id.content_main, and two broadcast receivers registered on the activity context drive the same
 * swapping. onCreate recovers fragments by tag after recreation and starts the statistics service.
 * It then selects the all-files tab, which triggers onCheckedChanged, refreshes the account tab
 * label, and requests a startup ad whose dialog appears about a second after the response.
 * addOrShowFragment keeps currentFragment as the single visible fragment, while the static
 * currentType records the selected page's tag where other classes can read it. onDestroy
 * unregisters both receivers and, except on configuration changes, clears login flags and exits
 * the process.
 */
package com.melreza.minicad.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.Ad;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.ui.base.BrowerActivity;
import com.melreza.minicad.ui.fragment.FileSwitchFragment;
import com.melreza.minicad.utils.CaasKitHelper;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.StatSulUtils;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.utils.TJService;
import com.melreza.minicad.widget.MyToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import okhttp3.ResponseBody;

//主界面底部导航
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.radio_tab)
    RadioGroup radio_tab;
    @BindView(R.id.my_vip)
    RadioButton my_vip;
    @BindView(R.id.radio_cldisk)
    RadioButton radio_cldisk;
    /**
     * Each page fragment is created on first selection or recovered by tag in onCreate. The tag
     * used for that lookup must match the one passed to addOrShowFragment.
     */
    FileListFragment allFileFragment;
    FileListFragment collectFragment;
    FileListFragment recentFragment;
    FileCloudListFragment cldiskFragment;
    ApplicationFragment applicationFragment;
    MyVipFragment vipFragment;
    GalleryFragment galleryFragment;
    GalleryFragment favouriteFragment;
    /**
     * The fragment now visible; addOrShowFragment hides it when another is shown and returns early
     * when asked to show it again.
     */
    private Fragment currentFragment;
    /**
     * Static, so it is shared by all instances and outlives this activity; it is set to the page
     * tag, for example "all_file" or "myGallery", before each fragment switch.
     */
    public static String currentType;

    private Context context;
    private BroadcastReceiver receiver;
    private BroadcastReceiver receiver2;
    /**
     * Kept so that the second back press can cancel the exit hint before leaving.
     */
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //内容不延伸到刘海区域
        if (Build.VERSION.SDK_INT >= 28){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }

        TDevice.init(MyApp.getApp());
        //初始化并启动统计
        StatSulUtils.start();
        // After recreation the FragmentManager has already restored the added fragments, so they
        // are looked up by tag here; without this, fresh instances would be added on top of the
        // restored ones. A tag that is not found leaves its field null, and that page is created
        // on demand.
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            allFileFragment = (FileListFragment) fm.findFragmentByTag("all_file");
            collectFragment = (FileListFragment) fm.findFragmentByTag("collect");
            recentFragment = (FileListFragment) fm.findFragmentByTag("recent_open");
            cldiskFragment = (FileCloudListFragment) fm.findFragmentByTag("cloud_disk");
            vipFragment = (MyVipFragment) fm.findFragmentByTag("my_vip");
            applicationFragment = (ApplicationFragment) fm.findFragmentByTag("myApplication");
            galleryFragment = (GalleryFragment) fm.findFragmentByTag("myGallery");
            favouriteFragment = (GalleryFragment) fm.findFragmentByTag("myFavourite");
        }

        //启动统计服务
        String mac = TDevice.getMacAddress();
        String versionName = TDevice.getVersionName();
        Intent intent = new Intent(this, TJService.class);
        intent.putExtra("mac", mac);
        intent.putExtra("versionName", versionName);
        startService(intent);

        // The layout must be inflated before ButterKnife.bind, which fills the @BindView fields
        // through MainActivity_ViewBinding; toolbar, my_vip and the others are null until then.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        context = this;

        // The listener is attached before switchRadio, so checking the all-files tab calls
        // onCheckedChanged and shows the first fragment.
        RadioGroup group = ButterKnife.findById(this, R.id.radio_tab);
        group.setOnCheckedChangeListener(this);
        switchRadio();
        updateRadio();
        // The ad request identifies the user by mobile number when both mobile and password are
        // set, otherwise by mail when mail and password are set, and otherwise sends an empty
        // account.
        if (!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMobile()) && !TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getPassword())) {
            popUp(MyApp.getApp().getCurrentUser().getMobile());
        } else if (!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMail()) && !TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getPassword())) {
            popUp(MyApp.getApp().getCurrentUser().getMail());
        } else {
            popUp("");
        }
        // Sending the "UPRADIOGROUP" broadcast makes the account tab re-read the login state and
        // redraw its text and icon.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("UPRADIOGROUP")) {
                    updateRadio();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter("UPRADIOGROUP"));

        // On "UPDATEGALLERYRADIOGROUP", a "type" extra of "galleryFragment" shows the gallery page
        // and hides the toolbar; any other value shows the favourites page and leaves the toolbar
        // as it is. The extra must be present, since equals is called on it. The checked radio
        // button is not changed.
        receiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("UPDATEGALLERYRADIOGROUP")) {
                    if (intent.getStringExtra("type").equals("galleryFragment")) {
                        if (galleryFragment == null) {
                            galleryFragment = GalleryFragment.newInstance("myGallery");
                        }
                        toolbar.setVisibility(View.GONE);
                        currentType = "myGallery";
                        addOrShowFragment(galleryFragment, "myGallery");
                    } else {
                        if (favouriteFragment == null) {
                            favouriteFragment = GalleryFragment.newInstance("myFavourite");
                        }

                        currentType = "myFavourite";
                        addOrShowFragment(favouriteFragment, "myFavourite");
                    }


                }
            }
        };
        context.registerReceiver(receiver2, new IntentFilter("UPDATEGALLERYRADIOGROUP"));
    }

    /**
     * RadioGroup.check fires onCheckedChanged only when the selection actually changes, so calling
     * this while all-files is already checked does nothing.
     */
    public void switchRadio() {
        RadioGroup group = ButterKnife.findById(this, R.id.radio_tab);
        group.check(R.id.radio_all_file);
    }

    /**
     * Picks the account tab's label and top icon from the login state. setCompoundDrawables draws
     * with the bounds already set, so each drawable is first sized to its minimum width and
     * height.
     */
    private void updateRadio() {
        if (MyApp.getApp().isLogin()) {
            my_vip.setText("我的");
            Drawable img = getResources().getDrawable(R.drawable.app_bar_my_checkbox);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            my_vip.setCompoundDrawables(null, img, null, null);
        } else {
            my_vip.setText("未登录");
            Drawable img = getResources().getDrawable(R.drawable.app_bar_my_new_checkbox);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            my_vip.setCompoundDrawables(null, img, null, null);
        }
    }

    /**
     * Fetches the startup ad for the account on platform "android"; an is_on value of 0 shows
     * nothing. Otherwise success runs twice: the first call only schedules itself again after 1000
     * ms, and the second reports a "show" event and builds the dialog.
     */
    public void popUp(final String account) {
        Api.service().indexAD(account, "android").enqueue(new CB<Ad>() {
            // False on the first success call and true on the delayed repeat, which lets one
            // method do both the waiting and the display.
            private boolean waited;

            @Override
            public void success(final Ad ad) {
                if (ad.getIs_on() == 0) {
                    return;
                }
                //1秒后再展示广告: the rest runs from a delayed post, so the main thread is not blocked
                if (!waited) {
                    waited = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the dialog when the activity was destroyed during the
                            // one-second wait, because a dialog cannot be shown over a destroyed
                            // activity.
                            if (!isDestroyed()) {
                                success(ad);
                            }
                        }
                    }, 1000);
                    return;
                }
                //统计广告展示
                Api.service().indexadTJ(account, "android", ad.getAd_id(), "show").enqueue(new CB<ResponseBody>() {
                    @Override
                    public void success(ResponseBody ad) {
                    }

                    @Override
                    public void error(AppError e) {
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this.context);
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this.context);
                View view = inflater.inflate(R.layout.popup_view_home, null);
                builder.setView(view);
                ImageView img = (ImageView) view.findViewById(R.id.popup_show);
                //图片宽为屏幕宽的2/3，宽高比9:16
                img.setLayoutParams(new LinearLayout.LayoutParams((int) (TDevice.getScreenWidth() * 2 / 3f), (int) (TDevice.getScreenWidth() * 2 / 3f * 16 / 9f)));

                final ImageView popup_close = (ImageView) view.findViewById(R.id.popup_close);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        //设置图片的解码类型//
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .build();

                // The global ImageLoader is configured, and its disk and memory caches are
                // cleared, before each ad display, so the image is fetched again from
                // ad.getAd_url() rather than taken from an earlier copy.
                ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
                        .Builder(MainActivity.this.context)
                        .build();
                ImageLoader.getInstance().init(configuration);
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().displayImage(ad.getAd_url(), img, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        //加载成功再展示关闭按钮，若图片无网络则不展示，点是图片部分不能点去关闭按钮
                        popup_close.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                // builder.show creates and shows the dialog; the reference is kept so both click
                // handlers can dismiss it.
                final AlertDialog p_dialog = builder.show();
                //去掉黑色边框
                p_dialog.getWindow().setBackgroundDrawable(null);
                //图片点击响应事件
                view.findViewById(R.id.popup_show).setOnClickListener(new View.OnClickListener() {
                    // tar_type 1 reports a "click" and opens tar_url_in in BrowerActivity with
                    // type -1. Type 2 reports a "click" and passes both target URLs to
                    // openShopping. Any other value sends no report and opens LoginActivity, or
                    // VIPCenterActivity when logged in. Every branch then dismisses the dialog.
                    @Override
                    public void onClick(View v) {
                        //当前广告转化统计
                        if (ad.getTar_type() == 1) {
                            Api.service().indexadTJ(account, "android", ad.getAd_id(), "click").enqueue(new CB<ResponseBody>() {
                                @Override
                                public void success(ResponseBody responseBody) {
                                }

                                @Override
                                public void error(AppError e) {
                                }
                            });
                            Intent intent = new Intent(MainActivity.this.context, BrowerActivity.class);
                            intent.putExtra("url", ad.getTar_url_in());
                            intent.putExtra("type", -1);
                            MainActivity.this.startActivity(intent);
                        } else if (ad.getTar_type() == 2) {
                            Api.service().indexadTJ(account, "android", ad.getAd_id(), "click").enqueue(new CB<ResponseBody>() {
                                @Override
                                public void success(ResponseBody responseBody) {
                                }

                                @Override
                                public void error(AppError e) {
                                }
                            });
                            MainActivity.this.openShopping(ad.getTar_url_in(), ad.getTar_url_out());
                        } else {
                            if (!MyApp.getApp().isLogin()) {
                                Intent intent = new Intent(MainActivity.this.context, LoginActivity.class);
                                MainActivity.this.startActivity(intent);
                            } else {
                                Intent intent = new Intent(MainActivity.this.context, VIPCenterActivity.class);
                                MainActivity.this.startActivity(intent);
                            }
                        }
                        p_dialog.dismiss();
                    }
                });
                view.findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        p_dialog.dismiss();
                    }
                });
            }

            @Override
            public void error(AppError error) {
                // On failure only the error is shown; no dialog is built.
                MyToast.show(error);
            }
        });
    }

    /**
     * Opens openUrl directly when the chosen app package is installed, and otherwise opens weburl
     * with whatever handles ACTION_VIEW. One of two fixed package names is chosen by whether
     * openUrl contains a fixed substring. Both intents add FLAG_ACTIVITY_NEW_TASK.
     */
    private void openShopping(final String weburl, final String openUrl) {
        String packages = "";
        if (openUrl.contains("jdMobile")) {
            packages = "com.jingdong.app.mall";
        } else {
            packages = "com.taobao.taobao";
        }
        // Only the chosen package's installation is checked; the data URI decides which app
        // actually receives the intent.
        if (checkPackage(context, packages)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(openUrl));
            startActivity(intent);
        } else {
            Uri uri = Uri.parse(weburl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Returns true when the package manager has application info for the name. It returns false
     * for a null or empty name and when the lookup throws NameNotFoundException.
     * GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their data.
     */
    private boolean checkPackage(Context context, String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet, so the first press
     * always shows it.
     */
    private long mPressedTime = 0;

    /**
     * Each tab creates its fragment on first use, sets toolbar visibility and title, records
     * currentType and shows the page through addOrShowFragment. When no user is logged in, the
     * cloud-disk tab first sends "CLOUD" and the gallery tab sends "GALLERYDATA" through the
     * application, and both still switch pages. Unlisted IDs switch nothing but still reach the
     * menu refresh.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.my_vip:
                if (vipFragment == null) {
                    vipFragment = MyVipFragment.newInstance();
                }

                toolbar.setVisibility(View.VISIBLE);
                toolbarTitle.setText(R.string.app_name);
                currentType = "my_vip";
                addOrShowFragment(vipFragment, "my_vip");
                break;
            case R.id.radio_all_file:
                if (allFileFragment == null) {
                    allFileFragment = FileListFragment.newInstance("all_file");
                }

                toolbar.setVisibility(View.GONE);
                toolbarTitle.setText(R.string.local_draw);

                currentType = "all_file";
                addOrShowFragment(allFileFragment, "all_file");
                break;
            case R.id.radio_application:
                if (applicationFragment == null) {
                    applicationFragment = ApplicationFragment.newInstance();
                }
                toolbar.setVisibility(View.VISIBLE);
                toolbarTitle.setText("应用");

                currentType = "myApplication";
                addOrShowFragment(applicationFragment, "myApplication");
                break;
            case R.id.radio_cldisk:
                if (!MyApp.getApp().isLogin()) {
                    Intent intent = new Intent("CLOUD");
                    MyApp.getApp().sendBroadcast(intent);
                }
                toolbar.setVisibility(View.GONE);
                FileSwitchFragment.flag = false;
                if (cldiskFragment == null) {
                    cldiskFragment = FileCloudListFragment.newInstance(0);
                }
                toolbarTitle.setText(R.string.aty_cloud_disk);
                currentType = "cloud_disk";
                addOrShowFragment(cldiskFragment, "cloud_disk");
                break;
            case R.id.radio_gallery:
                if (!MyApp.getApp().isLogin()) {
                    Intent intent = new Intent("GALLERYDATA");
                    MyApp.getApp().sendBroadcast(intent);
                }
                if (galleryFragment == null) {
                    galleryFragment = GalleryFragment.newInstance("myGallery");
                }

                toolbar.setVisibility(View.GONE);
                toolbarTitle.setText("图库");

                currentType = "myGallery";
                addOrShowFragment(galleryFragment, "myGallery");
                break;

        }
        // Makes the window rebuild the options menu so that it matches the newly selected page.
        getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
    }

    /**
     * Shows one fragment and hides the previous one in a single transaction. Choosing the current
     * fragment again returns before anything is committed. A fragment is added under its tag only
     * the first time; after that it is just shown, which keeps its view and state.
     * commitAllowingStateLoss lets a switch triggered by a broadcast run even after state has been
     * saved, though such a change can be lost on restore.
     */
    private void addOrShowFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (currentFragment == fragment) {
            return;
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.content_main, fragment, tag);
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at 10000 shows the hint and stores 10000; a
        // press at 11500 is 1500 later, so it cancels the hint and goes back; a press at 12500 is
        // 2500 later, so it shows the hint again. toast is always set in the else branch, since
        // that branch can only follow a hint.
        long current = System.currentTimeMillis();
        if (current - mPressedTime > 2000) {
            mPressedTime = current;
            toast = Toast.makeText(this, R.string.system_exit, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.cancel();
            super.onBackPressed();
        }
    }

    /**
     * Permission results are forwarded only to the all-files fragment, and only once that fragment
     * exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (allFileFragment != null) {
            allFileFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        // setAppDraw is called with false each time the screen returns to the foreground, before
        // the superclass resume runs.
        SharedPreferencesManager.setAppDraw(getApplicationContext(), false);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // caasKitRelease runs on every destroy, configuration changes included.
        CaasKitHelper.getInstance().caasKitRelease();
        SharedPreferences preferences = getSharedPreferences("mini_cad", MODE_PRIVATE);
        // The login and VIP flags are removed so they do not carry over into the next launch. A
        // configuration change (rotation) recreates the screen and keeps them.
        if (!isChangingConfigurations()) {
            preferences.edit().remove("is_login").remove("is_vip").commit();
        }
        // Both receivers were registered on this activity in onCreate; unregistering them here
        // stops a destroyed instance from reacting to the broadcasts.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }

        if (receiver2 != null) {
            context.unregisterReceiver(receiver2);
        }
        // Ends the whole process after cleanup, not only this activity, unless the screen is only
        // being recreated for a configuration change.
        if (!isChangingConfigurations()) {
            System.exit(0);
        }
    }

    /**
     * onStart and onStop add nothing beyond the superclass behaviour.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
