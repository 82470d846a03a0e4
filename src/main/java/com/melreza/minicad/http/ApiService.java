/*
 * Declares the app's HTTP endpoints as a Retrofit interface that holds no state. Retrofit builds
 * the implementation, and each method only describes a request, returning an unstarted Call that
 * the caller must execute or enqueue, once per Call instance. Annotations holding a full URL
 * bypass the base URL. Relative paths such as user/update and the market/... group resolve against
 * the base URL the Retrofit instance is built with, and @Url parameters supply the whole address
 * at call time. Typed results rely on that instance's converters; ResponseBody hands back raw
 * bytes and Void discards the body.
 */
package com.melreza.minicad.http;

import com.melreza.minicad.pojo.Ad;
import com.melreza.minicad.pojo.AdvertiseView;
import com.melreza.minicad.pojo.Agree;
import com.melreza.minicad.pojo.CadShareMessage;
import com.melreza.minicad.pojo.CancelAccount;
import com.melreza.minicad.pojo.Category;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.CloudLink;
import com.melreza.minicad.pojo.CloudShareUrl;
import com.melreza.minicad.pojo.CloudUsage;
import com.melreza.minicad.pojo.Convert3DResult;
import com.melreza.minicad.pojo.DownloadUrlBean;
import com.melreza.minicad.pojo.DrawingDownload;
import com.melreza.minicad.pojo.DwgDownload;
import com.melreza.minicad.pojo.Font;
import com.melreza.minicad.pojo.FreeTimes;
import com.melreza.minicad.pojo.Gallery;
import com.melreza.minicad.pojo.GalleryFolder;
import com.melreza.minicad.pojo.GalleryInfo;
import com.melreza.minicad.pojo.Income;
import com.melreza.minicad.pojo.InviteCode;
import com.melreza.minicad.pojo.Meeting;
import com.melreza.minicad.pojo.MeetingAccount;
import com.melreza.minicad.pojo.MeetingInfo;
import com.melreza.minicad.pojo.MeetingOrder;
import com.melreza.minicad.pojo.MyCloud;
import com.melreza.minicad.pojo.MyCustom;
import com.melreza.minicad.pojo.Order;
import com.melreza.minicad.pojo.PopView;
import com.melreza.minicad.pojo.ResCode;
import com.melreza.minicad.pojo.ResCode1;
import com.melreza.minicad.pojo.SIDBean;
import com.melreza.minicad.pojo.Search;
import com.melreza.minicad.pojo.ShareMessage;
import com.melreza.minicad.pojo.TDUrlData;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.pojo.VIP;
import com.melreza.minicad.pojo.Version;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit网络请求接口
 */
public interface ApiService {
    /**
     * The full URL in the annotation replaces the base URL, so this request ignores how the
     * Retrofit instance is configured. The int is turned into text and appended as a query
     * parameter, so verCode 42 produces a request ending in ?ver_code=42. Because it is a
     * primitive it can never be null and is never omitted: a value of 0 is still sent as
     * ver_code=0. The reply is converted to Version. A body that does not fit that type fails in
     * conversion and surfaces as an exception from execute or as onFailure when enqueued.
     */
    @GET("http://www.vendor-one.example/version/get_version.php")
    Call<Version> update(@Query("ver_code") int verCode);

    //下载
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    //升级
    @GET
    Call<ResponseBody> downFileCall(@Url String url);

    //上传
    @Multipart
    @POST
    Call<ResponseBody> uploadDrawing(@Url String fileUrl, @Part MultipartBody.Part file);

    // 账号密码登录
    @FormUrlEncoded
    @POST("https://app.vendor-one.example/mobile/mobilelogin")
    Call<User> login(@Field("mobile") String mobile, @Field("password") String password);

    // 推出登录
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/mobile/Mobilenewlogout")
    Call<ResponseBody> loginout(@Field("userid") long userId,@Field("type") String type);

    // 邮箱登录
    @FormUrlEncoded
    @POST("https://app.vendor-one.example/mobile/Mobilenewlogin")
    Call<User> email(@Field("email") String account, @Field("password") String password);

    //获取验证码
    @FormUrlEncoded
    @POST("https://m.vendor-one.example/minicad/api/auth/sendVerifyCode")
    Call<Void> code(@Field("mobile") String account, @Field("type") String type);

    //匹配验证码
    @FormUrlEncoded
    @POST("https://m.vendor-one.example/minicad/api/auth/VerifyCode")
    Call<Void> validationCode(@Field("mobile") String account, @Field("code") String code);

