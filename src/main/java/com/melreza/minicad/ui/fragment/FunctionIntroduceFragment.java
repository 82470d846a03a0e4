/*
 * Builds a help screen from four sections (import, insert, survey, others) placed in four
 * FrameLayouts. The rows in each section open BrowerActivity on a help web page. getInstance
 * stores an int under "type", onCreate copies it into position, and initView, which needs the
 * BindView fields already set, uses it to decide which section layout goes into which container.
 * The chosen section goes first with its own heading hidden. The other three follow in the fixed
 * order import, insert, survey, others, with the chosen one skipped. Every click handler builds a
 * new Intent that carries the page address under the "url" extra and starts the activity.
 */
package com.melreza.minicad.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melreza.minicad.R;
import com.melreza.minicad.ui.base.BrowerActivity;

/**
 * Holds no state beyond the type argument and the four inflated section views. The rows and
 * headings come entirely from the frame_* layouts, so this class only arranges those layouts and
 * wires clicks on rows it finds by id.
 */
public class FunctionIntroduceFragment extends HeaderViewPagerFragment {
    /**
     * Holds the "type" argument, not a pager index. Values 0 to 3 each select one section order in
     * initView, and any other value leaves all four containers empty.
     */
    private int position;
    /**
     * Root views of the four sections in display order: inflateView_one goes into the first
     * container, inflateView_two into the second, and so on. Which layout each variable holds
     * changes with position, so a handler must be wired through the variable that holds the right
     * layout in that case.
     */
    View inflateView_one,inflateView_two,inflateView_three,inflateView_four;
    /**
     * First slot, which gets the section chosen by type with that section's heading hidden.
     * ButterKnife fills these four fields from the fragment's layout, and they are null before
     * binding, so initView depends on binding having already happened.
     */
    @BindView(R.id.fl_container_one)
    FrameLayout flContainerOne;
    /**
     * Second slot: the insert section for type 0 and the import section for types 1 to 3.
     */
    @BindView(R.id.fl_container_two)
    FrameLayout flContainerTwo;
    /**
     * Third slot: the survey section for types 0 and 1 and the insert section for types 2 and 3.
     */
    @BindView(R.id.fl_container_three)
    FrameLayout flContainerThree;
    /**
     * Fourth slot: the others section for types 0 to 2 and the survey section for type 3.
     */
    @BindView(R.id.fl_container_four)
    FrameLayout flContainerFour;

    /**
     * Factory this class relies on, because onCreate reads "type" from the arguments. A fragment
     * made with the plain constructor has no arguments, so getArguments() returns null and
     * onCreate throws. Example: getInstance(2) stores 2, and initView then puts the survey section
     * first.
     */
    public static FunctionIntroduceFragment getInstance(int type) {
        FunctionIntroduceFragment fragment = new FunctionIntroduceFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate. If the key were absent, getInt would fall
        // back to 0 and the import-first order would show.
        bundle.putInt("type",type);
        // Arguments set on the fragment are kept by the framework, so the type is still there when
        // the fragment is re-created, for example after a configuration change.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fragment requires the superclass call here before any other work in onCreate.
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the key is missing, which selects the import-first order instead
        // of failing. initView reads position, so this assignment has to happen before the view is
        // built.
        position=getArguments().getInt("type");
    }

