/*
 * Lets the user share one or more drawings, either local ones passed as the "drawings" extra or
 * cloud ones passed as "cloudDrawings", as a link sent to a messaging app, as a link copied to the
 * clipboard, through the QR-code screen, or by sending the file itself. initView parses the extras
 * into drawingList or cloudDrawingList and sets drawingType, shareDays and sharePerm. onClick
 * reads that shared state and routes each action to shareOnCloud, batchShareOnCloud, upLoad or the
 * download methods. Purely local files are uploaded before a link is made. Cloud files missing
 * from the local cache go through downFile or downQyFile, then downByUrl, and for link types
 * unZipFile, which records the result in the drawing database.
 */
package com.melreza.minicad.ui;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.CloudShareUrl;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.MyCloud;
import com.melreza.minicad.pojo.ResCode;
import com.melreza.minicad.pojo.ZIPFile;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;
import com.melreza.minicad.utils.ShareManager;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

public class SendDrawingActivity extends BaseActivity {
    /**
     * None of these view fields is assigned in this class, yet initView and onClick dereference
     * them, so they must be bound before initView runs.
     */
    public LinearLayout llSendVx;
    public LinearLayout llSendQq;
    public LinearLayout llSendDd;
    public LinearLayout llCopyLink;
    public LinearLayout llQrcode;
    public LinearLayout llSendFile;
    public LinearLayout llShortTerm;
    public LinearLayout llPerpetual;
    public LinearLayout llCanDownload;
    public LinearLayout llOnlyRead;
    public LinearLayout llToLogin;
    public LinearLayout llNotLogin;
    public Toolbar toolbar;
    public TextView tvDrawingName;
    public TextView tvFileNumber;
    public TextView tvValidDays;
    public ImageView ivShortTerm;
    public ImageView ivPerpetual;
    public ImageView ivCanDownload;
    public ImageView ivOnlyRead;
    public ImageView ivFileType;

    /**
     * Local drawings parsed from the "drawings" extra. Element 0 is also kept in drawing, and a
     * size above one hides the send-file row.
     */
    private ArrayList<Drawing> drawingList;
    /**
     * Upload call built inside the barrier action in upLoad: up2 for a personal cloud, replaced by
     * upQy for a team cloud user.
     */
    private Call upFileCall=null;
    /**
     * Name sent with an upload. It starts as the local file name and is replaced by the result of
     * FileManager.toNotNameFitle when the cloud root already holds files. The barrier action and
     * the logged-out upload both read it.
     */
    private String upName=null;
    /**
     * Registered in initView and unregistered in onDestroy. It stays null if initView never
     * reaches the registration.
     */
    private BroadcastReceiver receiver = null;
    /**
     * Validity in days sent with every share request and passed to the QR screen. It starts at the
     * stored short-term value and onClick switches it between getShareDays and getShareDaysYj.
     */
    private int shareDays=0;//几天有效期
    /**
     * 1 means recipients may download, 0 means read only. onClick sets it to match whichever
     * option is marked, and initView forces 0 when the first item is not a plain "file".
     */
    private int sharePerm=0;//只读还是可下载状态
    /**
     * First element of drawingList. It is null when the screen was opened with cloudDrawings, and
     * the QR-code case relies on that null to pick which extra to forward.
     */
    private Drawing drawing;
    /**
     * First element of cloudDrawingList. Its type chooses the endpoint in shareOnCloud(Cloud), and
     * its name heads the batch share text.
     */
    private Cloud cloudDrawing; //代表云盘单个文件
    private ArrayList<Cloud> cloudDrawingList;
    /**
     * Set in initView from whichever list extra is present, and read by onClick to choose between
     * the local and cloud branches.
     */
    private int drawingType=0;//0代表本地的1代表云的

