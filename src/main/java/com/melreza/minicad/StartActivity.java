/*
 * Runs the launch screen. initView goes fullscreen, registers a receiver for the "NEXT" action,
 * sets up the database and device helpers, starts a background login from the stored credentials
 * and copies bundled asset files to external storage. It then either shows a consent dialog on
 * first run or posts a handler message after one second. Each exit from the screen goes through
 * next(), reached from the handler, the receiver or the skip button, which stops the timers,
 * schedules the daily push alarm, opens the next screen and finishes. The ad path shares advert,
 * account, seconds and the handler with next() and the click handler.
 */
package com.melreza.minicad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.Ad;
import com.melreza.minicad.pojo.Agree;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.receiver.DailyPushReceiver;
import com.melreza.minicad.ui.GuideActivity;
import com.melreza.minicad.ui.MainActivity;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.base.BrowerActivity;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.bumptech.glide.Glide;
import com.eltalia.android.TeighaDwgJni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import okhttp3.ResponseBody;

/**
 * Fields ivImg and btnNext are assigned by the generated StartActivity_ViewBinding in the same
 * package, so they must stay non-private.
 */
public class StartActivity extends BaseActivity {

    @BindView(R.id.iv_ad)
    ImageView ivImg;
    @BindView(R.id.btn_next)
    TextView btnNext;

    /**
     * Assigned only in showAgress; getAgreeService writes to them later, which works because it
     * checks builder, set in the same method.
     */
    TextView tipTop;
    TextView tipContent;

    private BroadcastReceiver receiver = null;

    /**
     * Seconds shown on the skip button; openAD sets it from the ad duration and each skip-timer
     * tick prints it and then decrements it.
     */
    private int seconds = 3;
    /**
     * Non-null only after openAD received an enabled ad; the fallback timer and the ad image click
     * both test it.
     */
    private Ad advert = null;    //当前广告
    private String account = ""; //邮箱或者手机号码

    /**
     * Non-null once showAgress has built the dialog; getAgreeService only rewrites the dialog text
     * in that case.
     */
    AlertDialog.Builder builder = null;

