/*
 * Feeds the measurement record table to the ScrollablePanel library. getRowCount and
 * getColumnCount add one header row and one header column to the room and kind lists, and
 * getItemViewType picks one of four cell kinds from the position. onCreateViewHolder and
 * onBindViewHolder then inflate and fill one TextView per kind. Cell text comes from three lists
 * handed in by the setters, which must stay in step, since ordersList holds one inner list per
 * room read at column - 1. Taps on kinds and results build their broadcast in newRecordIntent,
 * which measures the tapped view through its scrolling ancestors.
 */
package com.melreza.minicad.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.kelin.scrollablepanel.library.PanelAdapter;
import com.melreza.minicad.R;
import com.melreza.minicad.pojo.DateInfo;
import com.melreza.minicad.pojo.OrderInfo;
import com.melreza.minicad.pojo.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量记录表
 * Row 0 holds the measurement kinds (one column each), column 0 the row labels, the other cells
 * the results. A tap on a kind or on a filled cell broadcasts "SETRECORD" for
 * MeasureRecordActivity's copy/delete popup:
 * - kind: type "x", category = column index, ids = the record ids of the column, copy = its
 *   results joined;
 * - cell: type "xy", category = column index, rid = the record id, copy = the result.
 * col/row are the cell's column index and table row (1 for the first result row), xAxis its left
 * edge in the scrolled area and yAxis how far the results are scrolled up, both in pixels.
 */
public class ScrollablePanelAdapter extends PanelAdapter {

    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; they only need to be distinct.
     */
    private static final int TITLE_TYPE = 0;
    private static final int CATEGORY_TYPE = 1;
    private static final int ROW_TYPE = 2;
    private static final int RESULT_TYPE = 3;

    /**
     * An OrderInfo whose oid equals this marks an empty cell: it is drawn blank and left out of a
     * kind's ids and copy text.
     */
    private static final String EMPTY_OID = "-1";

    /**
     * These lists are read on every bind. For each of the roomInfoList.size() rooms, ordersList
     * needs an inner list with at least dateInfoList.size() entries, or bindResult and the kind
     * tap throw IndexOutOfBoundsException.
     */
    private List<RoomInfo> roomInfoList = new ArrayList<>();
    private List<DateInfo> dateInfoList = new ArrayList<>();
    private List<List<OrderInfo>> ordersList = new ArrayList<>();

    @Override
    public int getRowCount() {
        // One header row plus one row per room, so 3 rooms give 4 rows; empty lists still leave
        // the title cell at (0,0).
        return roomInfoList.size() + 1;
    }