    //注册
    @FormUrlEncoded
    @POST("https://m.vendor-one.example/minicad/api/auth/newregister")
    Call<User> regist(@Field("mobile") String account, @Field("password") String password, @Field("code") String code);

    //忘记密码
    @FormUrlEncoded
    @POST("https://m.vendor-one.example/minicad/api/auth/newreset")
    Call<Void> resetPwd(@Field("mobile") String account, @Field("password") String password, @Field("code") String code);

    //更新昵称
    @FormUrlEncoded
    @POST("https://app.vendor-one.example/mobile/mobileNewUpdate")
    Call<User> modifyUserName(@Field("name") String name, @Field("token") String token);

    //更新头像
    @Multipart
    @PUT("user/update")
    Call<User> modifyUserAvater(@Part("avatar\"; filename=\"image.jpeg") RequestBody file);

    //修改密码
    @FormUrlEncoded
    @POST("https://app.vendor-one.example/mobile/newmodifypassword")
    Call<Void> modifyPwd(@Field("password") String password, @Field("newPassword") String newpassword, @Field("token") String token);

    //创建文件夹
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/createDirectory")
    Call<ResponseBody> createDir(@Field("p") String dirPath, @Field("token") String token);

    //团队云盘创建文件夹
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/Cloudqy/createDirectory")
    Call<ResponseBody> createQyDir(@Field("p") String dirPath, @Field("kind") String kind, @Field("token") String token);

    //重命名
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/renameFile")
    Call<Void> reName(@Field("p") String path, @Field("newname") String newName, @Field("token") String token);

    //重命名团队来源
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/Cloudqy/renameFile")
    Call<Void> reQyName(@Field("p") String path, @Field("newname") String newName, @Field("token") String token);

    //重命名团队来源（带kind）
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/Cloudqy/renameFile")
    Call<Void> reQyName(@Field("p") String path, @Field("newname") String newName, @Field("kind") String kind, @Field("token") String token);

    //重命名团队来源文件
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/Cloudqy/renameFile")
    Call<Void> reQyInName(@Field("p") String path, @Field("newname") String newName, @Field("token") String token, @Field("kind") String kind);

    // 删除文件
    @FormUrlEncoded
    @POST("https://app.vendor-one.example/cloud/deleteFile")
    Call<Void> delFile(@Field("p") String path, @Field("token") String token);

    // 删除来源
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/Cloudqy/deletefile")
    Call<Void> delQyFile(@Field("p") String path, @Field("token") String token);

    // 删除团队来源（带kind）
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/Cloudqy/deletefile")
    Call<ResponseBody> delQyFile(@Field("p") String path, @Field("id") String id, @Field("kind") String kind, @Field("token") String token);

    // 来源子文件文件列表
    @FormUrlEncoded
    @POST("https://app.vendor-one.example/cloud/getFileList")
    Call<List<Cloud>> cloudFile(@Field("p") String path, @Field("token") String token);

    // 来源子文件文件列表（带协同状态）
    @FormUrlEncoded
    @POST("https://app.vendor-one.example/cloud/getFileList")
    Call<List<Cloud>> cloudFile(@Field("p") String path, @Field("token") String token, @Field("sync") String syncStatus);

    // 团队来源文件列表
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloudqy/getFileList")
    Call<List<Cloud>> cloudQyFile(@Field("p") String path, @Field("token") String token);

    // 团队来源文件列表（带协同状态）
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloudqy/getFileList")
    Call<List<Cloud>> cloudQyFile(@Field("p") String path, @Field("token") String token, @Field("sync") String syncStatus);

    // 团队来源子文件文件列表
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloudqy/getFileList")
    Call<List<Cloud>> cloudQyFileList(@Field("p") String path, @Field("token") String token, @Field("kind") String kind);

    // 来源全部文件列表
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/getAllFileList")
    Call<List<Cloud>> cloudAllFile(@Field("token") String token);

    // 团队来源全部文件
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloudqy/getAllFileList")
    Call<List<Cloud>> cloudAllQyFile(@Field("token") String token);

    // 删除团队来源文件
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/Cloudqy/deletefile")
    Call<Void> delQyInFile(@Field("p") String path, @Field("token") String token, @Field("kind") String kind);

    //获取下载连接
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/getDownloadUrl")
    Call<ResponseBody> downFile(@Field("p") String path, @Field("token") String token);

    //获取团队来源下载连接
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloudqy/getDownloadUrl")
    Call<ResponseBody> downQyFile(@Field("p") String path, @Field("token") String token);

