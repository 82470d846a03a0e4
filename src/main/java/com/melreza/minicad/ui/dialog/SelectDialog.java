/*
 * Runs a text search through TeighaDwgJni from a dialog docked at the bottom of the screen, lists
 * the matches, steps through them and calls replaceFinder or replaceAll on them. Typing in the
 * search box, or toggling the bAllSame or bCmpCase options, reruns getFinder into the shared
 * static list. addNewDatas then loads that list into the adapter, resets the counter and the
 * previous/next buttons, and passes index 0 to chooseFinder. Previous, next and row taps all move
 * selectPosition and hand it to chooseFinder, and THolder reads the same index to highlight a row.
 * Native calls are queued through DwgActivity.instance.mView.queueEvent, and view updates that
 * depend on their results come back through mView.post.
 */
package com.melreza.minicad.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.widget.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.eltalia.android.TeighaDwgJni;
import com.eltalia.android.TeighaFinderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择对话框
 */

public class SelectDialog extends Dialog {

    /**
     * Values a caller can pass as selectStyle; the constructor only stores whichever it is given.
     */
    public static final int SELECT_STYLES_CHECKBOX = 1000;
    public static final int SELECT_STYLES_RADIOBUTTON = 2000;
    private Context context;
    private Button btnClose;
    private RecyclerView recyclerView;
    private Window window;
    private ItemSelectListener listener;
    private int selectStyle;
    /**
     * Public so callers can reach the row data. Its items are replaced wholesale by addDatas,
     * addNewDatas and addReplaceDatas, and THolder highlights the row whose adapter position
     * equals selectPosition.
     */
    public QuickAdapter<Object> adapter;
    private LinearLayout searchLayout;
    private LinearLayout bottomLayout;
    private TextView searchClose;
    private Button nextButton;
    private Button preButton;
    private CheckBox textChange;
    private CheckBox showList;
    private LinearLayout replaceLayout;
    private CheckBox bAllSame;
    private CheckBox bCmpCase;
    /**
     * Options passed to every getFinder call; isCmpCase is also passed to replaceFinder and
     * replaceAll. A tap on searchClose resets both flags to false without changing the check
     * boxes.
     */
    private boolean isCmpCase = false;
    private boolean isAllSame = false;
    private EditText edSearch;
    private EditText edReplace;
    private TextView searchNumber;
    /**
     * Static, so every SelectDialog shares one result list. Each constructor replaces it with a
     * fresh empty list, and textWatcher1 replaces it again when the search box is emptied, as do
     * the replace actions. Results of getFinder are read back from the list it was given.
     */
    private static List<TeighaFinderItem> list;
    /**
     * Index into list of the current match. Every new search or replace resets it to 0, and
     * previous, next and row taps move it. The counter shows it plus one over the match count, so
     * index 2 of 5 matches reads 3/5.
     */
    private int selectPosition = 0;
    private Button replaceBtn;
    private Button replaceAllBtn;
    /**
     * One flag per match, all false except the stepped-to or clicked index. addNewDatas and
     * addReplaceDatas size it to the match count, and it must match list in size before the
     * previous and next handlers index into it with selectPosition.
     */
    private List<Boolean> isClicks;


    /**
     * Order matters: the content view is set first because initView looks up its child views in
     * it, then the window is configured, then the views are wired.
     */
    public SelectDialog(Context context, int selectStyle) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.selectStyle = selectStyle;
        setContentView(R.layout.dialog_my_recyclerview);

