/*
 * Robolectric tests that drive the drawing screen through AppDriver taps and the shared Drawings
 * helpers, then check the result through static engine calls rather than through views. Most tests
 * open a fresh drawing file, place annotations with the insert bar and touch events, and then
 * count texts with found or probe shapes with typeAt. The image marker test follows the marker out
 * to its photo screens and back, reading the stored photo list by the id those screens receive.
 */
package com.melreza.minicad.viewer;

import android.view.View;

import com.eltalia.android.TeighaDwgJni;
import com.eltalia.android.TeighaFinderItem;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.R;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.ImagePickerActivity;
import com.melreza.minicad.ui.PhotoManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Annotations placed on the drawing, edited, undone and redone, copied, moved and deleted,
 * and the photos of an image marker.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnotationTest {

    private final AppDriver app = new AppDriver();

    /**
     * Counts the items the engine's finder puts into a fresh list for the given text, so 0 means
     * absent and 1 means present once.
     */
    private static int found(String text) {
        List<TeighaFinderItem> list = new ArrayList<>();
        TeighaDwgJni.getFinder(text, list, false, true);
        return list.size();
    }

    /**
     * Probes the entity under a screen point and returns the second value of the hit array as an
     * int, or 0 when the array is null or empty; the selection the probe makes is cleared each
     * time so it does not carry into the next step.
     */
    private static int typeAt(float x, float y) {
        double[] hit = TeighaDwgJni.select(x, y, 6);
        TeighaDwgJni.clearSelected();
        return hit == null || hit.length == 0 ? 0 : (int) hit[1];
    }

    /**
     * Opens a fresh file, places one text at screen point (200, 300) and closes the insert bar, so
     * later taps select instead of placing text; the tests then tap at (210, 295), near that
     * point, to select it.
     */
    private DwgActivity openWithText(String file, String text) throws Exception {
        DwgActivity a = Drawings.open(app, Drawings.file(file));
        app.tap("draw_insert");
        app.tap("insert_text");
        Drawings.tap(app, a, 200, 300);
        app.type("et_text", text);
        app.tap("tv_confirm");
        app.tap("insert_close");
        return a;
    }

    @Test
    public void textIsPlacedEditedUndoneAndDeleted() throws Exception {
        DwgActivity a = openWithText("viewer_text.dwg", "卧室");
        assertEquals(1, found("卧室"));

        // a tap on the text selects it; the edit bar edits it
        Drawings.tap(app, a, 210, 295);
        // The edit bar becoming visible is the sign that the tap selected the text.
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_operation).getVisibility());
        app.tap("insert_edit");
        // The edit dialog opens prefilled with the selected text's current content.
        assertEquals("卧室", Drawings.text(app, "et_text"));
        app.type("et_text", "主卧");
        app.tap("tv_confirm");
        // Editing replaces the text in place: the old string is gone and the new one is found
        // exactly once, not as a second entity.
        assertEquals(0, found("卧室"));
        assertEquals(1, found("主卧"));

        // Undo brings back the text from before the edit, and redo brings back the edit; each is
        // checked by search count.
        app.tap("menu:undo");
        assertEquals(1, found("卧室"));
        app.tap("menu:redo");
        assertEquals(1, found("主卧"));

        // After redo the text is still at the same spot, so the same tap selects it for deletion.
        Drawings.tap(app, a, 210, 295);
        app.tap("insert_delete");
        assertEquals(0, found("主卧"));
    }

    @Test
    public void linesRectanglesCloudsAndSketchesAreDrawn() throws Exception {
        DwgActivity a = Drawings.open(app, Drawings.file("viewer_shapes.dwg"));
        app.tap("draw_insert");
        app.tap("insert_line");
        Drawings.tap(app, a, 100, 100);
        Drawings.tap(app, a, 300, 100);
        app.tap("insert_rect");
        Drawings.tap(app, a, 100, 300);
        Drawings.tap(app, a, 300, 400);
        app.tap("insert_cloudLine");
        Drawings.tap(app, a, 400, 100);
        Drawings.tap(app, a, 500, 100);
        Drawings.tap(app, a, 500, 200);
        // The cloud is ended with action_finish after its three corners, before the sketch tool is
        // taken.
        app.tap("action_finish");
        app.tap("insert_handLine");
        // The sketch is drawn with one drag rather than taps; Drawings.drag sends four
        // intermediate moves between the two points.
        Drawings.drag(app, a, 100, 600, 300, 700);

        // Each probe lands on one shape: (200, 100) halfway along the line, (300, 350) on the
        // rectangle's right edge from (100, 300) to (300, 400), (500, 150) on the cloud's side
        // from (500, 100) to (500, 200), and (200, 650) halfway along the sketch drag; each shape
        // must report a different type value.
        assertEquals(2, typeAt(200, 100));
        assertEquals(3, typeAt(300, 350));
        assertEquals(4, typeAt(500, 150));
        assertEquals(5, typeAt(200, 650));
    }

    @Test
    public void selectionIsCopiedAndMoved() throws Exception {
        DwgActivity a = openWithText("viewer_copy.dwg", "餐厅");
        Drawings.tap(app, a, 210, 295);
        app.tap("insert_copy");
        // Copying adds a second text with the same content, so the count goes from 1 to 2.
        assertEquals(2, found("餐厅"));
        // the copy is selected: dragging it moves it
        Drawings.drag(app, a, 235, 315, 500, 600);
        // Both the moved copy and the original must now be hit, one at the drag's end and one at
        // the original spot, and each reports the same type value.
        assertEquals(1, typeAt(500, 600));
        assertEquals(1, typeAt(210, 295));
    }

    @Test
    public void imageMarkerKeepsItsPhotos() throws Exception {
        DwgActivity a = Drawings.open(app, Drawings.file("viewer_photo.dwg"));
        app.tap("draw_insert");
        app.tap("insert_img");
        Drawings.tap(app, a, 300, 300);
        // a new marker goes to its photo list, which offers its camera sheet (the watermark camera test goes on)
        assertTrue(app.current() instanceof com.melreza.minicad.ui.PhotoActivity);
        // tv_cancel closes the camera sheet and back leaves the photo list, which returns to the
        // drawing.
        app.tap("tv_cancel");
        app.tap("back");
        assertTrue(app.current() instanceof DwgActivity);
        // Exactly one marker view now sits in imagesviewsgroup.
        assertEquals(1, ((android.view.ViewGroup) a.findViewById(R.id.imagesviewsgroup)).getChildCount());

        // tapping the marker opens its photos in the picker (which asks for photos first); confirming
        // hands the photo list back to the marker
        ((android.view.ViewGroup) a.findViewById(R.id.imagesviewsgroup)).getChildAt(0).performClick();
        app.settle();
        // This back press dismisses that first prompt, after which the picker is the current
        // screen.
        app.tap("back");
        assertTrue(app.current() instanceof ImagePickerActivity);
        // The picker receives the marker's id as the int extra id, with -1 meaning it was not
        // passed; the engine calls below read that marker's photo list by this id.
        int id = app.current().getIntent().getIntExtra("id", -1);
        assertEquals(0, TeighaDwgJni.showMarkerUrls(id).length);
        app.tap("confirm");
        assertTrue(app.current() instanceof DwgActivity);
        // Confirming with no photos chosen still writes back: the marker's list becomes a single
        // entry holding the text [].
        assertArrayEquals(new String[]{"[]"}, TeighaDwgJni.showMarkerUrls(id));

        // the selected marker opens its photos in the photo manager (which asks for photos first), which hands them back
        app.tap("back");
        // Tapping (300, 300), where the marker was placed, selects it so that insert_open acts on
        // it.
        Drawings.tap(app, a, 300, 300);
        app.tap("insert_open");
        app.tap("back");
        assertTrue(app.current() instanceof PhotoManagerActivity);
        // The photo manager receives the same marker id as the picker did.
        assertEquals(id, app.current().getIntent().getIntExtra("id", -1));
        app.tap("confirm");
        assertTrue(app.current() instanceof DwgActivity);
    }
}
