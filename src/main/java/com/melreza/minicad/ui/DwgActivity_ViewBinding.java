/*
 * Binds the views of a DwgActivity layout to that activity and routes their clicks to it. The
 * constructor finds each view in the given source by id, casts it and writes it into the matching
 * activity field. Clickable views also get a debouncing listener that forwards to the activity's
 * single onClick method, and this object keeps them in its own fields. unbind undoes the work: it
 * nulls the activity's view fields, removes and drops each stored listener view, then forgets the
 * activity. Create one instance on the UI thread once the layout holding these ids is inflated,
 * and call unbind at most once.
 */
package com.melreza.minicad.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreza.minicad.R;
import com.melreza.minicad.widget.AudioViewGroup;
import com.melreza.minicad.widget.CheckBoxView;
import com.melreza.minicad.widget.ExportBoxView;
import com.melreza.minicad.widget.FrameView;
import com.melreza.minicad.widget.ImageViewGroup;
import com.melreza.minicad.widget.MagnifierView;
import com.melreza.minicad.widget.MeasureView;
import com.melreza.minicad.widget.ResultView;
import com.melreza.minicad.widget.RulerView;
import com.melreza.minicad.widget.TasksCompletedView;
import com.eltalia.android.TeighaDwgView;

/**
 * T is bounded by DwgActivity so the constructor can assign the activity's fields directly. Those
 * fields therefore cannot be private, and renaming or retyping one means changing the matching
 * lines both in the constructor and in unbind.
 */
public class DwgActivity_ViewBinding<T extends DwgActivity> implements Unbinder {
  /**
   * Holds the activity from construction until unbind clears it. A null value is how unbind
   * recognises a second call, so nothing else should set it to null.
   */
  protected T target;

  /**
   * Each view* field holds a view that was given a click listener, kept only so unbind can call
   * setOnClickListener(null) on it and drop the reference. For this one the activity also holds
   * the same view in drawRange; the two references are separate and are cleared separately.
   */
  private View view2131230977;

  private View view2131230978;

  private View view2131230974;

  private View view2131230976;

  private View view2131231383;

  private View view2131231299;

  private View view2131230749;

  private View view2131231200;

  private View view2131231194;

  private View view2131231203;

  private View view2131231191;

  private View view2131231184;

  private View view2131231195;

  private View view2131231197;

  private View view2131231199;

  private View view2131231303;

  private View view2131231311;

  private View view2131231297;

  private View view2131231464;

  private View view2131231314;

  private View view2131231294;

  private View view2131231290;

  private View view2131231305;

  private View view2131231308;

  private View view2131231188;

  private View view2131231186;

  private View view2131231187;

  private View view2131231198;

  private View view2131231185;

  private View view2131231655;

  private View view2131231326;

  private View view2131231055;

  /**
   * From here on the held views have no activity field at all. These references are the only way
   * unbind can reach those views again to detach their listeners.
   */
  private View view2131230981;

  private View view2131231230;

  private View view2131231192;

  private View view2131231183;

  private View view2131231544;

  private View view2131231543;

  private View view2131231656;

  private View view2131231526;

  private View view2131231468;

  private View view2131231301;

  private View view2131230780;

  private View view2131231465;

  private View view2131231315;

  private View view2131230779;

  private View view2131230777;

  private View view2131231418;

  private View view2131231442;

  private View view2131231494;

  private View view2131231052;

  private View view2131231022;

  private View view2131231496;

  private View view2131231495;

  private View view2131231490;

  private View view2131231491;

  private View view2131231497;

  private View view2131231492;

  private View view2131231498;

  private View view2131231020;

  private View view2131231382;

  private View view2131231821;

  private View view2131231595;

  private View view2131231590;

  private View view2131231594;

  private View view2131231596;

  private View view2131231592;

  private View view2131231591;

  private View view2131231593;

  private View view2131231051;

  private View view2131231050;

  private View view2131231054;

