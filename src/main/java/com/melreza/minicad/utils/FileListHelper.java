/*
 * Binds Drawing records into reused list rows and grid cells of a file browser. On each bind, a
 * reset method first puts every view it touches back into a default state. Then a folder handler
 * or a file handler fills the view in, chosen by the record's type and, for folders, by its pid:
 * -999 marks a group header, and the other negative pids pick a fixed icon. File rows in both
 * layouts share setupThumbnail, setupCollect and setupExpandButton, while the title and
 * description helpers differ. The type string passed down ("collect", "recent_open", "all_file")
 * decides which timestamp is shown and how the action button behaves.
 */
package com.melreza.minicad.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreza.minicad.R;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.widget.MyCheckBox;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class FileListHelper {

    // -------------------------- List 列表显示相关 --------------------------
    public static class DrawingListAdapter extends QuickAdapter<Drawing> {
        /**
         * Selects the timestamp shown in the description and, for "all_file", the per-path button
         * logic. It must be non-null, because setupFileDesc and setupExpandButton switch on it and
         * a switch on a null String throws NullPointerException.
         */
        private String type;
        /**
         * When false, the handlers never make the action button visible, so it stays GONE as the
         * reset left it.
         */
        private boolean showMore;

        /**
         * Defaults showMore to true, so rows built this way show their action button.
         */
        public DrawingListAdapter(int layoutResId, List<Drawing> data, String type) {
            super(layoutResId, data);
            this.type = type; // "collect" "recent_open" "all_file" 不同类型有不同逻辑
            this.showMore = true;
        }

        public DrawingListAdapter(int layoutResId, List<Drawing> data, String type, boolean showMore) {
            super(layoutResId, data);
            this.type = type;
            this.showMore = showMore;
        }

        /**
         * The reset must run before the handlers because rows are reused. Without it, a
         * visibility, icon, text style or pending Glide load from the previously bound item would
         * carry over. Type 0 means folder, and any other value is treated as a file.
         */
        @Override
        protected void convert(ZViewHolder holder, Drawing item) {
            FileListHelper.resetViewStates(holder);

            if (item.getType() == 0) { // 文件夹
                FileListHelper.handlerFolderItem(holder, item, showMore);
            } else {
                FileListHelper.handlerFileItem(mContext, type, holder, item, showMore);
            }
        }
    }

    /**
     * Puts a list row back to its baseline: thumbnail box shown, empty image with CENTER_CROP,
     * type badge and favourite mark hidden, black 16sp title, bottom divider, description shown,
     * action button hidden with the more icon, loading and checkbox hidden. The title and
     * description text are not cleared here; the handlers set them.
     */
    public static void resetViewStates(ZViewHolder holder) {
        // view
        FrameLayout thumbnail_box = (FrameLayout) holder.getView(R.id.thumbnail_box);//缩略图框
        ImageView thumbnail = (ImageView) holder.getView(R.id.thumbnail);//缩略图/图标
        ImageView file_type = (ImageView) holder.getView(R.id.file_type);//文件类型
        ImageView collect = (ImageView) holder.getView(R.id.collect);//收藏标志

        LinearLayout info_box = (LinearLayout) holder.getView(R.id.info_box);//文字框
        TextView title = (TextView) holder.getView(R.id.title);//标题
        TextView desc = (TextView) holder.getView(R.id.desc);//描述
        ImageButton expand_activities_button = (ImageButton) holder.getView(R.id.expand_activities_button);//按钮
        LinearLayout loading = (LinearLayout) holder.getView(R.id.loading);//加载图标
        MyCheckBox select_check = (MyCheckBox) holder.getView(R.id.select_check);//勾选图标

        // do
        thumbnail_box.setVisibility(View.VISIBLE);
        // Glide.clear cancels any request still attached to this view, so a late image for the
        // previous item cannot land in the new row.
        Glide.clear(thumbnail);
        // Resource id 0 removes the current drawable instead of loading one.
        thumbnail.setImageResource(0);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        file_type.setImageResource(0);
        file_type.setVisibility(View.GONE);
        collect.setVisibility(View.GONE);

        info_box.setBackgroundResource(R.drawable.a_bottom_file_line);// 底部线
        title.setTextColor(Color.parseColor("#111317"));//#111317 黑色
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        desc.setVisibility(View.VISIBLE);
        expand_activities_button.setImageResource(R.drawable.icon_index_more);
        expand_activities_button.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);

        // The checkbox is hidden on every bind, and nothing in this class shows it again.
        select_check.setVisibility(View.GONE);
    }

    /**
     * Fills a folder-type row from its pid. The long pid is narrowed to int for the switch, so
     * only its low 32 bits are compared. A pid other than -100, -10 or -1 to -4 falls to default
     * and gets only its title, over the blank thumbnail left by the reset.
     */
    public static void handlerFolderItem(ZViewHolder holder, Drawing item, boolean showMore) {
        // view
        FrameLayout thumbnail_box = (FrameLayout) holder.getView(R.id.thumbnail_box);//缩略图框
        ImageView thumbnail = (ImageView) holder.getView(R.id.thumbnail);//缩略图/图标

        LinearLayout info_box = (LinearLayout) holder.getView(R.id.info_box);//文字框
        TextView title = (TextView) holder.getView(R.id.title);//标题
        TextView desc = (TextView) holder.getView(R.id.desc);//描述
        ImageButton expand_activities_button = (ImageButton) holder.getView(R.id.expand_activities_button);//按钮
        LinearLayout loading = (LinearLayout) holder.getView(R.id.loading);//加载图标

        // CENTER keeps the small folder and source icons at their own size instead of cropping
        // them to fill the box.
        thumbnail.setScaleType(ImageView.ScaleType.CENTER);

        long drawingPid = item.getPid();
        // Group headers return early; setupGroupHeader sets the title itself, so the trailing
        // setText is not needed for them.
        if (drawingPid == -999L) { // 分组标题
            setupGroupHeader(item, thumbnail_box, info_box, title, desc, expand_activities_button, loading);
            return;
        } else {
            switch ((int) drawingPid) {
                // Both folder pids show the creation time and register the action button as a
                // clickable child, which none of the source cases do.
                case -100:
                case -10:
                    thumbnail.setImageResource(R.drawable.icon_folder); // 文件夹
                    expand_activities_button.setImageResource(R.drawable.icon_index_more);
                    // Visibility is only ever turned on here; without showMore the button stays
                    // GONE from the reset.
                    if (showMore) expand_activities_button.setVisibility(View.VISIBLE);
                    desc.setText(FileManager.timeDesc(item.getCreateTime()));
                    holder.addOnClickListener(R.id.expand_activities_button);
                    break;
                // Source entries hide the description and show an arrow icon, and they register no
                // click listener on the button.
                case -1:
                    thumbnail.setImageResource(R.drawable.icon_phone); // 我的手机
                    expand_activities_button.setImageResource(R.drawable.ic_arrow_right);
                    if (showMore) expand_activities_button.setVisibility(View.VISIBLE);
                    desc.setVisibility(View.GONE);
                    break;
                case -2:
                    thumbnail.setImageResource(R.drawable.icon_wx); // 微信
                    expand_activities_button.setImageResource(R.drawable.ic_arrow_right);
                    if (showMore) expand_activities_button.setVisibility(View.VISIBLE);
                    desc.setVisibility(View.GONE);
                    break;
                case -3:
                    thumbnail.setImageResource(R.drawable.icon_qq); // QQ
                    expand_activities_button.setImageResource(R.drawable.ic_arrow_right);
                    if (showMore) expand_activities_button.setVisibility(View.VISIBLE);
                    desc.setVisibility(View.GONE);
                    break;
                case -4:
                    thumbnail.setImageResource(R.drawable.icon_others); // 其它
                    expand_activities_button.setImageResource(R.drawable.ic_arrow_right);
                    if (showMore) expand_activities_button.setVisibility(View.VISIBLE);
                    desc.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        title.setText(item.getName());
    }

    /**
     * Fills a file row. The four setup calls work on separate views and do not depend on one
     * another. Only the action button depends on showMore, and it stays hidden from the reset when
     * showMore is false.
     */
    public static void handlerFileItem(Context context, String type, ZViewHolder holder, Drawing item, boolean showMore) {
        // view
        ImageView thumbnail = (ImageView) holder.getView(R.id.thumbnail);//缩略图/图标
        ImageView file_type = (ImageView) holder.getView(R.id.file_type);//文件类型
        ImageView collect = (ImageView) holder.getView(R.id.collect);//收藏标志
        TextView title = (TextView) holder.getView(R.id.title);//标题
        TextView desc = (TextView) holder.getView(R.id.desc);//描述
        ImageButton expand_activities_button = (ImageButton) holder.getView(R.id.expand_activities_button);//按钮
        LinearLayout loading = (LinearLayout) holder.getView(R.id.loading);//加载图标

        // 文件内容设置
        setupThumbnail(context, item, thumbnail, file_type);
        setupCollect(item, collect);
        setupFileTitle(item, title);
        setupFileDesc(item, type, desc);

        // 操作按钮设置
        if (showMore) {
            setupExpandButton(type, holder, item, expand_activities_button, loading);
        }
    }

    /**
     * Turns the row into a section heading: no thumbnail, no divider, a smaller grey title, and
     * every other control hidden.
     */
    private static void setupGroupHeader(Drawing item, FrameLayout thumbnail_box, LinearLayout info_box,
                                         TextView title, TextView desc, ImageButton expand_activities_button, LinearLayout loading) {
        thumbnail_box.setVisibility(View.GONE);
        info_box.setBackground(null);
        title.setTextColor(Color.parseColor("#A0A4AB"));//#A0A4AB 灰色
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setText(item.getName());

        desc.setVisibility(View.GONE);
        expand_activities_button.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }

    /**
     * Picks the thumbnail and type badge for a file. A null path leaves the row as the reset left
     * it. Archives are matched by path and get a centred icon with no badge; every later branch
     * tests the name instead. A 3D flag of "1" shows its badge without loading any image.
     */
    private static void setupThumbnail(Context context, Drawing item, ImageView thumbnail, ImageView file_type) {
        if (item.getPath() == null) return;

        if (FileManager.isRARFile(item.getPath()) || FileManager.isZIPFile(item.getPath())) {
            thumbnail.setImageResource(R.drawable.icon_compressed_file);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            return;
        }

        // From here on the badge is always shown, even when no thumbnail image is ever loaded.
        file_type.setVisibility(View.VISIBLE);

        if ("1".equals(item.getIs3D())) {
            file_type.setImageResource(R.drawable.icon_detail_3d);
        } else if (FileManager.isJPGFile(item.getName())) {
            file_type.setImageResource(R.drawable.icon_detail_picture);
            Glide.with(context).load(Uri.parse("file://" + item.getPath())).into(thumbnail);
        } else if (FileManager.isPDFFile(item.getName())) {
            file_type.setImageResource(R.drawable.icon_detail_pdf);
            // The PDF preview is rendered asynchronously at sizes of 54 and 88 dp converted to
            // pixels, and the callback writes straight into this ImageView. On error nothing is
            // set, so the thumbnail stays empty.
            PdfThumbnailLoader.loadPdfThumbnail(context, item.getPath(), thumbnail, TDevice.dp2px(54), TDevice.dp2px(88), new PdfThumbnailLoader.OnPdfThumbnailLoadedListener() {
                @Override
                public void onThumbnailLoaded(Bitmap bitmap) {
                    thumbnail.setImageBitmap(bitmap);
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } else {
            if (FileManager.isDXFFile(item.getName())) {
                file_type.setImageResource(R.drawable.icon_detail_dxf);
            } else {
                file_type.setImageResource(R.drawable.icon_detail_cad);
            }

            // A non-empty bitmap URL takes priority. Otherwise, if the file is on disk, the
            // thumbnail file from TDevice.getScreenThumb is loaded when that file exists. With
            // neither, the thumbnail stays blank behind the DXF or CAD badge.
            if (item.getBmpUrl() != null && !item.getBmpUrl().isEmpty()) {
                Glide.with(context).load(item.getBmpUrl()).into(thumbnail);
            } else if (new File(item.getPath()).exists()) {
                File thumbnailFile = TDevice.getScreenThumb(item.getPath());
                if (thumbnailFile != null && thumbnailFile.exists()) {
                    Glide.with(context).load(Uri.parse("file://" + thumbnailFile.getPath())).into(thumbnail);
                }
            }
        }
    }

    /**
     * Only ever shows the mark; hiding it depends on the reset having set it GONE for every bind.
     */
    private static void setupCollect(Drawing item, ImageView collect) {
        if (item.getCollect()) {
            collect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null name skips setText entirely.
     */
    private static void setupFileTitle(Drawing item, TextView title) {
        if (item.getName() != null) {
            title.setText(item.getName());
        }
    }

    /**
     * Builds "time  size  source" with two spaces between the parts. The type picks the timestamp:
     * favourite time or creation time through timeDesc, and open time through newTimeDesc. For any
     * other type the time is empty, so the text starts with two spaces: "" + "  " + size + "  " +
     * source.
     */
    private static void setupFileDesc(Drawing item, String type, TextView desc) {
        String sizeDesc = FileManager.sizeDesc(item.getLength());
        String from = FileManager.getFrom(item);

        String timeDesc;
        switch (type) {
            case "collect":
                timeDesc = FileManager.timeDesc(item.getCollectTime());
                break;
            case "recent_open":
                timeDesc = FileManager.newTimeDesc(item.getOpenTime());
                break;
            case "all_file":
                timeDesc = FileManager.timeDesc(item.getCreateTime());
                break;
            default:
                timeDesc = "";
                break;
        }
        desc.setText(timeDesc + "  " + sizeDesc + "  " + from);
    }

    /**
     * For "all_file", the path decides the button. A path containing "https:" or "http:" shows the
     * loading view instead; both tests are needed because a path with "https:" has no "http:" in
     * it. A path equal to "fail" gets the delete icon, and any other path, null included, gets the
     * more icon. Other types show the button with the more icon set by the reset. Each case that
     * shows the button also registers it as a clickable child.
     */
    private static void setupExpandButton(String type, ZViewHolder holder, Drawing item,
                                          ImageButton expand_activities_button, LinearLayout loading) {
        switch (type) {
            case "all_file":
                if (item.getPath() != null && (item.getPath().contains("https:") || item.getPath().contains("http:"))) {
                    expand_activities_button.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                } else if ("fail".equals(item.getPath())) {
                    expand_activities_button.setImageResource(R.drawable.icon_index_delete);
                    expand_activities_button.setVisibility(View.VISIBLE);
                    holder.addOnClickListener(R.id.expand_activities_button);
                } else {
                    expand_activities_button.setImageResource(R.drawable.icon_index_more);
                    expand_activities_button.setVisibility(View.VISIBLE);
                    holder.addOnClickListener(R.id.expand_activities_button);
                }
                break;
            default:
                expand_activities_button.setVisibility(View.VISIBLE);
                holder.addOnClickListener(R.id.expand_activities_button);
                break;
        }
    }


    // ------------------------------------------------------ GRID 网格显示相关 ----------------------------------------------------------
    public static void resetViewStatesGrid(ZViewHolder holder) {
        // view
        LinearLayout root = (LinearLayout) holder.getView(R.id.root);//背景
        // Grid counterpart of resetViewStates: restores the bordered cell background and 10/4/10/4
        // dp padding, clears the extension text, and shows the extension, description and date
        // views. Unlike the list reset, it leaves the action button visible, so a grid cell shows
        // it unless a handler hides it.
        FrameLayout thumbnail_box = (FrameLayout) holder.getView(R.id.thumbnail_box);//缩略图框
        ImageView thumbnail = (ImageView) holder.getView(R.id.thumbnail);//缩略图/图标
        ImageView file_type = (ImageView) holder.getView(R.id.file_type);//文件类型
        ImageView collect = (ImageView) holder.getView(R.id.collect);//收藏标志

        LinearLayout info_box = (LinearLayout) holder.getView(R.id.info_box);//文字框
        TextView title = (TextView) holder.getView(R.id.title);//标题
        TextView desc = (TextView) holder.getView(R.id.desc);//描述
        TextView extension = (TextView) holder.getView(R.id.extension);//扩展名
        TextView date = (TextView) holder.getView(R.id.date);//日期
        ImageButton expand_activities_button = (ImageButton) holder.getView(R.id.expand_activities_button);//按钮
        LinearLayout loading = (LinearLayout) holder.getView(R.id.loading);//加载图标

        // do
        root.setBackgroundResource(R.drawable.bg_border_conner4);// 四周线

        thumbnail_box.setVisibility(View.VISIBLE);
        Glide.clear(thumbnail);
        thumbnail.setImageResource(0);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        file_type.setImageResource(0);
        file_type.setVisibility(View.GONE);
        collect.setVisibility(View.GONE);

        // dpToPixel converts each value for the screen density. The group header changes this
        // padding, so it is restored on every bind.
        info_box.setPadding((int) TDevice.dpToPixel(10), (int) TDevice.dpToPixel(4), (int) TDevice.dpToPixel(10), (int) TDevice.dpToPixel(4));
        title.setTextColor(Color.parseColor("#111317"));//#111317 黑色
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        extension.setText("");
        extension.setVisibility(View.VISIBLE);
        desc.setVisibility(View.VISIBLE);
        date.setVisibility(View.VISIBLE);
        expand_activities_button.setImageResource(R.drawable.icon_index_more);
        expand_activities_button.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * Grid version of handlerFolderItem, with no showMore switch: the button stays visible from
     * the reset and only its icon changes. Folders hide the description and show the creation time
     * in the date view through newTimeDesc, whereas the list uses timeDesc.
     */
    public static void handlerFolderItemGrid(ZViewHolder holder, Drawing item) {
        // view
        LinearLayout root = (LinearLayout) holder.getView(R.id.root);//背景
        FrameLayout thumbnail_box = (FrameLayout) holder.getView(R.id.thumbnail_box);//缩略图框
        ImageView thumbnail = (ImageView) holder.getView(R.id.thumbnail);//缩略图/图标

        LinearLayout info_box = (LinearLayout) holder.getView(R.id.info_box);//文字框
        TextView title = (TextView) holder.getView(R.id.title);//标题
        TextView desc = (TextView) holder.getView(R.id.desc);//描述
        TextView extension = (TextView) holder.getView(R.id.extension);//扩展名
        TextView date = (TextView) holder.getView(R.id.date);//日期
        ImageButton expand_activities_button = (ImageButton) holder.getView(R.id.expand_activities_button);//按钮
        LinearLayout loading = (LinearLayout) holder.getView(R.id.loading);//加载图标

        thumbnail.setScaleType(ImageView.ScaleType.CENTER);

        long drawingPid = item.getPid();
        if (drawingPid == -999L) { // 分组标题
            setupGroupHeaderGrid(item, root, thumbnail_box, info_box, title, desc, extension, date, expand_activities_button, loading);
            return;
        } else {
            switch ((int) drawingPid) {
                // As in the list, only the folder pids register the action button as a clickable
                // child.
                case -100:
                case -10:
                    thumbnail.setImageResource(R.drawable.icon_folder); // 文件夹
                    expand_activities_button.setImageResource(R.drawable.icon_index_more);
                    desc.setVisibility(View.GONE);
                    date.setText(FileManager.newTimeDesc(item.getCreateTime()));
                    holder.addOnClickListener(R.id.expand_activities_button);
                    break;
                // Only this source entry hides the extension view; -2 to -4 keep it visible with
                // the empty text from the reset.
                case -1:
                    thumbnail.setImageResource(R.drawable.icon_phone); // 我的手机
                    expand_activities_button.setImageResource(R.drawable.ic_arrow_right);
                    extension.setVisibility(View.GONE);
                    desc.setVisibility(View.GONE);
                    date.setVisibility(View.GONE);
                    break;
                case -2:
                    thumbnail.setImageResource(R.drawable.icon_wx); // 微信
                    expand_activities_button.setImageResource(R.drawable.ic_arrow_right);
                    desc.setVisibility(View.GONE);
                    date.setVisibility(View.GONE);
                    break;
                case -3:
                    thumbnail.setImageResource(R.drawable.icon_qq); // QQ
                    expand_activities_button.setImageResource(R.drawable.ic_arrow_right);
                    desc.setVisibility(View.GONE);
                    date.setVisibility(View.GONE);
                    break;
                case -4:
                    thumbnail.setImageResource(R.drawable.icon_others); // 其它
                    expand_activities_button.setImageResource(R.drawable.ic_arrow_right);
                    desc.setVisibility(View.GONE);
                    date.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        title.setText(item.getName());
        // Asks for a new layout pass for the title after its text changes.
        title.requestLayout();
    }

    /**
     * Same sequence as handlerFileItem, with three differences: the name is split across the title
     * and extension views, the time goes to its own date view, and setupExpandButton always runs.
     */
    public static void handlerFileItemGrid(Context context, String type, ZViewHolder holder, Drawing item) {
        // view
        ImageView thumbnail = (ImageView) holder.getView(R.id.thumbnail);//缩略图/图标
        ImageView file_type = (ImageView) holder.getView(R.id.file_type);//文件类型
        ImageView collect = (ImageView) holder.getView(R.id.collect);//收藏标志
        TextView title = (TextView) holder.getView(R.id.title);//标题
        TextView extension = (TextView) holder.getView(R.id.extension);//扩展名
        TextView desc = (TextView) holder.getView(R.id.desc);//描述
        TextView date = (TextView) holder.getView(R.id.date);//日期
        ImageButton expand_activities_button = (ImageButton) holder.getView(R.id.expand_activities_button);//按钮
        LinearLayout loading = (LinearLayout) holder.getView(R.id.loading);//加载图标

        // 文件内容设置
        setupThumbnail(context, item, thumbnail, file_type);
        setupCollect(item, collect);
        setupFileTitleGrid(item, title, extension);
        setupFileDescGrid(item, type, desc, date);

        // 操作按钮设置
        setupExpandButton(type, holder, item, expand_activities_button, loading);
    }

    /**
     * Grid heading: drops the cell border and the left padding so the heading starts at the edge,
     * hides the thumbnail and every control, and shows a grey 13sp title.
     */
    private static void setupGroupHeaderGrid(Drawing item, LinearLayout root, FrameLayout thumbnail_box, LinearLayout info_box,
                                             TextView title, TextView desc, TextView extension, TextView date,
                                             ImageButton expand_activities_button, LinearLayout loading) {
        root.setBackgroundResource(0);
        thumbnail_box.setVisibility(View.GONE);
        info_box.setPadding((int) TDevice.dpToPixel(0), (int) TDevice.dpToPixel(4), (int) TDevice.dpToPixel(10), (int) TDevice.dpToPixel(4));
        title.setTextColor(Color.parseColor("#A0A4AB"));//#A0A4AB 灰色
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setText(item.getName());

        desc.setVisibility(View.GONE);
        extension.setVisibility(View.GONE);
        date.setVisibility(View.GONE);
        expand_activities_button.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }

    /**
     * FileManager splits the name into a base name for the title and an extension for its own
     * view.
     */
    private static void setupFileTitleGrid(Drawing item, TextView title, TextView extension) {
        title.setText(FileManager.getFileBaseName(item.getName()));
        title.requestLayout();
        extension.setText(FileManager.getFileExtension(item.getName()));
    }

    /**
     * Uses the same timestamp choice as setupFileDesc, but the size and source go to desc and the
     * time goes alone to date. An unknown type therefore leaves date empty instead of putting
     * leading spaces in desc.
     */
    private static void setupFileDescGrid(Drawing item, String type, TextView desc, TextView date) {
        String sizeDesc = FileManager.sizeDesc(item.getLength());
        String from = FileManager.getFrom(item);

        String timeDesc;
        switch (type) {
            case "collect":
                timeDesc = FileManager.timeDesc(item.getCollectTime());
                break;
            case "recent_open":
                timeDesc = FileManager.newTimeDesc(item.getOpenTime());
                break;
            case "all_file":
                timeDesc = FileManager.timeDesc(item.getCreateTime());
                break;
            default:
                timeDesc = "";
                break;
        }
        desc.setText(sizeDesc + "  " + from);
        date.setText(timeDesc);
    }
}
