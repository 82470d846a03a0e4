package com.melreza.minicad.ui.fragment;

import com.melreza.minicad.ui.base.BaseFragment;
import com.lzy.widget.HeaderScrollHelper;

/**
 * HeaderViewPager使用的Fragment必须得实现HeaderScrollHelper.ScrollableContainer接口
 */
public abstract class HeaderViewPagerFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {
}
