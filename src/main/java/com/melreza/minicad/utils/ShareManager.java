/*
 * Hands content to other apps. Text goes through an ACTION_SEND chooser, files and images go as
 * EXTRA_STREAM URIs, and web cards or mini-program messages go through the WeChat SDK. File
 * sharing uses a FileProvider content URI on Android 11 and later and a file URI on older
 * releases. An integer type code can pin the intent to a fixed package and activity. Every
 * intent-based method catches and prints its exceptions, so callers receive no failure signal.
 */
package com.melreza.minicad.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.pay.wxapi.Constants;
import com.melreza.minicad.pay.wxapi.Util;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareManager {

    /**
     * 分享文本
     */
    public static void shareUrl(Activity mContext, String txt) {
        // An activity that cannot start, or any other error, is printed and otherwise ignored. The
        // chooser lets the user pick any app that accepts text/plain.
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, txt);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(Intent.createChooser(sendIntent, "发送图纸"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享文本
     */
    public static void shareNewUrl(Activity mContext, String path, int type) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, path);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = null;
            // Codes 0 to 2 each select a fixed package and activity pair. Any other value leaves
            // the component null, so the intent stays implicit. The same code selects a different
            // target in shareImageToOtherApp: there, 1 and 2 name other packages.
            if (type == 0) {
                componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            } else if (type == 1) {
                componentName = new ComponentName("com.alibaba.android.rimet", "com.alibaba.android.rimet.biz.BokuiActivity");
            } else if (type == 2) {
                componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            }
            sendIntent.setComponent(componentName);
            mContext.startActivity(Intent.createChooser(sendIntent, "发送图纸"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareCardToWx(String path, String title, String des) {
        try {
            // Wraps shareSyncLink so that any exception, from decoding the thumbnail or from the
            // SDK call, is printed rather than thrown.
            shareSyncLink(path, title, des);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareSyncLink(String path, String title, String des) {

        WXWebpageObject webpage = new WXWebpageObject();
        // The suffix starts with "&", so path must already carry a query string for from=app to
        // become a separate parameter.
        webpage.webpageUrl = path + "&from=app";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        Bitmap thumb = BitmapFactory.decodeResource(MyApp.getApp().getResources(), R.drawable.fenxiangicon);

        msg.title = title;
        msg.description = des;
        // The thumbnail is decoded from R.drawable.fenxiangicon on every call and turned into
        // bytes by Util.bmpToByteArray.
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();


        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // Delivery goes through WxLogin.sendWeb, which receives the message object alone.
        WxLogin.sendWeb(msg);
    }

    public static void shareMiniProgram(String sync_id, String title) {

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "www.sample.example";            // 兼容低版本的网页链接
        miniProgramObj.userName = "MINI_PROGRAM_ID";     // 小程序原始id
        // The path is built by concatenation, so sync_id must not contain "&" or "=". For example,
        // "42" gives "/pages/share/getsharefile?sync_id=42&from=android".
        miniProgramObj.path = "/pages/share/getsharefile?sync_id=" + sync_id + "&from=android";           //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = "description";
        Bitmap bmp = BitmapFactory.decodeResource(MyApp.getApp().getResources(), R.drawable.icon_mini_program);
        // The thumbnail is forced to 300 by 240 pixels, whatever the drawable's aspect ratio.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 300, 240, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
        req.message = msg;
        // Requires Constants.wx_api to be set up before this call. The boolean returned by sendReq
        // is not checked.
        Constants.wx_api.sendReq(req); // 分享小程序
    }

    public static void openMiniProgram(Activity mContext) {
        // 打开小程序
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // Opens the release build of the mini program at the fixed page "pages/shareapp/shareapp",
        // again through Constants.wx_api.
        req.userName = "MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "pages/shareapp/shareapp";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        Constants.wx_api.sendReq(req);
    }

    /**
     * @param filePath 文件的路径
     */
    public static void shareFile(Activity mContext, File filePath) {
        try {
            // A missing file returns silently, with no message to the user.
            if (!filePath.exists()) return;
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("*/*");////任意的分享
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // getUriForFile needs a provider declared under this authority whose configured
                // paths cover the file. Otherwise it throws IllegalArgumentException, which the
                // catch below prints.
                uri = FileProvider.getUriForFile(mContext, "com.melsalio.fileprovider", filePath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = Uri.fromFile(filePath);
            } else
                uri = Uri.fromFile(filePath);

            intent.putExtra(Intent.EXTRA_STREAM, uri);


            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(Intent.createChooser(intent, "发送图纸"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param filePath 文件的路径
     */
    public static void shareFileNew(Activity mContext, File filePath) {
        try {
            if (!filePath.exists()) return;
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("application/dwg");
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                uri = FileProvider.getUriForFile(mContext, "com.melsalio.fileprovider", filePath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = Uri.fromFile(filePath);
            } else
                uri = Uri.fromFile(filePath);

            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(Intent.createChooser(intent, "发送图纸"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getMimeType(String path) {
        String suffix = MimeTypeMap.getFileExtensionFromUrl(path);

        String type = suffix != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix) : null;

        return type;
    }

    public static void shareJpg(Activity mContext, File filePath) {
        try {
            if (!filePath.exists()) return;
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");////图片分享
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                uri = FileProvider.getUriForFile(mContext, "com.melsalio.fileprovider", filePath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = Uri.fromFile(filePath);
            } else
                uri = Uri.fromFile(filePath);

            intent.putExtra(Intent.EXTRA_STREAM, uri);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(Intent.createChooser(intent, "发送图纸"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void getShareApps(Activity mContext) {
        // Diagnostic only. It asks PackageManager for every activity that accepts ACTION_SEND of
        // any type and logs each package name. For one package it also logs the activity class
        // name, the kind of value the ComponentName calls here need.
        PackageManager pm = mContext.getPackageManager();
        List<Intent> shareList = new ArrayList<>();
        List<String> shareAppList = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("*/*");
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(intent, 0);
        for (int i = 0; i < resInfo.size(); i++) {
            Log.i("XXXXX", resInfo.get(i).activityInfo.packageName);
            if (resInfo.get(i).activityInfo.packageName.equals("com.alibaba.android.rimet")) {
                Log.i("XXXXX", resInfo.get(i).activityInfo.name + "/getShareApps");
            }
        }
    }

    public static void shareImageToOtherApp(Activity mContext, String filePath, int type) {
        try {
            // There is no existence check here. A missing file still produces a share intent, and
            // the FileProvider branch may throw, which is then printed.
            File file = new File(filePath);
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("image/*");////图片分享
            // The path is sent both as EXTRA_TEXT and as the EXTRA_STREAM URI, so receivers that
            // read only one of them still get something.
            shareIntent.putExtra(Intent.EXTRA_TEXT, filePath);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                uri = FileProvider.getUriForFile(mContext, "com.melsalio.fileprovider", file);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = Uri.fromFile(file);
            } else
                uri = Uri.fromFile(file);

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            ComponentName componentName = null;
            // Code 0 matches shareNewUrl, but codes 1 and 2 select different packages than in that
            // method. Any other value leaves the intent implicit.
            if (type == 0) {
                componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            } else if (type == 1) {
                componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            } else if (type == 2) {
                componentName = new ComponentName("com.tencent.wework", "com.tencent.wework.share.ShareActivity");
            }
            shareIntent.setComponent(componentName);
            mContext.startActivity(Intent.createChooser(shareIntent, "分享图片"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
