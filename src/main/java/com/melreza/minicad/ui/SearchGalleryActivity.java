/*
 * Screen for searching drawings and galleries, built from three panels whose visibility the code
 * switches: a history panel with saved searches and hot galleries, a suggestion panel filled by a
 * "match" request on each non-empty text change, and a paged result list driven by MVCHelper.
 * Typing shows matching galleries and drawings. Submitting through the keyboard action or the
 * result button saves the text to SearchHistroy and loads the full paged search. Tapping a hot
 * gallery or a suggested gallery loads that gallery's list instead. Both viewResult and
 * catagoryResult replace the loader on the one shared MVCHelper, so whichever ran last decides
 * what the result list pages through, and the field's hint carries the submitted key that
 * GalleryAdapter reads back for highlighting.
 */
package com.melreza.minicad.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.http.CB;
import com.melreza.minicad.pojo.AppError;
import com.melreza.minicad.pojo.Gallery;
import com.melreza.minicad.pojo.GalleryInfo;
import com.melreza.minicad.pojo.Search;
import com.melreza.minicad.ui.adapter.QuickAdapter;
import com.melreza.minicad.ui.adapter.ZViewHolder;
import com.melreza.minicad.ui.base.BaseActivity;
import com.melreza.minicad.ui.dialog.LoadingDialog;
import com.melreza.minicad.utils.AutoLineFeedLayoutManager;
import com.melreza.minicad.utils.MVCHelper;
import com.melreza.minicad.utils.SearchHistroy;
import com.melreza.minicad.utils.TDevice;
import com.melreza.minicad.widget.MyToast;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;

/**
 * 搜索栏
 */