    //获取下载连接及版本
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/getDownloadInfo")
    Call<ResCode> downFileInfo(@Field("p") String path, @Field("token") String token);

    //获取团队来源下载连接及版本
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloudqy/getDownloadInfo")
    Call<ResCode> downQyFile(@Field("p") String path, @Field("kind") String kind, @Field("token") String token);

    /**
     * This targets the same endpoint as the two-argument downQyFile but adds a kind field, so
     * callers choose between them by argument count and types. Form fields are written in
     * parameter order, so the body is p, token, kind, each URL-encoded. For example, path "/a
     * b.dwg", token "t" and kind "2" give p=%2Fa+b.dwg&token=t&kind=2. A null String field is left
     * out of the body rather than sent empty. The result is a raw ResponseBody that the caller
     * must parse and then close, or the underlying connection is held.
     */
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloudqy/getDownloadUrl")
    Call<ResponseBody> downQyInFile(@Field("p") String path, @Field("token") String token, @Field("kind") String kind);

    //获取云空间容量
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/getUsage")
    Call<CloudUsage> getCloud(@Field("token") String token);

    //获取米度团队云空间容量
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/Cloudqy/getUsage")
    Call<CloudUsage> getQyCloud(@Field("token") String token);

    //上传文件
    @Multipart
    @POST("https://app.vendor-one.example/cloud/uploadFile")
    Call<Cloud> up(@Part MultipartBody.Part file, @Part MultipartBody.Part dirName, @Part MultipartBody.Part token);

    //上传文件
    @Multipart
    @POST("http://app.vendor-one.example/cloudqy/uploadFile")
    Call<Cloud> upInQy(@Part MultipartBody.Part file, @Part MultipartBody.Part dirName, @Part MultipartBody.Part token, @Part MultipartBody.Part kind);

    //上传文件
    @Multipart
    @POST("http://app.vendor-one.example/cloudqy/uploadFile")
    Call<Cloud> upQy(@Part MultipartBody.Part file, @Part MultipartBody.Part dirName, @Part MultipartBody.Part token);

    //上传文件（可改名、覆盖）
    @Multipart
    @POST("http://app.vendor-one.example/cloud/uploadFile2")
    Call<MyCloud> up2(@Part MultipartBody.Part file, @Part MultipartBody.Part dirName, @Part MultipartBody.Part token, @Part MultipartBody.Part newName, @Part MultipartBody.Part force);

    //上传文件到团队云盘（可改名、覆盖）
    @Multipart
    @POST("http://app.vendor-one.example/cloudqy/uploadFile2")
    Call<MyCloud> upQy(@Part MultipartBody.Part file, @Part MultipartBody.Part dirName, @Part MultipartBody.Part kind, @Part MultipartBody.Part newName, @Part MultipartBody.Part force, @Part MultipartBody.Part token);

    //上传PDF文件
    @Multipart
    @POST("http://tz.vendor-one.example/upload_pdf2dxf.php")
    Call<ResponseBody> upPDF(@Part MultipartBody.Part file, @Part MultipartBody.Part sendType);

    //检测图纸是否已转换
    @GET("http://tconvert.vendor-one.example/convert")
    Call<ResponseBody> checkIsConvert(@Query("md5") String md5);

    //检测图纸是否已转换
    @GET("http://tzol.vendor-one.example/convert2")
    Call<ResponseBody> checkIsConvertNew(@Query("md5") String md5, @Query("key") String key);

    //获取转换图纸链接
    @GET("http://tzol.vendor-one.example/status2")
    Call<ResponseBody> isConversionNew(@Query("id") String md5);

    //下载转换图纸
    @GET("http://tzol.vendor-one.example/files/{name}")
    Call<ResponseBody> downloadConversion(@Path("name") String fileName);

    //获取转换图纸链接
    @GET("http://tzol.vendor-one.example/status")
    Call<ResponseBody> isConversion(@Query("id") String md5);

    //检测图纸是否已转换
    @GET("http://tzhv.vendor-one.example/convert2")
    Call<ResponseBody> m_checkIsConvertNew(@Query("md5") String md5, @Query("key") String key);

    //获取转换图纸链接
    @GET("http://tzhv.vendor-one.example/status2")
    Call<ResponseBody> m_isConversionNew(@Query("id") String md5);

    //下载转换图纸
    @GET("http://tzhv.vendor-one.example/files/{name}")
    Call<ResponseBody> m_downloadConversion(@Path("name") String fileName);

