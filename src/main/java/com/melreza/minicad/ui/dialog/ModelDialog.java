/*
 * A bottom-anchored list dialog with search, replace and "show list" controls above a RecyclerView
 * of caller-supplied items. The constructor sets the content view, adjusts the window, then looks
 * up the views and builds the adapter. The caller fills rows with addDatas or addNewDatas. Each
 * row bind calls the listener's onDatas and highlights the row at selectPosition while the search
 * layout is visible. A tap on a row stores selectPosition, updates the "n/total" counter and
 * passes the item and this dialog to onItemChoose. Builder constructs the dialog and turns on
 * cancel-on-touch-outside.
 */
package com.melreza.minicad.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.widget.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.eltalia.android.TeighaFinderItem;

import java.util.ArrayList;
import java.util.List;

public class ModelDialog extends Dialog {




    public final static int SELECT_STYLES_CHECKBOX = 1000;


    private EditText edSearch;
    private TextView searchNumber;
    private TextView searchClose;
    private Button preButton;
    private Button nextButton;
    private Button replaceBtn;
    private Button replaceAllBtn;
    private CheckBox textChange;
    private CheckBox showList;
    private CheckBox bAllSame;
    private CheckBox bCmpCase;
    private EditText edReplace;

    private Context context;

    private LinearLayout searchLayout;
    private LinearLayout replaceLayout;
    private LinearLayout bottomLayout;
    private Window window;

    public QuickAdapter<Object> adapter;
    private int selectStyle;

    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted before any tap
     * whenever the search layout is visible; only row taps change it.
     */
    private int selectPosition = 0;
    /**
     * Raw-typed callback set by addItemSelectListener; while null, rows bind with no caller
     * content and taps only update the counter.
     */
    private ItemSelectListener listener;
    private Button btnClose;
    private RecyclerView recyclerView;

    /**
     * Being static, this field is shared by every ModelDialog, and each construction replaces it
     * with a new empty list.
     */
    private static List<TeighaFinderItem> list;


