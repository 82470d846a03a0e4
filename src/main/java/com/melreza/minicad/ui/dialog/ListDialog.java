package com.melreza.minicad.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreza.minicad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A pick list in a dialog: the drawing's layers (TYPE_LAYER, each row with its layer icon) or its
 * layouts (TYPE_LAYOUT, text rows). A tap reports the row and its item to the listener; the list
 * stays open so several layers can be switched in turn.
 */
public class ListDialog extends Dialog {

    public static final int TYPE_LAYER = 1000;
    public static final int TYPE_LAYOUT = 2000;

    /**
     * One row. A plain value given to setItems is shown through its toString(). imgView is the
     * row's icon while the row is on screen, so a listener can animate it.
     */
    public static class Item {
        public ImageView imgView;
        private String text;

        public Item() {
        }

        public Item(String text) {
            this.text = text;
        }

        public String getText() {
            return text != null ? text : toString();
        }
    }

    public interface ListItemClickListener {
        void onItemClick(DialogInterface dialog, int which, Item item);
    }

    private final int type;
    private final List<Item> items;
    private final ListItemClickListener listener;

    private ListDialog(Context context, int type, List<Item> items, ListItemClickListener listener) {
        super(context, R.style.dialog_defaults);
        this.type = type;
        this.items = items;
        this.listener = listener;
        setContentView(R.layout.dialog_list);
        setCanceledOnTouchOutside(true);
        setWindowAttribute();
        initList();
    }

    private void setWindowAttribute() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void initList() {
        TextView title = (TextView) findViewById(R.id.list_title);
        title.setText(type == TYPE_LAYER ? "图层" : "布局");
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_dialog, parent, false);
                }
                Item item = items.get(position);
                ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
                TextView text = (TextView) convertView.findViewById(R.id.item_text);
                icon.setVisibility(type == TYPE_LAYER ? View.VISIBLE : View.GONE);
                // a recycled row no longer belongs to the item it showed before
                for (Item other : items) {
                    if (other.imgView == icon) other.imgView = null;
                }
                item.imgView = icon;
                text.setText(item.getText());
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(ListDialog.this, position, items.get(position));
                }
            }
        });
    }

    /**
     * Builds the list dialog: new ListDialogBuilder(context, type).init().setItems(list)
     * .setOnItemClickListener(listener).show().
     */
    public static class ListDialogBuilder {
        private final Context context;
        private final int type;
        private List<Item> items;
        private ListItemClickListener listener;

        public ListDialogBuilder(Context context, int type) {
            this.context = context;
            this.type = type;
            init();
        }

        /**
         * Starts a new list: no rows and no listener.
         */
        public ListDialogBuilder init() {
            items = new ArrayList<>();
            listener = null;
            return this;
        }

        /**
         * The rows, in order. Items are used as they are; any other value becomes a row with its
         * text.
         */
        public ListDialogBuilder setItems(List<?> list) {
            items = new ArrayList<>();
            if (list != null) {
                for (Object o : list) {
                    items.add(o instanceof Item ? (Item) o : new Item(String.valueOf(o)));
                }
            }
            return this;
        }

        public ListDialogBuilder setOnItemClickListener(ListItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ListDialog show() {
            ListDialog dialog = new ListDialog(context, type, items, listener);
            dialog.show();
            return dialog;
        }
    }
}