    //下载PDF转DXF图纸
    @GET("http://tz.vendor-one.example/pdf2dxf/{name}.dwg")
    Call<ResponseBody> downloadDwg(@Path("name") String fileName);

    //获取转换结果
    @GET("http://tz.vendor-one.example/pdf2dxf/{name}.txt")
    Call<ResponseBody> transResult(@Path("name") String fileName);

    //草图大师分享图纸
    @GET("http://vendor-one.example/share/{code}.dwg")
    Call<ResponseBody> download(@Path("code") String code);

    //草图大师分享图纸备用下载
    @GET("https://m.vendor-one.example/minicad/share/f/{code}")
    Call<ResponseBody> downloadLine(@Path("code") String code);

    //分享文件转换
    @GET("http://ol.vendor-five.example/api/convert")
    Call<Void> testShareFile(@Query("fid") String fid);

    //检测字库
    @GET("http://www.vendor-one.example/mobilefont/mobilefont.xml")
    Call<Font> fontCheck();

    //下载字库
    @GET("http://www.vendor-one.example/mobilefont/{name}")
    Call<ResponseBody> fontDownload(@Path("name") String fileName);

    //上传标注图
    @Multipart
    @POST("http://app.vendor-one.example/oss/Upload")
    Call<ResponseBody> upMarker(@Part MultipartBody.Part file);

    //微信支付
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/Mobile/Wxpay")
    Call<String> wxPay(@Field("ordersn") String ordersn);

    //跟多功能支付——微信支付
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/meeting/wxpay_mobile")
    Call<String> wxCost(@Field("ordersn") String ordersn);

    //支付宝支付
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/Mobile/Alipay")
    Call<String> aliPay(@Field("ordersn") String ordersn);

    //跟多功能支付——支付宝支付
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/meeting/alipay_mobile")
    Call<String> aLiCost(@Field("ordersn") String ordersn);

    //判断云空间是否开启
    @GET("http://app.vendor-one.example/meeting/androidinit")
    Call<ResponseBody> cloudSwitch();

    //注销账号
    @FormUrlEncoded
    @POST("https://app.vendor-one.example/mobile/cancell_account")
    Call<CancelAccount> cancelLation(@Field("account") String account, @Field("password") String password);

    //判断本地账号是否被注销
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/ios/isaccount")
    Call<CancelAccount> checkAccount(@Field("account") String account);

    //获取隐私协议
    @GET("http://down.vendor-four.example/json/mobile/privacy_a.json")
    Call<Agree> getAgree();

    //获取娱乐会议配置信息
    @GET("http://app.vendor-one.example/meeting/getmeetingtype")
    Call<Meeting> getMeetingInfo();

    //创建多功能会议订单
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/meeting/ordercreate")
    Call<MeetingOrder> getOrderCreate(@Field("meeting_type") String meetingType, @Field("usertoken") String usertoken);

    //开始会议
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/meeting/start_meeting")
    Call<InviteCode> startMeeting(@Field("account_id") String usertoken, @Field("userid") long userId, @Field("time") String leftTime, @Field("p_limit") String type);

    //判断总时长
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/meeting/get_meeting")
    Call<MeetingInfo> getMeeting(@Field("cadmeeting") String cadMeeting);

    //判断用户是否购买
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/meeting/get_meeting_info")
    Call<ResponseBody> getMeetingInfo(@Field("cadmeeting") String cadMeeting);

    //获取会议条数
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/meeting/get_account")
    Call<MeetingAccount> getMeetingAccount(@Field("p_limitl") String pLimitl, @Field("time") String time);

    //进入房间
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/meeting/join_meeting")
    Call<ResponseBody> joinMeeting(@Field("cadmeeting") String cadMeeting);

    //退出房间
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/meeting/go_meeting")
    Call<ResponseBody> goMeeting(@Field("cadmeeting") String cadMeeting);

    //上传统计
    @FormUrlEncoded
    @POST("https://www.vendor-two.example/ecshop2/Payadmin/index.php?g=api&m=Minimarket&a=dwg")
    Call<ResponseBody> sendStat(@Field("dwg_name") String dwgName, @Field("username") String userName, @Field("version") String versionCode, @Field("mac") String deviceId, @Field("clientfrom") int clientFrom);

    //上传动作
    @FormUrlEncoded
    @POST("https://www.vendor-two.example/ecshop2/Payadmin/index.php?g=api&m=Minimarket&a=dwg_action")
    Call<ResponseBody> sendAction(@Field("action_info") String action, @Field("username") String userName, @Field("version") String versionCode, @Field("mac") String deviceId, @Field("clientfrom") int clientFrom, @Field("duration") long duration);