    /**
     * Holds the URL of the link being wrapped; each MyClickSpan copies it in its field
     * initializer, so it must be set before each span is created.
     */
    private String lineUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        //设置全屏显示
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        //开启全面屏显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        //接收广播
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("NEXT")) {
                    next();
                }
            }
        };
        // Registered on mContext here and unregistered in onDestroy; any sender of the "NEXT"
        // action makes this screen jump straight to next().
        mContext.registerReceiver(receiver, new IntentFilter("NEXT"));

        DBManager.getInstance().init(getApplication());
        TDevice.init(getApplication());

        //检查登陆
        login();

        //复制初始化资源
        checkFile();

        //新加协议窗口
        if (!SharedPreferencesManager.getAgreeSwitch(mContext)) {
            // showAgress runs before getAgreeService so builder and the tip views already exist
            // when the request's callback checks builder.
            showAgress();
            //获取新协议服务
            getAgreeService();
        } else {
            // Consent already stored: wait one second, then the handler's message calls next().
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 1000);
        }

        // initData fills this directory from the assets before TeighaDwgJni.init receives the same
        // path.
        String DATA = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MiniCAD";
        initData(DATA);
        TeighaDwgJni.init(DATA);
    }



    //显示协议提示
    private void showAgress() {
        builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_cancel_account_tip, null);
        builder.setView(view);

        tipTop = (TextView) view.findViewById(R.id.tip_top);
        tipTop.setText("感谢您信任并选择CAD迷你看图！我们非常重视保护您的个人信息与隐私！依据最新监管要求，我们特向您说明如下：");

        tipContent = (TextView) view.findViewById(R.id.tip_content);
        // Default wording parsed as HTML; the single anchor becomes a URLSpan that the block below
        // replaces.
        tipContent.setText(Html.fromHtml("" +
                "1. 为向您提供CAD文档浏览编辑等服务，我们将根据法律及<a " +
                "style='text-decoration:none;' " +
                "href='http://www.privacy.example/privacy.php'>《示例公司隐私保护政策》</a>收集、使用提供服务所必须的个人信息;<br>" +
                "2. 基于您的明示授权，我们可能会调取您的相机、存储空间等设备权限，您有权拒绝或取消授权;<br>" +
                "3. 我们会采取严格的技术措施和管理措施以保护您的信息安全;<br>" +
                "4. 未经您的同意，我们不会向第三方共享您的个人信息。您可以查询、更正、删除您的个人信息，我们也提供撤回同意、注销账号，投诉举报的渠道。"));

        //显示Html中的链接
        tipContent.setMovementMethod(LinkMovementMethod.getInstance());

        //移除动态span
        CharSequence text = tipContent.getText();
        // Rebuilds the text without its spans and puts a MyClickSpan over each former link range,
        // so clicks go through MyClickSpan.onClick instead of the default URL handling.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tipContent.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
                // Set right before the span is constructed because MyClickSpan copies lineUrl at
                // that moment; with several links each span keeps its own URL.
                lineUrl = url.getURL();
                style.setSpan(new MyClickSpan(), sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tipContent.setText(style);
        }

        //边框大小设置
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.box);
        // Dialog box width is three quarters of the screen width, for example 810 px on a 1080 px
        // wide screen; the height wraps the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (TDevice.getScreenWidth() * 3f / 4), ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);

        // show() creates and displays the dialog; the window background is cleared afterwards so
        // only the layout's own box is drawn.
        final AlertDialog dialog = builder.show();
        //去掉背景
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        //设置不可点外部返回
        dialog.setCanceledOnTouchOutside(false);
        //点击确认
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存同意状态
                SharedPreferencesManager.setAgreeSwitch(mContext, true);
                // Agreement is saved before the one-second delay, so later launches take the plain
                // delayed path in initView.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }, 1000);

                dialog.dismiss();
            }
        });

        //点击取消，直接退出
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Declining ends the whole process, not just this activity.
                System.exit(0);
            }
        });

    }


    /***
     * 启动服务获取新协议
     */
    private void getAgreeService(){
        // Replaces the consent text with wording from the server; on error the default text stays.
        Api.service().getAgree().enqueue(new CB<Agree>() {
            @Override
            public void success(Agree agree) {
                if(builder != null){
                    tipTop .setText(agree.getHtml());
                    String info = "";
                    // Items are joined with no separator, so any line breaks must come as markup
                    // inside the items before the whole string is parsed as HTML.
                    for(int i=0;i<agree.getItems().size();i++){
                        info += agree.getItems().get(i);
                    }

                    tipContent.setText(Html.fromHtml(info));
                    tipContent.setMovementMethod(LinkMovementMethod.getInstance());

                    //移除动态span
                    CharSequence text = tipContent.getText();
                    // Same span replacement as in showAgress, so links in the server text also
                    // open through MyClickSpan.
                    if (text instanceof Spannable) {
                        int end = text.length();
                        Spannable sp = (Spannable) tipContent.getText();
                        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                        SpannableStringBuilder style = new SpannableStringBuilder(text);
                        style.clearSpans();
                        for (URLSpan url : urls) {
                            lineUrl = url.getURL();
                            style.setSpan(new MyClickSpan(), sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        tipContent.setText(style);
                    }
                }
            }

            @Override
            public void error(AppError e) {
                Log.i("XXXX",e+"???");
            }
        });
    }

    //跳转url
    private class MyClickSpan extends ClickableSpan {
        // the link this span is made for (lineUrl holds it while the span is created)
        private final String lineUrl = StartActivity.this.lineUrl;

        public void updateDrawState(TextPaint ds) {
            //去掉下划线
            ds.setUnderlineText(false);
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View widget) {
            //点击跳转
            if(lineUrl=="" || !lineUrl.contains("www")){
                // Only links containing "www" are opened; any other link is ignored.
                return;
            }

            Uri uri = Uri.parse(lineUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    /**
     * 收到消息后跳转
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message leads to next() whatever its what value;
            // removeCallbacksAndMessages(null) on this handler is how pending jumps are cancelled.
            next();
        }
    };

    /***
     * 跳转时间
     */
    CountDownTimer skipTimer = null;

    /***
     * 广告总时间
     */
    CountDownTimer adTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        // Fires three seconds after addAdv starts it unless openAD's success callback cancels it
        // first; it only jumps when no ad has been stored.
        @Override
        public void onFinish() {
            if(advert==null)next();
        }
    };

    /***
     * 检查广告
     */
    private void addAdv() {

        // The fallback timer starts before the request so the screen still moves on after three
        // seconds if no success arrives.
        adTimer.start();

        //检查账号
        if (!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMobile()) && !TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getPassword())) {
            // The mobile number takes precedence and a mail address is used only without one;
            // either needs a stored password, otherwise the request goes out with an empty
            // account.
            account = MyApp.getApp().getCurrentUser().getMobile();
            openAD(MyApp.getApp().getCurrentUser().getMobile());
        } else if (!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMail()) && !TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getPassword())) {
            account = MyApp.getApp().getCurrentUser().getMail();
            openAD(MyApp.getApp().getCurrentUser().getMail());
        } else {
            account = "";
            openAD("");
        }

    }

    /***
     * 调取广告
     * @param account 邮箱或者手机号码
     */
    private void openAD(String account) {
        Api.service().openAD(account, "android").enqueue(new CB<Ad>() {
            @Override
            public void success(final Ad ad) {
                // A response arrived, so the three-second fallback is no longer needed.
                adTimer.cancel();

                //检查广告
                if (ad.getIs_on() == 0) {
                    // Ads switched off (is_on 0): move on after one second as on a launch without
                    // ads.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0);
                        }
                    }, 1000);
                } else {
                    // A fresh Ad copied field by field from the response; its non-null state marks
                    // that an ad is on screen and enables the image click.
                    advert = new Ad();

                    //广告统计
                    Api.service().openadTJ(account, "android", ad.getAd_id(), "show").enqueue(new CB<ResponseBody>() {
                        @Override
                        public void success(ResponseBody responseBody) {

                        }

                        @Override
                        public void error(AppError e) {

                        }
                    });

                    advert.setIs_on(ad.getIs_on());
                    advert.setAd_id(ad.getAd_id());
                    advert.setAd_url(ad.getAd_url());
                    advert.setTar_type(ad.getTar_type());
                    advert.setTar_url_in(ad.getTar_url_in());
                    advert.setTar_url_out(ad.getTar_url_out());
                    advert.setDur_time(ad.getDur_time());

                    // Glide loads the ad image asynchronously into ivImg; the skip button is only
                    // shown when an ad is displayed.
                    Glide.with(mContext).load(ad.getAd_url()).into(ivImg);
                    btnNext.setVisibility(View.VISIBLE);

                    //广告等待
                    seconds = ad.getDur_time();

                    //设置跳转倒计时
                    skipTimer = new CountDownTimer((ad.getDur_time() + 1) * 1000, 1000) {
                        // With dur_time 3 the timer runs 4000 ms with 1000 ms ticks; the first
                        // tick comes at once and prints "跳过 3", and later ticks count down from
                        // there.
                        @Override
                        public void onTick(long millisUntilFinished) {
                            btnNext.setText("跳过 " + seconds);
                            seconds--;
                        }

                        @Override
                        public void onFinish() {
                            skipTimer.cancel();
                        }
                    };
                    skipTimer.start();

                    //设置广告等待
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Posted after the same (dur_time + 1) seconds as the countdown, for
                            // example 4 s for a 3 s ad, so the jump comes when the countdown ends.
                            handler.sendEmptyMessage(0);
                        }
                    }, (ad.getDur_time() + 1) * 1000);
                }
            }

            @Override
            public void error(AppError e) {
                // A failed ad request falls back to the one-second delayed jump.
                Log.i("XXXX","发生错误");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }, 1000);
            }
        });
    }

    @OnClick({R.id.btn_next, R.id.iv_ad})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next: //跳转
                // Drop pending delayed jumps so the handler cannot reach next() a second time
                // after this direct call.
                handler.removeCallbacksAndMessages(null);
                next();
                break;
            case R.id.iv_ad: //点击广告
                // Guards against a rapid second tap that would count the click and open the target
                // twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                if (advert != null) {

                    // Cancelling the scheduled jump keeps this screen in place while the ad target
                    // opens; it then leaves only through skip or a "NEXT" broadcast.
                    handler.removeCallbacksAndMessages(null);

                    //统计点击广告次数
                    Api.service().openadTJ(account, "android", advert.getAd_id(), "click").enqueue(new CB<ResponseBody>() {
                        @Override
                        public void success(ResponseBody responseBody) {

                        }

                        @Override
                        public void error(AppError e) {

                        }
                    });

                    // Target type 1 opens tar_url_in in the in-app BrowerActivity; any other type
                    // goes through openShopping.
                    if (advert.getTar_type() == 1) {
                        Intent it = new Intent(this, BrowerActivity.class);
                        it.putExtra("url", advert.getTar_url_in());
                        it.putExtra("type", 1);
                        startActivity(it);
                    } else {
                        openShopping(advert.getTar_url_in(), advert.getTar_url_out());
                    }
                }

                break;
        }
    }

    /***
     * 跳转
     * @param tar_url_in 网页链接
     * @param tar_url_out 应用内链接
     */
    private void openShopping(String tar_url_in, String tar_url_out) {
        String appType = "com.taobao.taobao";

        //检查提交是否是京东
        if (tar_url_out.contains("jdMobile")) {
            // An outbound link containing "jdMobile" selects the second package name; any other
            // link keeps the first.
            appType = "com.jingdong.app.mall";
        } else {
            appType = "com.taobao.taobao";
        }

        //判断是否安装，有则打开，无则打开网页链接
        boolean checkPK = checkPackage(mContext, appType);
        // If the chosen app is installed, tar_url_out is opened with a generic view intent;
        // otherwise the web link tar_url_in is opened.
        if (checkPK) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri content_url = Uri.parse(tar_url_out);
            intent.setData(content_url);
            startActivity(intent);
        } else {

            Uri uri = Uri.parse(tar_url_in);
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }


    /***
     * 检查app是否存在
     */
    private boolean checkPackage(Context context, String packageName) {
        // Null or empty names count as not installed.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept;
            // NameNotFoundException means the package is absent.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 跳转
     */
    private void next() {
        // Both timers are stopped so neither a tick nor the fallback's onFinish runs after this
        // activity finishes.
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        adTimer.cancel();
        dailyPushStart();

        // The start switch records that the guide was shown: the first launch opens GuideActivity
        // and sets it, and every later launch opens MainActivity.
        if (SharedPreferencesManager.getStartSwitch(mContext)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, GuideActivity.class));
            SharedPreferencesManager.setStartSwitch(mContext, true);
        }
        // Finishing removes the launch screen from the back stack, so Back from the next screen
        // does not return here.
        finish();
    }

    /**
     * 初始化数据文件，将字体文件从Asset拷贝到外部存储
     * @param DATA 资源目录
     */
    private void initData(String DATA) {
        File dataDir = new File(DATA);
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        // Each name may be an asset directory or a single asset file; copyAssets2Data tells them
        // apart and copies recursively, so "fonts" becomes DATA/fonts with all its files.
        String[] dirs = new String[]{
                "fonts",
                "acad.fmp",
                "acad.pgp",
                "adinit.dat",
                "bigfont.ini"
        };
        for (String dir : dirs) {
            copyAssets2Data(DATA, dir);
        }
    }

    /**
     * 将Asset拷贝到指定目录file
     *
     * @param data Asset目录名称，eg:"Data"
     */
    private void copyAssets2Data(String DATA, String data) {
        try {
            // AssetManager.list returns the children of a directory and an empty array for a file,
            // which is what chooses the branch; an empty asset directory therefore takes the file
            // branch.
            String[] fileNames = getAssets().list(data);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                String dirName = DATA + File.separator + data;
                File dir = new File(dirName);//sd卡路径
                if (!dir.exists()) dir.mkdirs();//如果不存在，则创建

                for (String fileName : fileNames) {
                    // Only an empty name skips the prefix, so child paths stay relative to the
                    // assets root, for example "fonts/a.shx".
                    if (data.isEmpty()) {//如果是asset目录
                        copyAssets2Data(DATA, fileName);
                    } else {//如果是子目录
                        copyAssets2Data(DATA, data + File.separator + fileName);
                    }
                }
            } else {//如果是文件
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = getAssets().open(data);
                    File targetFile = new File(DATA + File.separator + data);
                    fos = new FileOutputStream(targetFile);
                    // Copied in 1 KB chunks; FileOutputStream without append overwrites the target
                    // on every launch.
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                } finally {
                    // Nested finally blocks close the output first and still close the input if
                    // that close throws.
                    try {
                        if (fos != null) fos.close();
                    } finally {
                        if (is != null) is.close();
                    }
                }
            }
        } catch (IOException e) {
            // Any IO failure ends this one copy with a stack trace; initData's loop goes on with
            // the next name.
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 登陆/login
     */
    public void login() {

        // Without a stored password no login request is sent.
        if (TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getPassword())) {
            return;
        }

        if (!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMobile())) {
            // The mobile login sends the MD5 of the stored password, while the mail login below
            // sends it unchanged.
            String pwd = TDevice.string2MD5(MyApp.getApp().getCurrentUser().getPassword());
            Api.service().login(MyApp.getApp().getCurrentUser().getMobile(), pwd).enqueue(new CB<User>() {
                @Override
                public void success(User user) {
                    //极光推送标记
                    JPushInterface.setAlias(mContext, 1, String.valueOf(user.getId()));
                    user.setPassword(MyApp.getApp().getCurrentUser().getPassword());
                    SharedPreferencesManager.setToken(getApplicationContext(), user.getToken());
                    SharedPreferencesManager.setLogin(getApplicationContext());
                    SharedPreferencesManager.setVIP(getApplicationContext(),user.isCadseeVip());
                    MyApp.getApp().login(user);

                    //更新下
                    Intent intent = new Intent("UPRADIOGROUP");
                    // Broadcasts "UPRADIOGROUP" so registered receivers can react to the completed
                    // login.
                    MyApp.getApp().sendBroadcast(intent);
                }

                @Override
                public void error(AppError e) {
                }
            });
        } else if (!TextUtils.isEmpty(MyApp.getApp().getCurrentUser().getMail())) {

            // Mail login follows the same success steps as the mobile branch, only with the raw
            // password.
            Api.service().email(MyApp.getApp().getCurrentUser().getMail(), MyApp.getApp().getCurrentUser().getPassword()).enqueue(new CB<User>() {
                @Override
                public void success(User userW) {
                    //极光推送标记
                    JPushInterface.setAlias(mContext, 1, String.valueOf(userW.getId()));
                    userW.setPassword(MyApp.getApp().getCurrentUser().getPassword());
                    SharedPreferencesManager.setToken(getApplicationContext(), userW.getToken());
                    SharedPreferencesManager.setLogin(getApplicationContext());
                    SharedPreferencesManager.setVIP(getApplicationContext(),userW.isCadseeVip());
                    MyApp.getApp().login(userW);

                    //更新下
                    Intent intent = new Intent("UPRADIOGROUP");
                    MyApp.getApp().sendBroadcast(intent);
                }

                @Override
                public void error(AppError e) {
                }
            });

        }
    }

    /**
     * 复制文件到sdcard
     */
    private void checkFile() {
        // The plot style file is copied into the font directory on every launch.
        FileManager.copyFromAsserts(this, "monochrome.ctb", AppConfig.FONT_FILE + "monochrome.ctb");

        // defaultFiles
        if (FileManager.getAllFiles().isEmpty()) {
            // Sample drawings are copied only when FileManager.getAllFiles() returns an empty
            // list.
            for (String f : AppConfig.DEFAULT_FILES) {
                FileManager.copyFromAsserts(this, f, AppConfig.DRAWING_FILE + f);
            }
        }
        // assert string
        FileManager.copyFromAsserts(this, "font/adinit.dat", AppConfig.FONT_FILE + "adinit.dat");
        // These font files go to the same FONT_FILE directory as the plot style file.
        FileManager.copyFromAsserts(this, "font/hztxt.shx", AppConfig.FONT_FILE + "hztxt.shx");
        FileManager.copyFromAsserts(this, "font/tssdeng.shx", AppConfig.FONT_FILE + "tssdeng.shx");

    }

    /**
     * 检查日推设置
     */
    private void dailyPushStart() {
        // No alarm is scheduled while daily push is switched off.
        if(SharedPreferencesManager.getDailyPushOpen(this)) {

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            // Fire time is tomorrow at 9 o'clock with a random minute from 1 to 60; 60 is possible
            // and the lenient Calendar rolls it to 10:00, and the current seconds are kept.
            calendar.set(Calendar.MINUTE, (int) (Math.random() * 60) + 1);

            Intent intent = new Intent(this, DailyPushReceiver.class);
            // Fixed request code 1001 gives an equal PendingIntent each time, and AlarmManager.set
            // cancels an earlier alarm for the same PendingIntent, so each launch moves the one
            // alarm.
            PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 1001, intent, 0);

            AlarmManager am;
            am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes delayed messages that would otherwise call next() on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // Pairs with the registration in initView, where receiver becomes non-null.
        if (receiver != null)
            mContext.unregisterReceiver(receiver);
    }
}