    /**
     * Builds the sections for the stored type in four steps per case: inflate the four layouts
     * without attaching them, hide the heading of the first one, attach all four to their
     * containers, then set click handlers on rows found inside the inflated views. Inflation uses
     * mContext, inherited from the superclass, and the handlers use getActivity() when clicked.
     * The containers are not cleared first, so a second call would add another copy of each
     * section to the existing children.
     */
    @Override
    protected void initView(View view) {
        // The cases differ only in which layout each of the four views holds. For example,
        // trans_help is looked up in inflateView_one for type 0 but in inflateView_two for types 1
        // to 3.
        switch (position){
            // Type 0: import, insert, survey, others. This is the base order with nothing moved
            // forward.
            case 0:
                // Passing the container as parent with attachToRoot false lets the inflater build
                // layout parameters for the root from the container without adding the view yet.
                // The addView calls below do the attaching.
                inflateView_one=LayoutInflater.from(mContext).inflate(R.layout.frame_dwg_import,flContainerOne,false);
                // The insert layout goes to the second slot, since import already took the first.
                inflateView_two=LayoutInflater.from(mContext).inflate(R.layout.frame_insert_graphical,flContainerTwo,false);
                inflateView_three=LayoutInflater.from(mContext).inflate(R.layout.frame_dwg_survey,flContainerThree,false);
                // The others layout stays last for type 0, as it does for types 1 and 2.
                inflateView_four=LayoutInflater.from(mContext).inflate(R.layout.frame_others,flContainerFour,false);
                // Only the section in the first slot loses its heading. When the import layout
                // sits in a later slot for another type, this heading stays visible.
                TextView dwg_import_title = (TextView) inflateView_one.findViewById(R.id.dwg_import_title);
                // GONE rather than INVISIBLE, so the heading takes no space and the first row
                // starts at the top of the container.
                dwg_import_title.setVisibility(View.GONE);
                // The heading is hidden before the view is attached, so it never takes space in
                // the container. The handlers below are found through the inflated views, not the
                // containers, so attach order does not change which rows receive them.
                flContainerOne.addView(inflateView_one);
                flContainerTwo.addView(inflateView_two);
                flContainerThree.addView(inflateView_three);
                flContainerFour.addView(inflateView_four);

                // The type 0 handlers look up rows inside inflateView_one, which holds the import
                // layout here. If a row id is missing from that layout, findViewById returns null
                // and setOnClickListener throws a NullPointerException.
                inflateView_one.findViewById(R.id.trans_help).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getActivity() supplies the context for an explicit Intent naming
                        // BrowerActivity. A new Intent is made on every click, so the handlers
                        // share no mutable state.
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        // The page address travels under the "url" extra, the only extra any
                        // handler in this class sets. BrowerActivity must read that same key.
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_chuanshuzhushou.php");
                        // Started through the fragment, which passes the request on to its host
                        // activity.
                        startActivity(intent);
                    }
                });
                // cloud_import gets the same help page in all four cases, so changing its address
                // means editing four handlers.
                inflateView_one.findViewById(R.id.cloud_import).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same construction as the trans_help handler. Only the address string
                        // passed on the next line differs.
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_yunpan.php");
                        startActivity(intent);
                    }
                });
                // other_application is another row of the import layout, reached through
                // inflateView_one for this type.
                inflateView_one.findViewById(R.id.other_application).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        // Each row's address is a literal in its own handler, with no shared
                        // table. A new row needs its own handler block in every case whose layout
                        // contains it.
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_qitayingyong.php");
                        startActivity(intent);
                    }
                });
                // scan is the last of the four import rows this class wires: trans_help,
                // cloud_import, other_application and scan.
                inflateView_one.findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_saoyisao.php");
                        startActivity(intent);
                    }
                });
                // The insert rows begin here. They are found in inflateView_two, which holds the
                // insert layout only when type is 0.
                inflateView_two.findViewById(R.id.insert_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        // The insert rows all use the same handler shape, differing only in this
                        // address string.
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_wenzi.php");
                        startActivity(intent);
                    }
                });
                // insert_line, from the insert layout in the second slot for type 0.
                inflateView_two.findViewById(R.id.insert_line).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_zhixian.php");
                        startActivity(intent);
                    }
                });
                // insert_rect gets the same page here as in the other three cases.
                inflateView_two.findViewById(R.id.insert_rect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_juxing.php");
                        startActivity(intent);
                    }
                });
                // inset_hand_line is looked up under that exact id, so the layout and this lookup
                // have to keep the same spelling.
                inflateView_two.findViewById(R.id.inset_hand_line).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_shouhuixian.php");
                        startActivity(intent);
                    }
                });
                // insert_cloudLine, another insert row. It is wired with the same page in types 1,
                // 2 and 3.
                inflateView_two.findViewById(R.id.insert_cloudLine).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_yunxian.php");
                        startActivity(intent);
                    }
                });
                // insert_block. Like every handler here, it ignores the clicked View argument and
                // uses only the captured address.
                inflateView_two.findViewById(R.id.insert_block).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_tukuai.php");
                        startActivity(intent);
                    }
                });
                // insert_img, in the second slot's insert layout for type 0.
                inflateView_two.findViewById(R.id.insert_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_tupian.php");
                        startActivity(intent);
                    }
                });
                // inset_audio is the last of the eight insert rows wired in each case.
                inflateView_two.findViewById(R.id.inset_audio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_yinpin.php");
                        startActivity(intent);
                    }
                });
                // The survey rows for type 0 come from inflateView_three, the third slot. There
                // are nine of them, from measure_ruler to measure_scale.
                inflateView_three.findViewById(R.id.measure_ruler).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_chizi.php");
                        startActivity(intent);
                    }
                });
                // measure_length shares its handler shape with the other survey rows; only the
                // page differs.
                inflateView_three.findViewById(R.id.measure_length).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_changdu.php");
                        startActivity(intent);
                    }
                });
                // measure_area, looked up in the survey layout held by inflateView_three.
                inflateView_three.findViewById(R.id.measure_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_mianji.php");
                        startActivity(intent);
                    }
                });
                // measure_quick_area has its own page, separate from measure_area above.
                inflateView_three.findViewById(R.id.measure_quick_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_zhineng.php");
                        startActivity(intent);
                    }
                });
                // measure_rect, from the survey layout in the third slot.
                inflateView_three.findViewById(R.id.measure_rect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_juxing.php");
                        startActivity(intent);
                    }
                });
                // measure_arc opens the same page in every case that wires it.
                inflateView_three.findViewById(R.id.measure_arc).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_huchang.php");
                        startActivity(intent);
                    }
                });
                // measure_angle, still in inflateView_three for type 0.
                inflateView_three.findViewById(R.id.measure_angle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_jiaodu.php");
                        startActivity(intent);
                    }
                });
                // measure_position, another survey row, opening its own help page.
                inflateView_three.findViewById(R.id.measure_position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_zuobiao.php");
                        startActivity(intent);
                    }
                });
                // measure_scale is the last survey row. Its address literal is repeated in the
                // other three cases as well.
                inflateView_three.findViewById(R.id.measure_scale).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiange_bili.php");
                        startActivity(intent);
                    }
                });
                // The others rows for type 0 come from inflateView_four, the fourth slot. There
                // are six of them, from dwg_edit to other_export.
                inflateView_four.findViewById(R.id.dwg_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_tuxingbianji.php");
                        startActivity(intent);
                    }
                });
                // layer_operation is looked up in the others layout held by inflateView_four.
                inflateView_four.findViewById(R.id.layer_operation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_tucencaozuo.php");
                        startActivity(intent);
                    }
                });
                // tz_transformation gets the same page in all four cases.
                inflateView_four.findViewById(R.id.tz_transformation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_tianzhengzhuanhuan.php");
                        startActivity(intent);
                    }
                });
                // cloud_disk is a row of the others section and is separate from the cloud_import
                // row of the import section.
                inflateView_four.findViewById(R.id.cloud_disk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_yunpan.php");
                        startActivity(intent);
                    }
                });
                // other_model, in the others section, which is last for type 0.
                inflateView_four.findViewById(R.id.other_model).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_bujushezhi.php");
                        startActivity(intent);
                    }
                });
                // other_export is the last handler wired for type 0.
                inflateView_four.findViewById(R.id.other_export).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_juxingkuangxuan.php");
                        startActivity(intent);
                    }
                });
                // Without this break, control would fall into case 1 and inflate and attach a
                // second set of four sections into the same containers.
                break;
            // Type 1: insert, import, survey, others. The insert section moves ahead of import.
            case 1:
                // The insert layout now fills the first slot, so its heading is the one hidden
                // below.
                inflateView_one=LayoutInflater.from(mContext).inflate(R.layout.frame_insert_graphical,flContainerOne,false);
                // The import layout moves to the second slot, and its heading stays visible.
                inflateView_two=LayoutInflater.from(mContext).inflate(R.layout.frame_dwg_import,flContainerTwo,false);
                inflateView_three=LayoutInflater.from(mContext).inflate(R.layout.frame_dwg_survey,flContainerOne,false);
                inflateView_four=LayoutInflater.from(mContext).inflate(R.layout.frame_others,flContainerTwo,false);
                // The insert layout's heading id is insert_graphical_title. Each of the four
                // layouts has its own heading id, and initView looks up only the heading of the
                // first-slot layout.
                TextView insert_graphical_title = (TextView) inflateView_one.findViewById(R.id.insert_graphical_title);
                insert_graphical_title.setVisibility(View.GONE);
                // The four views are attached in slot order, one per container.
                flContainerOne.addView(inflateView_one);
                flContainerTwo.addView(inflateView_two);
                flContainerThree.addView(inflateView_three);
                flContainerFour.addView(inflateView_four);
                // The import rows now live in inflateView_two, so every import lookup in this case
                // goes through that variable instead of inflateView_one.
                inflateView_two.findViewById(R.id.trans_help).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        // Same address as the trans_help handler for type 0. The four cases repeat
                        // identical literals.
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_chuanshuzhushou.php");
                        startActivity(intent);
                    }
                });
                // cloud_import, found in the second slot's import layout for type 1.
                inflateView_two.findViewById(R.id.cloud_import).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_yunpan.php");
                        startActivity(intent);
                    }
                });
                // other_application, another row of the import layout in the second slot.
                inflateView_two.findViewById(R.id.other_application).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_qitayingyong.php");
                        startActivity(intent);
                    }
                });
                // scan, the last import row wired for type 1.
                inflateView_two.findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_saoyisao.php");
                        startActivity(intent);
                    }
                });
                // The insert rows come from inflateView_one for type 1, the reverse of type 0,
                // because the insert layout moved to the first slot.
                inflateView_one.findViewById(R.id.insert_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_wenzi.php");
                        startActivity(intent);
                    }
                });
                // insert_line, in the first slot's insert layout.
                inflateView_one.findViewById(R.id.insert_line).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_zhixian.php");
                        startActivity(intent);
                    }
                });
                // insert_rect opens the same page it opens for type 0.
                inflateView_one.findViewById(R.id.insert_rect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_juxing.php");
                        startActivity(intent);
                    }
                });
                // inset_hand_line, found through inflateView_one for this type.
                inflateView_one.findViewById(R.id.inset_hand_line).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_shouhuixian.php");
                        startActivity(intent);
                    }
                });
                // insert_cloudLine, another first-slot insert row.
                inflateView_one.findViewById(R.id.insert_cloudLine).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_yunxian.php");
                        startActivity(intent);
                    }
                });
                // insert_block, in the insert layout now shown first.
                inflateView_one.findViewById(R.id.insert_block).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_tukuai.php");
                        startActivity(intent);
                    }
                });
                // insert_img, looked up in inflateView_one.
                inflateView_one.findViewById(R.id.insert_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_tupian.php");
                        startActivity(intent);
                    }
                });
                // inset_audio ends the insert rows for type 1.
                inflateView_one.findViewById(R.id.inset_audio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_yinpin.php");
                        startActivity(intent);
                    }
                });
                // The survey section stays in the third slot for type 1, as it does for type 0, so
                // lookups still go through inflateView_three.
                inflateView_three.findViewById(R.id.measure_ruler).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_chizi.php");
                        startActivity(intent);
                    }
                });
                inflateView_three.findViewById(R.id.measure_ruler).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_chizi.php");
                        startActivity(intent);
                    }
                });
                // measure_length, in the third slot's survey layout.
                inflateView_three.findViewById(R.id.measure_length).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_changdu.php");
                        startActivity(intent);
                    }
                });
                // measure_area opens the same page as in the other cases.
                inflateView_three.findViewById(R.id.measure_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_mianji.php");
                        startActivity(intent);
                    }
                });
                // measure_quick_area, in the survey layout for type 1.
                inflateView_three.findViewById(R.id.measure_quick_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_zhineng.php");
                        startActivity(intent);
                    }
                });
                inflateView_three.findViewById(R.id.measure_rect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_huchang.php");
                        startActivity(intent);
                    }
                });
                inflateView_three.findViewById(R.id.measure_rect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_juxing.php");
                        startActivity(intent);
                    }
                });
                // measure_arc, in inflateView_three for type 1.
                inflateView_three.findViewById(R.id.measure_arc).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_huchang.php");
                        startActivity(intent);
                    }
                });
                // measure_angle, another third-slot survey row.
                inflateView_three.findViewById(R.id.measure_angle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_jiaodu.php");
                        startActivity(intent);
                    }
                });
                // measure_position, in the survey layout that stays third for this type.
                inflateView_three.findViewById(R.id.measure_position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_zuobiao.php");
                        startActivity(intent);
                    }
                });
                // measure_scale ends the survey rows for type 1.
                inflateView_three.findViewById(R.id.measure_scale).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiange_bili.php");
                        startActivity(intent);
                    }
                });
                // The others section stays fourth for type 1, so its rows are still found in
                // inflateView_four.
                inflateView_four.findViewById(R.id.dwg_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_tuxingbianji.php");
                        startActivity(intent);
                    }
                });
                // layer_operation, from the fourth slot's others layout.
                inflateView_four.findViewById(R.id.layer_operation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_tucencaozuo.php");
                        startActivity(intent);
                    }
                });
                // tz_transformation opens the same page here as for type 0.
                inflateView_four.findViewById(R.id.tz_transformation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_tianzhengzhuanhuan.php");
                        startActivity(intent);
                    }
                });
                // cloud_disk, in the others layout for type 1.
                inflateView_four.findViewById(R.id.cloud_disk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_yunpan.php");
                        startActivity(intent);
                    }
                });
                // other_model, in the fourth slot.
                inflateView_four.findViewById(R.id.other_model).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_bujushezhi.php");
                        startActivity(intent);
                    }
                });
                // other_export is the last handler wired for type 1.
                inflateView_four.findViewById(R.id.other_export).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_juxingkuangxuan.php");
                        startActivity(intent);
                    }
                });

                // Ends type 1. Without it, case 2 would inflate a further set of sections.
                break;
            // Type 2: survey, import, insert, others. The survey section moves to the front and
            // insert drops to third.
            case 2:
                // The survey layout fills the first slot, so its heading is the one hidden.
                inflateView_one=LayoutInflater.from(mContext).inflate(R.layout.frame_dwg_survey,flContainerOne,false);
                inflateView_two=LayoutInflater.from(mContext).inflate(R.layout.frame_dwg_import,flContainerTwo,false);
                // The insert layout now takes the third slot, which held survey for types 0 and 1.
                inflateView_three=LayoutInflater.from(mContext).inflate(R.layout.frame_insert_graphical,flContainerThree,false);
                inflateView_four=LayoutInflater.from(mContext).inflate(R.layout.frame_others,flContainerFour,false);
                // dwg_survey_title exists in the survey layout. Only this type hides it, because
                // only here is survey first.
                TextView dwg_survey_title = (TextView) inflateView_one.findViewById(R.id.dwg_survey_title);
                dwg_survey_title.setVisibility(View.GONE);
                // All four sections are attached before any handler is set, as in the other cases.
                flContainerOne.addView(inflateView_one);
                flContainerTwo.addView(inflateView_two);
                flContainerThree.addView(inflateView_three);
                flContainerFour.addView(inflateView_four);
                // The import rows again sit in inflateView_two, as for types 1 and 3.
                inflateView_two.findViewById(R.id.trans_help).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_chuanshuzhushou.php");
                        startActivity(intent);
                    }
                });
                // cloud_import, in the second slot's import layout.
                inflateView_two.findViewById(R.id.cloud_import).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_yunpan.php");
                        startActivity(intent);
                    }
                });
                // other_application, another import row for type 2.
                inflateView_two.findViewById(R.id.other_application).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_qitayingyong.php");
                        startActivity(intent);
                    }
                });
                // scan finishes the import rows for type 2.
                inflateView_two.findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_saoyisao.php");
                        startActivity(intent);
                    }
                });
                // The insert rows are found through inflateView_three for type 2, because the
                // insert layout sits in the third slot.
                inflateView_three.findViewById(R.id.insert_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_wenzi.php");
                        startActivity(intent);
                    }
                });
                // insert_line, in the third slot for this type.
                inflateView_three.findViewById(R.id.insert_line).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_zhixian.php");
                        startActivity(intent);
                    }
                });
                // insert_rect, with the same page as in the other cases.
                inflateView_three.findViewById(R.id.insert_rect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_juxing.php");
                        startActivity(intent);
                    }
                });
                // inset_hand_line, in inflateView_three for type 2.
                inflateView_three.findViewById(R.id.inset_hand_line).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_shouhuixian.php");
                        startActivity(intent);
                    }
                });
                // insert_cloudLine, in the insert layout shown third.
                inflateView_three.findViewById(R.id.insert_cloudLine).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_yunxian.php");
                        startActivity(intent);
                    }
                });
                // insert_block, another third-slot insert row.
                inflateView_three.findViewById(R.id.insert_block).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_tukuai.php");
                        startActivity(intent);
                    }
                });
                // insert_img, in inflateView_three for type 2.
                inflateView_three.findViewById(R.id.insert_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_tupian.php");
                        startActivity(intent);
                    }
                });
                // inset_audio ends the insert rows for type 2.
                inflateView_three.findViewById(R.id.inset_audio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_yinpin.php");
                        startActivity(intent);
                    }
                });
                // The survey rows are found in inflateView_one for type 2, the only case where
                // survey is first. Each of the nine survey rows is wired once here.
                inflateView_one.findViewById(R.id.measure_ruler).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_chizi.php");
                        startActivity(intent);
                    }
                });
                // measure_length, in the first slot's survey layout.
                inflateView_one.findViewById(R.id.measure_length).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_changdu.php");
                        startActivity(intent);
                    }
                });
                // measure_area, looked up in inflateView_one.
                inflateView_one.findViewById(R.id.measure_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_mianji.php");
                        startActivity(intent);
                    }
                });
                // measure_quick_area, in the survey layout shown first.
                inflateView_one.findViewById(R.id.measure_quick_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_zhineng.php");
                        startActivity(intent);
                    }
                });
                // measure_rect opens the same page it opens for types 0 and 3.
                inflateView_one.findViewById(R.id.measure_rect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_juxing.php");
                        startActivity(intent);
                    }
                });
                // measure_arc, in the first slot for type 2.
                inflateView_one.findViewById(R.id.measure_arc).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_huchang.php");
                        startActivity(intent);
                    }
                });
                // measure_angle, another first-slot survey row.
                inflateView_one.findViewById(R.id.measure_angle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_jiaodu.php");
                        startActivity(intent);
                    }
                });
                // measure_position, in inflateView_one for this type.
                inflateView_one.findViewById(R.id.measure_position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_zuobiao.php");
                        startActivity(intent);
                    }
                });
                // measure_scale ends the survey rows for type 2.
                inflateView_one.findViewById(R.id.measure_scale).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiange_bili.php");
                        startActivity(intent);
                    }
                });
                // The others section is still fourth for type 2, so its rows come from
                // inflateView_four.
                inflateView_four.findViewById(R.id.dwg_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_tuxingbianji.php");
                        startActivity(intent);
                    }
                });
                // layer_operation, in the fourth slot.
                inflateView_four.findViewById(R.id.layer_operation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_tucencaozuo.php");
                        startActivity(intent);
                    }
                });
                // tz_transformation, with the same page as in every case.
                inflateView_four.findViewById(R.id.tz_transformation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_tianzhengzhuanhuan.php");
                        startActivity(intent);
                    }
                });
                // cloud_disk, in the others layout for type 2.
                inflateView_four.findViewById(R.id.cloud_disk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_yunpan.php");
                        startActivity(intent);
                    }
                });
                // other_model, in inflateView_four.
                inflateView_four.findViewById(R.id.other_model).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_bujushezhi.php");
                        startActivity(intent);
                    }
                });
                // other_export is the last handler wired for type 2.
                inflateView_four.findViewById(R.id.other_export).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_juxingkuangxuan.php");
                        startActivity(intent);
                    }
                });

                // Ends type 2, keeping case 3 from adding a second set of sections.
                break;
            // Type 3: others, import, insert, survey. The others section moves to the front and
            // survey drops to last.
            case 3:
                // The others layout fills the first slot, so its heading is hidden below.
                inflateView_one=LayoutInflater.from(mContext).inflate(R.layout.frame_others,flContainerOne,false);
                inflateView_two=LayoutInflater.from(mContext).inflate(R.layout.frame_dwg_import,flContainerTwo,false);
                inflateView_three=LayoutInflater.from(mContext).inflate(R.layout.frame_insert_graphical,flContainerThree,false);
                // The survey layout moves to the fourth slot, the only case where it is last.
                inflateView_four=LayoutInflater.from(mContext).inflate(R.layout.frame_dwg_survey,flContainerFour,false);
                // others_title belongs to the others layout. It is hidden only when that layout is
                // first, which is this case alone.
                TextView others_title = (TextView) inflateView_one.findViewById(R.id.others_title);
                others_title.setVisibility(View.GONE);
                // Attached in slot order before any handlers are wired.
                flContainerOne.addView(inflateView_one);
                flContainerTwo.addView(inflateView_two);
                flContainerThree.addView(inflateView_three);
                flContainerFour.addView(inflateView_four);
                // The import rows stay in inflateView_two, as for types 1 and 2.
                inflateView_two.findViewById(R.id.trans_help).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_chuanshuzhushou.php");
                        startActivity(intent);
                    }
                });
                // cloud_import, in the second slot's import layout.
                inflateView_two.findViewById(R.id.cloud_import).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_yunpan.php");
                        startActivity(intent);
                    }
                });
                // other_application, another import row for type 3.
                inflateView_two.findViewById(R.id.other_application).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_qitayingyong.php");
                        startActivity(intent);
                    }
                });
                // scan finishes the import rows for type 3.
                inflateView_two.findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/daoru_saoyisao.php");
                        startActivity(intent);
                    }
                });
                // The insert rows are in inflateView_three for type 3, as for type 2.
                inflateView_three.findViewById(R.id.insert_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_wenzi.php");
                        startActivity(intent);
                    }
                });
                // insert_line, in the third slot's insert layout.
                inflateView_three.findViewById(R.id.insert_line).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_zhixian.php");
                        startActivity(intent);
                    }
                });
                // insert_rect opens the same page as in the other cases.
                inflateView_three.findViewById(R.id.insert_rect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_juxing.php");
                        startActivity(intent);
                    }
                });
                // inset_hand_line, in inflateView_three for type 3.
                inflateView_three.findViewById(R.id.inset_hand_line).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_shouhuixian.php");
                        startActivity(intent);
                    }
                });
                // insert_cloudLine, another third-slot insert row.
                inflateView_three.findViewById(R.id.insert_cloudLine).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_yunxian.php");
                        startActivity(intent);
                    }
                });
                // insert_block, in the insert layout shown third.
                inflateView_three.findViewById(R.id.insert_block).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_tukuai.php");
                        startActivity(intent);
                    }
                });
                // insert_img, looked up in inflateView_three.
                inflateView_three.findViewById(R.id.insert_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_tupian.php");
                        startActivity(intent);
                    }
                });
                // inset_audio ends the insert rows for type 3.
                inflateView_three.findViewById(R.id.inset_audio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/charu_yinpin.php");
                        startActivity(intent);
                    }
                });
                // The survey rows come from inflateView_four for type 3, because the survey layout
                // was inflated into the fourth view.
                inflateView_four.findViewById(R.id.measure_ruler).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_chizi.php");
                        startActivity(intent);
                    }
                });
                inflateView_four.findViewById(R.id.measure_ruler).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_chizi.php");
                        startActivity(intent);
                    }
                });
                // measure_length, in the fourth slot's survey layout.
                inflateView_four.findViewById(R.id.measure_length).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_changdu.php");
                        startActivity(intent);
                    }
                });
                // measure_area, looked up in inflateView_four.
                inflateView_four.findViewById(R.id.measure_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_mianji.php");
                        startActivity(intent);
                    }
                });
                // measure_quick_area, in the survey layout shown last.
                inflateView_four.findViewById(R.id.measure_quick_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_zhineng.php");
                        startActivity(intent);
                    }
                });
                // measure_rect, with the same page as for types 0 and 2.
                inflateView_four.findViewById(R.id.measure_rect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_juxing.php");
                        startActivity(intent);
                    }
                });
                // measure_arc, in the fourth slot for type 3.
                inflateView_four.findViewById(R.id.measure_arc).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_huchang.php");
                        startActivity(intent);
                    }
                });
                // measure_angle, another fourth-slot survey row.
                inflateView_four.findViewById(R.id.measure_angle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_jiaodu.php");
                        startActivity(intent);
                    }
                });
                // measure_position, in inflateView_four for this type.
                inflateView_four.findViewById(R.id.measure_position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiang_zuobiao.php");
                        startActivity(intent);
                    }
                });
                // measure_scale ends the survey rows for type 3.
                inflateView_four.findViewById(R.id.measure_scale).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/celiange_bili.php");
                        startActivity(intent);
                    }
                });
                // The others rows are found through inflateView_one for type 3, the only case
                // where that section is first.
                inflateView_one.findViewById(R.id.dwg_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_tuxingbianji.php");
                        startActivity(intent);
                    }
                });
                // layer_operation, in the first slot's others layout.
                inflateView_one.findViewById(R.id.layer_operation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_tucencaozuo.php");
                        startActivity(intent);
                    }
                });
                // tz_transformation opens the same page as in every case.
                inflateView_one.findViewById(R.id.tz_transformation).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_tianzhengzhuanhuan.php");
                        startActivity(intent);
                    }
                });
                // cloud_disk, in the others layout shown first.
                inflateView_one.findViewById(R.id.cloud_disk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_yunpan.php");
                        startActivity(intent);
                    }
                });
                // other_model, in inflateView_one for type 3.
                inflateView_one.findViewById(R.id.other_model).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_bujushezhi.php");
                        startActivity(intent);
                    }
                });
                // other_export is the last handler wired for type 3.
                inflateView_one.findViewById(R.id.other_export).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), BrowerActivity.class);
                        intent.putExtra("url","http://www.cad-guide.example/mobile/pages/android/qita_juxingkuangxuan.php");
                        startActivity(intent);
                    }
                });
                // Ends type 3.
                break;
            // Any type outside 0 to 3 inflates nothing and sets no handlers, so the four
            // containers stay empty and no error is raised.
            default:
                break;
        }
    }

    /**
     * Supplies the layout that contains the four FrameLayouts the BindView fields name. Renaming a
     * container id in that layout means changing the matching annotation.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_functionintroduce;
    }

    /**
     * Returns null, so this fragment reports no scrollable child to whatever calls this method.
     */
    @Override
    public View getScrollableView() {
        return null;
    }

    /**
     * Only forwards to the superclass. The sections are built in initView and are not rebuilt or
     * refreshed when the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
