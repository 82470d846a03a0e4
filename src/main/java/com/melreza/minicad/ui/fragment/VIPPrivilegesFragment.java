/*
 * Shows one of six fixed privilege pages chosen by an integer "type" argument. getInstance stores
 * the type, onCreate copies it into position, and initView fills the title, description, icon and
 * step text for that case. Any other value leaves the views as the layout defines them. The
 * fragment offers no scrollable view.
 */
package com.melreza.minicad.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melreza.minicad.R;

public class VIPPrivilegesFragment extends HeaderViewPagerFragment {
    @BindView(R.id.privileges_title)
    TextView pTitle;
    @BindView(R.id.privileges_dec)
    TextView pDec;
    @BindView(R.id.privileges_img)
    ImageView pImg;
    @BindView(R.id.special_dec)
    TextView sDec;

    private int position;

    public VIPPrivilegesFragment() {
    }

    /**
     * The type picks the page: values 0 to 5 each have their own texts and icon in initView.
     */
    public static VIPPrivilegesFragment getInstance(int type) {
        VIPPrivilegesFragment fragment = new VIPPrivilegesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // getInt returns 0 when the key is absent, so a bundle without "type" shows the first
        // page. A null arguments bundle cannot be read at all.
        position = getArguments().getInt("type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vipprivileges;
    }

    @Override
    protected void initView(View view) {
        // Each case sets all four bound views. A value outside 0 to 5 matches no case and leaves
        // the views unchanged.
        switch (position) {
            case 0:
                pTitle.setText("超大云空间");
                pDec.setText("会员升级1G云空间,上传1G内大文件");
                // The icon is loaded from a drawable resource through the fragment's Resources, so
                // the fragment must be attached when this runs.
                pImg.setImageDrawable(getResources().getDrawable(R.drawable.new_pay_icon_cloud));
                sDec.setText("1、登录CAD迷你看图客户端,点击图纸-更多\n" +
                        "2、选择“上传至云盘”，选择目录，点击上传\n" +
                        "3、上传完成，点击首页下方'云盘',查看云盘中的文件");
                break;
            case 1:
                pTitle.setText("天正云转换");
                pDec.setText("会员专享天正在线云转换,精准显示图纸内容");
                pImg.setImageDrawable(getResources().getDrawable(R.drawable.new_pay_icon_tianzheng));
                sDec.setText("1、打开CAD迷你看图客户端，打开图纸\n" +
                        "2、点击右上方功能按钮，选择天正云转换\n" +
                        "3、转换完成,重新打开即可");
                break;
            case 2:
                pTitle.setText("快速编辑");
                pDec.setText("快速编辑图纸内容,会员尊享图纸保存特权");
                pImg.setImageDrawable(getResources().getDrawable(R.drawable.new_pay_icon_edit));
                sDec.setText("1、打开CAD迷你看图客户端，打开图纸\n" +
                        "2、选择下方功能按钮，对图纸进行测距、图纸编辑(包括删除、移动、复制、修改文字)等");
                break;
            case 3:
                pTitle.setText("电脑端特权");
                pDec.setText("会员专享电脑端(windows版)CAD迷你看图特权，包括云服务、文字工具、转换工具、效率工具等所有特权，且通用CAD迷你画图、CAD迷你家装、CAD智能弱电、CAD智能园林等。");
                pImg.setImageDrawable(getResources().getDrawable(R.drawable.new_pay_icon_computer));
                sDec.setText("1、获取电脑端(Windows)方式：百度搜索“CAD迷你看图”到官网下载即可");
                break;
            case 4:
                pTitle.setText("多平台通用");
                pDec.setText("一次购买，可在windows端、手机IOS端、安卓端享有所有特权");
                pImg.setImageDrawable(getResources().getDrawable(R.drawable.new_pay_icon_platform));
                sDec.setText("1、开通会员后，可享受windows端、手机IOS端和安卓端所有会员特权\n" +
                        "2、windows端会员包括云服务、文字工具、转换工具、效率工具等所有特权");
                break;
            case 5:
                pTitle.setText("更多特权");
                pDec.setText("更多易学易用的会员特权敬请期待");
                pImg.setImageDrawable(getResources().getDrawable(R.drawable.new_pay_icon_more));
                sDec.setText("1、后续版本会增加更多易学易用的会员特权功能");
                break;
        }
    }

    @Override
    public View getScrollableView() {
        // Returning null means this page supplies no scrollable child to the header pager.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