public class SearchGalleryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.ed_clear)
    ImageView edClear;
    /**
     * Panel holding search history and hot galleries; shown when the field is emptied and after
     * the clear and return buttons.
     */
    @BindView(R.id.search_history)
    LinearLayout searchHistory;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Suggestion panel with matching galleries (recyclerViewA) and drawings (recyclerViewB), shown
     * when a match search succeeds.
     */
    @BindView(R.id.search_result)
    LinearLayout searchResult;
    @BindView(R.id.view_result)
    TextView viewResult;
    @BindView(R.id.search_empty)
    LinearLayout searchEmpty;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Wraps the history list; hidden while there is no saved history.
     */
    @BindView(R.id.search_layout)
    LinearLayout searchLayout;
    @BindView(R.id.recycler_view_history)
    RecyclerView _recyclerView;
    /**
     * Hot-gallery chips, filled by refresh().
     */
    Adapter adapter;
    HistroyAdapter _adapter;
    @BindView(R.id.recycler_view_result_a)
    RecyclerView recyclerViewA;
    ResultAdapterA adapterA;
    @BindView(R.id.recycler_view_result_b)
    RecyclerView recyclerViewB;
    ResultAdapterB adapterB;
    /**
     * Full result panel holding m_recyclerView, shown by viewResult and catagoryResult.
     */
    @BindView(R.id.search_view)
    LinearLayout searchView;
    @BindView(R.id.recycler_view_result)
    RecyclerView m_recyclerView;
    @BindView(R.id.swipe_refresh_result)
    SwipeRefreshLayout m_swipeRefreshLayout;
    GalleryAdapter m_adapter;
    private MVCHelper mvcHelper;
    private LoadingDialog loadingDialog;
    /**
     * Snapshot of saved history read once in initView; later changes are written straight into
     * _adapter instead.
     */
    private List<String> historys;
    /**
     * Most recent match search issued by textChange, kept so the next keystroke or onDestroy can
     * cancel it.
     */
    private Call searchCall = null;
    /**
     * Index in m_adapter of the drawing opened with startActivityForResult; onActivityResult
     * writes the returned item back at this index.
     */
    private int curPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_gallery;
    }

    @Override
    protected void initView() {
        // Wires the three panels and their lists, then loads hot galleries; pulling
        // swipeRefreshLayout reloads them through onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        edSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement keep working once focus in touch mode is enabled.
                edSearch.setFocusableInTouchMode(true);
                return false;
            }
        });
        setEditTextInhibitInputSpeChat(edSearch);
        edSearch.addTextChangedListener(new textChange());
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled. Empty text breaks out of the switch
                // to the final return true, so the action is still consumed but nothing is saved
                // or searched. Non-empty text is saved, the history list is reloaded from
                // SearchHistroy so the new entry appears, and the full search runs.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String name = String.valueOf(edSearch.getText());
                        if (!TextUtils.isEmpty(name)) {
                            SearchHistroy.saveSearchHistory(name);
                        } else {
                            break;
                        }
                        List<String> histroys = SearchHistroy.getSearchHistory();
                        if (histroys.size() > 0) {
                            searchLayout.setVisibility(View.VISIBLE);
                            _adapter.getData().clear();
                            _adapter.getData().addAll(histroys);
                            _adapter.notifyDataSetChanged();
                        }
                        final String key = String.valueOf(edSearch.getText());
                        if (!TextUtils.isEmpty(key)) {
                            viewResult(key);
                        } else {
                            break;
                        }
                        return true;
                    default:
                        return false;
                }
                return true;
            }
        });
        // Full result list; its loading, paging and empty view are handled by mvcHelper below.
        m_adapter = new GalleryAdapter(R.layout.item_gallery_list, null);
        m_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        m_recyclerView.setAdapter(m_adapter);
        m_recyclerView.addOnItemTouchListener(
                new OnItemChildClickListener() {
                    @Override
                    public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        switch (view.getId()) {
                            // Tapping the category label opens that drawing's gallery list,
                            // passing its id and name; items with a negative gallery id are
                            // ignored.
                            case R.id.dwg_catagory:
                                if (Integer.parseInt(m_adapter.getData().get(position).getGallery_id()) < 0) {
                                    return;
                                }
                                Intent galleryIntent = new Intent(mContext, CatagoryListActivity.class);
                                galleryIntent.putExtra("key", m_adapter.getData().get(position).getGallery_id());
                                galleryIntent.putExtra("name", m_adapter.getData().get(position).getGallery_name());
                                startActivity(galleryIntent);
                                break;
                        }
                    }

                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Drawings with an id of zero or less are not opened. The position is
                        // remembered and request code 1 used so onActivityResult can replace this
                        // row with the item the details screen returns.
                        if (Integer.parseInt(m_adapter.getData().get(position).getDwg_id()) <= 0) {
                            return;
                        }
                        Intent galleryDetailIntent = new Intent(mContext, GalleryDetailsActivity.class);
                        galleryDetailIntent.putExtra("type", "myGallery");
                        galleryDetailIntent.putExtra("data", (Serializable) m_adapter.getData().get(position));
                        curPosition = position;
                        startActivityForResult(galleryDetailIntent, 1);
                    }
                });
        // MVCHelper drives m_swipeRefreshLayout and m_adapter, but it has no loader until
        // viewResult or catagoryResult calls setLoadData.
        mvcHelper = new MVCHelper<>(m_swipeRefreshLayout, m_recyclerView, m_adapter);
        View emptyView = View.inflate(this, R.layout.view_empty, null);
        ZViewHolder emptyHolder = new ZViewHolder(emptyView);
        mvcHelper.setEmptyView(emptyHolder);
        // 加载历史记录
        historys = SearchHistroy.getSearchHistory();

        _adapter = new HistroyAdapter(null);
        // With no saved history the history block is hidden entirely.
        if (historys.size() > 0) {
            searchLayout.setVisibility(View.VISIBLE);
            _adapter.getData().addAll(historys);
        } else {
            searchLayout.setVisibility(View.GONE);
        }
        _recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        _recyclerView.setAdapter(_adapter);

        _recyclerView.addOnItemTouchListener(
                new OnItemChildClickListener() {
                    @Override
                    public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        switch (view.getId()) {
                            // Deletes the tapped entry; the list is rebuilt from what
                            // delSearchHistory returns so row positions stay in line with the
                            // stored history.
                            case R.id.img_delete:
                                // 删除该记录
                                List<String> histroys = SearchHistroy.delSearchHistory(position);
                                _adapter.getData().clear();
                                _adapter.getData().addAll(histroys);
                                _adapter.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Re-runs a past search directly; the text ends up only in the hint, since
                        // viewResult does not put it back in the field.
                        viewResult(_adapter.getData().get(position));
                    }
                });

        adapter = new Adapter(null);
        recyclerView.setLayoutManager(new AutoLineFeedLayoutManager());
        recyclerView.setAdapter(adapter);
        // Hot-gallery chips wrap across lines via AutoLineFeedLayoutManager; tapping one lists
        // that gallery's drawings.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                catagoryResult(SearchGalleryActivity.this.adapter.getData().get(position).getGalleryId());
            }
        });

        adapterA = new ResultAdapterA(null);
        recyclerViewA.setLayoutManager(new AutoLineFeedLayoutManager());
        recyclerViewA.setAdapter(adapterA);
        recyclerViewA.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The gallery id is turned into a String because catagoryResult takes the id as
                // text.
                catagoryResult(String.valueOf(adapterA.getData().get(position).getGallery_id()));
            }
        });

        adapterB = new ResultAdapterB(null);
        recyclerViewB.setLayoutManager(new AutoLineFeedLayoutManager());
        recyclerViewB.setAdapter(adapterB);
        recyclerViewB.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Suggested drawings with an id of zero or less are skipped; others open the
                // details screen without asking for a result, so changes made there are not
                // written back here.
                if (Integer.parseInt(adapterB.getData().get(position).getDwg_id()) <= 0) {
                    return;
                }
                Intent galleryDetailIntent = new Intent(mContext, GalleryDetailsActivity.class);
                galleryDetailIntent.putExtra("type", "myGallery");
                galleryDetailIntent.putExtra("data", (Serializable) adapterB.getData().get(position));
                startActivity(galleryDetailIntent);
            }
        });

        refresh();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Shows the spinner and loads hot galleries; both outcomes stop it. An empty response keeps
     * the chips already shown rather than clearing them.
     */
    private void refresh() {
        swipeRefreshLayout.setRefreshing(true);
        Api.service().hotGallery()
                .enqueue(new CB<List<Gallery.ListBean>>() {
                    @Override
                    public void success(List<Gallery.ListBean> data) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (data.size() == 0) {
                            return;
                        }
                        adapter.getData().clear();
                        adapter.getData().addAll(data);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void error(AppError e) {
                        swipeRefreshLayout.setRefreshing(false);
                        MyToast.showMiddle(e);
                    }
                });
    }

    @OnClick({R.id.ed_clear, R.id.tv_close, R.id.search_return, R.id.view_result, R.id.img_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            // Setting empty text also fires textChange and its reset branch; this case
            // additionally hides the keyboard.
            case R.id.ed_clear:
                edSearch.setText("");
                adapterA.getData().clear();
                adapterA.notifyDataSetChanged();

                adapterB.getData().clear();
                adapterB.notifyDataSetChanged();
                searchHistory.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                searchResult.setVisibility(View.GONE);
                hideInput();
                break;
            case R.id.tv_close:
                finish();
                break;
            // Goes back from results to the history panel; clearing the suggestion lists and
            // resetting the hint happen in textChange's empty-key branch.
            case R.id.search_return:
                edSearch.setText("");
                searchHistory.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                searchResult.setVisibility(View.GONE);
                break;
            // Same flow as the keyboard search action in initView: empty text does nothing,
            // otherwise the text is saved, the history list reloaded and the full search shown.
            case R.id.view_result:
                String name = String.valueOf(edSearch.getText());
                if (!TextUtils.isEmpty(name)) {
                    SearchHistroy.saveSearchHistory(name);
                } else {
                    break;
                }
                List<String> histroys = SearchHistroy.getSearchHistory();
                if (histroys.size() > 0) {
                    searchLayout.setVisibility(View.VISIBLE);
                    _adapter.getData().clear();
                    _adapter.getData().addAll(histroys);
                    _adapter.notifyDataSetChanged();
                }
                final String key = String.valueOf(edSearch.getText());
                if (!TextUtils.isEmpty(key)) {
                    viewResult(key);
                } else {
                    break;
                }
                break;
            // Passes -1 to delSearchHistory rather than a row index, reloads the list from what it
            // returns and hides the history block.
            case R.id.img_delete:
                List<String> remainingHistory = SearchHistroy.delSearchHistory(-1);
                _adapter.getData().clear();
                _adapter.getData().addAll(remainingHistory);
                _adapter.notifyDataSetChanged();
                searchLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Switches to the full result panel and installs a loader that pages through the "search"
     * query for key. The key goes into the hint so GalleryAdapter can still highlight it after the
     * field changes. mvcHelper.refresh() then loads the first page, and each response goes to
     * loadCompleted or loadFailed; the page number comes from MVCHelper.
     */
    private void viewResult(final String key) {
        hideInput();
        edSearch.setHint(key);
        searchView.setVisibility(View.VISIBLE);
        searchHistory.setVisibility(View.GONE);
        searchResult.setVisibility(View.GONE);
        mvcHelper.setLoadData(new MVCHelper.LoadData() {
            @Override
            public void loadData(int page) {
                Api.service().searchAllDraw("android", MyApp.getApp().getCurrentUser().getToken(), key, "search", page)
                        .enqueue(new CB<List<GalleryInfo>>() {
                            @Override
                            public void success(List<GalleryInfo> data) {
                                mvcHelper.loadCompleted(data);
                            }

                            @Override
                            public void error(AppError e) {
                                mvcHelper.loadFailed();
                            }
                        });
            }
        });
        mvcHelper.refresh();
    }

    /**
     * Same panel switch as viewResult, but pages through one gallery's drawings by id, with the
     * page sent as text; the hint is left as it is, so GalleryAdapter highlights with whatever
     * hint or text is current.
     */
    private void catagoryResult(final String itemId) {
        hideInput();
        searchView.setVisibility(View.VISIBLE);
        searchHistory.setVisibility(View.GONE);
        searchResult.setVisibility(View.GONE);
        mvcHelper.setLoadData(new MVCHelper.LoadData() {
            @Override
            public void loadData(int page) {
                Api.service().galleryList(itemId, "android", MyApp.getApp().getCurrentUser().getToken(), String.valueOf(page)).enqueue(new CB<List<GalleryInfo>>() {
                    @Override
                    public void success(List<GalleryInfo> data) {
                        mvcHelper.loadCompleted(data);
                    }

                    @Override
                    public void error(AppError e) {
                        mvcHelper.loadFailed();
                    }
                });
            }
        });
        mvcHelper.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the details screen opened by the full list (request code 1) are
        // applied, and only when an Intent came back; the row at curPosition is replaced and
        // redrawn.
        if (requestCode == 1 && data != null) {
            GalleryInfo info = (GalleryInfo) data.getSerializableExtra("data");
            m_adapter.getData().set(curPosition, info);
            m_adapter.notifyItemChanged(curPosition);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置EditText禁止输入空格
     *
     * @param editText 输入框
     */
    private void setEditTextInhibitInputSpeChat(EditText editText) {
        // A typed single space arrives as source " " and is replaced by nothing; returning null
        // keeps any other input unchanged. Only a source equal to exactly one space is dropped, so
        // longer inserted text containing spaces is kept. setFilters replaces any filters the
        // field already had.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) { // 禁止输入空格
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    private void hideInput() {
        // Hides the soft keyboard attached to the search field's window; the decor-view check
        // skips the call while the window has no decor view.
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        if (getWindow().peekDecorView() != null) {
            inputMethodManager.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending match search when the screen is destroyed.
        if (searchCall != null) {
            searchCall.cancel();
        }
    }

    /**
     * Rows of the full result list: name with the search term coloured, info line, gallery name as
     * a tappable label, capped collect count and a thumbnail.
     */
    private class GalleryAdapter extends QuickAdapter<GalleryInfo> {
        public GalleryAdapter(int layoutResId, List<GalleryInfo> data) {
            super(layoutResId, data);
        }

        @Override
        public int addHeaderView(View header) {
            return super.addHeaderView(header);
        }

        @Override
        protected void convert(ZViewHolder helper, GalleryInfo item) {
            TextView tv = (TextView) helper.getView(R.id.dwg_name);
            String text = TDevice.SpliceText(item.getFilename());
            String str;
            // After viewResult the hint holds the submitted key; only while the hint is still the
            // default placeholder is the live field text used as the term.
            if(!edSearch.getHint().equals("搜索热门图纸")) {
                str = String.valueOf(edSearch.getHint());
            } else{
                str = String.valueOf(edSearch.getText());
            }
            // Colours the first occurrence of the term in blue. For text "floor plan 2" and term
            // "plan", indexOf gives 6 and end is 10, so characters 6 to 9 are coloured. An empty
            // term matches at 0 with end 0, so nothing is coloured.
            if (text.contains(str)) {
                int start = text.indexOf(str);
                if (start != -1) {
                    int end = start + str.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    style.setSpan(new ForegroundColorSpan(Color.rgb(0, 130, 240)),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(style);
                } else {
                    tv.setText(text);
                }
            } else {
                tv.setText(text);
            }
            helper.setText(R.id.dwg_info, item.getDwg_info());
            helper.setText(R.id.dwg_catagory, item.getGallery_name());
            helper.addOnClickListener(R.id.dwg_catagory);
            // Counts of 1000 or more show as "999+收藏"; for example 1500 becomes "999+收藏", while 42
            // shows as "42收藏".
            if (Integer.parseInt(item.getCollect_num()) >= 1000) {
                helper.setText(R.id.collect_num, "999+收藏");
            } else {
                helper.setText(R.id.collect_num, item.getCollect_num() + "收藏");
            }
            // The thumbnail key joins the file name as passed through TDevice.SpliceText, the
            // drawing id and ".dwg", so drawings with the same name but different ids get
            // different keys.
            TDevice.getThumb(TDevice.SpliceText(item.getFilename()) + item.getDwg_id() + ".dwg"
                    , item.getDwg_url(), helper, R.id.dwg_bmp, mContext);
        }
    }

    /**
     * Runs on every edit of the search field, including setText from code. An empty key resets the
     * screen to the history panel; any other key starts a "match" request whose reply fills the
     * suggestion panel.
     */
    class textChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            final String key = edSearch.getText().toString();
            // Any earlier match search is cancelled first, so when the key is empty the second
            // test always holds. The reset then runs whenever the field is emptied, including by
            // setText("") from the clear and return buttons, and no match search is sent.
            if (searchCall != null) searchCall.cancel();
            if (TextUtils.isEmpty(key) && (searchCall == null || searchCall.isCanceled())) {
                edSearch.setHint("搜索热门图纸");
                edClear.setVisibility(View.GONE);
                searchHistory.setVisibility(View.VISIBLE);
                searchResult.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                adapterA.getData().clear();
                adapterA.notifyDataSetChanged();
                adapterB.getData().clear();
                adapterB.notifyDataSetChanged();
                return;
            }
            // The call is stored before enqueueing so the next keystroke can cancel it; the local
            // copy lets the error callback check this exact call rather than whichever one is
            // current.
            final Call call = Api.service().searchDraw("android", MyApp.getApp().getCurrentUser().getToken(), key, "match");
            searchCall = call;
            call.enqueue(new CB<Search>() {
                @Override
                public void success(Search data) {
                    edClear.setVisibility(View.VISIBLE);
                    searchHistory.setVisibility(View.GONE);
                    searchResult.setVisibility(View.VISIBLE);
                    // With no galleries and no drawings the result button is hidden and the empty
                    // view shown, and both suggestion lists are cleared so matches from an earlier
                    // key do not remain.
                    if (data.getGallerys().size() == 0 && data.getDwgs().size() == 0) {
                        viewResult.setVisibility(View.GONE);
                        searchEmpty.setVisibility(View.VISIBLE);
                        adapterA.getData().clear();
                        adapterA.notifyDataSetChanged();
                        adapterB.getData().clear();
                        adapterB.notifyDataSetChanged();
                    } else {
                        viewResult.setVisibility(View.VISIBLE);
                        // The button text embeds the key captured when this request was sent.
                        viewResult.setText("查看「" + key + "」的搜索结果");
                        searchEmpty.setVisibility(View.GONE);

                        adapterA.getData().clear();
                        adapterA.getData().addAll(data.getGallerys());
                        adapterA.notifyDataSetChanged();

                        adapterB.getData().clear();
                        adapterB.getData().addAll(data.getDwgs());
                        adapterB.notifyDataSetChanged();
                    }
                }

                @Override
                public void error(AppError e) {
                    // A cancelled call is not reported, so replacing a request with a newer
                    // keystroke shows no error toast.
                    if (!call.isCanceled())
                        MyToast.showMiddle(e);
                }
            });
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 热门图库
     */
    private class Adapter extends QuickAdapter<Gallery.ListBean> {
        Adapter(List<Gallery.ListBean> datas) {
            super(R.layout.item_gallery_hot, datas);
        }

        /**
         * Chips show only the gallery name; the click handler in initView reads getGalleryId from
         * the same item.
         */
        @Override
        protected void convert(ZViewHolder helper, Gallery.ListBean item) {
            helper.setText(R.id.title, item.getName());
        }
    }

    /**
     * 搜索历史
     */
    private class HistroyAdapter extends QuickAdapter<String> {
        HistroyAdapter(List<String> datas) {
            super(R.layout.item_search_history, datas);
        }

        /**
         * Registering img_delete as a child click routes it to the history list's
         * onSimpleItemChildClick, which deletes that one entry.
         */
        @Override
        protected void convert(ZViewHolder helper, String item) {
            helper.setText(R.id.title, item);
            helper.addOnClickListener(R.id.img_delete);
        }
    }

    /**
     * 搜索结果
     */
    private class ResultAdapterA extends QuickAdapter<Search.GallerysBean> {ResultAdapterA(List<Search.GallerysBean> datas) {
    super(R.layout.item_search_result, datas);
    }

    /**
     * Suggested galleries: the name is highlighted with the live field text, not the hint, and the
     * count label is made visible with the gallery's drawing count.
     */
    @Override
    protected void convert(ZViewHolder helper, Search.GallerysBean item) {
        TextView tv = (TextView) helper.getView(R.id.title);
        String text = TDevice.SpliceText(item.getGallery_name());
        String str = String.valueOf(edSearch.getText());
        if (text.contains(str)) {
            int start = text.indexOf(str);
            if (start != -1) {
                int end = start + str.length();
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.setSpan(new ForegroundColorSpan(Color.rgb(0, 130, 240)),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(style);
            } else {
                tv.setText(text);
            }
        } else {
            tv.setText(text);
        }
        helper.setImageResource(R.id.search_img, R.drawable.search_gallery);
        helper.setVisible(R.id.num, true);
        helper.setText(R.id.num, item.getGallery_dwg_num() + "个图库");
    }
}

    private class ResultAdapterB extends QuickAdapter<GalleryInfo> {
        ResultAdapterB(List<GalleryInfo> datas) {
            super(R.layout.item_search_result, datas);
        }

        /**
         * Suggested drawings reuse the suggestion row layout but set only the title, highlighting
         * the live field text the same way as ResultAdapterA.
         */
        @Override
        protected void convert(ZViewHolder helper, GalleryInfo item) {
            TextView tv = (TextView) helper.getView(R.id.title);
            String text = TDevice.SpliceText(item.getFilename());
            String str = String.valueOf(edSearch.getText());
            if (text.contains(str)) {
                int start = text.indexOf(str);
                if (start != -1) {
                    int end = start + str.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    style.setSpan(new ForegroundColorSpan(Color.rgb(0, 130, 240)),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(style);
                } else {
                    tv.setText(text);
                }
            } else {
                tv.setText(text);
            }
        }
    }
}