  /**
   * Looks up the activity's views in the given layout, assigns them to its fields and routes
   * their clicks to the activity's onClick.
   *
   * @param target
   * @param source
   */
  @UiThread
  public DwgActivity_ViewBinding(final T target, View source) {
    // Stored for unbind's guard and clearing. The listeners below capture the final parameter
    // rather than reading this field.
    this.target = target;
    // Reused scratch variable for views that need both a field and a listener. Each such view is
    // looked up once as a plain View, then cast for the field and kept for unbind.
    View view;

    // findRequiredViewAsType looks the id up in source and casts the result. If the id is absent
    // or the view has another class it throws, and the quoted description names the field in the
    // message. A failure partway leaves the earlier activity fields assigned and returns no
    // binding object to unbind.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'mRoot'", FrameLayout.class);
    // The layout must declare this TeighaDwgView type or a subclass, or the cast fails here.
    target.mView = Utils.findRequiredViewAsType(source, R.id.dwg_view, "field 'mView'",
        TeighaDwgView.class);
    // radioBottom gets no listener of its own; clicks are wired on individual controls instead.
    target.radioBottom = Utils.findRequiredViewAsType(source, R.id.radio_bottom, "field 'radioBottom'", RadioGroup.class);
    // The description names both the field and the onClick method, so an error for a missing id
    // reports both bindings that depend on it.
    view = Utils.findRequiredView(source, R.id.draw_range, "field 'drawRange' and method 'onClick'");
    // castView checks the already found view against CheckBox. The id is passed again only so an
    // error message can name it.
    target.drawRange = Utils.castView(view, R.id.draw_range, "field 'drawRange'", CheckBox.class);
    // Kept so unbind can remove the listener; the activity's drawRange reference is nulled
    // separately.
    view2131230977 = view;
    // DebouncingOnClickListener ignores a click that arrives before a re-enable runnable, posted
    // to the view when the previous click was handled, has run. The flag behind this is static, so
    // it is shared by every listener of this type, and quick taps on two different buttons can
    // collapse into one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All clicks funnel into this one method with the clicked view as the argument. Any
        // distinction between buttons therefore has to be made inside onClick from the view passed
        // in.
        target.onClick(p0);
      }
    });
    // Same find, cast, store and listen sequence as drawRange. Each checkbox gets its own listener
    // object, but all of them forward to the same method.
    view = Utils.findRequiredView(source, R.id.draw_ruler, "field 'drawRuler' and method 'onClick'");
    target.drawRuler = Utils.castView(view, R.id.draw_ruler, "field 'drawRuler'", CheckBox.class);
    view2131230978 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.draw_insert, "field 'drawInsert' and method 'onClick'");
    target.drawInsert = Utils.castView(view, R.id.draw_insert, "field 'drawInsert'", CheckBox.class);
    view2131230974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.draw_model, "field 'drawModel' and method 'onClick'");
    target.drawModel = Utils.castView(view, R.id.draw_model, "field 'drawModel'", CheckBox.class);
    view2131230976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Containers and indicators bound without listeners appear only in the activity's fields and
    // in unbind's nulling list.
    target.tabBottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'tabBottom'", LinearLayout.class);

    // Cast against the support library Toolbar. A layout that declares the platform
    // android.widget.Toolbar instead would fail here.
    target.toolbar = Utils.findRequiredViewAsType(source,R.id.toolbar,"field 'toolbar'", Toolbar.class);

    target.toolbarTitle=Utils.findRequiredViewAsType(source,R.id.toolbar_title,"field 'toolbarTitle'", TextView.class);

    // rangeArrow, positionRangeArrow and moveArrow are plain ImageViews held for the activity's
    // use; no listener is attached.
    target.rangeArrow = Utils.findRequiredViewAsType(source, R.id.range_arrow, "field 'rangeArrow'",
        ImageView.class);

    target.positionRangeArrow=Utils.findRequiredViewAsType(source,R.id.position_range_arrow,"field 'positionRangeArrow'", ImageView.class);

    target.moveArrow=Utils.findRequiredViewAsType(source,R.id.move_arrow,"field 'moveArrow'", ImageView.class);

    // CheckBoxView, ExportBoxView and FrameView come from the app's widget package. The layout
    // must use these classes or subclasses, since a plain base view would fail the cast.
    target.checkboxView=Utils.findRequiredViewAsType(source,R.id.checkbox_view,"field 'checkboxView'", CheckBoxView.class);

    target.exportView=Utils.findRequiredViewAsType(source,R.id.export_view,"field 'exportView'", ExportBoxView.class);

    target.frameView=Utils.findRequiredViewAsType(source,R.id.frame_view,"field 'frameView'", FrameView.class);

    // progressBar is cast to TasksCompletedView, not a platform ProgressBar, so the layout element
    // must be that widget despite the field name.
    target.progressBar=Utils.findRequiredViewAsType(source,R.id.progress_bar,"field 'progressBar'", TasksCompletedView.class);

    // The id opening feeds the field progressTitle. Because the names differ, renaming either one
    // means editing this lookup, the castView call and unbind separately.
    view = Utils.findRequiredView(source, R.id.opening, "field 'progressTitle' and method 'onClick'");
    target.progressTitle = Utils.castView(view, R.id.opening, "field 'progressTitle'", TextView.class);
    view2131231383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // findRequiredView without a type only checks that the id exists. progressOpen therefore
    // receives a plain View, and any view class in the layout is accepted.
    target.progressOpen=Utils.findRequiredView(source,R.id.progress_bar_open,"field 'progressOpen'" );

    // The field rect_magnifier reads the id magnifier; error messages show the field name from the
    // description string.
    target.rect_magnifier=Utils.findRequiredViewAsType(source,R.id.magnifier,"field 'rect_magnifier'", MagnifierView.class);

    target.rulerView=Utils.findRequiredViewAsType(source,R.id.ruler_view,"field 'rulerView'", RulerView.class);

    // measureView and resultView are custom widgets; the layout must declare exactly these classes
    // or subclasses for the casts to pass.
    target.measureView=Utils.findRequiredViewAsType(source,R.id.measure_view,"field 'measureView'", MeasureView.class);


    target.resultView=Utils.findRequiredViewAsType(source,R.id.result_view,"field 'resultView'", ResultView.class);

    // Here a LinearLayout gets the click listener. Taps on the container reach onClick with the
    // container itself as the view.
    view = Utils.findRequiredView(source, R.id.measure_area_set, "field 'measureAreaSet' and method 'onClick'");
    target.measureAreaSet = Utils.castView(view, R.id.measure_area_set, "field 'measureAreaSet'", LinearLayout.class);
    view2131231299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.positionPoint=Utils.findRequiredViewAsType(source,R.id.position_point,"field 'positionPoint'", ImageView.class);


    // actionFinish is a TextView made clickable by this listener; setOnClickListener marks the
    // view clickable, so the layout need not.
    view = Utils.findRequiredView(source, R.id.action_finish, "field 'actionFinish' and method 'onClick'");
    target.actionFinish = Utils.castView(view, R.id.action_finish, "field 'actionFinish'", TextView.class);
    view2131230749 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // measureLayout and insertLayout are HorizontalScrollViews while most other *Layout fields are
    // LinearLayouts. Changing a layout element's class means changing the Class argument passed
    // here.
    target.measureLayout=Utils.findRequiredViewAsType(source,R.id.measure_layout,"field 'measureLayout'", HorizontalScrollView.class);

    target.modelLayout=Utils.findRequiredViewAsType(source,R.id.model_layout,"field 'modelLayout'", LinearLayout.class);

    // Cast against the support library RecyclerView; the layout element must be that class or a
    // subclass.
    target.headRecycleView=Utils.findRequiredViewAsType(source,R.id.head_recycle_view,"field 'headRecycleView'", RecyclerView.class);

    // One container per measuring mode follows. These are lookups only; showing or hiding them is
    // left to the activity.
    target.measureLengthLayout=Utils.findRequiredViewAsType(source,R.id.measure_length_layout,"field 'measureLengthLayout'", LinearLayout.class);

    target.measureQuickLayout=Utils.findRequiredViewAsType(source,R.id.measure_quick_layout,"field 'measureQuickLayout'", LinearLayout.class);

    target.measureAreaLayout=Utils.findRequiredViewAsType(source,R.id.measure_area_layout,"field 'measureAreaLayout'", LinearLayout.class);

    target.quickAreaLayout=Utils.findRequiredViewAsType(source,R.id.quick_area_layout,"field 'quickAreaLayout'", LinearLayout.class);

    target.measureRectLayout=Utils.findRequiredViewAsType(source,R.id.measure_rect_layout,"field 'measureRectLayout'", LinearLayout.class);

    target.measureArcLayout=Utils.findRequiredViewAsType(source,R.id.measure_arc_layout,"field 'measureArcLayout'", LinearLayout.class);

    target.measureAngleLayout=Utils.findRequiredViewAsType(source,R.id.measure_angle_layout,"field 'measureAngleLayout'", LinearLayout.class);

    target.measurePositionLayout=Utils.findRequiredViewAsType(source,R.id.measure_position_layout,"field 'measurePositionLayout'", LinearLayout.class);

    target.measureProportionLayout=Utils.findRequiredViewAsType(source,R.id.measure_proportion_layout,"field 'measureProportionLayout'", LinearLayout.class);

    target.insertLayout=Utils.findRequiredViewAsType(source,R.id.insert_layout,"field 'insertLayout'", HorizontalScrollView.class);

    // radioInsert is bound as a group, but each insert RadioButton below gets its own click
    // listener. onClick therefore receives the individual button rather than the group.
    target.radioInsert=Utils.findRequiredViewAsType(source,R.id.radio_insert,"field 'radioInsert'", RadioGroup.class);

    // First of the insert-mode buttons. Each repeats the find, cast to RadioButton, store and
    // listen sequence.
    view = Utils.findRequiredView(source, R.id.insert_text, "field 'insertText' and method 'onClick'");
    target.insertText = Utils.castView(view, R.id.insert_text, "field 'insertText'", RadioButton.class);
    view2131231200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.insert_img, "field 'insertImg' and method 'onClick'");
    target.insertImg = Utils.castView(view, R.id.insert_img, "field 'insertImg'", RadioButton.class);
    view2131231194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.insert_voice, "field 'insertVoice' and method 'onClick'");
    target.insertVoice = Utils.castView(view, R.id.insert_voice, "field 'insertVoice'", RadioButton.class);
    view2131231203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.insert_handLine, "field 'insertHandLine' and method 'onClick'");
    target.insertHandLine = Utils.castView(view, R.id.insert_handLine, "field 'insertHandLine'", RadioButton.class);
    view2131231191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.insert_cloudLine, "field 'insertCloudLine' and method 'onClick'");
    target.insertCloudLine = Utils.castView(view, R.id.insert_cloudLine, "field 'insertCloudLine'", RadioButton.class);
    view2131231184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.insert_imgBlock, "field 'insertImgBlock' and method 'onClick'");
    target.insertImgBlock = Utils.castView(view, R.id.insert_imgBlock, "field 'insertImgBlock'", RadioButton.class);
    view2131231195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.insert_line, "field 'insertLine' and method 'onClick'");
    target.insertLine = Utils.castView(view, R.id.insert_line, "field 'insertLine'", RadioButton.class);
    view2131231197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Last of the insert buttons. The order of bindings only matters for which assignments have
    // already happened if a later lookup throws.
    view = Utils.findRequiredView(source, R.id.insert_rect, "field 'insertRect' and method 'onClick'");
    target.insertRect = Utils.castView(view, R.id.insert_rect, "field 'insertRect'", RadioButton.class);
    view2131231199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Tip containers and their text views for the insert, ruler and measuring modes; these are
    // lookups only.
    target.insertTip=Utils.findRequiredViewAsType(source,R.id.insert_tip,"field 'insertTip'", LinearLayout.class);

    // insertTop and rulerTop are TextViews while insertTip and rulerTip are LinearLayouts; each
    // Class argument must match its layout element.
    target.insertTop=Utils.findRequiredViewAsType(source,R.id.insert_top,"field 'insertTop'", TextView.class);

    target.rulerTip=Utils.findRequiredViewAsType(source,R.id.ruler_tip,"field 'rulerTip'", LinearLayout.class);

    target.rulerTop=Utils.findRequiredViewAsType(source,R.id.ruler_top,"field 'rulerTop'", TextView.class);

    target.measureProportionTip=Utils.findRequiredViewAsType(source,R.id.measure_proportion_tip,"field 'measureProportionTip'", TextView.class);

    target.measureAngleTip=Utils.findRequiredViewAsType(source,R.id.measure_angle_tip,"field 'measureAngleTip'", TextView.class);

    target.measurePositionTip=Utils.findRequiredViewAsType(source,R.id.measure_position_tip,"field 'measurePositionTip'", TextView.class);

    // Measuring-mode RadioButtons are bound the same way as the insert buttons. Each click reaches
    // onClick through that button's own debounced listener.
    view = Utils.findRequiredView(source, R.id.measure_length, "field 'measureLength' and method 'onClick'");
    target.measureLength = Utils.castView(view, R.id.measure_length, "field 'measureLength'", RadioButton.class);
    view2131231303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.measure_quick, "field 'measureQuick' and method 'onClick'");
    target.measureQuick = Utils.castView(view, R.id.measure_quick, "field 'measureQuick'", RadioButton.class);
    view2131231311 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.measure_area, "field 'measureArea' and method 'onClick'");
    target.measureArea = Utils.castView(view, R.id.measure_area, "field 'measureArea'", RadioButton.class);
    view2131231297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // quickArea has its own button and, separately, its own quickAreaLayout and quickAreaTip,
    // apart from the measureArea ones.
    view = Utils.findRequiredView(source, R.id.quick_area, "field 'quickArea' and method 'onClick'");
    target.quickArea = Utils.castView(view, R.id.quick_area, "field 'quickArea'", RadioButton.class);
    view2131231464 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.measure_rect, "field 'measureRect' and method 'onClick'");
    target.measureRect = Utils.castView(view, R.id.measure_rect, "field 'measureRect'", RadioButton.class);
    view2131231314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.measure_arc, "field 'measureArc' and method 'onClick'");
    target.measureArc = Utils.castView(view, R.id.measure_arc, "field 'measureArc'", RadioButton.class);
    view2131231294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.measure_LineAngle, "field 'measureLineAngle' and method 'onClick'");
    target.measureLineAngle = Utils.castView(view, R.id.measure_LineAngle, "field 'measureLineAngle'", RadioButton.class);
    view2131231290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.measure_position, "field 'measurePosition' and method 'onClick'");
    target.measurePosition = Utils.castView(view, R.id.measure_position, "field 'measurePosition'", RadioButton.class);
    view2131231305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.measure_proportion, "field 'measureProportion' and method 'onClick'");
    target.measureProportion = Utils.castView(view, R.id.measure_proportion, "field 'measureProportion'", RadioButton.class);
    view2131231308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Ruler panels, measuring tips and the edit operation bar are fields only.
    target.rulerBox=Utils.findRequiredViewAsType(source,R.id.ruler_box,"field 'rulerBox'", LinearLayout.class);

    target.rulerOutTip=Utils.findRequiredViewAsType(source,R.id.ruler_out_tip,"field 'rulerOutTip'", LinearLayout.class);

    target.measureTip=Utils.findRequiredViewAsType(source,R.id.measure_tip,"field 'measureTip'", TextView.class);

    target.quickAreaTip=Utils.findRequiredViewAsType(source,R.id.quick_area_tip,"field 'quickAreaTip'", TextView.class);

    target.editOperation=Utils.findRequiredViewAsType(source,R.id.edit_operation,"field 'editOperation'", LinearLayout.class);

    // The edit actions are ImageViews with click listeners, so castView checks for ImageView.
    // Replacing one with another widget in the layout needs the Class argument changed too.
    view = Utils.findRequiredView(source, R.id.insert_edit, "field 'insertEdit' and method 'onClick'");
    target.insertEdit = Utils.castView(view, R.id.insert_edit, "field 'insertEdit'", ImageView.class);
    view2131231188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.insert_copy, "field 'insertCopy' and method 'onClick'");
    target.insertCopy = Utils.castView(view, R.id.insert_copy, "field 'insertCopy'", ImageView.class);
    view2131231186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.insert_delete, "field 'insertDelete' and method 'onClick'");
    target.insertDelete = Utils.castView(view, R.id.insert_delete, "field 'insertDelete'", ImageView.class);
    view2131231187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.insert_open, "field 'insertOpen' and method 'onClick'");
    target.insertOpen = Utils.castView(view, R.id.insert_open, "field 'insertOpen'", ImageView.class);
    view2131231198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Unlike the edit actions just above, insertColor is cast to RadioButton.
    view = Utils.findRequiredView(source, R.id.insert_color, "field 'insertColor' and method 'onClick'");
    target.insertColor = Utils.castView(view, R.id.insert_color, "field 'insertColor'", RadioButton.class);
    view2131231185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Recording, media group and arrow indicator views are bound as fields only.
    target.layoutRecord=Utils.findRequiredViewAsType(source,R.id.layout_record,"field 'layoutRecord'", LinearLayout.class);

    target.imgRecord=Utils.findRequiredViewAsType(source,R.id.img_record,"field 'imgRecord'", ImageView.class);

    // imagesViewGroup and audiosViewGroup are the app's ImageViewGroup and AudioViewGroup widgets,
    // read from the ids imagesviewsgroup and audiosviewsgroup.
    target.imagesViewGroup=Utils.findRequiredViewAsType(source,R.id.imagesviewsgroup,"field 'imagesViewGroup'", ImageViewGroup.class);

    target.audiosViewGroup=Utils.findRequiredViewAsType(source,R.id.audiosviewsgroup,"field 'audiosViewGroup'", AudioViewGroup.class);

    target.measureAarrow=Utils.findRequiredViewAsType(source,R.id.measureA_arrow,"field 'measureAarrow'", ImageView.class);

    target.measureBarrow=Utils.findRequiredViewAsType(source,R.id.measureB_arrow,"field 'measureBarrow'", ImageView.class);

    // The fields measureRFarrow and measureRLarrow read the ids measureRA_arrow and
    // measureRB_arrow. Because the names differ, search by id as well as by field when changing
    // them.
    target.measureRFarrow=Utils.findRequiredViewAsType(source,R.id.measureRA_arrow,"field 'measureRFarrow'", ImageView.class);

    target.measureRLarrow=Utils.findRequiredViewAsType(source,R.id.measureRB_arrow,"field 'measureRLarrow'", ImageView.class);

    target.rectAarrow=Utils.findRequiredViewAsType(source,R.id.rectA_arrow,"field 'rectAarrow'", ImageView.class);

    target.rectBarrow=Utils.findRequiredViewAsType(source,R.id.rectB_arrow,"field 'rectBarrow'", ImageView.class);

    target.lineAarrow=Utils.findRequiredViewAsType(source,R.id.lineA_arrow,"field 'lineAarrow'", ImageView.class);

    target.lineBarrow=Utils.findRequiredViewAsType(source,R.id.lineB_arrow,"field 'lineBarrow'", ImageView.class);

    // qrCodeImg reads the id qr_code.
    target.qrCodeImg=Utils.findRequiredViewAsType(source,R.id.qr_code,"field 'qrCodeImg'", ImageView.class);

    target.vipTipLayout=Utils.findRequiredViewAsType(source,R.id.vip_tip_layout,"field 'vipTipLayout'", LinearLayout.class);

    target.editColor=Utils.findRequiredViewAsType(source,R.id.edit_color,"field 'editColor'", LinearLayout.class);

    // The field radioTap reads the id radio_tab; the spelling differs between the two.
    target.radioTap=Utils.findRequiredViewAsType(source,R.id.radio_tab,"field 'radioTap'", RadioGroup.class);

    target.rulerCancel=Utils.findRequiredViewAsType(source,R.id.ruler_cancel,"field 'rulerCancel'", LinearLayout.class);

    // switchResult is a CheckBox; its click is forwarded the same way as the plain buttons.
    view = Utils.findRequiredView(source, R.id.switch_result, "field 'switchResult' and method 'onClick'");
    target.switchResult = Utils.castView(view, R.id.switch_result, "field 'switchResult'", CheckBox.class);
    view2131231655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // menuZoom is a clickable LinearLayout, like measureAreaSet.
    view = Utils.findRequiredView(source, R.id.menu_zoom, "field 'menuZoom' and method 'onClick'");
    target.menuZoom = Utils.castView(view, R.id.menu_zoom, "field 'menuZoom'", LinearLayout.class);
    view2131231326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.exportLayout=Utils.findRequiredViewAsType(source,R.id.export_layout,"field 'exportLayout'", LinearLayout.class);

    target.exportTool=Utils.findRequiredViewAsType(source,R.id.export_tool,"field 'exportTool'", LinearLayout.class);

    target.measureRectTip=Utils.findRequiredViewAsType(source,R.id.measurerect_tip,"field 'measureRectTip'", TextView.class);

    // The field exportRest reads the id export_reset. It is the last view bound with both a field
    // and a listener.
    view = Utils.findRequiredView(source, R.id.export_reset, "field 'exportRest' and method 'onClick'");
    target.exportRest = Utils.castView(view, R.id.export_reset, "field 'exportRest'", TextView.class);
    view2131231055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here views are bound for their click only. The found View goes straight into the
    // listener field without a cast, because only setOnClickListener is called on it.
    view2131230981 = Utils.findRequiredView(source, R.id.drawing, "method 'onClick'");
    view2131230981.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231230 = Utils.findRequiredView(source, R.id.layer, "method 'onClick'");
    view2131231230.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The help and close controls for each panel follow. Each is located, stored and forwarded to
    // the same onClick, so onClick alone decides which panel to act on.
    view2131231192 = Utils.findRequiredView(source, R.id.insert_help, "method 'onClick'");
    view2131231192.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231183 = Utils.findRequiredView(source, R.id.insert_close, "method 'onClick'");
    view2131231183.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ruler_help and ruler_close, like the other help and close ids, have no field in the
    // activity; only this object keeps them.
    view2131231544 = Utils.findRequiredView(source, R.id.ruler_help, "method 'onClick'");
    view2131231544.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231543 = Utils.findRequiredView(source, R.id.ruler_close, "method 'onClick'");
    view2131231543.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231656 = Utils.findRequiredView(source, R.id.switch_ruler, "method 'onClick'");
    view2131231656.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231526 = Utils.findRequiredView(source, R.id.reset_ruler, "method 'onClick'");
    view2131231526.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231468 = Utils.findRequiredView(source, R.id.quick_close, "method 'onClick'");
    view2131231468.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // There is one close control per measuring mode, each bound on its own. Removing a mode's
    // close view from the layout makes this constructor throw unless its binding here and in
    // unbind is removed too.
    view2131231301 = Utils.findRequiredView(source, R.id.measure_close, "method 'onClick'");
    view2131231301.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131230780 = Utils.findRequiredView(source, R.id.area_close, "method 'onClick'");
    view2131230780.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231465 = Utils.findRequiredView(source, R.id.quick_area_close, "method 'onClick'");
    view2131231465.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231315 = Utils.findRequiredView(source, R.id.measure_rect_close, "method 'onClick'");
    view2131231315.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131230779 = Utils.findRequiredView(source, R.id.arc_close, "method 'onClick'");
    view2131230779.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131230777 = Utils.findRequiredView(source, R.id.angle_close, "method 'onClick'");
    view2131230777.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231418 = Utils.findRequiredView(source, R.id.position_close, "method 'onClick'");
    view2131231418.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231442 = Utils.findRequiredView(source, R.id.proportion_close, "method 'onClick'");
    view2131231442.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each range help view gets its own listener. Every help id must stay present in the layout,
    // or the constructor throws at that lookup.
    view2131231494 = Utils.findRequiredView(source, R.id.range_help, "method 'onClick'");
    view2131231494.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231052 = Utils.findRequiredView(source, R.id.export_help, "method 'onClick'");
    view2131231052.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231022 = Utils.findRequiredView(source, R.id.edit_help, "method 'onClick'");
    view2131231022.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231496 = Utils.findRequiredView(source, R.id.range_proportion_help, "method 'onClick'");
    view2131231496.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231495 = Utils.findRequiredView(source, R.id.range_position_help, "method 'onClick'");
    view2131231495.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231490 = Utils.findRequiredView(source, R.id.range_angle_help, "method 'onClick'");
    view2131231490.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231491 = Utils.findRequiredView(source, R.id.range_arc_help, "method 'onClick'");
    view2131231491.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231497 = Utils.findRequiredView(source, R.id.range_quick_help, "method 'onClick'");
    view2131231497.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231492 = Utils.findRequiredView(source, R.id.range_area_help, "method 'onClick'");
    view2131231492.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231498 = Utils.findRequiredView(source, R.id.range_rect_help, "method 'onClick'");
    view2131231498.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231020 = Utils.findRequiredView(source, R.id.edit_close, "method 'onClick'");
    view2131231020.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);

      }
    });
    // open_vip and vip_tip_close are click-only; the container vipTipLayout was bound above as a
    // field.
    view2131231382 = Utils.findRequiredView(source, R.id.open_vip, "method 'onClick'");
    view2131231382.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231821 = Utils.findRequiredView(source, R.id.vip_tip_close, "method 'onClick'");
    view2131231821.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The colour choices from set_white_color to set_blue_color are separate views with separate
    // listeners. All of them land in onClick, which receives the chosen view.
    view2131231595 = Utils.findRequiredView(source, R.id.set_white_color, "method 'onClick'");
    view2131231595.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231590 = Utils.findRequiredView(source, R.id.set_black_color, "method 'onClick'");
    view2131231590.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231594 = Utils.findRequiredView(source, R.id.set_red_color, "method 'onClick'");
    view2131231594.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231596 = Utils.findRequiredView(source, R.id.set_yellow_color, "method 'onClick'");
    view2131231596.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231592 = Utils.findRequiredView(source, R.id.set_green_color, "method 'onClick'");
    view2131231592.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231591 = Utils.findRequiredView(source, R.id.set_blue_color, "method 'onClick'");
    view2131231591.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // set_ok has its own listener and reaches onClick like any colour choice.
    view2131231593 = Utils.findRequiredView(source, R.id.set_ok, "method 'onClick'");
    view2131231593.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Export help, close and confirm are the last click-only bindings.
    view2131231051 = Utils.findRequiredView(source, R.id.export_close_help, "method 'onClick'");
    view2131231051.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view2131231050 = Utils.findRequiredView(source, R.id.export_close, "method 'onClick'");
    view2131231050.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Last binding. If the export_ok id is missing, the constructor fails after all earlier
    // assignments have already run.
    view2131231054 = Utils.findRequiredView(source, R.id.export_ok, "method 'onClick'");
    view2131231054.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

  }

  @CallSuper
  @Override
  public void unbind() {
    // Read once into a local, which serves both the null check and the field clearing.
    T target = this.target;
    // this.target is nulled at the end of unbind, so a second call ends here with an exception
    // instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these releases the activity's references to the layout views. Code in the activity
    // that reads them afterwards gets null.
    target.mRoot = null;
    target.mView = null;
    target.radioBottom = null;
    target.drawRange = null;
    target.drawRuler = null;
    target.drawInsert = null;
    target.drawModel = null;
    target.tabBottom = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.rangeArrow = null;
    target.positionRangeArrow = null;
    target.moveArrow = null;
    target.checkboxView = null;
    target.exportView = null;
    target.frameView = null;
    target.progressBar = null;
    // progressTitle is cleared here under its field name, even though it was found through the id
    // opening.
    target.progressTitle = null;
    target.progressOpen = null;
    target.rect_magnifier = null;
    target.rulerView = null;
    target.measureView = null;
    target.resultView = null;
    target.measureAreaSet = null;
    target.positionPoint = null;
    target.actionFinish = null;
    target.measureLayout = null;
    target.modelLayout = null;
    target.headRecycleView = null;
    target.measureLengthLayout = null;
    target.measureQuickLayout = null;
    target.measureAreaLayout = null;
    target.quickAreaLayout = null;
    target.measureRectLayout = null;
    target.measureArcLayout = null;
    target.measureAngleLayout = null;
    target.measurePositionLayout = null;
    target.measureProportionLayout = null;
    target.insertLayout = null;
    target.radioInsert = null;
    target.insertText = null;
    target.insertImg = null;
    target.insertVoice = null;
    target.insertHandLine = null;
    target.insertCloudLine = null;
    target.insertImgBlock = null;
    target.insertLine = null;
    target.insertRect = null;
    target.insertTip = null;
    target.insertTop = null;
    target.rulerTip = null;
    target.rulerTop = null;
    target.measureProportionTip = null;
    target.measureAngleTip = null;
    target.measurePositionTip = null;
    target.measureLength = null;
    target.measureQuick = null;
    target.measureArea = null;
    target.quickArea = null;
    target.measureRect = null;
    target.measureArc = null;
    target.measureLineAngle = null;
    target.measurePosition = null;
    target.measureProportion = null;
    target.rulerBox = null;
    target.rulerOutTip = null;
    target.measureTip = null;
    target.quickAreaTip = null;
    target.editOperation = null;
    target.insertEdit = null;
    target.insertCopy = null;
    target.insertDelete = null;
    target.insertOpen = null;
    target.insertColor = null;
    target.layoutRecord = null;
    target.imgRecord = null;
    target.imagesViewGroup = null;
    target.audiosViewGroup = null;
    target.measureAarrow = null;
    target.measureBarrow = null;
    target.measureRFarrow = null;
    target.measureRLarrow = null;
    target.rectAarrow = null;
    target.rectBarrow = null;
    target.lineAarrow = null;
    target.lineBarrow = null;
    target.qrCodeImg = null;
    target.vipTipLayout = null;
    target.editColor = null;
    target.radioTap = null;
    target.rulerCancel = null;
    target.switchResult = null;
    target.menuZoom = null;
    target.exportLayout = null;
    target.exportTool = null;
    target.measureRectTip = null;
    // At this point the activity holds no bound views, but listeners stay attached until the
    // removals below.
    target.exportRest = null;

    // Each listener is removed before its reference is dropped. The anonymous listener captures
    // the activity, so leaving it attached would keep the activity reachable for as long as the
    // view lives. These calls rely on each field being non-null, which holds because the
    // constructor either assigns them all or throws.
    view2131230977.setOnClickListener(null);
    view2131230977 = null;
    view2131230978.setOnClickListener(null);
    view2131230978 = null;
    view2131230974.setOnClickListener(null);
    view2131230974 = null;
    view2131230976.setOnClickListener(null);
    view2131230976 = null;
    view2131231383.setOnClickListener(null);
    view2131231383 = null;
    view2131231299.setOnClickListener(null);
    view2131231299 = null;
    view2131230749.setOnClickListener(null);
    view2131230749 = null;
    view2131231200.setOnClickListener(null);
    view2131231200 = null;
    view2131231194.setOnClickListener(null);
    view2131231194 = null;
    view2131231203.setOnClickListener(null);
    view2131231203 = null;
    view2131231191.setOnClickListener(null);
    view2131231191 = null;
    view2131231184.setOnClickListener(null);
    view2131231184 = null;
    view2131231195.setOnClickListener(null);
    view2131231195 = null;
    view2131231197.setOnClickListener(null);
    view2131231197 = null;
    view2131231199.setOnClickListener(null);
    view2131231199 = null;
    view2131231303.setOnClickListener(null);
    view2131231303 = null;
    view2131231311.setOnClickListener(null);
    view2131231311 = null;
    view2131231297.setOnClickListener(null);
    view2131231297 = null;
    view2131231464.setOnClickListener(null);
    view2131231464 = null;
    view2131231314.setOnClickListener(null);
    view2131231314 = null;
    view2131231294.setOnClickListener(null);
    view2131231294 = null;
    view2131231290.setOnClickListener(null);
    view2131231290 = null;
    view2131231305.setOnClickListener(null);
    view2131231305 = null;
    view2131231308.setOnClickListener(null);
    view2131231308 = null;
    view2131231188.setOnClickListener(null);
    view2131231188 = null;
    view2131231186.setOnClickListener(null);
    view2131231186 = null;
    view2131231187.setOnClickListener(null);
    view2131231187 = null;
    view2131231198.setOnClickListener(null);
    view2131231198 = null;
    view2131231185.setOnClickListener(null);
    view2131231185 = null;
    view2131231655.setOnClickListener(null);
    view2131231655 = null;
    view2131231326.setOnClickListener(null);
    view2131231326 = null;
    view2131231055.setOnClickListener(null);
    view2131231055 = null;
    // The click-only views are cleared the same way. After these lines the binding holds none of
    // them.
    view2131230981.setOnClickListener(null);
    view2131230981 = null;
    view2131231230.setOnClickListener(null);
    view2131231230 = null;
    view2131231192.setOnClickListener(null);
    view2131231192 = null;
    view2131231183.setOnClickListener(null);
    view2131231183 = null;
    view2131231544.setOnClickListener(null);
    view2131231544 = null;
    view2131231543.setOnClickListener(null);
    view2131231543 = null;
    view2131231656.setOnClickListener(null);
    view2131231656 = null;
    view2131231526.setOnClickListener(null);
    view2131231526 = null;
    view2131231468.setOnClickListener(null);
    view2131231468 = null;
    view2131231301.setOnClickListener(null);
    view2131231301 = null;
    view2131230780.setOnClickListener(null);
    view2131230780 = null;
    view2131231465.setOnClickListener(null);
    view2131231465 = null;
    view2131231315.setOnClickListener(null);
    view2131231315 = null;
    view2131230779.setOnClickListener(null);
    view2131230779 = null;
    view2131230777.setOnClickListener(null);
    view2131230777 = null;
    view2131231418.setOnClickListener(null);
    view2131231418 = null;
    view2131231442.setOnClickListener(null);
    view2131231442 = null;
    view2131231494.setOnClickListener(null);
    view2131231494 = null;
    view2131231052.setOnClickListener(null);
    view2131231052 = null;
    view2131231022.setOnClickListener(null);
    view2131231022 = null;
    view2131231496.setOnClickListener(null);
    view2131231496 = null;
    view2131231495.setOnClickListener(null);
    view2131231495 = null;
    view2131231490.setOnClickListener(null);
    view2131231490 = null;
    view2131231491.setOnClickListener(null);
    view2131231491 = null;
    view2131231497.setOnClickListener(null);
    view2131231497 = null;
    view2131231492.setOnClickListener(null);
    view2131231492 = null;
    view2131231498.setOnClickListener(null);
    view2131231498 = null;
    view2131231020.setOnClickListener(null);
    view2131231020 = null;
    view2131231382.setOnClickListener(null);
    view2131231382 = null;
    view2131231821.setOnClickListener(null);
    view2131231821 = null;
    view2131231595.setOnClickListener(null);
    view2131231595 = null;
    view2131231590.setOnClickListener(null);
    view2131231590 = null;
    view2131231594.setOnClickListener(null);
    view2131231594 = null;
    view2131231596.setOnClickListener(null);
    view2131231596 = null;
    view2131231592.setOnClickListener(null);
    view2131231592 = null;
    view2131231591.setOnClickListener(null);
    view2131231591 = null;
    view2131231593.setOnClickListener(null);
    view2131231593 = null;
    view2131231051.setOnClickListener(null);
    view2131231051 = null;
    view2131231050.setOnClickListener(null);
    view2131231050 = null;
    view2131231054.setOnClickListener(null);
    view2131231054 = null;

    // Clearing target last leaves this instance spent; any later unbind stops at the guard above.
    this.target = null;
  }
}