    //上传动作2
    @FormUrlEncoded
    @POST("http://tj.vendor-three.example/stat/dwg_action.php")
    Call<ResponseBody> sendStat(@Field("action_info") String action, @Field("username") String userName, @Field("version") String versionCode, @Field("mac") String deviceId, @Field("clientfrom") int clientFrom, @Field("duration") long duration, @Field("isvip") int isvip, @Field("userid") long userId);

    //获取剩余获取次数
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/ios/service_use_times")
    Call<FreeTimes> getUseTimes(@Field("usertoken") String userToken, @Field("service") String serviceType, @Field("type") String actionType);

    //使用服务从后台扣除相应的次数
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/ios/service_use")
    Call<FreeTimes> setUseTimes(@Field("usertoken") String userToken, @Field("service") String serviceType, @Field("type") String actionType);

    //获取在线套餐
    @GET("http://app.vendor-one.example/Mobile/productsSee")
    Call<List<VIP>> getOrder();

    //生成套餐订单
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/Mobile/orderCreate")
    Call<Order> oderCreate(@Field("productId") long productId, @Field("usertoken") String usertoken);

    //获取弹框图片
    @GET("http://app.vendor-one.example/cadMobile/OpSoftware")
    Call<PopView> popImg();

    //获取广告配置
    @GET("http://www.vendor-two.example/ecshop2/MobileAPI/h5/config/cad_ad.json")
    Call<JSONObject> ad();

    //获取强制更新弹框信息
    @GET("http://www.vendor-one.example/forceupdatenew.php")
    Call<AdvertiseView> advertisePop(@Query("version") int version, @Query("type") String type);

    //获取首页广告数据
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/mobile/showad")
    Call<Ad> indexAD(@Field("account") String account, @Field("type") String type);

    //点击首页广告按钮统计
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/mobile/showadtj")
    Call<ResponseBody> indexadTJ(@Field("account") String account, @Field("type") String type, @Field("ad_id") int adId, @Field("kind") String kind);

    //获取打开广告数据
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/mobile/openad")
    Call<Ad> openAD(@Field("account") String account, @Field("type") String type);

    //打开广告按钮统计
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/mobile/openadtj")
    Call<ResponseBody> openadTJ(@Field("account") String account, @Field("type") String type, @Field("ad_id") int adId, @Field("kind") String kind);

    //获取云图库分类信息
    @GET("http://app.vendor-one.example/oss/gallery_mobile")
    Call<List<Gallery>> galleryCatagory();

    //获取热门图库信息
    @GET("http://app.vendor-one.example/oss/galleryhot_mobile")
    Call<List<Gallery.ListBean>> hotGallery();

    //获取个人收藏图库分类情况
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/gallery/get_u_collect")
    Call<List<Gallery.ListBean>> myGallery(@Field("type") String type, @Field("usertoken") String usertoken, @Field("kind") String kind);

    //获取图库图纸列表
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/gallery/gallery_dwgs_m")
    Call<List<GalleryInfo>> galleryList(@Field("gallery_id") String galleryId, @Field("type") String type, @Field("usertoken") String userToken, @Field("page") String num);

    //图库收藏
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/gallery/gallery_collect")
    Call<ResponseBody> galleryCollect(@Field("type") String type, @Field("usertoken") String usertoken, @Field("operate") String operate, @Field("gallery_id") String galleryId);

    //添加图纸包
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/gallery/favorite")
    Call<ResponseBody> crateFolder(@Field("type") String type, @Field("usertoken") String userToken, @Field("operate") String operate, @Field("favorites") String galleryName);

    //重命名图纸包
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/gallery/favorite")
    Call<ResponseBody> renameFolder(@Field("type") String type, @Field("usertoken") String usertoken, @Field("operate") String operate, @Field("favorites_id") long favoritesId, @Field("newname") String newName);

    //删除图纸包
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/gallery/favorite")
    Call<ResponseBody> delFolder(@Field("type") String type, @Field("usertoken") String usertoken, @Field("operate") String operate, @Field("favorites_id") long favoritesId);

    //收藏列表获取
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/gallery/get_u_collect")
    Call<List<GalleryFolder>> folderList(@Field("type") String type, @Field("usertoken") String usertoken, @Field("kind") String kind);

    //收藏夹图纸列表获取
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/gallery/favorite_dwgs")
    Call<List<GalleryInfo>> folderDetail(@Field("type") String type, @Field("usertoken") String usertoken, @Field("favorites_id") long favoritesId);

