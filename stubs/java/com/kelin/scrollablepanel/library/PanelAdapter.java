// Stand-in for ScrollablePanel (com.kelin.scrollablepanel.library.PanelAdapter), which Maven Central does not
// serve: the table a ScrollablePanel shows. Row 0 is the header row and column 0 the header column; they stay in
// view while the other cells scroll.
package com.kelin.scrollablepanel.library;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class PanelAdapter {

    public abstract int getRowCount();

    public abstract int getColumnCount();

    /** The kind of view the cell at (row, column) needs; cells of one kind share onCreateViewHolder's views. */
    public int getItemViewType(int row, int column) {
        return 0;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column);
}