    @Override
    public int getColumnCount() {
        return dateInfoList.size() + 1;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Position alone decides the kind: (0,0) is the title, (0,2) a category, (3,0) a row label
        // and (2,3) a result.
        if (row == 0 && column == 0) {
            return TITLE_TYPE;
        }
        if (row == 0) {
            return CATEGORY_TYPE;
        }
        if (column == 0) {
            return ROW_TYPE;
        }
        return RESULT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case TITLE_TYPE:
                layout = R.layout.item_panel_title;
                break;
            case CATEGORY_TYPE:
                layout = R.layout.item_panel_category;
                break;
            case ROW_TYPE:
                layout = R.layout.item_panel_row;
                break;
            default:
                layout = R.layout.item_panel_cell;
                break;
        }
        // Every layout must have a TextView as its root, because CellViewHolder casts itemView to
        // TextView.
        return new CellViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column) {
        CellViewHolder cell = (CellViewHolder) holder;
        switch (getItemViewType(row, column)) {
            case TITLE_TYPE:
                // Holders are reused across positions, so cells with no tap action clear any
                // listener left over from an earlier binding.
                cell.text.setOnClickListener(null);
                break;
            case CATEGORY_TYPE:
                bindCategory(cell, column);
                break;
            case ROW_TYPE:
                // Table row 1 shows the first room, hence row - 1.
                cell.text.setText(roomInfoList.get(row - 1).getRoomName());
                cell.text.setOnClickListener(null);
                break;
            default:
                bindResult(cell, row, column);
                break;
        }
    }

    private void bindCategory(CellViewHolder cell, final int column) {
        // Column 1 shows the first kind, so index is 0; the same index picks each room's entry in
        // ordersList.
        final int index = column - 1;
        cell.text.setText(dateInfoList.get(index).getCategory());
        cell.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> ids = new ArrayList<>();
                StringBuilder copy = new StringBuilder();
                // Walks every room at this column and skips empty cells. With three rooms whose
                // second cell is empty, ids gets two oids and copy joins the two guest names with
                // '；'.
                for (List<OrderInfo> orders : ordersList) {
                    OrderInfo order = orders.get(index);
                    if (EMPTY_OID.equals(order.getOid())) {
                        continue;
                    }
                    ids.add(order.getOid());
                    if (copy.length() > 0) {
                        copy.append("；");
                    }
                    copy.append(order.getGuestName());
                }
                // Passing row 0 makes newRecordIntent report yAxis as 0.
                Intent intent = newRecordIntent(v, "x", index, 0);
                intent.putExtra("ids", ids);
                intent.putExtra("copy", copy.toString());
                v.getContext().sendBroadcast(intent);
            }
        });
    }

    private void bindResult(CellViewHolder cell, final int row, final int column) {
        final int index = column - 1;
        // The holder is then filled either as a blank cell or as a tappable result.
        final OrderInfo order = ordersList.get(row - 1).get(index);
        if (EMPTY_OID.equals(order.getOid())) {
            // 空白格
            cell.text.setText("");
            cell.text.setOnClickListener(null);
            // setOnClickListener(null) still marks the view clickable, so clickable is switched
            // off afterwards to keep blank cells from taking taps.
            cell.text.setClickable(false);
            return;
        }
        cell.text.setText(order.getGuestName());
        cell.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the table row itself, so the first result row reports row 1, and the
                // tapped record's oid goes out as rid.
                Intent intent = newRecordIntent(v, "xy", index, row);
                intent.putExtra("rid", order.getOid());
                intent.putExtra("copy", order.getGuestName());
                v.getContext().sendBroadcast(intent);
            }
        });
    }

    private Intent newRecordIntent(View v, String type, int index, int row) {
        // setPackage limits delivery to receivers in this app's package.
        Intent intent = new Intent("SETRECORD");
        intent.setPackage(v.getContext().getPackageName());
        intent.putExtra("type", type);
        // category and col carry the same zero-based index: a tap in table column 3 sends 2 for
        // both.
        intent.putExtra("category", index);
        intent.putExtra("col", index);
        intent.putExtra("row", row);
        intent.putExtra("xAxis", leftInScrolledArea(v));
        // Kind taps (row 0) report 0 instead of the vertical scroll offset.
        intent.putExtra("yAxis", row == 0 ? 0 : scrolledUp(v));
        return intent;
    }

    /**
     * The cell's left edge relative to the sideways-scrolling part of the table.
     */
    private static int leftInScrolledArea(View v) {
        int[] cell = new int[2];
        v.getLocationInWindow(cell);
        // Climbs from the parent to the nearest HorizontalScrollView and subtracts its window x. A
        // cell at 420 inside an area at 120 gives 300. With no such ancestor, the window x itself
        // is returned.
        for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
            if (p instanceof HorizontalScrollView) {
                int[] area = new int[2];
                ((View) p).getLocationInWindow(area);
                return cell[0] - area[0];
            }
        }
        return cell[0];
    }

    /**
     * How far the result rows are scrolled up.
     */
    private static int scrolledUp(View v) {
        // Uses the nearest RecyclerView ancestor's vertical scroll offset, or 0 when the view has
        // none.
        for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
            if (p instanceof RecyclerView) {
                return ((RecyclerView) p).computeVerticalScrollOffset();
            }
        }
        return 0;
    }

    public void setRoomInfoList(List<RoomInfo> roomInfoList) {
        // Stores the list itself, not a copy, so later changes to it show on the next bind.
        this.roomInfoList = roomInfoList;
    }

    public void setDateInfoList(List<DateInfo> dateInfoList) {
        this.dateInfoList = dateInfoList;
    }

    public void setOrdersList(List<List<OrderInfo>> ordersList) {
        this.ordersList = ordersList;
    }

    private static class CellViewHolder extends RecyclerView.ViewHolder {
        /**
         * The inflated root view, the only view each cell binds.
         */
        final TextView text;

        CellViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView;
        }
    }
}