    //推荐图纸
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/gallery/dwg_tj")
    Call<ResponseBody> galleryTJ(@Field("dwg_id") String dwgId, @Field("type") String type, @Field("usertoken") String usertoken, @Field("operate") String operate);

    //收藏图纸
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/gallery/dwg_collect")
    Call<ResponseBody> dwgCollect(@Field("type") String type, @Field("usertoken") String usertoken, @Field("operate") String operate, @Field("favorites_id") long favoritesId, @Field("dwg_id") String dwgId);

    //取消收藏图纸
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/gallery/dwg_collect")
    Call<ResponseBody> dwgCancelCollect(@Field("type") String type, @Field("usertoken") String usertoken, @Field("operate") String operate, @Field("dwg_id") String dwgId);

    //获取图库图纸列表总数
    @GET("http://app.vendor-one.example/gallery/get_num")
    Call<ResponseBody> galleryTotall();

    //搜索图库内容
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/gallery/search_gallery_m")
    Call<Search> searchDraw(@Field("type") String type, @Field("usertoken") String usertoken, @Field("search_content") String searchContent, @Field("search_type") String searchType);

    //搜索图库内容
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/gallery/search_gallery_m")
    Call<List<GalleryInfo>> searchAllDraw(@Field("type") String type, @Field("usertoken") String usertoken, @Field("search_content") String searchContent, @Field("search_type") String searchType, @Field("page") int page);


    /**
     * 云图库
     */

    //获取图纸明细
    @GET("market/file/detail")
    Call<DrawingDownload> drawingDetails(@Query("id") long id);

    //统计图纸收藏
    @FormUrlEncoded
    @POST("market/file/like")
    Call<DrawingDownload> CollectUp(@Field("id") long id, @Field("type") String markType);

    //下载图纸
    @FormUrlEncoded
    @POST("market/file/purchase")
    Call<Order> purchase(@Field("id") long id);

    //获取图纸列表
    @GET("market/file/list")
    Call<List<DrawingDownload>> fileList(@Query("page") int cur, @Query("pageSize") int pageSize, @Query("userId") long id);

    //获取图纸列表(所属行业分类)
    @GET("market/file/list")
    Call<List<DrawingDownload>> fileList(@Query("page") int cur, @Query("pageSize") int pageSize, @Query("type") String type, @Query("sort") String sort);

    /**
     * This overload is the only fileList that sends the category as "cat" rather than "type", and
     * it puts the String first so Java can tell it apart from the (int, int, long) form. The query
     * parameters follow parameter order: cat "x", page 1 and pageSize 20 build
     * market/file/list?cat=x&page=1&pageSize=20 against the base URL. If cat is null it is
     * dropped, leaving only page and pageSize. The two int values are always sent, including 0 or
     * negative numbers, because Retrofit does no range checks.
     */
    @GET("market/file/list")
    Call<List<DrawingDownload>> fileList(@Query("cat") String type, @Query("page") int cur, @Query("pageSize") int pageSize);

    /**
     * This overload sends page, pageSize, type, query and userId. It differs from the next one
     * only in its last parameter, a long instead of a String. An int or long literal in the fifth
     * position therefore selects this method through widening, so fileList(1, 20, t, q, 0) sends
     * userId=0. The id is a primitive, so it is always present, whereas a null type or content is
     * omitted from the query. String values are percent-encoded by Retrofit, so search text with
     * spaces or non-ASCII characters is safe to pass unencoded.
     */
    @GET("market/file/list")
    Call<List<DrawingDownload>> fileList(@Query("page") int cur, @Query("pageSize") int pageSize, @Query("type") String type, @Query("query") String content, @Query("userId") long id);

    /**
     * This is the sort variant, matching the four-argument (page, pageSize, type, sort) form but
     * also carrying a search query. Overload choice rests on the fifth argument's static type. A
     * String selects this method and is sent as sort. A literal null also selects it, because null
     * cannot bind to the long of the previous overload, and the null sort is then dropped from the
     * query. For example, fileList(2, 10, "a", "pump", "hot") builds
     * market/file/list?page=2&pageSize=10&type=a&query=pump&sort=hot.
     */
    @GET("market/file/list")
    Call<List<DrawingDownload>> fileList(@Query("page") int cur, @Query("pageSize") int pageSize, @Query("type") String type, @Query("query") String content, @Query("sort") String sort);

    //可选择分类列表
    @GET("market/file/category")
    Call<List<Category>> category();