        initDialog();
        initView();
    }


    /**
     * Window setup only; it must run after setContentView. Zeroing the decor padding lets the
     * bottom-docked content reach the window edges.
     */
    private void initDialog() {
        getWindow().setGravity(Gravity.BOTTOM);//设置窗口在底部
        getWindow().setWindowAnimations(R.style.anim_menu_bottom);//动画
        //窗口外的触摸事件交给下层窗口处理
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }

    /**
     * Resets the shared static list, looks up the child views, starts both replace buttons
     * disabled, and wires the listeners and the adapter. Because list is static, building a second
     * dialog empties the list that an earlier one reads.
     */
    private void initView() {
        list = new ArrayList<>();
        searchLayout = ButterKnife.findById(this, R.id.search_layout);
        replaceLayout = ButterKnife.findById(this, R.id.replace_layout);
        bottomLayout = ButterKnife.findById(this, R.id.bottom_layout);
        recyclerView = ButterKnife.findById(this, R.id.recycler_view);
        btnClose = ButterKnife.findById(this, R.id.box_close);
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
        replaceAllBtn = ButterKnife.findById(this, R.id.replace_all);
        edReplace = ButterKnife.findById(this, R.id.ed_replace);

        // Replace stays disabled until textWatcher2 sees replace text while list holds at least
        // one match.
        replaceBtn.setEnabled(false);
        replaceAllBtn.setEnabled(false);
        replaceBtn.setBackgroundColor(Color.parseColor("#f5f5f5"));
        replaceAllBtn.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button));
        replaceBtn.setTextColor(Color.parseColor("#999999"));
        replaceAllBtn.setTextColor(Color.parseColor("#999999"));
        textChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Shows or hides the replace row. Hiding it also clears the replace text, which fires
            // textWatcher2 and disables both replace buttons again.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    replaceLayout.setVisibility(View.VISIBLE);
                } else {
                    replaceLayout.setVisibility(View.GONE);
                    edReplace.setText("");
                }

            }
        });
        showList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Only toggles the results list; setShow hides it, so in search mode this check box is
            // how the list is shown again.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
        bAllSame.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Stores the new option first so the rerun search uses it. When the search box has
            // text, getFinder refills list and the rows rebuild from match 0; with an empty box
            // only the flag changes, and it takes effect on the next search.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    isAllSame = true;
                    if (TextUtils.isEmpty(edSearch.getText())) {
                        return;
                    } else {
                        // Results are read back from list after this call, and addNewDatas reads
                        // its first item from list.
                        TeighaDwgJni.getFinder(edSearch.getText().toString(), list, isCmpCase, isAllSame);
                        selectPosition = 0;
                        addNewDatas(list);
                    }
                } else {
                    isAllSame = false;
                    if (TextUtils.isEmpty(edSearch.getText())) {
                        return;
                    } else {
                        TeighaDwgJni.getFinder(edSearch.getText().toString(), list, isCmpCase, isAllSame);
                        selectPosition = 0;
                        addNewDatas(list);
                    }
                }
            }
        });
        bCmpCase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Same flow as the bAllSame handler, for isCmpCase.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    isCmpCase = true;
                    if (TextUtils.isEmpty(edSearch.getText())) {
                        return;
                    } else {
                        TeighaDwgJni.getFinder(edSearch.getText().toString(), list, isCmpCase, isAllSame);
                        selectPosition = 0;
                        addNewDatas(list);
                    }


                } else {

                    isCmpCase = false;
                    if (TextUtils.isEmpty(edSearch.getText())) {
                        return;
                    } else {
                        TeighaDwgJni.getFinder(edSearch.getText().toString(), list, isCmpCase, isAllSame);
                        selectPosition = 0;
                        addNewDatas(list);
                    }

                }
            }
        });
        // textWatcher1 reruns the search on each edit of the search box; textWatcher2 re-evaluates
        // the replace buttons on each edit of the replace box.
        textWatcher1 textWatcher1 = new textWatcher1();
        textWatcher2 textWatcher2 = new textWatcher2();
        edSearch.addTextChangedListener(textWatcher1);
        edReplace.addTextChangedListener(textWatcher2);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        searchClose.setOnClickListener(new View.OnClickListener() {
            // Ends the search: finderClose is queued for the native side, both option flags reset,
            // and clearing a non-empty box fires its watcher, which empties list, zeroes the
            // counter and disables previous, next and both replace buttons before the dialog is
            // dismissed.
            @Override
            public void onClick(View v) {
                DwgActivity.instance.mView.queueEvent(new Runnable() {

                    @Override
                    public void run() {
                        TeighaDwgJni.finderClose();
                    }
                });
                isAllSame = false;
                isCmpCase = false;
                edSearch.setText("");
                edReplace.setText("");
                dismiss();
            }
        });

        preButton.setOnClickListener(new View.OnClickListener() {
            // Steps back one match; with zero or one match nothing happens. Previous is disabled
            // on reaching index 0, and next is re-enabled whenever there is more than one match.
            // Then the list scrolls, isClicks marks the index, the rows rebind, the counter
            // updates and chooseData sends the index to the native side.
            @Override
            public void onClick(View v) {
                if (list.size() <= 1) return;
                selectPosition--;

                if (selectPosition == 0) {
                    preButton.setEnabled(false);
                    preButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
                    preButton.setTextColor(Color.parseColor("#999999"));
                }
                if (SelectDialog.list.size() > 1) {
                    nextButton.setEnabled(true);
                    nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button_check));
                    nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button));
                    nextButton.setTextColor(Color.parseColor("#999999"));
                }
                // Below zero the index wraps to the last match: with 4 matches, -1 becomes 3 and
                // the counter reads 4/4.
                if (selectPosition < 0) {
                    selectPosition = list.size() - 1;
                    searchNumber.setText(list.size() + "/" + list.size());
                }
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(selectPosition);
                }

                // isClicks needs at least selectPosition + 1 entries here; addNewDatas and
                // addReplaceDatas give it one per match.
                for (int i = 0; i < isClicks.size(); i++) {
                    isClicks.set(i, false);
                }
                isClicks.set(selectPosition, true);
                adapter.notifyDataSetChanged();
                searchNumber.setText(selectPosition + 1 + "/" + list.size());
                chooseData(selectPosition);

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            // Steps forward one match; with zero or one match nothing happens, and the early
            // return stops at an index equal to the size. Next is disabled once the last index is
            // reached: with 3 matches, stepping from 1 to 2 equals size - 1, so next turns off and
            // the counter reads 3/3. Previous is enabled after every step.
            @Override
            public void onClick(View v) {
                if (list.size() == 0) return;
                if (list.size() == 1) return;
                if (selectPosition == list.size()) return;
                selectPosition++;
                if (selectPosition == list.size() - 1) {
                    nextButton.setEnabled(false);
                    nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button));
                    nextButton.setTextColor(Color.parseColor("#999999"));
                } else {
                    nextButton.setEnabled(true);
                    nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button_check));
                    nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                }

                // After any forward step there is at least one earlier match, so previous can
                // always be enabled here.
                preButton.setEnabled(true);
                preButton.setBackgroundColor(Color.parseColor("#0082F0"));
                preButton.setTextColor(Color.parseColor("#FFFFFF"));

                if (recyclerView != null) {
                    recyclerView.scrollToPosition(selectPosition);
                }

                for (int i = 0; i < isClicks.size(); i++) {
                    isClicks.set(i, false);
                }
                isClicks.set(selectPosition, true);
                adapter.notifyDataSetChanged();
                searchNumber.setText(selectPosition + 1 + "/" + list.size());
                chooseData(selectPosition);
            }
        });

        replaceBtn.setOnClickListener(new View.OnClickListener() {
            // Replaces only the selected match. The item is read on the UI thread before queuing,
            // and list.get throws if selectPosition is out of range. On mView's queue,
            // replaceFinder runs and getFinder refills a new local list. That list comes back
            // through post, where list, selectPosition and the rows are swapped together.
            // addReplaceDatas makes no chooseFinder call.
            @Override
            public void onClick(View v) {

                // Both guards stop before anything is queued: no replace text, or no match to
                // replace.
                if (TextUtils.isEmpty(edReplace.getText())) return;
                if (list.size() == 0) return;
                final TeighaFinderItem item = list.get(selectPosition);

                int[] location = new int[2];
                searchLayout.getLocationOnScreen(location);
                DwgActivity.instance.mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDwgJni.replaceFinder(edSearch.getText().toString(),
                                edReplace.getText().toString(), isCmpCase, item);
                        // A new list rather than the shared one, so the UI thread keeps reading
                        // the old results until the posted swap replaces them.
                        final List<TeighaFinderItem> results = new ArrayList<>();
                        TeighaDwgJni.getFinder(edSearch.getText().toString(), results, isCmpCase, isAllSame);
                        DwgActivity.instance.mView.post(new Runnable() {
                            @Override
                            public void run() {
                                list = results;
                                selectPosition = 0;
                                addReplaceDatas(list);
                                DwgActivity.instance.updateEditStatus();
                            }
                        });
                    }
                });

            }
        });
        replaceAllBtn.setOnClickListener(new View.OnClickListener() {
            // Replaces every match, but only when replace text is set, there is at least one
            // match, and the search and replace texts differ. After replaceAll the native finder
            // is closed, and the UI reset runs through post: list is emptied, the counter shows
            // 0/0, previous and next are disabled, and the rows are cleared.
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edReplace.getText())) return;
                if (list.size() == 0) return;
                // Identical search and replace texts would leave the drawing unchanged, so the
                // call is skipped.
                if (edSearch.getText().toString().
                        equals(edReplace.getText().toString())) return;
                DwgActivity.instance.mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDwgJni.replaceAll(edSearch.getText().toString(),
                                edReplace.getText().toString(), isCmpCase);
                        TeighaDwgJni.finderClose();
                        DwgActivity.instance.mView.post(new Runnable() {
                            @Override
                            public void run() {
                                DwgActivity.instance.mView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        list = new ArrayList<>();
                                        selectPosition = 0;
                                        searchNumber.setText("0/0");
                                        // Clearing the replace text fires textWatcher2, which sets
                                        // both replace buttons disabled because the text is now
                                        // empty.
                                        edReplace.setText("");
                                        preButton.setEnabled(false);
                                        nextButton.setEnabled(false);
                                        preButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
                                        nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button));
                                        preButton.setTextColor(Color.parseColor("#999999"));
                                        nextButton.setTextColor(Color.parseColor("#999999"));
                                        replaceBtn.setBackgroundColor(Color.parseColor("#f5f5f5"));
                                        replaceAllBtn.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button));
                                        replaceBtn.setTextColor(Color.parseColor("#999999"));
                                        replaceAllBtn.setTextColor(Color.parseColor("#999999"));
                                        // Lets the activity refresh its edit state once the
                                        // replacement is done.
                                        DwgActivity.instance.updateEditStatus();
                                        adapter.getData().clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
        // The adapter starts with no data. On each bind, THolder paints the highlight, the
        // listener's onDatas fills the row contents, and the radio button's click marks its row in
        // isClicks.
        adapter = new QuickAdapter<Object>(R.layout.item_select_dialog, null) {
            private THolder keepOne = new THolder();

            @Override
            protected void convert(final ZViewHolder holder, Object item) {
                // The position is captured at bind time. notifyDataSetChanged rebinds the visible
                // rows, which refreshes the value the click handler below uses.
                final int pos = holder.getAdapterPosition();
                keepOne.bind(holder, pos);
                if (listener != null) {
                    listener.onDatas(holder, item);
                }
                // Clearing every flag and setting one keeps at most one row marked in isClicks.
                holder.setOnClickListener(R.id.radio_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (int i = 0; i < isClicks.size(); i++) {
                            isClicks.set(i, false);
                        }
                        isClicks.set(pos, true);
                        notifyDataSetChanged();
                    }
                });


            }

            // One instance serves every row and keeps no state of its own. Each bind sets both
            // colours, highlighted when the position equals selectPosition and the search layout
            // is visible and plain otherwise, so a recycled row never keeps an old highlight.
            class THolder {

                void bind(BaseViewHolder helper, int i) {
                    LinearLayout adapterLayout = helper.getView(R.id.adapter_layout);

                    if (i == selectPosition && searchLayout.getVisibility() == View.VISIBLE) {
                        helper.setBackgroundColor(R.id.radio_button, Color.parseColor("#cce4fc"));
                        adapterLayout.setBackgroundColor(Color.parseColor("#cce4fc"));
                    } else {
                        helper.setBackgroundColor(R.id.radio_button, Color.parseColor("#ffffff"));
                        adapterLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }


            }
        };

        recyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // A row tap makes that row the current match and updates the counter. onItemChoose, the
        // button refresh and the native chooseFinder call run only when a listener is set, and the
        // last two also need the search layout to be visible.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                selectPosition = position;
                searchNumber.setText(position + 1 + "/" + list.size());
                if (listener != null) {
                    listener.onItemChoose(adapter.getData().get(position), view, position, SelectDialog.this);
                    //查找框在显示时，按点击的位置更新上一个/下一个按钮
                    if (searchLayout.getVisibility() == View.VISIBLE) {

                        // First row: previous goes off, and next is on only when there are more
                        // matches. The next branch handles the last of several matches, and the
                        // final branch enables both buttons for a middle row.
                        if (selectPosition == 0) {
                            preButton.setEnabled(false);
                            preButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
                            preButton.setTextColor(Color.parseColor("#999999"));
                            if (SelectDialog.list.size() > 1) {
                                nextButton.setEnabled(true);
                                nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button_check));
                                nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                            } else {
                                nextButton.setEnabled(false);
                                nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button));
                                nextButton.setTextColor(Color.parseColor("#999999"));
                            }

                        } else if (selectPosition == list.size() - 1 && list.size() > 1) {
                            preButton.setEnabled(true);
                            preButton.setBackgroundColor(Color.parseColor("#0082F0"));
                            preButton.setTextColor(Color.parseColor("#FFFFFF"));

                            nextButton.setEnabled(false);

                            nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button));
                            nextButton.setTextColor(Color.parseColor("#999999"));

                        } else {
                            preButton.setEnabled(true);

                            preButton.setBackgroundColor(Color.parseColor("#0082F0"));
                            preButton.setTextColor(Color.parseColor("#FFFFFF"));

                            nextButton.setEnabled(true);

                            nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button_check));
                            nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                        }

                        //获取选中的条目
                        TeighaFinderItem item = list.get(position);
                        // The screen position of the search bar supplies the vertical value passed
                        // to chooseFinder.
                        int[] location = new int[2];
                        searchLayout.getLocationOnScreen(location);
                        DwgActivity.instance.mView.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // Half the view width and half the search bar's top y are passed
                                // with the index; for a 1080-wide view and a bar whose top is at y
                                // = 1500, that gives 540f and 750f, plus 20.
                                TeighaDwgJni.chooseFinder(position, DwgActivity.instance.mView.getWidth() / 2f, location[1] / 2f, 20);
                            }
                        });
                        DwgActivity.instance.mView.requestRender();
                    }
                }
            }
        });


    }

    /**
     * Sends the match at position to the native side. list.get(position) throws for an
     * out-of-range index before anything is queued. chooseFinder is then queued with the index,
     * half the view width, half the search bar's top y and 20, and a redraw is requested. Returns
     * this for chaining.
     */
    public SelectDialog chooseData(int position) {
        //获取选中的条目
        TeighaFinderItem item = list.get(position);
        int[] location = new int[2];
        searchLayout.getLocationOnScreen(location);
        DwgActivity.instance.mView.queueEvent(new Runnable() {
            @Override
            public void run() {
                TeighaDwgJni.chooseFinder(position, DwgActivity.instance.mView.getWidth() / 2f, location[1] / 2f, 20);
            }
        });
        DwgActivity.instance.mView.requestRender();
        return this;
    }

    /**
     * Replaces the rows with data without touching isClicks, selectPosition, the counter or any
     * button. The search and replace flows use addNewDatas and addReplaceDatas instead.
     */
    public SelectDialog addDatas(List<TeighaFinderItem> data) {
        adapter.getData().clear();
        adapter.addData(data);
        adapter.notifyDataSetChanged();
        return this;
    }

    //查找成功后设置数据
    public SelectDialog addNewDatas(List<TeighaFinderItem> data) {
        // Rebuilds the rows and isClicks from data, then sets the counter and buttons by match
        // count. Zero gives 0/0 with previous and next disabled, one gives 1/1 with both disabled,
        // and more gives 1/n with previous disabled and next enabled. The first item is read from
        // list, not data, so data should be list, as every caller here passes.
        isClicks = new ArrayList<>();
        adapter.getData().clear();
        adapter.addData(data);
        // The i == 0 branch queues chooseFinder exactly once, and only when data has at least one
        // match.
        for (int i = 0; i < data.size(); i++) {
            isClicks.add(false);
            if (i == 0) {
                TeighaFinderItem item = list.get(0);
                int[] location = new int[2];
                searchLayout.getLocationOnScreen(location);
                DwgActivity.instance.mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDwgJni.chooseFinder(0, DwgActivity.instance.mView.getWidth() / 2f, location[1] / 2f, 20);
                    }
                });
                DwgActivity.instance.mView.requestRender();
            }
        }

        if (data.size() == 0) {
            searchNumber.setText("0/0");
            preButton.setEnabled(false);
            nextButton.setEnabled(false);
            preButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
            nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button));
            preButton.setTextColor(Color.parseColor("#999999"));
            nextButton.setTextColor(Color.parseColor("#999999"));
        } else {
            if (data.size() == 1) {
                preButton.setEnabled(false);
                nextButton.setEnabled(false);
                preButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
                nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button));
                preButton.setTextColor(Color.parseColor("#999999"));
                nextButton.setTextColor(Color.parseColor("#999999"));

            } else {
                preButton.setEnabled(false);

                preButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
                preButton.setTextColor(Color.parseColor("#999999"));
                // Compares the shared list, which holds the same matches as data when data is
                // list.
                if (SelectDialog.list.size() > 1) {
                    nextButton.setEnabled(true);
                    nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button_check));
                    nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button));
                    nextButton.setTextColor(Color.parseColor("#999999"));
                }
            }
            searchNumber.setText("1" + "/" + data.size());
        }
        adapter.notifyDataSetChanged();
        return this;
    }

    //替换成功后设置数据
    public SelectDialog addReplaceDatas(List<TeighaFinderItem> data) {
        // Same row, isClicks, counter and button rebuild as addNewDatas, without the chooseFinder
        // call. The replace handler assigns the new results to list before calling this, so the
        // list.size check below sees the same matches.
        isClicks = new ArrayList<>();
        adapter.getData().clear();
        adapter.addData(data);
        for (int i = 0; i < data.size(); i++) {
            isClicks.add(false);
        }
        if (data.size() == 0) {
            searchNumber.setText("0/0");
            preButton.setEnabled(false);
            nextButton.setEnabled(false);
            preButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
            nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button));
            preButton.setTextColor(Color.parseColor("#999999"));
            nextButton.setTextColor(Color.parseColor("#999999"));
        } else {
            if (data.size() == 1) {
                preButton.setEnabled(false);
                nextButton.setEnabled(false);
                preButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
                nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button));
                preButton.setTextColor(Color.parseColor("#999999"));
                nextButton.setTextColor(Color.parseColor("#999999"));

            } else {
                preButton.setEnabled(false);
                preButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
                preButton.setTextColor(Color.parseColor("#999999"));
                if (SelectDialog.list.size() > 1) {
                    nextButton.setEnabled(true);
                    nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button_check));
                    nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button));
                    nextButton.setTextColor(Color.parseColor("#999999"));
                }
            }
            searchNumber.setText("1" + "/" + data.size());
        }
        adapter.notifyDataSetChanged();
        return this;
    }


    /**
     * Stores the callback used for row binding and row taps; only the latest listener is kept.
     */
    public <T> SelectDialog addItemSelectListener(ItemSelectListener<T> listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Creates the dialog in its own constructor and sets setCanceledOnTouchOutside(true), so
     * create only hands back that same instance.
     */
    public static class Builder {

        SelectDialog dialog;

        public Builder(Context context, int selectStyle) {
            dialog = new SelectDialog(context, selectStyle);
            dialog.setCanceledOnTouchOutside(true);
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            dialog.setOnDismissListener(onDismissListener);
            return this;
        }

        public SelectDialog create() {
            return dialog;
        }
    }


    /**
     * Hides the keyboard for the given field's window. The input service comes from edSearch's
     * context, so the dialog's views must already exist.
     */
    public void closeKeyBoard(EditText edit_search) {

        InputMethodManager imm = (InputMethodManager) edSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0); //强制隐藏键盘
    }


    /**
     * Runs a fresh search on every change to the search box. With text, getFinder refills list and
     * addNewDatas rebuilds from match 0. When the box is emptied, list becomes a new empty list,
     * the rows clear, the counter reads 0/0, and previous and next are disabled. This watcher does
     * not change the replace buttons.
     */
    class textWatcher1 implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(edSearch.getText())) {
                TeighaDwgJni.getFinder(edSearch.getText().toString(), list, isCmpCase, isAllSame);
                selectPosition = 0;
                addNewDatas(list);

            } else {
                list = new ArrayList<>();
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                searchNumber.setText("0/0");
                preButton.setEnabled(false);
                nextButton.setEnabled(false);
                preButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
                nextButton.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button));
                preButton.setTextColor(Color.parseColor("#999999"));
                nextButton.setTextColor(Color.parseColor("#999999"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Enables both replace buttons only when the replace box has text and list holds a match, and
     * disables them otherwise. It runs only on edits to the replace box, so a later change to list
     * leaves the buttons as they are until the next edit.
     */
    class textWatcher2 implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(edReplace.getText()) && SelectDialog.list.size() > 0) {
                replaceBtn.setEnabled(true);
                replaceAllBtn.setEnabled(true);
                replaceBtn.setBackgroundColor(Color.parseColor("#0082F0"));
                replaceAllBtn.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button_check));
                replaceBtn.setTextColor(Color.parseColor("#FFFFFF"));
                replaceAllBtn.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                replaceBtn.setEnabled(false);
                replaceAllBtn.setEnabled(false);
                replaceBtn.setBackgroundColor(Color.parseColor("#f5f5f5"));
                replaceAllBtn.setBackground(context.getResources().getDrawable(R.drawable.shape_search_button));
                replaceBtn.setTextColor(Color.parseColor("#999999"));
                replaceAllBtn.setTextColor(Color.parseColor("#999999"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Switches the dialog into search mode: the search bar shows, the bottom bar and results list
     * hide, and the keyboard is requested open. THolder highlights the current row only while the
     * search layout is visible.
     */
    public SelectDialog setShow() {
        searchLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return this;
    }

    /**
     * Only dismisses. Unlike searchClose, it queues no finderClose and leaves the search text,
     * options and results as they were.
     */
    public SelectDialog closeShow() {

        dismiss();
        return this;
    }

    public SelectDialog closeKeyBoard() {
        // peekDecorView returns null when the window has no decor view yet, so the keyboard is
        // hidden only when one exists.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return this;
    }


    /**
     * Callbacks for the row list. onDatas runs each time a row is bound so the caller can fill it.
     * onItemChoose runs when a row is tapped and receives the adapter item, its view, its position
     * and this dialog.
     */
    public interface ItemSelectListener<T> {

        void onItemChoose(T item, View view, int position, SelectDialog dialog);

        void onDatas(BaseViewHolder holder, T data);
    }

}
