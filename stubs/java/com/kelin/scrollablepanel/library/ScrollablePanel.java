// Stand-in for ScrollablePanel (com.kelin.scrollablepanel.library.ScrollablePanel), which Maven Central does not
// serve: a table view over a PanelAdapter that scrolls both ways. The top-left cell stays put, the header row
// scrolls only sideways with the body, the header column only up and down with it. The body rows are a vertical
// RecyclerView with the id named "recycler_content_list" in the app's resources (looked up by name).
package com.kelin.scrollablepanel.library;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ScrollablePanel extends FrameLayout {

    private final FrameLayout firstItem;
    private final LinearLayout headerRow;
    private final RecyclerView leftList;
    private final RecyclerView contentList;
    private final List<RecyclerView.ViewHolder> headerHolders = new ArrayList<>();
    private RecyclerView.ViewHolder firstHolder;
    private PanelAdapter panelAdapter;
    private boolean syncing;

    public ScrollablePanel(Context context) {
        this(context, null);
    }

    public ScrollablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.VERTICAL);
        root.addView(left, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        firstItem = new FrameLayout(context);
        left.addView(firstItem, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        leftList = new RecyclerView(context);
        leftList.setLayoutManager(new LinearLayoutManager(context));
        leftList.setVerticalScrollBarEnabled(false);
        left.addView(leftList, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));

        HorizontalScrollView scroller = new HorizontalScrollView(context);
        root.addView(scroller, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.VERTICAL);
        scroller.addView(right, new HorizontalScrollView.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        right.addView(headerRow, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentList = new RecyclerView(context);
        int contentId = getResources().getIdentifier("recycler_content_list", "id", context.getPackageName());
        if (contentId != 0) {
            contentList.setId(contentId);
        }
        contentList.setLayoutManager(new LinearLayoutManager(context));
        right.addView(contentList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        // the header column and the body move up and down together
        leftList.addOnScrollListener(new FollowScroll(contentList));
        contentList.addOnScrollListener(new FollowScroll(leftList));
    }

    public void setPanelAdapter(PanelAdapter panelAdapter) {
        this.panelAdapter = panelAdapter;
        leftList.setAdapter(new LeftAdapter());
        contentList.setAdapter(new ContentAdapter());
        buildHeader();
    }

    /** Re-reads the whole table from the adapter. */
    public void notifyDataSetChanged() {
        if (panelAdapter == null) {
            return;
        }
        buildHeader();
        leftList.getAdapter().notifyDataSetChanged();
        contentList.getAdapter().notifyDataSetChanged();
    }

    /** The adapter may get its data after setPanelAdapter: the header follows its counts when the panel is measured. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (panelAdapter != null) {
            int rows = panelAdapter.getRowCount();
            int columns = panelAdapter.getColumnCount();
            int wanted = rows == 0 || columns == 0 ? -1 : columns - 1;
            int built = firstHolder == null ? -1 : headerHolders.size();
            if (wanted != built) {
                buildHeader();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The top-left cell and the header row (row 0). */
    private void buildHeader() {
        firstItem.removeAllViews();
        headerRow.removeAllViews();
        headerHolders.clear();
        firstHolder = null;
        if (panelAdapter.getRowCount() == 0 || panelAdapter.getColumnCount() == 0) {
            return;
        }
        firstHolder = panelAdapter.onCreateViewHolder(firstItem, panelAdapter.getItemViewType(0, 0));
        firstItem.addView(firstHolder.itemView);
        panelAdapter.onBindViewHolder(firstHolder, 0, 0);
        for (int column = 1; column < panelAdapter.getColumnCount(); column++) {
            RecyclerView.ViewHolder holder = panelAdapter.onCreateViewHolder(headerRow,
                    panelAdapter.getItemViewType(0, column));
            headerRow.addView(holder.itemView);
            panelAdapter.onBindViewHolder(holder, 0, column);
            headerHolders.add(holder);
        }
    }

    private class FollowScroll extends RecyclerView.OnScrollListener {
        private final RecyclerView other;

        FollowScroll(RecyclerView other) {
            this.other = other;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (syncing || dy == 0) {
                return;
            }
            syncing = true;
            other.scrollBy(0, dy);
            syncing = false;
        }
    }

    /** Column 0 of rows 1..n: the panel adapter's own holders. */
    private class LeftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return panelAdapter.getColumnCount() == 0 ? 0 : Math.max(0, panelAdapter.getRowCount() - 1);
        }

        @Override
        public int getItemViewType(int position) {
            return panelAdapter.getItemViewType(position + 1, 0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return panelAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            panelAdapter.onBindViewHolder(holder, position + 1, 0);
        }
    }

    /** One row of the body: the cells of columns 1..n of that row side by side. */
    private static class RowHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final List<RecyclerView.ViewHolder> cells = new ArrayList<>();
        final List<Integer> cellTypes = new ArrayList<>();

        RowHolder(LinearLayout row) {
            super(row);
            this.row = row;
        }
    }

    private class ContentAdapter extends RecyclerView.Adapter<RowHolder> {
        @Override
        public int getItemCount() {
            return panelAdapter.getColumnCount() == 0 ? 0 : Math.max(0, panelAdapter.getRowCount() - 1);
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(row);
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            int row = position + 1;
            int columns = panelAdapter.getColumnCount();
            for (int column = 1; column < columns; column++) {
                int index = column - 1;
                int type = panelAdapter.getItemViewType(row, column);
                boolean reuse = index < holder.cells.size() && holder.cellTypes.get(index) == type;
                if (!reuse) {
                    if (index < holder.cells.size()) {
                        holder.row.removeViewAt(index);
                        holder.cells.remove(index);
                        holder.cellTypes.remove(index);
                    }
                    RecyclerView.ViewHolder cell = panelAdapter.onCreateViewHolder(holder.row, type);
                    holder.row.addView(cell.itemView, index);
                    holder.cells.add(index, cell);
                    holder.cellTypes.add(index, type);
                }
                panelAdapter.onBindViewHolder(holder.cells.get(index), row, column);
            }
            while (holder.cells.size() > Math.max(0, columns - 1)) {
                int last = holder.cells.size() - 1;
                holder.row.removeViewAt(last);
                holder.cells.remove(last);
                holder.cellTypes.remove(last);
            }
        }
    }
}
