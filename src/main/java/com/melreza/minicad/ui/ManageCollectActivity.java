/*
 * Shows the current user's favorites folders in a pull-to-refresh list and lets the user create,
 * rename and delete them. initView builds the adapter and a RASHelper; the helper's loadData
 * callback fetches the folder list with the user's token, updates the folder count label and
 * passes the list to rasHelper.loadCompleted. The New button and each row's edit and delete
 * buttons open dialogs built from the same popup_tip layout, and a name is checked locally before
 * any server call. After a successful change the list is reloaded or edited in place, and
 * broadcasts tell other screens to update; create and delete also set result code 1 for the
 * caller.
 */
package com.melreza.minicad.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.GalleryFolder;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.RASHelper;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ManageCollectActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_operation)
    TextView tvOperation;
    @BindView(R.id.folder_num)
    TextView folderNum;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.gallery_guide)
    RelativeLayout galleryGuide;
    /**
     * Holds the swipe layout, recycler and adapter together and owns loading; it is assigned in
     * initView, so the server callbacks check it for null before use.
     */
    private RASHelper rasHelper;
    Adapter adapter;

    /**
     * Uses the same placeholder drawable while an image loads, when its URI is empty and when
     * loading fails, and caches loaded images both in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.gallery_no_thumbnails)
            .showImageForEmptyUri(R.drawable.gallery_no_thumbnails)
            .showImageOnLoading(R.drawable.gallery_no_thumbnails)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true).cacheOnDisk(true).build();
    private Call downloadCall;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manage_collect;
    }


    @Override
    protected void initView() {
        tvTitle.setText("收藏夹管理");
        tvOperation.setText("新建");
        // Starts with no data; rows appear only once rasHelper.loadCompleted receives the fetched
        // folder list.
        adapter = new Adapter(null);
        recyclerView.setAdapter(adapter);
        rasHelper = new RASHelper<>(swipeRefreshLayout, recyclerView, adapter);
        // Given to the helper as the view to show when the folder list is empty.
        View emptyView = View.inflate(mContext, R.layout.view_empty, null);
        ZViewHolder zViewHolder = new ZViewHolder(emptyView);
        rasHelper.setEmptyView(zViewHolder);
        rasHelper.setLoadData(new RASHelper.LoadData() {
            @Override
            public void loadData() {
                // Fetches the folder list with the fixed platform "android" and type "dwg" plus
                // the current user's token; if getCurrentUser returned null this line would throw
                // a NullPointerException before any request is made.
                Api.service().folderList("android", MyApp.getApp().getCurrentUser().getToken(),"dwg").enqueue(new CB<List<GalleryFolder>>() {
                    @Override
                    public void success(List<GalleryFolder> ts) {
                        // Shows the size of the fetched list, so a reply with 3 folders makes the
                        // label report 3 folders.
                        folderNum.setText("共创建" + ts.size() + "个收藏夹");
                        rasHelper.loadCompleted(ts);
                    }

                    @Override
                    public void error(AppError error) {
                        // Leaves the current rows as they are and lets the helper show its failure
                        // state.
                        rasHelper.loadFailed();
                    }
                });
            }
        });
        // Starts the first load through the helper, which leads to the loadData callback above.
        rasHelper.refresh();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows whose favorites_id is zero or negative do not open the detail screen.
                if (ManageCollectActivity.this.adapter.getData().get(position).getFavorites_id() <= 0) return;
                Intent intent = new Intent(mContext, CollectDetailsActivity.class);
                // Passes the whole GalleryFolder object as the "data" extra, so the class must be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("data",  ManageCollectActivity.this.adapter.getData().get(position));

                // Request code 0 is the one onActivityResult checks before reloading the list.
                startActivityForResult(intent, 0);
            }
        });
        // Adds a second touch listener for the edit and delete buttons inside each row.
        registerEvent();
    }


    /**
     * Receives clicks from the back, New and add buttons through the generated binding, which
     * routes all three here.
     */
    @OnClick({R.id.img_back, R.id.tv_operation, R.id.gallery_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.gallery_add:
                // Sends a broadcast with type "galleryFragment" and then closes this screen.
                Intent intent = new Intent("UPDATEGALLERYRADIOGROUP");
                intent.putExtra("type","galleryFragment");
                mContext.sendBroadcast(intent);
                finish();
                break;
            //新建收藏夹
            case R.id.tv_operation:
                // Ignores a second tap that comes too soon after the first, so only one dialog
                // opens.
                if (CommonUtils.isFastDoubleClick()) return;
                // Allows at most 18 folders: with 18 or more rows a tip dialog with only a Close
                // button opens, and with 17 rows the create form opens.
                if(adapter.getData().size()>=18) {
                    Builder builder = new Builder(mContext);
                    final View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_tip, null);
                    builder.setView(popupView);
                    LinearLayout box = (LinearLayout) popupView.findViewById(R.id.box);
                    // Sets the dialog box to three quarters of the screen width, for example 810
                    // px on a 1080 px screen; -2 is WRAP_CONTENT, so the height follows the
                    // content.
                    box.setLayoutParams(new LinearLayout.LayoutParams((int) ((float) TDevice.getScreenWidth() * 3.0F / 4.0F), -2));
                    final AlertDialog dialog = builder.show();
                    // Removes the window's default background so only the inflated layout's own
                    // drawing shows.
                    dialog.getWindow().setBackgroundDrawable((Drawable) null);
                    ImageView imgT = (ImageView) popupView.findViewById(R.id.img_tip);
                    imgT.setImageResource(R.drawable.dwg_tips_error);
                    TextView textView = (TextView) popupView.findViewById(R.id.tip);
                    textView.setText("最多可添加18个收藏夹，请管理收藏夹");
                    //确定按钮
                    TextView confirm = (TextView) popupView.findViewById(R.id.btn_confirm);
                    // Hides the confirm button and its divider so the tip dialog has a single
                    // Close button.
                    confirm.setVisibility(View.GONE);
                    //横线
                    View driver = popupView.findViewById(R.id.driver);
                    driver.setVisibility(View.GONE);
                    //取消按钮
                    TextView cancel = (TextView) popupView.findViewById(R.id.btn_cancel);
                    cancel.setText("关闭");
                    cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }else{
                    Builder builder = new Builder(mContext);
                    final View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_tip, null);
                    builder.setView(popupView);
                    LinearLayout box = (LinearLayout) popupView.findViewById(R.id.box);
                    box.setLayoutParams(new LinearLayout.LayoutParams((int) ((float) TDevice.getScreenWidth() * 3.0F / 4.0F), -2));
                    // The dialog is shown before its views are configured; f_dialog is final so
                    // the button listeners can dismiss it.
                    final AlertDialog f_dialog = builder.show();
                    f_dialog.getWindow().setBackgroundDrawable((Drawable) null);
                    //标题
                    TextView title = (TextView) popupView.findViewById(R.id.title);
                    title.setVisibility(View.VISIBLE);
                    title.setText("新建收藏夹");
                    TextView textView2 = (TextView) popupView.findViewById(R.id.tip);
                    textView2.setVisibility(View.GONE);
                    ImageView imgT = (ImageView) popupView.findViewById(R.id.img_tip);
                    imgT.setVisibility(View.GONE);
                    LinearLayout linearLayout = (LinearLayout) popupView.findViewById(R.id.rename_folder);
                    // Reuses the tip layout as a form: the title and name input section are shown,
                    // and the tip text and image are hidden.
                    linearLayout.setVisibility(View.VISIBLE);
                    //确定按钮
                    TextView confirm = (TextView) popupView.findViewById(R.id.btn_confirm);
                    final EditText edText = (EditText)popupView.findViewById(R.id.ed_folder_name);
                    edText.setFocusable(true);
                    edText.setFocusableInTouchMode(true);
                    edText.requestFocus();
                    // Applies TDevice's input filter to the name field before the user types.
                    TDevice.setEditTextInhibitInputSpeChat(edText);
                    // Posts the keyboard request so it runs after the dialog's views are attached,
                    // then forces the soft keyboard open for the focused field.
                    edText.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager =
                                    (InputMethodManager)edText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                        }
                    });
                    confirm.setText("确定");
                    //取消按钮
                    TextView cancel = (TextView) popupView.findViewById(R.id.btn_cancel);
                    cancel.setText("取消");
                    cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            f_dialog.dismiss();
                        }
                    });
                    confirm.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String f_name = edText.getText().toString();
                            // Rejects only an empty field; a name made only of spaces passes this
                            // check and the ones below.
                            if (TextUtils.isEmpty(edText.getText())) {
                                MyToast.showMiddle("请输入名称");
                                return;
                            }
                            // Compares against every loaded folder name with exact, case-sensitive
                            // equality, so "Plans" and "plans" may both exist.
                            for (int i = 0; i < adapter.getData().size(); i ++) {
                                if (f_name.equals(adapter.getData().get(i).getFavorites_name())) {
                                    MyToast.showMiddle("收藏夹已存在");
                                    return;
                                }
                            }

                            // Rejects the name if any character falls in the listed surrogate or
                            // symbol ranges, which this pattern treats as emoji.
                            Pattern emoji = Pattern.compile ("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                            Matcher emojiMatcher = emoji.matcher(f_name);
                            if ( emojiMatcher.find()) {

                                MyToast.showMiddle("不能输入表情");
                                return;
                            }
                            // Rejects names containing any of / \ : * ? < > |; the doubled
                            // backslashes in the Java string become one escaped backslash in the
                            // regex.
                            if(Pattern.compile("[/\\\\:*?<>|]").matcher(f_name).find()){
                                MyToast.show(R.string.tip_rename_limit);
                                return;
                            }
                            // Sends the create request only after all four local checks pass; the
                            // dialog stays open until the server replies.
                            Api.service()
                                    .crateFolder("android", MyApp.getApp().getCurrentUser().getToken(), "add", f_name)
                                    .enqueue(new CB<ResponseBody>() {
                                        @Override
                                        public void success(ResponseBody con) {
                                            MyToast.showMiddle("创建成功");
                                            // Reloads the full list from the server rather than
                                            // adding a row locally, and hides the empty-list
                                            // guide.
                                            if (ManageCollectActivity.this.rasHelper != null) {
                                                ManageCollectActivity.this.rasHelper.refresh();
                                                ManageCollectActivity.this.galleryGuide.setVisibility(View.GONE);
                                            }
                                            mContext.sendBroadcast(new Intent("UPDATECOLLECTCATAGORY"));
                                            // Result code 1 tells the starting screen that the
                                            // folders changed.
                                            setResult(1);
                                            f_dialog.dismiss();
                                        }

                                        @Override
                                        public void error(AppError error) {
                                            MyToast.show(error);
                                            // Closes the dialog on failure as well, so the user
                                            // must reopen it to try again.
                                            f_dialog.dismiss();
                                        }
                                    });

                        }
                    });
                }

            break;
        }
    }


    /**
     * 动态注册事件
     *
     */
    private void registerEvent() {
        //列表子组件点击事件
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick
                    (final BaseQuickAdapter adapter, View view, final int position) {
                // Switches on the id of the child view that was tapped; only folder_edit and
                // folder_del get click listeners in Adapter.convert.
                switch (view.getId()) {
                    //编辑文件夹
                    case R.id.folder_edit:
                        // Skips a repeated tap so two rename dialogs cannot open at once.
                        if (CommonUtils.isFastDoubleClick()) return;
                        Builder builder = new Builder(mContext);
                        final View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_tip, null);
                        builder.setView(popupView);
                        LinearLayout box = (LinearLayout) popupView.findViewById(R.id.box);
                        box.setLayoutParams(new LinearLayout.LayoutParams((int) ((float) TDevice.getScreenWidth() * 3.0F / 4.0F), -2));
                        final AlertDialog f_dialog = builder.show();
                        f_dialog.getWindow().setBackgroundDrawable((Drawable) null);
                        //标题
                        TextView title = (TextView) popupView.findViewById(R.id.title);
                        title.setVisibility(View.VISIBLE);
                        title.setText("收藏夹重命名");
                        TextView textView2 = (TextView) popupView.findViewById(R.id.tip);
                        textView2.setVisibility(View.GONE);
                        ImageView imgT2 = (ImageView) popupView.findViewById(R.id.img_tip);
                        imgT2.setVisibility(View.GONE);
                        LinearLayout linearLayout = (LinearLayout) popupView.findViewById(R.id.rename_folder);
                        linearLayout.setVisibility(View.VISIBLE);
                        //确定按钮
                        TextView confirm = (TextView) popupView.findViewById(R.id.btn_confirm);
                        final EditText edText = (EditText)popupView.findViewById(R.id.ed_folder_name);
                        edText.setFocusable(true);
                        edText.setFocusableInTouchMode(true);
                        edText.requestFocus();
                        TDevice.setEditTextInhibitInputSpeChat(edText);
                        edText.post(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager inputManager =
                                        (InputMethodManager)edText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                            }
                        });
                        confirm.setText("确定");
                        //取消按钮
                        TextView cancel = (TextView) popupView.findViewById(R.id.btn_cancel);
                        cancel.setText("取消");
                        cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                f_dialog.dismiss();
                            }
                        });
                        confirm.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String f_name = edText.getText().toString();
                                // Same empty-name rule as create; whitespace-only names are
                                // accepted.
                                if (TextUtils.isEmpty(edText.getText())){
                                    MyToast.showMiddle("请输入名称");
                                    return;
                                }
                                // The checks run in a different order from create: emoji first,
                                // then duplicates, then illegal characters.
                                Pattern emoji = Pattern.compile ("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                                Matcher emojiMatcher = emoji.matcher(f_name);
                                if ( emojiMatcher.find()) {
                                    MyToast.showMiddle("不能输入表情");
                                    return;
                                }
                                // Because the folder being renamed is also in the list, entering
                                // its current name is rejected as already existing.
                                for (int i = 0; i < ManageCollectActivity.this.adapter.getData().size(); i ++) {
                                    if (f_name.equals(ManageCollectActivity.this.adapter.getData().get(i).getFavorites_name())) {
                                        MyToast.showMiddle("收藏夹已存在");
                                        return;
                                    }
                                }
                                if(Pattern.compile("[/\\\\:*?<>|]").matcher(f_name).find()){
                                    MyToast.show(R.string.tip_rename_limit);
                                    return;
                                }
                                // Sends the folder id of the row at the position captured when the
                                // edit button was tapped, with the action "update" and the new
                                // name.
                                Api.service().
                                        renameFolder("android", MyApp.getApp().getCurrentUser().getToken(), "update",
                                                ManageCollectActivity.this.adapter.getItem(position).getFavorites_id(), f_name)
                                        .enqueue (new CB<ResponseBody>() {
                                            @Override
                                            public void success(ResponseBody body) {
                                                if(body.equals("")) return;
                                                // Updates the name in the local list and redraws it,
                                                // with no reload from the server.
                                                ManageCollectActivity.this.adapter.getData().get(position).setFavorites_name(f_name);
                                                ManageCollectActivity.this.adapter.notifyDataSetChanged();

                                                mContext.sendBroadcast(new Intent("UPDATECOLLECTCATAGORY"));
                                                f_dialog.dismiss();
                                            }

                                            @Override
                                            public void error(AppError error) {
                                                f_dialog.dismiss();
                                                MyToast.show(error);
                                            }
                                        });
                            }
                        });
                        break;
                    //删除收藏夹
                    case R.id.folder_del:
                        // Skips a repeated tap so only one delete confirmation opens.
                        if (CommonUtils.isFastDoubleClick()) return;
                        Builder builder1 = new Builder(mContext);
                        final View popupView1 = LayoutInflater.from(mContext).inflate(R.layout.popup_tip, null);
                        builder1.setView(popupView1);
                        LinearLayout box1 = (LinearLayout) popupView1.findViewById(R.id.box);
                        box1.setLayoutParams(new LinearLayout.LayoutParams((int) ((float) TDevice.getScreenWidth() * 3.0F / 4.0F), -2));
                        final AlertDialog dialog1 = builder1.show();
                        dialog1.getWindow().setBackgroundDrawable((Drawable) null);
                        TextView textView1 = (TextView) popupView1.findViewById(R.id.tip);
                        // The confirm button is relabeled Delete; the tip image keeps whatever the
                        // layout shows by default.
                        textView1.setText("确定要删除收藏夹所以文件吗？");
                        //确定按钮
                        TextView confirm1 = (TextView) popupView1.findViewById(R.id.btn_confirm);
                        confirm1.setText("删除");
                        //取消按钮
                        TextView cancel1 = (TextView) popupView1.findViewById(R.id.btn_cancel);
                        cancel1.setText("取消");
                        confirm1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes by the favorites_id of the row at the captured position,
                                // with the action "del".
                                Api.service()
                                .delFolder("android", MyApp.getApp().getCurrentUser().getToken(), "del", ManageCollectActivity.this.adapter.getItem(position).getFavorites_id())
                                .enqueue(new CB<ResponseBody>() {
                                            @Override
                                            public void success(ResponseBody con) {
                                                // Removes the row locally first, gives the shortened
                                                // list to the helper, and then asks it to reload
                                                // from the server.
                                                List<GalleryFolder> data = ManageCollectActivity.this.adapter.getData();
                                                data.remove(position);
                                                if (rasHelper != null) {
                                                    rasHelper.loadCompleted(data);
                                                    rasHelper.refresh();
                                                }
                                                // Shows the empty-list guide once the last folder is
                                                // gone.
                                                if (ManageCollectActivity.this.adapter.getData().size() == 0) {
                                                    galleryGuide.setVisibility(View.VISIBLE);
                                                }
                                                MyToast.showMiddle("删除成功");
                                                // Recounts from the adapter after removal, so
                                                // deleting one of 5 folders shows 4.
                                                folderNum.setText("共创建" + ManageCollectActivity.this.adapter.getData().size() + "个收藏夹");
                                                // Sends two separate update broadcasts, so both
                                                // kinds of listener hear about the deletion.
                                                mContext.sendBroadcast(new Intent("UPDATECATAGORY"));
                                                mContext.sendBroadcast(new Intent("UPDATECOLLECTCATAGORY"));
                                                setResult(1);
                                                dialog1.dismiss();
                                            }

                                            @Override
                                            public void error(AppError error) {
                                                // Only shows the error; the confirmation dialog
                                                // stays open, so the user can retry or cancel.
                                                MyToast.show(error);
                                            }
                                        });
                            }
                        });
                        cancel1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                        break;
                    default:
                        break;

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the detail screen started with request code 0 returns RESULT_OK, which
        // is -1.
        if (requestCode == 0 && resultCode == -1) {
            if (rasHelper != null) {
                rasHelper.refresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds each GalleryFolder to a row showing its name, item count, edit and delete buttons, and
     * up to four thumbnails.
     */
    private class Adapter extends QuickAdapter<GalleryFolder> {
        Adapter(List<GalleryFolder> obj) {
            super(R.layout.item_gallery_manager_folder, obj);
        }

        @Override
        protected void convert(ZViewHolder holder, GalleryFolder item) {
            holder.getAdapterPosition();
            holder.setText(R.id.folder_name, item.getFavorites_name());
            // Counts every entry in the folder's list, not just the four that get thumbnails.
            holder.setText(R.id.file_number, item.getList().size() + "个内容");
            // Registers these two child ids so taps on them reach the child-click listener in
            // registerEvent.
            holder.addOnClickListener(R.id.folder_edit)
                    .addOnClickListener(R.id.folder_del);
            // Hides all four thumbnail slots first, because row views are reused and could still
            // show images from another folder.
            holder.setVisible(R.id.img_a, false);
            holder.setVisible(R.id.img_b, false);
            holder.setVisible(R.id.img_c, false);
            holder.setVisible(R.id.img_d, false);
            if(item.getList().size()>0) {
                // at most four thumbnails are shown
                for (int i = 0; i < item.getList().size(); i++) {
                    // Stops after four entries: a folder with 6 files fills img_a to img_d and
                    // leaves the last two out, and one with 2 files leaves img_c and img_d hidden.
                    if (i >= 4) break;
                    if (i == 0) {
                        holder.setVisible(R.id.img_a, true);
                        // Builds a file name from SpliceText of the file name, the dwg id and
                        // ".dwg", and passes it with the drawing URL so TDevice can fill the given
                        // image slot.
                        TDevice.getThumb(TDevice.SpliceText(item.getList().get(i).getFilename()) + item.getList().get(i).getDwg_id() + ".dwg", item.getList().get(i).getDwg_url(), holder, R.id.img_a, mContext);
                    }
                    if (i == 1) {
                        holder.setVisible(R.id.img_b, true);
                        TDevice.getThumb(TDevice.SpliceText(item.getList().get(i).getFilename()) + item.getList().get(i).getDwg_id() + ".dwg", item.getList().get(i).getDwg_url(), holder, R.id.img_b, mContext);
                    }
                    if (i == 2) {
                        holder.setVisible(R.id.img_c, true);
                        TDevice.getThumb(TDevice.SpliceText(item.getList().get(i).getFilename()) + item.getList().get(i).getDwg_id() + ".dwg", item.getList().get(i).getDwg_url(), holder, R.id.img_c, mContext);
                    }
                    if (i == 3) {
                        holder.setVisible(R.id.img_d, true);
                        TDevice.getThumb(TDevice.SpliceText(item.getList().get(i).getFilename()) + item.getList().get(i).getDwg_id() + ".dwg", item.getList().get(i).getDwg_url(), holder, R.id.img_d, mContext);
                    }
                }
            }
        }
    }
}