    //收益列表
    @FormUrlEncoded
    @POST("market/account/income")
    Call<List<Income>> ListIncome(@Field("page") int cur, @Field("pageSize") int pageSize);

    //收益总额
    @GET("market/account/total")
    Call<Double> Total();

    //获取每日一图
    @GET("http://app.vendor-one.example/cad/phoneday/tid/1")
    Call<DwgDownload> dailyDrawing();

    //云图库搜索
    @GET("market/file/searchLink")
    Call<List<String>> searchLink(@Query("query") String query);


    /**
     * 云盘：分享、链接文件、协同图纸
     */

    //获取在线分享文件id
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/shareFile")
    Call<ResponseBody> shareFile(@Field("p") String path, @Field("token") String token);

    //获取团队来源在线分享文件id
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloudqy/shareFile")
    Call<ResponseBody> shareQyFile(@Field("p") String path, @Field("token") String token);

    /**
     * This posts to the same endpoint as shareQyFile, adding a kind field after path and token, so
     * the form body reads p, token, kind in that order. When kind is null Retrofit omits it, and
     * the request matches what shareQyFile sends. The reply is an unparsed ResponseBody. The
     * caller reads the result from its text and must close the body afterwards. A non-2xx status
     * still arrives through onResponse, with the body in errorBody, so checking isSuccessful comes
     * before reading it.
     */
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloudqy/shareFile")
    Call<ResponseBody> shareQyInFile(@Field("p") String path, @Field("token") String token, @Field("kind") String kind);

    //分享云盘文件
    @FormUrlEncoded
    @POST("https://app.vendor-one.example/cloud/newShareFile")
    Call<CloudShareUrl> newShareCloudFile(@Field("perm") String perm, @Field("days") int days, @Field("p") String path, @Field("userid") long userId, @Field("from") String from, @Field("kind") String kind);

    //分享云盘文件
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/shareCloudFile")
    Call<CloudShareUrl> shareCloudFile(@Field("perm") String perm, @Field("p") String path, @Field("userid") long userId, @Field("from") String from, @Field("kind") String kind);

    //批量分享云盘文件（files为路径的JSON数组）
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/batchShareFile")
    Call<CloudShareUrl> shareCloudFile(@Field("perm") int perm, @Field("days") int days, @Field("userid") long userId, @Field("files") String files);

    //分享链接文件
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/shareLinkFile")
    Call<CloudShareUrl> shareCloudLinkFile(@Field("perm") int perm, @Field("days") int days, @Field("userid") long userId, @Field("link_id") String linkId);

    //批量分享链接文件（link_ids为链接id的JSON数组）
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/batchShareLinkFile")
    Call<CloudShareUrl> batchShareCloudLinkFile(@Field("perm") int perm, @Field("days") int days, @Field("userid") long userId, @Field("link_ids") String linkIds);

    //未登录时上传并分享文件
    @Multipart
    @POST("http://app.vendor-one.example/cloud/uploadShareFile")
    Call<CloudShareUrl> uploadShareFile(@Part MultipartBody.Part file, @Part MultipartBody.Part type, @Part MultipartBody.Part days);

    //协同图纸的分享链接
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/getShareUrlBySId")
    Call<SIDBean> getShareUrlBySId(@Field("usertoken") String userToken, @Field("sid") String sId, @Field("type") String type);

    //协同图纸的下载连接
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/getFlagDownloadUrl")
    Call<DownloadUrlBean> getDownLoadUrl(@Field("usertoken") String userToken, @Field("sid") String sId, @Field("type") String type);

    //收藏/取消收藏协同图纸（collect: 1收藏，0取消）
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/collectFlagFile")
    Call<Void> collectFlagFile(@Field("usertoken") String userToken, @Field("sid") String sId, @Field("collect") int collect);

    //重命名协同图纸
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/renameFlagFile")
    Call<ResCode1> updateFlagFileName(@Field("usertoken") String userToken, @Field("sid") String sId, @Field("newname") String newName);

    //收藏云盘文件
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/collectFile")
    Call<Void> collectCloud(@Field("p") String path, @Field("token") String token);

    //取消收藏云盘文件
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/disCollectFile")
    Call<Void> disCollectCloud(@Field("p") String path, @Field("token") String token);

    //收藏链接文件
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/collectLink")
    Call<Void> collectCloudLink(@Field("link_id") String linkId, @Field("token") String token);

    //取消收藏链接文件
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/disCollectLink")
    Call<Void> disCollectCloudLink(@Field("link_id") String linkId, @Field("token") String token);

