/*
 * Drives the watermark templates through AppDriver and checks both the screens and the stored
 * state. The templates are a JSON array of WatermarkItem kept in SharedPreferences: stored() reads
 * it back, and store() writes it together with the init flag, as a returning user would have them.
 * The tests then compare the array's selection flags, rows, width, scale and colour index with
 * what the camera screen shows in tv_name and the ll_watermark box. They cover the seeded first
 * start, the selector, the setting and row editors, the custom row screen and the style screen.
 */
package com.melreza.minicad.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.WatermarkContentItem;
import com.melreza.minicad.pojo.WatermarkItem;
import com.melreza.minicad.ui.AddWatermarkItemActivity;
import com.melreza.minicad.ui.WatermarkCameraActivity;
import com.melreza.minicad.ui.WatermarkSettingActivity;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The watermark camera's templates: seeded default, selector, setting, edit, custom row and style screens. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkTemplateTest {

    /**
     * A fresh driver for each test.
     */
    private final AppDriver app = new AppDriver();

    @Test
    public void firstStartSeedsOneSelectedDefaultThatADeleteDoesNotBringBack() {
        // With no stored templates and no init flag, the first start seeds a single selected
        // template named 项目1, with width 50 and scale 40.
        app.start(WatermarkCameraActivity.class);
        List<WatermarkItem> stored = stored();
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).isSelected());
        assertEquals("项目1", stored.get(0).getList().get(0).getContent());
        assertEquals(50, stored.get(0).getWidth());
        assertEquals(40, stored.get(0).getScale());
        assertEquals("项目1", text("tv_name"));

        app.tap("ll_select_watermark");
        // With the only template deleted, the array is empty and the camera shows no box. The
        // second start below does not seed a template again.
        app.tap("tv_delete");
        assertEquals(0, stored().size());
        assertNull(app.findById("ll_watermark"));
        app.tap("iv_close");
        app.start(WatermarkCameraActivity.class);
        assertEquals(0, stored().size());
        assertNull(app.findById("ll_watermark"));
    }

    @Test
    public void newTemplateWithEditedNameShownRowCustomRowAndColourBecomesTheOneSelected() {
        app.start(WatermarkCameraActivity.class);
        app.tap("ll_select_watermark");
        app.tap("ll_add");
        assertTrue(app.current() instanceof WatermarkSettingActivity);

        app.tap("text:项目1");                                   // the name row opens the row editor
        // The row editor opened from the name row has no delete button.
        assertNull(app.findById("tv_delete"));                  // the name row cannot be deleted
        ((EditText) app.findById("et_item_content")).setText("二号楼");
        app.tap("tv_save");
        // Flips the shown switch of the 地点 row; the camera later shows that row's title.
        inRow("地点", "switch_show").performClick();
        app.settle();
        app.tap("text:施工区域");
        // Removes the 施工区域 row, so the camera box later does not show it.
        app.tap("tv_delete");
        app.tap("ll_add_custom_item");
        app.tap("tv_save");                                     // no title yet: refused
        // Saving with an empty title shows a custom toast laid out with title_tv and stays on
        // AddWatermarkItemActivity.
        assertTrue(ShadowToast.showedCustomToast("请输入标题", AppDriver.idOf("title_tv")));
        assertTrue(app.current() instanceof AddWatermarkItemActivity);
        ((EditText) app.findById("et_item_title")).setText("楼层");
        ((EditText) app.findById("et_item_content")).setText("3F");
        app.tap("tv_save");
        app.tap("tv_change_style");
        // ll_color3 is stored as colour index 2, one less than the view's number; ll_color5 below
        // likewise becomes 4.
        app.tap("ll_color3");
        app.tap("tv_save");
        app.tap("tv_save");

        assertTrue(app.current() instanceof WatermarkCameraActivity);
        List<WatermarkItem> stored = stored();
        assertEquals(2, stored.size());
        // The new template is appended last and becomes the only selected one.
        assertEquals(Arrays.asList(false, true), selections(stored));
        WatermarkItem made = stored.get(1);
        assertEquals(2, made.getColor());
        assertEquals("二号楼", made.getList().get(0).getContent());
        assertEquals("二号楼", text("tv_name"));
        assertTrue(inRow("地点", "tv_title").isShown());
        assertFalse(shows(app.findById("ll_watermark"), "施工区域"));
        TextView floor = (TextView) inRow("楼层", "tv_content");
        assertEquals("3F", floor.getText().toString());
        // The custom row's content is drawn in the opaque ARGB colour 0xFFFF481F.
        assertEquals(0xFFFF481F, floor.getCurrentTextColor());
    }

    @Test
    public void selectorAndBoxEditTheTemplateTheUserPicked() {
        store(template("一号楼", true), template("二号楼", false));
        app.start(WatermarkCameraActivity.class);
        assertEquals("一号楼", text("tv_name"));

        app.tap("ll_select_watermark");
        // Tapping the second card moves the selection flag to it in storage at once.
        app.tap("text:二号楼");                                   // select the second card
        assertEquals(Arrays.asList(false, true), selections(stored()));
        app.tap("iv_close");
        assertEquals("二号楼", text("tv_name"));

        // Tapping the box opens the setting screen for the template it shows.
        app.tap("tv_name");                                     // a tap on the box edits the template it shows
        assertTrue(app.current() instanceof WatermarkSettingActivity);
        app.tap("text:二号楼");
        ((EditText) app.findById("et_item_content")).setText("三号楼");
        app.tap("tv_save");
        app.tap("tv_save");
        assertEquals("三号楼", text("tv_name"));
        // Only the selected template changed; the first keeps its name.
        assertEquals("一号楼", stored().get(0).getList().get(0).getContent());
        app.tap("text:A区");                                     // so does a tap on one of its rows
        assertTrue(shows(app.current().getWindow().getDecorView(), "三号楼"));
        app.tap("back");

        app.tap("ll_select_watermark");
        // Editing the first card and saving it makes that card the selected one again.
        app.tap("tv_modify");                                   // the first card
        app.tap("tv_save");
        assertEquals(Arrays.asList(true, false), selections(stored()));
        assertEquals("一号楼", text("tv_name"));
    }

    @Test
    public void deleteSelectsTheFirstLeftAndHideLastsAcrossStarts() {
        store(template("一号楼", true), template("二号楼", false));
        app.start(WatermarkCameraActivity.class);
        app.tap("ll_select_watermark");
        // Deleting the selected first card leaves 二号楼, which becomes selected and is shown.
        app.tap("tv_delete");                                   // the selected first card
        assertEquals(1, stored().size());
        assertEquals(Arrays.asList(true), selections(stored()));
        assertEquals("二号楼", text("tv_name"));

        app.tap("ll_select_watermark");
        // Hiding clears every selection flag, which is how the hidden state outlasts a restart.
        app.tap("ll_hide_watermark");
        app.tap("iv_close");
        assertNull(app.findById("ll_watermark"));
        assertEquals(Arrays.asList(false), selections(stored()));
        app.tap("iv_close");
        app.start(WatermarkCameraActivity.class);
        assertNull(app.findById("ll_watermark"));
    }

    @Test
    public void styleScreenKeepsAFloorOnTheWidthAndResets() {
        app.start(WatermarkCameraActivity.class);
        app.tap("tv_name");
        app.tap("tv_change_style");
        ((SeekBar) app.findById("seekbar_width")).setProgress(2);
        ((SeekBar) app.findById("seekbar_scale")).setProgress(60);
        app.tap("ll_color5");
        app.tap("tv_save");
        app.tap("tv_save");
        WatermarkItem item = stored().get(0);
        assertEquals(5, item.getWidth());
        assertEquals(60, item.getScale());
        assertEquals(4, item.getColor());
        View box = app.findById("ll_watermark");
        // The box width is the stored percentage of dp2px(340): 5 gives 0.05 × dp2px(340). The
        // scale of 60 gives scaleX 1.5.
        assertEquals((int) (0.05f * TDevice.dp2px(340)), box.getLayoutParams().width);
        assertEquals(1.5f, box.getScaleX(), 0.001f);

        app.tap("ll_select_watermark");                         // the box is now too narrow to reach its name
        app.tap("tv_modify");
        app.tap("tv_change_style");
        // Reset restores width 50, scale 40 and colour index 0.
        app.tap("tv_reset");
        app.tap("tv_save");
        app.tap("tv_save");
        item = stored().get(0);
        assertEquals(Arrays.asList(50, 40, 0), Arrays.asList(item.getWidth(), item.getScale(), item.getColor()));
    }

    /** Whether the view or one below it reads the text. */
    private static boolean shows(View v, String text) {
        // Depth-first over the view tree; contentEquals compares the TextView's CharSequence
        // without converting it to a String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private String text(String id) {
        return ((TextView) app.findById(id)).getText().toString();
    }

    /** The view with that id in the list row that shows the given text. */
    private View inRow(String label, String id) {
        // Climbs from the view showing the label to the RecyclerView's direct child, which is the
        // row, then looks up the id inside that row.
        View v = app.findByText(label);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return ((ViewGroup) v).findViewById(AppDriver.idOf(id));
    }

    static List<WatermarkItem> stored() {
        return JSON.parseArray(SharedPreferencesManager.getWatermark(RuntimeEnvironment.getApplication()), WatermarkItem.class);
    }

    static List<Boolean> selections(List<WatermarkItem> items) {
        List<Boolean> out = new ArrayList<>();
        for (WatermarkItem i : items) out.add(i.isSelected());
        return out;
    }

    /** Templates a returning user already has. */
    static void store(WatermarkItem... items) {
        // Setting the init flag alongside the array matches first-start seeding having already
        // happened.
        SharedPreferencesManager.setWatermarkInit(RuntimeEnvironment.getApplication(), true);
        SharedPreferencesManager.setWatermark(RuntimeEnvironment.getApplication(), JSON.toJSONString(Arrays.asList(items)));
    }

    static WatermarkItem template(String name, boolean selected) {
        List<WatermarkContentItem> rows = new ArrayList<>();
        // The first row holds the name shown in tv_name; the second row's content, A区, is the row
        // tapped in the selector test.
        rows.add(new WatermarkContentItem("工程名称", name, true));
        rows.add(new WatermarkContentItem("施工区域", "A区", true));
        return new WatermarkItem(rows, selected);
    }
}