    /**
     * Cloud folder path, "/" unless the "root" extra overrides it. Names are appended to it to
     * form remote paths and the local cache path under TDevice.getCloudDir(). downByUrl may
     * rewrite it in place, so later calls see the rewritten value.
     */
    private String root = "/";
    private Call DownLoadCall=null;
    private String type="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_drawing;
    }


    @Override
    protected void initView() {
        super.initView();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The label and shareDays both come from the stored short-term value, so the display and
        // the state start out matching the short-term option.
        tvValidDays.setText(SharedPreferencesManager.getShareDays(this)+"天");
        shareDays = SharedPreferencesManager.getShareDays(this);//几天有效期
        // Downloadable is the default. The type checks below lower it to read-only for non-file
        // items.
        sharePerm = 1;//只读还是可下载状态

        // Both extras are optional. Without "root", paths stay relative to the cloud root "/".
        if(getIntent().hasExtra("root")){
            root = getIntent().getStringExtra("root");
        }
        if(getIntent().hasExtra("type")){
            type = getIntent().getStringExtra("type");
        }
        if(getIntent().hasExtra("drawings")){
            drawingType = 0;
            // Gson turns the JSON string back into a list, and element 0 is read straight after,
            // so the extra must hold at least one drawing.
            drawingList = new Gson().fromJson(getIntent().getStringExtra("drawings"), new TypeToken<List<Drawing>>() {}.getType());
            drawing = drawingList.get(0);
            tvDrawingName.setText(drawing.getName());
            // A non-null CType other than "file" marks a drawing that came from a cloud link, such
            // as the "link" or "linkfile" records unZipFile creates. These may only be shared
            // read-only, so the download option and direct file sending are hidden. A null CType
            // means a purely local file.
            if(drawing.getCType()!=null && !drawing.getCType().equals("file")){
                sharePerm = 0;
                llCanDownload.setVisibility(View.GONE);
                ivOnlyRead.setImageResource(R.drawable.icon_select);
                llSendFile.setVisibility(View.GONE);
            }
            // Several drawings cannot be sent as one file, so only link-based sharing stays
            // available.
            if(drawingList.size()>1){
                llSendFile.setVisibility(View.GONE);
            }
        }else if(getIntent().hasExtra("cloudDrawings")){
            drawingType = 1;
            cloudDrawingList = new Gson().fromJson(getIntent().getStringExtra("cloudDrawings"), new TypeToken<List<Cloud>>() {}.getType());
            cloudDrawing = cloudDrawingList.get(0);
            tvDrawingName.setText(cloudDrawing.getName());
            // Same read-only rule for cloud items. Here the send-file row is hidden later, in the
            // cloud branch below, rather than in this block.
            if(!cloudDrawing.getType().equals("file")){
                sharePerm = 0;
                llCanDownload.setVisibility(View.GONE);
                ivOnlyRead.setImageResource(R.drawable.icon_select);
            }
            if(cloudDrawingList.size()>1){
                llSendFile.setVisibility(View.GONE);
            }
        }
        // One item shows the single-file icon with no count. Several items show the group icon and
        // a count, for example "等3个文件" for three drawings.
        if(drawingType == 0){
            if(drawingList.size()==1){
                ivFileType.setImageResource(R.drawable.icon_cloud_on);
                tvFileNumber.setVisibility(View.GONE);
            }else{
                ivFileType.setImageResource(R.drawable.icon_drawings);
                tvFileNumber.setVisibility(View.VISIBLE);
                tvFileNumber.setText("等"+drawingList.size()+"个文件");
            }

            // Without a login, the duration and permission choices and file sending are hidden,
            // and the login prompt is shown. This is only checked for local drawings; the cloud
            // branch assumes a logged-in user.
            if(!MyApp.getApp().isLogin()){
                ivShortTerm.setVisibility(View.GONE);
                llPerpetual.setVisibility(View.GONE);
                ivCanDownload.setVisibility(View.GONE);
                llOnlyRead.setVisibility(View.GONE);
                llSendFile.setVisibility(View.GONE);
                llNotLogin.setVisibility(View.VISIBLE);
            }
        }else{
            if(cloudDrawingList.size()==1){
                ivFileType.setImageResource(R.drawable.icon_cloud_on);
                tvFileNumber.setVisibility(View.GONE);
            }else{
                ivFileType.setImageResource(R.drawable.icon_drawings);
                tvFileNumber.setVisibility(View.VISIBLE);
                tvFileNumber.setText("等"+cloudDrawingList.size()+"个文件");
            }
            // Only a plain "file" cloud item can be sent directly from the cache, so link-type
            // items lose the send-file row.
            if(!cloudDrawing.getType().equals("file")){
                llSendFile.setVisibility(View.GONE);
            }
        }

        // On "SENDDRAWING" this makes visible again every view the logged-out branch hid,
        // llSendFile included, and hides the login prompt.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("SENDDRAWING")){
                    ivShortTerm.setVisibility(View.VISIBLE);
                    llPerpetual.setVisibility(View.VISIBLE);
                    ivCanDownload.setVisibility(View.VISIBLE);
                    llOnlyRead.setVisibility(View.VISIBLE);
                    llSendFile.setVisibility(View.VISIBLE);
                    llNotLogin.setVisibility(View.GONE);
                }
            }
        };
        // Registered once per initView, and matched by the unregister in onDestroy.
        registerReceiver(receiver, new IntentFilter("SENDDRAWING"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before initView registered the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Routes each clickable row by view id. shareOnCloud and ShareManager.shareNewUrl take
     * platform 0, 2 and 1 for the three messaging rows and -1 for copying. upLoad takes the same
     * codes shifted up by one (1, 3, 2), because 0 there means upload without sharing.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_send_vx://微信
                // The target app's package must be installed; otherwise only a toast is shown and
                // nothing is shared.
                if(!TDevice.isAPPAlive(this,"com.tencent.mm")){
                    MyToast.showMiddle("请先安装微信");
                }else{
                    // Local drawing routing: CType "file" is a cached cloud file, so a fresh link
                    // is requested for its LinkDIR. Any other non-null CType already carries a
                    // share URL, which is reused as-is. A null CType is a purely local file that
                    // must be uploaded first.
                    if(drawingType == 0){
                        if(drawing.getCType()!=null){
                            if(drawing.getCType().equals("file")){
                                shareOnCloud(drawing,0);
                            }else{
                                ShareManager.shareNewUrl(this,drawing.getName()+"链接:"+drawing.getShareUrl(),0);
                            }
                        }else{
                            upLoad(drawing,1);
                        }
                    }else{
                        // Several cloud items go through one batch request; a single item uses the
                        // single-item request.
                        if (cloudDrawingList.size() > 1){
                            batchShareOnCloud(cloudDrawingList,0);
                        }else{
                            shareOnCloud(cloudDrawing,0);
                        }
                    }
                }
                break;
            case R.id.ll_send_qq://qq
                if(!TDevice.isAPPAlive(this,"com.tencent.mobileqq")){
                    MyToast.showMiddle("请先安装QQ");
                }else{
                    // Same routing as the row above, with platform code 2, or 3 for upLoad.
                    if(drawingType == 0){
                        if(drawing.getCType()!=null){
                            if(drawing.getCType().equals("file")){
                                shareOnCloud(drawing,2);
                            }else{
                                ShareManager.shareNewUrl(this,drawing.getName()+"链接:"+drawing.getShareUrl(),2);
                            }
                        }else{
                            upLoad(drawing,3);
                        }
                    }else{
                        if (cloudDrawingList.size() > 1){
                            batchShareOnCloud(cloudDrawingList,2);
                        }else{
                            shareOnCloud(cloudDrawing,2);
                        }
                    }
                }
                break;
            case R.id.ll_send_dd://钉钉
                if(!TDevice.isAPPAlive(this,"com.alibaba.android.rimet")){
                    MyToast.showMiddle("请先安装钉钉");
                }else{
                    // Same routing again, with platform code 1, or 2 for upLoad.
                    if(drawingType == 0){
                        if(drawing.getCType()!=null){
                            if(drawing.getCType().equals("file")){
                                shareOnCloud(drawing,1);
                            }else{
                                ShareManager.shareNewUrl(this,drawing.getName()+"链接:"+drawing.getShareUrl(),1);
                            }
                        }else{
                            upLoad(drawing,2);
                        }
                    }else{
                        if (cloudDrawingList.size() > 1){
                            batchShareOnCloud(cloudDrawingList,1);
                        }else{
                            shareOnCloud(cloudDrawing,1);
                        }
                    }
                }
                break;
            case R.id.ll_copy_link://复制链接
                // Same routing with code -1, except that a stored share URL is written to the
                // clipboard here instead of being passed to ShareManager.
                if(drawingType == 0){
                    if(drawing.getCType()!=null){
                        if(drawing.getCType().equals("file")){
                            shareOnCloud(drawing,-1);
                        }else{
                            String txet = drawing.getName() +"链接:"+ drawing.getShareUrl();
                            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(txet);
                            MyToast.showMiddle("复制成功");
                        }
                    }else{
                        upLoad(drawing,-1);
                    }
                }else{
                    if (cloudDrawingList.size() > 1){
                        batchShareOnCloud(cloudDrawingList,-1);
                    }else{
                        shareOnCloud(cloudDrawing,-1);
                    }
                }
                break;
            case R.id.ll_qrcode://扫码
                // The QR screen gets the same list JSON and the current shareDays, sharePerm and
                // root. A non-null drawing means the local list was loaded.
                Intent intent = new Intent(this,SendDrawingByQrcodeActivity.class);
                if(drawing!=null){
                    intent.putExtra("drawings",new Gson().toJson(drawingList));
                }else{
                    intent.putExtra("cloudDrawings",new Gson().toJson(cloudDrawingList));
                }
                intent.putExtra("shareDays",shareDays);
                intent.putExtra("sharePerm",sharePerm);
                intent.putExtra("root",root);
                startActivity(intent);
                break;
            case R.id.ll_to_login://立即登陆
                startActivity(new Intent(this,LoginActivity.class));
                break;
            case R.id.ll_send_file://快速发送
                // For a local drawing, CType "file" is shared only if its cached copy still exists
                // at its path. Any other non-null CType does nothing here. A null CType is shared
                // straight from its path.
                if(drawingType == 0){
                    if(drawing.getCType()!=null){
                        if(drawing.getCType().equals("file")){
                            if(new File(drawing.getPath()).exists()){
                                ShareManager.shareFile(this,new File(drawing.getPath()));
                            }else{
                                MyToast.showMiddle("收藏文件不能直接分享，请先打开");
                            }
                        }
                    }else{
                        ShareManager.shareFile(this,new File(drawing.getPath()));
                    }
                }else{
                    if(cloudDrawing.getType().equals("file")){
                        // A cloud file is looked up in the local cache at getCloudDir()+root/name.
                        // If it is absent, it is downloaded with etype 1, which shares it once the
                        // download finishes; team cloud users go through downQyFile.
                        File file = new File(TDevice.getCloudDir()+root,cloudDrawing.getName());
                        if(file.exists()){
                            ShareManager.shareFile(this,file);
                        }else{
                            if(MyApp.getApp().getCurrentUser().isQycloud()){
                                downQyFile(cloudDrawing,1);
                            }else{
                                downFile(cloudDrawing,1);
                            }
                        }
                    }
                }
                break;

            case R.id.ll_short_term://短期
                // Short-term and perpetual are mutually exclusive: the icons swap and shareDays
                // takes the matching stored value.
                ivShortTerm.setImageResource(R.drawable.icon_select);
                ivPerpetual.setImageResource(R.drawable.icon_select_normal);
                shareDays = SharedPreferencesManager.getShareDays(this);
                break;
            case R.id.ll_perpetual://永久
                ivShortTerm.setImageResource(R.drawable.icon_select_normal);
                ivPerpetual.setImageResource(R.drawable.icon_select);
                shareDays = SharedPreferencesManager.getShareDaysYj(this);
                break;
            case R.id.ll_can_download://可下载
                // Can-download and read-only are mutually exclusive: the icons swap and sharePerm
                // becomes 1 or 0.
                ivCanDownload.setImageResource(R.drawable.icon_select);
                ivOnlyRead.setImageResource(R.drawable.icon_select_normal);
                sharePerm = 1;
                break;
            case R.id.ll_only_read://只读
                ivCanDownload.setImageResource(R.drawable.icon_select_normal);
                ivOnlyRead.setImageResource(R.drawable.icon_select);
                sharePerm = 0;
                break;
        }
    }


    /**
     * Gets download info for a team cloud file, then either reuses the cached copy or downloads it
     * through downByUrl. etype 0 opens the drawing afterwards and 1 shares it. Each path out of
     * the callbacks dismisses the dialog, either directly or through downByUrl.
     */
    public void downQyFile(Cloud cloud,int etype){
        LoadingDialog dialog =new LoadingDialog(mContext);
        dialog.tip.setText("图纸加载中,请稍等...");
        if(etype==1){
            dialog.tip.setText("图纸分享中,请稍等...");
        }
        dialog.show();
        // The remote path is root plus the name, with the team folder label replaced by a fixed
        // token before the path is sent.
        String parentdir = root+cloud.getName();
        parentdir = parentdir.replace("团队协同云盘","sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
        //判断是否是 企业云盘的文件，是否有kind属性
        String kind = "";
        // kind is "qy" only when the rewritten path contains that token and the cloud item has a
        // non-empty kind; otherwise it stays empty.
        if(parentdir.contains("sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A") && !TextUtils.isEmpty(cloud.getKind())) {
            kind = "qy";
        }
        Api.service().downQyFile(parentdir,kind,MyApp.getApp().getCurrentUser().getUserToken()).enqueue(new CB<ResCode>() {
            @Override
            public void success(ResCode data) {
                // Code 1 carries the server version and download URL. Codes 2 and 3 and any other
                // code each dismiss the dialog with their own message.
                if(data.getCode()==1){
                    File file = new File(TDevice.getCloudDir()+root,cloud.getName());

                    // The database record is matched on the exact cache path, and unique() expects
                    // at most one record for it.
                    Drawing drawing =  DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder().where(DrawingDao.Properties.Path.eq(file.getPath())).unique();

                    if(drawing!=null){
                        // A missing local version counts as "0", so any other server version
                        // forces a fresh download, as does a local copy that is gone.
                        if(TextUtils.isEmpty(drawing.getFileVer())){
                            drawing.setFileVer("0");
                        }
                        // For example, a local version of "3" against a server version of "4"
                        // forces a download, while "4" against "4" with the file present reuses
                        // the cache.
                        if(!drawing.getFileVer().equals(data.getData().getVer()) || !file.exists()){

                            // The record is removed and "LREFRESH" broadcast only when delete
                            // succeeds. When the file was already missing, delete fails and the
                            // old record stays in place.
                            if (file.delete()){
                                DBManager.getInstance().getDaoSession().delete(drawing);
                                mContext.sendBroadcast(new Intent("LREFRESH"));
                            }
                            // The server version is stored on the cloud item so downByUrl can copy
                            // it into the new Drawing record.
                            cloud.setFileVer(data.getData().getVer());
                            downByUrl(data.getData().getUrl(),cloud,dialog,etype);
                        }else{
                            // The cache is current: no download, just open or share the existing
                            // file.
                            dialog.dismiss();
                            if(etype == 0){
                                FileManager.openDrawing(SendDrawingActivity.this,drawing);
                            }else{
                                ShareManager.shareFile(SendDrawingActivity.this,file);
                            }

                        }
                    }else{
                        // No record for this path, so download unconditionally.
                        cloud.setFileVer(data.getData().getVer());
                        downByUrl(data.getData().getUrl(),cloud,dialog,etype);
                    }


                }else if(data.getCode()==2){
                    dialog.dismiss();
                    MyToast.showMiddle("参数错误");
                }else if(data.getCode()==3){
                    dialog.dismiss();
                    MyToast.showMiddle("文件不存在");
                }else{
                    dialog.dismiss();
                    MyToast.showMiddle("下载失败");
                }
            }

            @Override
            public void error(AppError error) {
                dialog.dismiss();
                MyToast.show(error);
            }
        });
    }



    /**
     * Personal cloud counterpart of downQyFile. It uses downFileInfo with the path unchanged and
     * keeps the call in DownLoadCall. The version comparison and the reuse or re-download decision
     * work the same way.
     */
    public void downFile(Cloud cloud,int etype){

        LoadingDialog dialog =new LoadingDialog(mContext);
        dialog.tip.setText("图纸加载中,请稍等...");
        if(etype==1){
            dialog.tip.setText("图纸分享中,请稍等...");
        }
        dialog.show();
        String parentdir = root+cloud.getName();
        DownLoadCall = Api.service().downFileInfo(parentdir,MyApp.getApp().getCurrentUser().getUserToken());


        DownLoadCall.enqueue(new CB<ResCode>() {
            @Override
            public void success(ResCode data) {
                if(data.getCode()==1){
                    File file = new File(TDevice.getCloudDir()+root,cloud.getName());

                    Drawing drawing =  DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder().where(DrawingDao.Properties.Path.eq(file.getPath())).unique();
                    if(drawing!=null){
                        if(TextUtils.isEmpty(drawing.getFileVer())){
                            drawing.setFileVer("0");
                        }
                        if(!drawing.getFileVer().equals(data.getData().getVer()) || !file.exists()){

                            if (file.delete()){
                                DBManager.getInstance().getDaoSession().delete(drawing);
                                mContext.sendBroadcast(new Intent("LREFRESH"));
                            }
                            cloud.setFileVer(data.getData().getVer());
                            downByUrl(data.getData().getUrl(),cloud,dialog,etype);
                        }else{
                            dialog.dismiss();
                            if(etype == 0){
                                FileManager.openDrawing(SendDrawingActivity.this,drawing);
                            }else{
                                ShareManager.shareFile(SendDrawingActivity.this,file);
                            }

                        }
                    }else{
                        cloud.setFileVer(data.getData().getVer());
                        downByUrl(data.getData().getUrl(),cloud,dialog,etype);
                    }


                }else{
                    MyToast.showMiddle("图纸打开失败,请重试");
                    dialog.dismiss();
                }
            }

            @Override
            public void error(AppError error) {
                dialog.dismiss();
                MyToast.show(error);
            }
        });
    }

    /**
     * Streams a downloaded body into the cloud cache. A "file" item becomes a Drawing record and
     * is then opened (type 0) or shared (other values). A "link" or "linkfile" item is saved as a
     * temporary archive and handed to unZipFile. Each exit dismisses the dialog.
     */
    private void downByUrl(String url, final Cloud cloud, final LoadingDialog dialog, final int type) {
        Api.service().downFileCall(url).enqueue(new CB<ResponseBody>() {
            @Override
            public void success(ResponseBody data) {
                // A null body means nothing to save; the dialog is closed with a not-found
                // message.
                if (data == null) {
                    MyToast.show(R.string.tip_dwg_not_found);
                    dialog.dismiss();
                    return;
                }
                InputStream is = null;
                FileOutputStream fos = null;
                BufferedInputStream bis = null;
                File file = new File(TDevice.getCloudDir() + root, cloud.getName());
                // Link types are written to a fixed archive name in the same folder; unZipFile
                // extracts the drawing from it and deletes it.
                if (cloud.getType().equals("link") || cloud.getType().equals("linkfile")){
                    file = new File(TDevice.getCloudDir() + root, "xxx.zip");
                }
                // Refuses to write when the target's canonical path leaves the cloud directory,
                // for example when the name contains "../".
                if (!isInCloudDir(file)) {
                    dialog.dismiss();
                    MyToast.showMiddle(getResources().getString(R.string.download_failed));
                    return;
                }
                // In the root folder the file is created only when missing. In a subfolder the
                // parent directories are created first. A failing createNewFile is only printed,
                // and the FileOutputStream below still creates or truncates the file.
                if (root.equals("/")){
                    if (!file.exists()){
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    File letterFile = new File(file.getParent());
                    if(!letterFile.exists()){
                        letterFile.mkdirs();
                    }
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    is = data.byteStream();
                    fos = new FileOutputStream(file);
                    bis = new BufferedInputStream(is);

                    // Copies in 1 KB chunks, flushing after each write.
                    byte[] buffer = new byte[1024];

                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    // The streams are closed on success. On an IOException the catch closes the
                    // output stream and the response body instead.
                    fos.close();
                    bis.close();
                    is.close();
                    if (cloud.getType().equals("file")){
                        // This rewrites the root field itself, so later calls in this activity
                        // also see the token. The LinkDIR stored below, root plus the name, is the
                        // path shareOnCloud(Drawing) sends later.
                        root = root.replace("团队协同云盘","sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
                        // The record is inserted before opening or sharing, so the "file" CType,
                        // server version, favourite flag ("y" becomes true) and current account id
                        // are in the database by the time the next screen reads them.
                        final Drawing drawing = new Drawing(file);
                        drawing.setCType("file");
                        drawing.setKind(cloud.getKind());
                        drawing.setFileVer(cloud.getFileVer());
                        drawing.setLinkDIR(root+cloud.getName());
                        drawing.setCollect("y".equals(cloud.getCollect()));
                        drawing.setAccountID(MyApp.getApp().getCurrentUser().getId()+"");
                        FileManager.insert(drawing);
                        if(type == 0){
                            FileManager.openDrawing(SendDrawingActivity.this,drawing);
                        }else{
                            ShareManager.shareFile(SendDrawingActivity.this,file);
                        }
                    }else if (cloud.getType().equals("link") || cloud.getType().equals("linkfile")){
                        unZipFile(file,cloud);
                    }
                    // Runs after either type branch. For any other type, the file is written but
                    // no record is created.
                    dialog.dismiss();
                    mContext.sendBroadcast(new Intent("LREFRESH"));

                } catch (IOException e) {
                    TDevice.closeQuietly(fos);
                    TDevice.closeQuietly(data);
                    dialog.dismiss();
                    MyToast.showMiddle(getResources().getString(R.string.download_failed));
                    file.delete();
                    e.printStackTrace();
                }
            }

            @Override
            public void error(AppError error) {
                Log.i("XXXXX","error1");
                dialog.dismiss();
                MyToast.showMiddle(error);
            }
        });
    }


    /**
     * Opens the downloaded link archive and keeps the entries that are drawing files, archives or
     * directories. It extracts element 0 of the kept list under the cloud item's name next to the
     * archive, records it as a Drawing, deletes the archive and opens the drawing. If opening
     * fails, it offers to delete the record.
     */
    private void unZipFile(File file,Cloud cloud){
        try {
            ZipFile zipFile;
            zipFile = new ZipFile(file.getPath());
            // A password is set only when the archive reports encryption; plain archives are read
            // directly.
            if (zipFile.isEncrypted()) {
                zipFile.setPassword("ZIP_PASSWORD_PLACEHOLDER");
            }
            ZIPFile zipFiles = new ZIPFile();
            // Entry names are trimmed before being used as keys in the ZIPFile collection.
            for (int i=0;i<zipFile.getFileHeaders().size();i++){
                FileHeader fileHeader = (FileHeader) zipFile.getFileHeaders().get(i);
                if (FileManager.isDrawingFile(fileHeader.getFileName()) || FileManager.isZIPFile(fileHeader.getFileName()) || fileHeader.isDirectory()) {
                    zipFiles.addFile(fileHeader.getFileName().trim(), fileHeader);
                }
            }
            // Expects at least one kept entry. With none, the temporary archive is removed and the
            // download is reported as failed.
            if (zipFiles.chirldren.isEmpty()) {
                if (file.exists()){
                    file.delete();
                }
                MyToast.showMiddle(getResources().getString(R.string.download_failed));
                return;
            }
            // Only element 0 of chirldren is extracted; any other kept entry is ignored.
            ZIPFile add = zipFiles.chirldren.get(0);
            File file1 = new File(file.getParent(),cloud.getName());
            // Same directory guard as downByUrl. A rejected target only removes the archive, with
            // no message.
            if (!isInCloudDir(file1)) {
                if (file.exists()){
                    file.delete();
                }
                return;
            }
            // Renaming the header first makes the extraction write the entry at file1, under the
            // cloud item's name.
            add.entity.setFileName(cloud.getName());
            //将压缩文件解压出来，并正确命名
            zipFile.extractFile(add.entity,file.getParent());
            // Unlike downByUrl, LinkDIR here holds only the folder (root) and the CType stays
            // "link" or "linkfile". The link id, share URL, source and remaining share time are
            // kept so onClick can reuse the stored URL.
            Drawing drawing = new Drawing(file1);
            drawing.setCType(cloud.getType());
            drawing.setFileVer(cloud.getFileVer());
            drawing.setLinkID(cloud.getLinkID());
            drawing.setLinkDIR(root);
            drawing.setCollect("y".equals(cloud.getCollect()));
            drawing.setShareUrl(cloud.getShareUrl());
            drawing.setCloudFrom(cloud.getShareFrom());
            drawing.setShareRemainTime(cloud.getShareRemainTime());
            drawing.setAccountID(MyApp.getApp().getCurrentUser().getId()+"");
            FileManager.insert(drawing);
            if (file.exists()){
                file.delete();
            }
            // openDrawing returns false when the drawing cannot be opened. The dialog then offers
            // to delete the database record; the extracted file is left on disk.
            if(!FileManager.openDrawing(this,drawing)){
                new AlertDialog.Builder(this)
                        .setMessage(R.string.tip_dwg_not_found)
                        .setNegativeButton(R.string.cancel,null)
                        .setPositiveButton(R.string.file_delete,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DBManager.getInstance().getDaoSession().delete(drawing);
                            }
                        })
                        .show();
            }
        } catch (ZipException e) {
            if (file.exists()){
                file.delete();
            }
            e.printStackTrace();
            MyToast.showMiddle(getResources().getString(R.string.download_failed));
        }

    }

    /**
     * Compares canonical paths so links and ".." are resolved first. Appending the separator stops
     * a sibling such as "/x/cloud2" from matching the base "/x/cloud". Any IOException counts as
     * outside.
     */
    private boolean isInCloudDir(File file) {
        try {
            String base = new File(String.valueOf(TDevice.getCloudDir())).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Requests a new share link for a cached cloud drawing's LinkDIR with the current sharePerm
     * and shareDays. Platform -1 copies "name链接:url" to the clipboard; other codes go to
     * ShareManager.shareNewUrl. On success "CLOUD" is broadcast.
     */
    private void shareOnCloud(final Drawing dra, final int platform){

        final LoadingDialog ldialog = new LoadingDialog(mContext);
        ldialog.tip.setText("正在生成图纸链接，请稍等...");
        // The dialog cannot be dismissed by the user, so it stays up until a callback closes it.
        ldialog.setCancelable(false);
        ldialog.setCanceledOnTouchOutside(false);
        ldialog.show();

        String DIR =  dra.getLinkDIR();
        //判断是否是企业云，是否有kind
        String kind = "";
        // For team cloud users the label in the path is replaced by the token, and kind is "qy"
        // only when the drawing has a kind of its own.
        if (MyApp.getApp().getCurrentUser().isQycloud()){
            DIR = DIR.replace("团队协同云盘","sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
            kind = "qy";
            if (TextUtils.isEmpty(dra.getKind())){
                kind = "";
            }
        }

        Api.service().newShareCloudFile(String.valueOf(sharePerm),shareDays,DIR,
                MyApp.getApp().getCurrentUser().getId(),"mobile_see_cloud",kind)
                .enqueue(new CB<CloudShareUrl>() {
                    @Override
                    public void success(CloudShareUrl data) {
                        if(data.getCode()==1){
                            if(platform==-1){
                                String txet = dra.getName() +"链接:"+data.getUrl();
                                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                if (!TextUtils.isEmpty(txet)) {
                                    cm.setText(txet);
                                    MyToast.showMiddle("复制成功");
                                }
                            }else{
                                String share = dra.getName() +"链接:"+data.getUrl();
                                ShareManager.shareNewUrl(SendDrawingActivity.this,share,platform);
                            }
                            mContext.sendBroadcast(new Intent("CLOUD"));

                        }else{
                            // Platform 0 gets the share-failure text; every other code, -1
                            // included, gets the copy-failure text.
                            if(platform==0){
                                MyToast.showMiddle("分享失败,请重试");
                            }else{
                                MyToast.showMiddle("复制失败,请重试");
                            }
                        }
                        ldialog.dismiss();
                    }

                    @Override
                    public void error(AppError error) {
                        ldialog.dismiss();
                        MyToast.show(error);
                    }
                });
    }

    /**
     * Single cloud item version. The path is root plus the name, with the same team rewrite and
     * kind rule. Every caller in onClick passes cloudDrawing, so testing cloudDrawing's type below
     * matches the item being shared. "file" items are shared by path; link items by their link id.
     * No "CLOUD" broadcast is sent from here.
     */
    private void shareOnCloud(final Cloud cloud, final int platform){
        final LoadingDialog ldialog = new LoadingDialog(this);
        ldialog.tip.setText("正在生成图纸链接，请稍等...");
        ldialog.setCancelable(false);
        ldialog.setCanceledOnTouchOutside(false);
        ldialog.show();

        String DIR = root+cloud.getName();
        //判断是否是企业云，是否有kind
        String kind = "";
        if (MyApp.getApp().getCurrentUser().isQycloud()){
            DIR = DIR.replace("团队协同云盘","sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A");
            kind = "qy";
            if (TextUtils.isEmpty(cloud.getKind())){
                kind = "";
            }
        }

        if(cloudDrawing.getType().equals("file")){
            Api.service().newShareCloudFile(String.valueOf(sharePerm),shareDays,DIR,MyApp.getApp().getCurrentUser().getId(),"mobile_see_cloud",kind)
                    .enqueue(new CB<CloudShareUrl>() {
                        @Override
                        public void success(CloudShareUrl data) {
                            if(data.getCode()==1){
                                if(platform==-1){
                                    String txet = cloud.getName() +"链接:"+data.getUrl();
                                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    if (!TextUtils.isEmpty(txet)) {
                                        cm.setText(txet);
                                        MyToast.showMiddle("复制成功");
                                    }
                                }else{
                                    String share = cloud.getName() +"链接:"+data.getUrl();
                                    ShareManager.shareNewUrl(SendDrawingActivity.this,share,platform);
                                }
                            }else{
                                if(platform==0){
                                    MyToast.showMiddle("分享失败,请重试");
                                }else{
                                    MyToast.showMiddle("复制失败,请重试");
                                }
                            }
                            ldialog.dismiss();
                        }

                        @Override
                        public void error(AppError error) {
                            ldialog.dismiss();
                            MyToast.show(error);
                        }
                    });
        }else{
            // Link items are identified by link id, not path, so DIR and kind are not sent in this
            // request.
            Api.service().shareCloudLinkFile(sharePerm,shareDays,MyApp.getApp().getCurrentUser().getId(),cloud.getLinkID())
                    .enqueue(new CB<CloudShareUrl>() {
                        @Override
                        public void success(CloudShareUrl data) {
                            if(data.getCode()==1){
                                if(platform==-1){
                                    String txet = cloud.getName() +"链接:"+data.getUrl();
                                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    if (!TextUtils.isEmpty(txet)) {
                                        cm.setText(txet);
                                        MyToast.showMiddle("复制成功");
                                    }
                                }else{
                                    String share = cloud.getName() +"链接:"+data.getUrl();
                                    ShareManager.shareNewUrl(SendDrawingActivity.this,share,platform);
                                }
                            }else{
                                if(platform==0){
                                    MyToast.showMiddle("分享失败,请重试");
                                }else{
                                    MyToast.showMiddle("复制失败,请重试");
                                }
                            }
                            ldialog.dismiss();
                        }

                        @Override
                        public void error(AppError error) {
                            ldialog.dismiss();
                            MyToast.show(error);
                        }
                    });
        }
    }

    /**
     * Shares several cloud items with one request. The first item's type decides the endpoint.
     * Files are sent as a JSON array of parent_dir/name paths; link items as a JSON array of link
     * ids, for example ids 11 and 12 give ["11","12"].
     */
    private void batchShareOnCloud(final List<Cloud> cloudList, final int platform) {

        final LoadingDialog ldialog = new LoadingDialog(this);
        ldialog.tip.setText("正在生成图纸链接，请稍等...");
        ldialog.setCancelable(false);
        ldialog.setCanceledOnTouchOutside(false);
        ldialog.show();

        if (cloudList.get(0).getType().equals("file")){
            List<String> stringList = new ArrayList<>();
            for (int i = 0; i < cloudList.size(); i++){
                Cloud cloud = cloudList.get(i);
                stringList.add(cloud.getParent_dir()+"/"+cloud.getName());
            }

            String[] arr = stringList.toArray(new String[0]);
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(arr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String dir = jsonArray.toString();

            Api.service().shareCloudFile(sharePerm,shareDays,
                    MyApp.getApp().getCurrentUser().getId(),dir)
                    .enqueue(new CB<CloudShareUrl>() {
                        @Override
                        public void success(CloudShareUrl data) {
                            if(data.getCode()==1){
                                if(platform==-1){
                                    // The text names cloudDrawing plus the count, for example
                                    // "a.dwg等3个文件链接:" followed by the URL for three items.
                                    String txet = cloudDrawing.getName() +"等"+cloudList.size()+ "个文件链接:"+data.getUrl();
                                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    if (!TextUtils.isEmpty(txet)) {
                                        cm.setText(txet);
                                        MyToast.showMiddle("复制成功");
                                    }
                                }else{
                                    String share = cloudDrawing.getName() +"等"+cloudList.size()+ "个文件链接:"+data.getUrl();
                                    ShareManager.shareNewUrl(SendDrawingActivity.this,share,platform);
                                }
                            }else{
                                if(platform==0){
                                    MyToast.showMiddle("分享失败,请重试");
                                }else{
                                    MyToast.showMiddle("复制失败,请重试");
                                }
                            }
                            ldialog.dismiss();
                        }

                        @Override
                        public void error(AppError error) {
                            ldialog.dismiss();
                            MyToast.show(error);
                        }
                    });

        }else{
            List<String> stringList = new ArrayList<>();
            for (int i = 0; i < cloudList.size(); i++){
                stringList.add(cloudList.get(i).getLinkID());
            }

            String[] arr = stringList.toArray(new String[0]);
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(arr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String linkID = jsonArray.toString();

            Api.service().batchShareCloudLinkFile(sharePerm,shareDays,
                    MyApp.getApp().getCurrentUser().getId(),linkID)
                    .enqueue(new CB<CloudShareUrl>() {
                        @Override
                        public void success(CloudShareUrl data) {
                            if(data.getCode()==1){
                                if(platform==-1){
                                    String txet = cloudDrawing.getName() +"等"+cloudList.size()+ "个文件链接:"+data.getUrl();
                                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    if (!TextUtils.isEmpty(txet)) {
                                        cm.setText(txet);
                                        MyToast.showMiddle("复制成功");
                                    }
                                }else{
                                    String share = cloudDrawing.getName() +"等"+cloudList.size()+ "个文件链接:"+data.getUrl();
                                    ShareManager.shareNewUrl(SendDrawingActivity.this,share,platform);
                                }
                            }else{
                                if(platform==0){
                                    MyToast.showMiddle("分享失败,请重试");
                                }else{
                                    MyToast.showMiddle("复制失败,请重试");
                                }
                            }
                            ldialog.dismiss();
                        }

                        @Override
                        public void error(AppError error) {
                            ldialog.dismiss();
                            MyToast.show(error);
                        }
                    });
        }
    }

    /**
     * Handles a purely local drawing. Platform 0 only uploads; -1 copies a link; 1 to 3 share
     * through shareNewUrl after subtracting one. A logged-in user's cloud root is listed first so
     * a conflict-free name can be chosen, then the file is uploaded and, if needed, shared. A
     * logged-out user gets an anonymous share upload instead.
     */
    private void upLoad(final Drawing draw, final int platform){

        final File upfile = new File(draw.getPath());
        // A missing local file only shows a toast; no dialog or request is started.
        if(!upfile.exists()){
            MyToast.show(R.string.not_file);
        }else{
            upName = upfile.getName();
            final LoadingDialog ldialog =new LoadingDialog(mContext);
            // Upload-only gets the upload text; every other code gets the link-generation text.
            if(platform==0){
                ldialog.tip.setText("图纸上传中，请稍等...");
            }else{
                ldialog.tip.setText("正在生成图纸链接，请稍等...");
            }
            ldialog.setCancelable(false);
            ldialog.setCanceledOnTouchOutside(false);
            ldialog.show();

            if(MyApp.getApp().isLogin()){

                /* 这里在 获取 列表成功回调之后再进行上传
                 * CyclicBarrier
                 * 栅栏点索引
                 */

                /*
                 * 创建一个 CyclicBarrier实例
                 * parties是介入线程个数，当调用CyclicBarrier对象的await()方法时，计数加1；
                 * barrierAction是一个Runnable线程，
                 * 表示栅栏点上的动作，它在所有线程都到达栅栏点后才执行，执行后在放开所有阻塞线程
                 * */
                final CyclicBarrier c = new CyclicBarrier(1, new Runnable() {
                    @Override
                    public void run() {
                        // This is the barrier action. With one party, the first await in the
                        // listing callback trips the barrier at once and runs this on that same
                        // thread, so the upload starts only after upName is settled.
                        final RequestBody file = RequestBody.create(MediaType.parse("multipart/form-data"), upfile);
                        final MultipartBody.Part filePart = MultipartBody.Part.createFormData("file",upName,file);
                        // The file always goes into the cloud root "/" with force "no", so a
                        // same-name conflict comes back as code 3 instead of overwriting.
                        final MultipartBody.Part parent_dirPart =  MultipartBody.Part.createFormData("parent_dir","/");
                        final MultipartBody.Part usertokenPart =  MultipartBody.Part.createFormData("usertoken", MyApp.getApp().getCurrentUser().getUserToken());
                        final MultipartBody.Part kindPart = MultipartBody.Part.createFormData("kind","");
                        final MultipartBody.Part newNamePart =  MultipartBody.Part.createFormData("newname",upName);
                        final MultipartBody.Part forceNamePart =  MultipartBody.Part.createFormData("force","no");
                        upFileCall = Api.service().up2(filePart,parent_dirPart,usertokenPart,newNamePart,forceNamePart);
                        // The team upload replaces the personal one and is the only request that
                        // carries the empty kind part.
                        if(MyApp.getApp().getCurrentUser().isQycloud()){
                            upFileCall = Api.service().upQy(filePart,parent_dirPart,kindPart,newNamePart,forceNamePart,usertokenPart);
                        }
                        upFileCall.enqueue(new CB<MyCloud>() {
                            @Override
                            public void success(MyCloud data) {
                                // Code 1: upload-only stops here with a toast and a "CLOUD"
                                // broadcast. Otherwise the uploaded file is shared under the name
                                // the server returned, using the drawing's own perm rather than
                                // sharePerm.
                                if(data.getCode()==1){
                                    if(platform==0){
                                        MyToast.show("上传成功",1500,R.drawable.icon_success, Gravity.CENTER);
                                        mContext.sendBroadcast(new Intent("CLOUD"));
                                        ldialog.dismiss();
                                    }else{
                                        final  String file_name = data.getData().getName();
                                        // "/"+file_name points at the root folder the file was
                                        // just uploaded into.
                                        Api.service().shareCloudFile(String.valueOf(draw.getPerm()),"/"+file_name,
                                                MyApp.getApp().getCurrentUser().getId(),"mobile_see_cloud","")
                                                .enqueue(new CB<CloudShareUrl>() {
                                                    @Override
                                                    public void success(CloudShareUrl data) {
                                                        if(data.getCode()==1){
                                                            String share = file_name +"链接:"+data.getUrl();
                                                            if(platform==-1){
                                                                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                                                if (!TextUtils.isEmpty(share)) {
                                                                    cm.setText(share);
                                                                    MyToast.showMiddle("复制成功");
                                                                }
                                                            }else{
                                                                // Subtracting one converts upLoad's code into
                                                                // shareNewUrl's: upLoad(drawing,3) from the
                                                                // ll_send_qq case becomes 2, the code that case
                                                                // passes to shareOnCloud.
                                                                ShareManager.shareNewUrl(SendDrawingActivity.this,share,platform-1);
                                                            }
                                                            mContext.sendBroadcast(new Intent("CLOUD"));
                                                        }else{
                                                            if(platform==1){
                                                                MyToast.showMiddle("分享失败,请重试");
                                                            }else{
                                                                MyToast.showMiddle("复制失败,请重试");
                                                            }
                                                        }
                                                        ldialog.dismiss();
                                                    }

                                                    @Override
                                                    public void error(AppError error) {
                                                        ldialog.dismiss();
                                                        MyToast.show(error);
                                                    }
                                                });
                                    }
                                }else if(data.getCode()==2){
                                    MyToast.showMiddle("云盘已满");
                                    ldialog.dismiss();
                                }else if(data.getCode()==3){
                                    MyToast.showMiddle("云盘已存在同名文件");
                                    ldialog.dismiss();
                                }else{
                                    if(platform==0){
                                        MyToast.showMiddle("上传失败");
                                    }else{
                                        MyToast.showMiddle("分享失败");
                                    }
                                    ldialog.dismiss();
                                }
                            }

                            @Override
                            public void error(AppError error) {
                                ldialog.dismiss();
                                MyToast.showMiddle(error);
                            }
                        });
                    }
                });

                // Lists the cloud root, using the team listing for team users, with the stored
                // sync status, only to learn which file names are taken.
                Call<List<Cloud>> call = Api.service().cloudFile("/",MyApp.getApp().getCurrentUser().getUserToken(),SharedPreferencesManager.getSyncStatus(mContext));
                if(MyApp.getApp().getCurrentUser().isQycloud()){
                    call = Api.service().cloudQyFile("/",MyApp.getApp().getCurrentUser().getUserToken(),SharedPreferencesManager.getSyncStatus(mContext));
                }
                call.enqueue(new CB<List<Cloud>>() {
                    @Override
                    public void success(List<Cloud> data) {
                        // With no list, the barrier is tripped at once and the upload keeps the
                        // local file name.
                        if(data==null){
                            try {
                                c.await();
                            } catch (BrokenBarrierException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }else{

                            //这里需要判断是否有 .ini 文件，有则忽略
                            if(data.size()>0){
                                // Removes the first entry whose name ends in ".ini" and stops
                                // scanning, so that entry does not count as a file below.
                                for (int i=0;i<data.size();i++){
                                    if(data.get(i).getName().endsWith(".ini")){
                                        data.remove(i);
                                        break;
                                    }
                                }
                            }

                            // An empty listing needs no renaming, so the upload proceeds under the
                            // original name.
                            if(data.size()<=0){
                                try {
                                    c.await();
                                } catch (BrokenBarrierException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                List<Cloud>  folderList = new ArrayList<>();
                                List<Cloud>  fileList = new ArrayList<>();
                                // Entries of type "dir" are set aside; only files are passed to
                                // the name check.
                                for (int i=0;i<data.size();i++){
                                    if(data.get(i).getType().equals("dir")){
                                        folderList.add(data.get(i));
                                    }else{
                                        fileList.add(data.get(i));
                                    }
                                }

                                if(!fileList.isEmpty()){
                                    // The result replaces upName, which the barrier action sends
                                    // as both the file part name and newname.
                                    upName = FileManager.toNotNameFitle(draw.getName(),fileList);
                                }

                                // Tripping the barrier here runs the upload with the name just
                                // chosen.
                                try {
                                    c.await();
                                } catch (BrokenBarrierException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void error(AppError error) {
                        // A listing failure closes the dialog and never reaches await, so no
                        // upload happens.
                        ldialog.dismiss();
                        MyToast.showMiddle(error);
                    }

                });

            }else{
                // Anonymous upload: the form field "type" is "1" and "days" is "7", and upName is
                // still the local file name.
                final RequestBody file = RequestBody.create(MediaType.parse("multipart/form-data"), upfile);
                final MultipartBody.Part filePart = MultipartBody.Part.createFormData("file",upName,file);
                final MultipartBody.Part parent_dirPart =  MultipartBody.Part.createFormData("type","1");
                final MultipartBody.Part newNamePart =  MultipartBody.Part.createFormData("days","7");
                Api.service().uploadShareFile(filePart,parent_dirPart,newNamePart).enqueue(new CB<CloudShareUrl>() {
                    @Override
                    public void success(CloudShareUrl data) {
                        // The dialog is closed first; the later dismiss calls in this callback
                        // repeat it.
                        ldialog.dismiss();
                        if(data.getCode()==1){
                            if(platform==0){
                                MyToast.show("上传成功",1500,R.drawable.icon_success, Gravity.CENTER);
                                mContext.sendBroadcast(new Intent("CLOUD"));
                                ldialog.dismiss();
                            }else{

                                String share = upName +"链接:"+data.getUrl();
                                if(platform==-1){
                                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                    if (!TextUtils.isEmpty(share)) {
                                        cm.setText(share);
                                        MyToast.showMiddle("复制成功");
                                    }
                                }else{
                                    // Same one-step shift of the platform code as in the logged-in
                                    // share above.
                                    ShareManager.shareNewUrl(SendDrawingActivity.this,share,platform-1);
                                }
                                ldialog.dismiss();
                            }
                        }else{
                            if(platform==0){
                                MyToast.showMiddle("上传失败");
                            }else{
                                MyToast.showMiddle("分享失败");
                            }
                            ldialog.dismiss();
                        }
                    }

                    @Override
                    public void error(AppError error) {
                        ldialog.dismiss();
                        MyToast.showMiddle(error);
                    }
                });
            }

        }
    }
}