    //删除链接文件
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/deleteLink")
    Call<ResponseBody> delCloudLinkFile(@Field("link_id") String linkId, @Field("token") String token);

    //重命名链接文件
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/renameLink")
    Call<ResCode> reCloudLinkName(@Field("link_id") String linkId, @Field("newname") String newName, @Field("cover") String cover, @Field("token") String token);

    //链接文件的下载连接及版本
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/getLinkInfo")
    Call<CloudLink> getCloudLinkInfo(@Field("link_id") String linkId, @Field("token") String token);

    //另存链接文件
    @Multipart
    @POST("http://app.vendor-one.example/cloud/linkSaveAs")
    Call<CloudLink> cloudLinkSaveAs(@Part MultipartBody.Part file, @Part MultipartBody.Part linkId, @Part MultipartBody.Part dir, @Part MultipartBody.Part cover, @Part MultipartBody.Part newName, @Part MultipartBody.Part token);

    //移动云盘文件（覆盖同名）
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/moveFile")
    Call<Void> moveCloudFile(@Field("p") String path, @Field("dir") String dir, @Field("cover") String cover, @Field("token") String token);

    //移动云盘文件（改名）
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/moveFile")
    Call<Void> moveCloudFile2(@Field("p") String path, @Field("dir") String dir, @Field("cover") String cover, @Field("newname") String newName, @Field("token") String token);

    //复制云盘文件（覆盖同名）
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/copyFile")
    Call<Void> copyCloudFile(@Field("p") String path, @Field("dir") String dir, @Field("cover") String cover, @Field("token") String token);

    //复制云盘文件（改名）
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/copyFile")
    Call<Void> copyCloudFile2(@Field("p") String path, @Field("dir") String dir, @Field("cover") String cover, @Field("newname") String newName, @Field("token") String token);

    //移动链接文件（覆盖同名）
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/moveLink")
    Call<Void> moveCloudLink(@Field("link_id") String linkId, @Field("dir") String dir, @Field("cover") String cover, @Field("token") String token);

    //移动链接文件（改名）
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/moveLink")
    Call<Void> moveCloudLink2(@Field("link_id") String linkId, @Field("dir") String dir, @Field("cover") String cover, @Field("newname") String newName, @Field("token") String token);

    //复制链接文件（覆盖同名）
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/copyLink")
    Call<Void> copyCloudLink(@Field("link_id") String linkId, @Field("dir") String dir, @Field("cover") String cover, @Field("token") String token);

    //复制链接文件（改名）
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/copyLink")
    Call<Void> copyCloudLink2(@Field("link_id") String linkId, @Field("dir") String dir, @Field("cover") String cover, @Field("newname") String newName, @Field("token") String token);

    //移动团队云盘文件（from/to为qy时表示团队文件夹内）
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/Cloudqy/moveFile")
    Call<Void> moveQyCloudFile(@Field("p") String path, @Field("dir") String dir, @Field("cover") String cover, @Field("newname") String newName, @Field("from") String from, @Field("to") String to, @Field("token") String token);

    //复制团队云盘文件
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/Cloudqy/copyFile")
    Call<Void> copyQyCloudFile(@Field("p") String path, @Field("dir") String dir, @Field("cover") String cover, @Field("newname") String newName, @Field("from") String from, @Field("to") String to, @Field("token") String token);

    //获取3D浏览链接
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/cloud/get3DUrl")
    Call<TDUrlData> get3DUrl(@Field("usertoken") String userToken, @Field("f_id") String fId, @Field("name") String name, @Field("size") String size);

    //3D转换状态
    @GET("http://ol.vendor-five.example/api/status")
    Call<Convert3DResult> get3DFileStatus(@Query("fid") String fId);

    //扫码：分享信息
    @GET("http://app.vendor-one.example/cloud/getShareMessage")
    Call<ShareMessage> getShareMessage(@Query("share_id") String shareId);

    //扫码：分享链接类型
    @FormUrlEncoded
    @POST("https://m.vendor-one.example/minicad/share/urlType")
    Call<CadShareMessage> getUrlType(@Field("type") String type, @Field("url") String url);

    //客服联系信息
    @GET("http://www.vendor-one.example/mobilecustom/message.xml")
    Call<MyCustom> getStaticMessage();

    //客服问题反馈统计
    @FormUrlEncoded
    @POST("http://app.vendor-one.example/mobile/toMessage")
    Call<ResponseBody> toMessage(@Field("msgid") String msgId, @Field("code") String code);
}
