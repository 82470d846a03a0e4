// Stand-in for HeaderViewPager's helper (com.lzy.widget.HeaderScrollHelper), which Maven Central does not serve:
// the app uses only its ScrollableContainer interface, by which a page names the view that scrolls its content.
package com.lzy.widget;

import android.view.View;

public class HeaderScrollHelper {

    /** A page whose content scrolls in the view it returns (a RecyclerView, ScrollView, WebView, ...). */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