    /**
     * setContentView must run before initView, because every findById call searches the content
     * set here.
     */
    public ModelDialog(Context context, int style) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.selectStyle = style;
        setContentView(R.layout.dialog_my_recyclerview);
        initDialog();
        initView();
    }




    private void initDialog() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.anim_menu_bottom);
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, so
        // the screen under the dialog stays usable.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Zero decor padding lets the full-width content reach the screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }





    private void initView() {
        list=new ArrayList<>();
        searchLayout = ButterKnife.findById(this,R.id.search_layout);
        replaceLayout = ButterKnife.findById(this,R.id.replace_layout);
        bottomLayout = ButterKnife.findById(this,R.id.bottom_layout);
        recyclerView = ButterKnife.findById(this, R.id.recycler_view);
        btnClose = ButterKnife.findById(this,R.id.box_close);
        searchClose = ButterKnife.findById(this, R.id.search_close);
        preButton = ButterKnife.findById(this, R.id.pre_button);
        nextButton = ButterKnife.findById(this, R.id.next_button);
        textChange = ButterKnife.findById(this, R.id.text_change);
        showList = ButterKnife.findById(this, R.id.show_list);
        bAllSame = ButterKnife.findById(this, R.id.text_allsame);
        bCmpCase = ButterKnife.findById(this, R.id.text_cmpcase);
        edSearch = ButterKnife.findById(this, R.id.ed_search);
        searchNumber = ButterKnife.findById(this, R.id.search_number);
        replaceBtn = ButterKnife.findById(this, R.id.replace);
        replaceAllBtn = ButterKnife.findById(this,R.id.replace_all);
        edReplace = ButterKnife.findById(this, R.id.ed_replace);

        // Hiding the list with GONE removes its space, so the wrap-content dialog shrinks to the
        // search and replace controls.
        showList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    recyclerView.setVisibility(View.VISIBLE);
                }else {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // Built with a null data list; rows only appear once addDatas or addNewDatas supplies
        // them.
        adapter = new QuickAdapter<Object>(R.layout.item_select_dialog, null) {
            // A single THolder serves every row because bind keeps no per-row state.
            private THolder keepOne = new THolder();
            @Override
            protected void convert(ZViewHolder holder, Object item) {
                int position = holder.getAdapterPosition();
                keepOne.bind(holder, position);
                // The caller fills in each row's views here, on every bind, including rebinds
                // caused by notifyDataSetChanged.
                if (listener != null) {
                    listener.onDatas(holder, item);
                }
                // A radio-button tap only rebinds all rows; it leaves selectPosition alone, so the
                // highlight stays on the last tapped row.
                holder.setOnClickListener(R.id.radio_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyDataSetChanged();
                    }
                });
            }

            class THolder {
                void bind(BaseViewHolder holder, int position) {

                    LinearLayout layout = holder.getView(R.id.adapter_layout);
                    // Example: with selectPosition 2 and the search layout visible, row 2 gets the
                    // light blue and the others white; with the search layout hidden, every row is
                    // white.
                    if (position == selectPosition && searchLayout.getVisibility()==View.VISIBLE) {
                        holder.setBackgroundColor(R.id.radio_button, Color.parseColor("#cce4fc"));
                        layout.setBackgroundColor(Color.parseColor("#cce4fc"));
                    } else {

                        holder.setBackgroundColor(R.id.radio_button, Color.parseColor("#ffffff"));
                        layout.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }
            }
        };
        recyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Row taps arrive through this touch listener from the adapter library, not through the
        // adapter's own click callback.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Zero-based position shown one-based: tapping position 2 while the adapter holds 5
                // items shows "3/5".
                selectPosition = position;
                searchNumber.setText((1+position) + "/" + adapter.getData().size());
                if (listener != null) {
                    // The dialog itself is passed so the callback can dismiss it or call its other
                    // methods.
                    listener.onItemChoose(adapter.getData().get(position), view, position, ModelDialog.this);
                    searchLayout.getVisibility();

                }
            }
        });
    }
    /**
     * index must be within the shown rows, or get throws IndexOutOfBoundsException.
     */
    public ModelDialog chooseData(int index){
        Object item = adapter.getData().get(index);
        int location[] = new int[2];
        searchLayout.getLocationOnScreen(location);
        return this;
    }
    /**
     * Clears and then adds, so the data is replaced rather than appended: three rows followed by
     * addDatas of two leaves two rows.
     */
    public ModelDialog addDatas(List datas) {
        adapter.getData().clear();
        adapter.addData(datas);
        adapter.notifyDataSetChanged();
        return this;
    }

    /**
     * Same replace-then-refresh steps as addDatas.
     */
    public ModelDialog addNewDatas(List datas) {
        adapter.getData().clear();
        adapter.addData(datas);
        adapter.notifyDataSetChanged();
        return this;
    }

    /**
     * Only rebinds the rows the adapter already holds.
     */
    public ModelDialog addReplaceDatas(List datas) {
        adapter.notifyDataSetChanged();
        return this;
    }


    /**
     * 设置点击监听
     */
    public <T> ModelDialog addItemSelectListener(ItemSelectListener<T> l) {
        // Rows already bound do not call onDatas until the next refresh, so set the listener
        // before adding data.
        this.listener = l;
        return this;
    }
    /**
     * Dismisses and still returns this dialog, so calls can keep chaining.
     */
    public ModelDialog closeShow(){
        dismiss();
        return this;
    }



    /**
     * onDatas runs once per row bind and onItemChoose once per row tap; T is the element type of
     * the list given to addDatas.
     */
    public interface ItemSelectListener<T> {
        void onDatas(BaseViewHolder holder, T object);

        void onItemChoose(T object, View view, int position, ModelDialog dialog);
    }

    /**
     * The dialog is built in the Builder's constructor, so create returns that same instance each
     * time.
     */
    public static class Builder {
        ModelDialog dialog;

        public Builder(Context context, int style) {
            dialog = new ModelDialog(context, style);
            dialog.setCanceledOnTouchOutside(true);
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            dialog.setOnDismissListener(onDismissListener);
            return this;
        }





        public ModelDialog create() {
            return dialog;
        }
    }



}
