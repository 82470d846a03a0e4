/*
 * Stand-in for the native DWG engine of MiniCAD: libteigha_jni.so.
 *
 * The app's bridges com.eltalia.android.TeighaDwgJni and com.eltalia.android.cadmini declare the
 * natives of a CAD engine and renderer that is not rebuilt here. This small C library answers the
 * natives that the app's screens call, with plain behaviour that follows the arguments it is given.
 * It reads no drawing content and draws nothing. One state serves both bridges.
 *
 * Drawing:   open/openCheck succeed for a readable file and remember it (name, DWG or DXF by
 *            extension); close forgets it. Calls that need an open drawing fail without one
 *            (false, or null for arrays). The drawing has one layout "Model" and layer "0";
 *            annotations go to layer "标注", made on the first insertion.
 * Files:     save/saveas copy the open file to the name given, and so does cadSlim (the stand-in keeps
 *            no unused data to purge); saveAsDxf copies a DXF source and
 *            otherwise writes a plain DXF holding the inserted annotations; exportToPDF writes a
 *            plain one-page PDF (A4 landscape) for a readable source; exportToJPG (to prefix +
 *            suffix) and getScreenBMP (to path/name) write a blank JPEG of the size given (the
 *            renderer's size for getScreenBMP), white or black as the background. A source file
 *            is needed (exportToPDF, exportToJPG, saveAsDxf) but no open drawing.
 * View:      offset (ox, oy), scale s and rotation r map a drawing point w to the screen:
 *            screen = o + s * R(r) * w, screen y pointing down. A new drawing starts at identity.
 *            viewTranslate adds pixels to o; viewScale(ratio, x, y, ids) zooms about screen (x, y);
 *            viewRotate and viewOrbit turn about the screen centre (viewOrbit: half a degree per
 *            pixel of offsetX; cadmini.viewOrbit: radians); zoomExtents fits the annotations, or
 *            returns to identity when there are none. Rotation works while setSwitchDeg has not
 *            turned it off (viewCanRotate). getMatrix gives the map as the 9 values of an
 *            android.graphics.Matrix; getDevicePt maps a drawing point to the screen; snap maps a
 *            screen point to the drawing (mode != 0 snaps to an annotation vertex within 15 px)
 *            and getSelectPt returns that point {x, y}.
 * Measuring: points are screen pixels; lengths are drawing lengths times the proportion.
 *            measurement(p1, p2, m1, m2, color, scale, ...): scale > 0 becomes the proportion;
 *              returns {length, angle deg, dx, dy, x1, y1, x2, y2} (drawing coordinates); with m1 / m2
 *              the native writes that point's drawing coordinates back into p1 / p2.
 *            measureRect(p1, p2, m1, m2, color, unit, ...): unit becomes the length unit; the
 *              rectangle as seen on screen; returns {area, perimeter, width, height, x1, y1, x2, y2}.
 *            measureAngle(angle, oriDegree, len, ...): returns {swept angle in [0, 360), its
 *              complement 360 - angle, arm length}; measureArcLength(...) returns
 *              {radius, swept angle, arc length, chord} with radius len (pixels) in drawing units.
 *            rulerMeasure(pts{x1,y1,x2,y2}, out, isDraw, unit, pdfScale): the length as text with
 *              the accuracy's decimals (pdfScale > 0 replaces the proportion); with isDraw the two
 *              drawing points go into out.
 *            getCurLength: {length, area} of the last measurement; eraseMeasurement clears it.
 *            getDimLengthUnit (0 until a unit is given), getDimLengthAccuracy (2), getDimProportion (1).
 * Annotations: a list with an undo/redo stack of snapshots. insertText/Img/Audio add one item at a
 *            screen point; insertLine/insertRect add an item from two screen points (with m1 or
 *            m2 set they move that end of the item being drawn instead); insertCloudLine and
 *            insertHandLine add points to the item being drawn (a new one when none is);
 *            insertHandLine(.., true) and insertClose finish it. Insert calls return {id, x, y}
 *            (drawing point), insertLine/Rect {id, x1, y1, x2, y2}. select(x, y, precision) picks
 *            the nearest visible item within precision pixels and returns {id, type, left, top,
 *            right, bottom} on screen, or an empty array. Types: 1 text, 2 line, 3 rect,
 *            4 cloud line, 5 freehand, 6 image marker, 7 audio marker. removeSelected, copySelected
 *            (a copy 20 px down-right, then selected), changeTextSelected and moveSelected (its
 *            centre to the screen point, one undo step per begin/endMoveSelected) act on it.
 *            Marker urls are kept by marker id, outside undo; showMarkerUrls returns the saved
 *            string as a one-element array, or an empty one. getInsertPos lists markers with
 *            id >= iLastCount as TeighaPosition(id, screen x, screen y, isImage).
 * Layers:    getLayers/getLayouts fill the caller's list (emptied first); setLayerIsOff and
 *            cadmini.setLayers switch layers; items on an off layer are not selected or found.
 * Finder:    getFinder(text, list, matchCase, wholeText) lists the visible texts that contain
 *            (or equal) text as TeighaFinderItem(id, text, x, y); replaceFinder replaces in one
 *            found item, replaceAll in all texts, each one undo step; chooseFinder(i, x, y, p)
 *            pans the view so result i lies at screen (x, y) and returns its drawing point.
 * Frames:    the drawing holds one frame: the view's extent when first asked. framePreviewWidthIndex
 *            gives {width, height}; updateFramePreview fits the frame into the given pixel size;
 *            frameDeleteWidthIndex removes it; transCurrentFrame/transAllFrame record the choice.
 * Rendering: createRenderer/renderFrame succeed once a drawing is open and draw nothing;
 *            stopRenderer only records the request.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

#define TJ(ret, name) JNIEXPORT ret JNICALL Java_com_eltalia_android_TeighaDwgJni_##name
#define CM(ret, name) JNIEXPORT ret JNICALL Java_com_eltalia_android_cadmini_##name

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
#define LOCK() pthread_mutex_lock(&g_lock)
#define UNLOCK() pthread_mutex_unlock(&g_lock)

/* ------------------------------------------------------------------ items */

enum { T_TEXT = 1, T_LINE, T_RECT, T_CLOUD, T_HAND, T_IMG, T_AUDIO };

typedef struct {
    int id, type, layer, color, closed;
    double rot;
    int n, cap;
    double *p; /* x0, y0, x1, y1, ... drawing coordinates */
    char *text;
} Item;

typedef struct {
    int n, cap;
    Item *v;
} Items;

typedef struct {
    int n, cap;
    Items *v;
} Stack;

typedef struct {
    char name[64];
    int off, lock;
    char color[16];
} Layer;

typedef struct {
    int id, image;
    char *urls;
} Marker;

typedef struct {
    double x, y, w, h;
} Frame;

#define MAX_LAYERS 16
#define MAX_FRAMES 16
#define MAX_UNDO 200

static struct {
    int inited;
    char *workdir;
    /* drawing */
    int open;
    char *path;
    int is_dwg, is_dxf;
    int fill, model, lineweight, render_mode, switch_deg, white;
    /* renderer */
    int renderer, width, height, stopped;
    /* view */
    double ox, oy, s, rot;
    /* dimensions */
    int dim_unit, dim_acc;
    double dim_prop, cur_len, cur_area;
    int has_pt;
    double pt_x, pt_y;
    /* annotations */
    Items items;
    Stack undo, redo;
    int next_id, selected, editing;
    int moving;
    /* markers */
    Marker *markers;
    int nmarkers;
    /* layers and layouts */
    Layer layers[MAX_LAYERS];
    int nlayers, cur_layer, anno_layer, cur_layout;
    /* finder */
    int *found;
    int nfound;
    /* frames */
    Frame frames[MAX_FRAMES];
    int nframes, frames_made, trans_frame;
    /* cadmini */
    jobject callback;
    int has_range, normal_config;
    double range_x, range_y;
} S = {.s = 1.0, .dim_acc = 2, .dim_prop = 1.0, .white = 1, .switch_deg = 1, .selected = -1, .editing = -1};

static void *xrealloc(void *p, size_t n)
{
    void *r = realloc(p, n ? n : 1);
    if (!r) abort();
    return r;
}

static char *xstrdup(const char *s)
{
    char *r;
    if (!s) return NULL;
    r = strdup(s);
    if (!r) abort();
    return r;
}

static void item_free(Item *it)
{
    free(it->p);
    free(it->text);
    it->p = NULL;
    it->text = NULL;
}

static void item_add_pt(Item *it, double x, double y)
{
    if (it->n + 2 > it->cap) {
        it->cap = it->cap ? it->cap * 2 : 8;
        it->p = xrealloc(it->p, sizeof(double) * it->cap);
    }
    it->p[it->n++] = x;
    it->p[it->n++] = y;
}

static Item item_copy(const Item *it)
{
    Item c = *it;
    c.p = NULL;
    c.cap = 0;
    c.n = 0;
    for (int i = 0; i + 1 < it->n; i += 2) item_add_pt(&c, it->p[i], it->p[i + 1]);
    c.text = xstrdup(it->text);
    return c;
}

static void items_clear(Items *l)
{
    for (int i = 0; i < l->n; i++) item_free(&l->v[i]);
    l->n = 0;
}

static void items_free(Items *l)
{
    items_clear(l);
    free(l->v);
    l->v = NULL;
    l->cap = 0;
}

static Item *items_push(Items *l, Item it)
{
    if (l->n == l->cap) {
        l->cap = l->cap ? l->cap * 2 : 16;
        l->v = xrealloc(l->v, sizeof(Item) * l->cap);
    }
    l->v[l->n] = it;
    return &l->v[l->n++];
}

static Items items_copy(const Items *l)
{
    Items c = {0, 0, NULL};
    for (int i = 0; i < l->n; i++) items_push(&c, item_copy(&l->v[i]));
    return c;
}

static Item *item_by_id(int id)
{
    for (int i = 0; i < S.items.n; i++)
        if (S.items.v[i].id == id) return &S.items.v[i];
    return NULL;
}

static void stack_push(Stack *st, Items l)
{
    if (st->n == st->cap) {
        st->cap = st->cap ? st->cap * 2 : 16;
        st->v = xrealloc(st->v, sizeof(Items) * st->cap);
    }
    st->v[st->n++] = l;
}

static void stack_clear(Stack *st)
{
    for (int i = 0; i < st->n; i++) items_free(&st->v[i]);
    st->n = 0;
}

/* Called before every change of the annotation list: the old list becomes one undo step. */
static void begin_change(void)
{
    stack_push(&S.undo, items_copy(&S.items));
    if (S.undo.n > MAX_UNDO) {
        items_free(&S.undo.v[0]);
        memmove(S.undo.v, S.undo.v + 1, sizeof(Items) * (S.undo.n - 1));
        S.undo.n--;
    }
    stack_clear(&S.redo);
}

/* ------------------------------------------------------------------ view */

static void to_screen(double wx, double wy, double *sx, double *sy)
{
    double c = cos(S.rot), sn = sin(S.rot);
    *sx = S.ox + S.s * (c * wx - sn * wy);
    *sy = S.oy + S.s * (sn * wx + c * wy);
}

static void to_world(double sx, double sy, double *wx, double *wy)
{
    double c = cos(S.rot), sn = sin(S.rot);
    double dx = (sx - S.ox) / S.s, dy = (sy - S.oy) / S.s;
    *wx = c * dx + sn * dy;
    *wy = -sn * dx + c * dy;
}

static void view_reset(void)
{
    S.ox = S.oy = 0;
    S.s = 1.0;
    S.rot = 0;
}

static void view_translate(double dx, double dy)
{
    S.ox += dx;
    S.oy += dy;
}

static int view_scale(double ratio, double cx, double cy)
{
    double ns = S.s * ratio;
    if (!(ratio > 0) || ns < 1e-9 || ns > 1e9) return 0;
    S.ox = cx + (S.ox - cx) * ratio;
    S.oy = cy + (S.oy - cy) * ratio;
    S.s = ns;
    return 1;
}

static void view_rotate(double rad)
{
    double cx = S.width / 2.0, cy = S.height / 2.0;
    double c = cos(rad), sn = sin(rad);
    double dx = S.ox - cx, dy = S.oy - cy;
    S.ox = cx + c * dx - sn * dy;
    S.oy = cy + sn * dx + c * dy;
    S.rot = fmod(S.rot + rad, 2 * M_PI);
}

static int layer_visible(int layer)
{
    return layer < 0 || layer >= S.nlayers || !S.layers[layer].off;
}

/* Fits the visible annotations into the screen, or returns to identity when there are none. */
static void zoom_extents(void)
{
    double minx = 1e300, miny = 1e300, maxx = -1e300, maxy = -1e300;
    int any = 0;
    for (int i = 0; i < S.items.n; i++) {
        Item *it = &S.items.v[i];
        if (!layer_visible(it->layer)) continue;
        for (int k = 0; k + 1 < it->n; k += 2) {
            if (it->p[k] < minx) minx = it->p[k];
            if (it->p[k] > maxx) maxx = it->p[k];
            if (it->p[k + 1] < miny) miny = it->p[k + 1];
            if (it->p[k + 1] > maxy) maxy = it->p[k + 1];
            any = 1;
        }
    }
    view_reset();
    if (!any || S.width <= 0 || S.height <= 0) return;
    double w = maxx - minx, h = maxy - miny;
    double s = 1.0;
    if (w > 0 || h > 0) {
        double sx = w > 0 ? S.width * 0.9 / w : 1e300;
        double sy = h > 0 ? S.height * 0.9 / h : 1e300;
        s = sx < sy ? sx : sy;
    }
    S.s = s;
    S.ox = S.width / 2.0 - s * (minx + maxx) / 2.0;
    S.oy = S.height / 2.0 - s * (miny + maxy) / 2.0;
}

/* ------------------------------------------------------------------ drawing state */

static int ends_with(const char *s, const char *ext)
{
    size_t a = strlen(s), b = strlen(ext);
    return a >= b && strcasecmp(s + a - b, ext) == 0;
}

static int readable(const char *path)
{
    struct stat st;
    FILE *f;
    if (!path || stat(path, &st) != 0 || !S_ISREG(st.st_mode)) return 0;
    f = fopen(path, "rb");
    if (!f) return 0;
    fclose(f);
    return 1;
}

static void finder_clear(void)
{
    free(S.found);
    S.found = NULL;
    S.nfound = 0;
}

static void markers_clear(void)
{
    for (int i = 0; i < S.nmarkers; i++) free(S.markers[i].urls);
    free(S.markers);
    S.markers = NULL;
    S.nmarkers = 0;
}

static void drawing_reset(void)
{
    free(S.path);
    S.path = NULL;
    S.open = 0;
    S.is_dwg = S.is_dxf = 0;
    items_clear(&S.items);
    stack_clear(&S.undo);
    stack_clear(&S.redo);
    markers_clear();
    finder_clear();
    S.next_id = 0;
    S.selected = S.editing = -1;
    S.moving = 0;
    S.cur_len = S.cur_area = 0;
    S.has_pt = 0;
    S.has_range = 0;
    S.nlayers = 1;
    snprintf(S.layers[0].name, sizeof S.layers[0].name, "0");
    S.layers[0].off = S.layers[0].lock = 0;
    snprintf(S.layers[0].color, sizeof S.layers[0].color, "255,255,255");
    S.cur_layer = 0;
    S.anno_layer = -1;
    S.cur_layout = 0;
    S.nframes = 0;
    S.frames_made = 0;
    S.trans_frame = -2;
    S.renderer = 0;
    S.stopped = 0;
    view_reset();
}

static int drawing_open(const char *path)
{
    if (!readable(path)) return 0;
    drawing_reset();
    S.path = xstrdup(path);
    S.is_dwg = ends_with(path, ".dwg");
    S.is_dxf = ends_with(path, ".dxf");
    S.open = 1;
    return 1;
}

static int annotation_layer(void)
{
    if (S.anno_layer < 0 && S.nlayers < MAX_LAYERS) {
        Layer *l = &S.layers[S.nlayers];
        snprintf(l->name, sizeof l->name, "标注");
        l->off = l->lock = 0;
        snprintf(l->color, sizeof l->color, "255,0,0");
        S.anno_layer = S.nlayers++;
    }
    return S.anno_layer < 0 ? 0 : S.anno_layer;
}

static Item *new_item(int type, int color)
{
    Item it;
    memset(&it, 0, sizeof it);
    it.id = S.next_id++;
    it.type = type;
    it.color = color;
    it.layer = annotation_layer();
    return items_push(&S.items, it);
}

static Marker *marker_by_id(int id)
{
    for (int i = 0; i < S.nmarkers; i++)
        if (S.markers[i].id == id) return &S.markers[i];
    return NULL;
}

/* ------------------------------------------------------------------ files */

static int copy_file(const char *src, const char *dst)
{
    char buf[65536];
    size_t n;
    int ok = 1;
    char *a, *b;
    FILE *in, *out;
    if (!src || !dst) return 0;
    a = realpath(src, NULL);
    b = realpath(dst, NULL);
    if (a && b && strcmp(a, b) == 0) {
        free(a);
        free(b);
        return 1;
    }
    free(a);
    free(b);
    in = fopen(src, "rb");
    if (!in) return 0;
    out = fopen(dst, "wb");
    if (!out) {
        fclose(in);
        return 0;
    }
    while ((n = fread(buf, 1, sizeof buf, in)) > 0)
        if (fwrite(buf, 1, n, out) != n) {
            ok = 0;
            break;
        }
    if (ferror(in)) ok = 0;
    fclose(in);
    if (fclose(out) != 0) ok = 0;
    return ok;
}

static int write_pdf(const char *dst, double w, double h)
{
    FILE *f = fopen(dst, "wb");
    long off[5];
    long xref;
    const char *content = "";
    if (!f) return 0;
    fprintf(f, "%%PDF-1.4\n");
    off[1] = ftell(f);
    fprintf(f, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
    off[2] = ftell(f);
    fprintf(f, "2 0 obj\n<< /Type /Pages /Kids [3 0 R] /Count 1 >>\nendobj\n");
    off[3] = ftell(f);
    fprintf(f, "3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %.0f %.0f] /Resources << >> /Contents 4 0 R >>\nendobj\n", w, h);
    off[4] = ftell(f);
    fprintf(f, "4 0 obj\n<< /Length %zu >>\nstream\n%s\nendstream\nendobj\n", strlen(content), content);
    xref = ftell(f);
    fprintf(f, "xref\n0 5\n0000000000 65535 f \n");
    for (int i = 1; i <= 4; i++) fprintf(f, "%010ld 00000 n \n", off[i]);
    fprintf(f, "trailer\n<< /Size 5 /Root 1 0 R >>\nstartxref\n%ld\n%%%%EOF\n", xref);
    return fclose(f) == 0;
}

/* Bit writer for the JPEG entropy-coded data (0xFF bytes get a 0x00 after them). */
typedef struct {
    FILE *f;
    unsigned acc;
    int nbits;
} Bits;

static void bits_put(Bits *b, unsigned v, int n)
{
    for (int i = n - 1; i >= 0; i--) {
        b->acc = (b->acc << 1) | ((v >> i) & 1);
        if (++b->nbits == 8) {
            fputc((int) b->acc, b->f);
            if (b->acc == 0xFF) fputc(0, b->f);
            b->acc = 0;
            b->nbits = 0;
        }
    }
}

static void bits_flush(Bits *b)
{
    while (b->nbits != 0) bits_put(b, 1, 1);
}

/* A one-colour greyscale baseline JPEG: every 8x8 block has the same DC value and no AC terms. */
static int write_jpeg(const char *dst, long w, long h, int gray)
{
    FILE *f;
    Bits b;
    int dc = 8 * (gray - 128);
    int mag = dc < 0 ? -dc : dc;
    int cat = 0;
    long blocks;
    if (!dst) return 0;
    if (w < 1) w = 1;
    if (h < 1) h = 1;
    if (w > 65535) w = 65535;
    if (h > 65535) h = 65535;
    while (mag >> cat) cat++;
    f = fopen(dst, "wb");
    if (!f) return 0;
    static const unsigned char jfif[] = {0xFF, 0xD8, 0xFF, 0xE0, 0x00, 0x10, 'J', 'F', 'I', 'F', 0x00,
                                         0x01, 0x01, 0x00, 0x00, 0x01, 0x00, 0x01, 0x00, 0x00};
    fwrite(jfif, 1, sizeof jfif, f);
    /* quantisation table: all ones */
    fputc(0xFF, f); fputc(0xDB, f); fputc(0x00, f); fputc(0x43, f); fputc(0x00, f);
    for (int i = 0; i < 64; i++) fputc(1, f);
    /* frame: 8 bits, h x w, one component, no subsampling, table 0 */
    fputc(0xFF, f); fputc(0xC0, f); fputc(0x00, f); fputc(0x0B, f); fputc(0x08, f);
    fputc((int) (h >> 8), f); fputc((int) (h & 0xFF), f);
    fputc((int) (w >> 8), f); fputc((int) (w & 0xFF), f);
    fputc(0x01, f); fputc(0x01, f); fputc(0x11, f); fputc(0x00, f);
    /* DC table: category 0 -> "00", category cat -> "01" (one code "0" when cat is 0) */
    if (cat > 0) {
        fputc(0xFF, f); fputc(0xC4, f); fputc(0x00, f); fputc(2 + 1 + 16 + 2, f); fputc(0x00, f);
        for (int i = 1; i <= 16; i++) fputc(i == 2 ? 2 : 0, f);
        fputc(0x00, f); fputc(cat, f);
    } else {
        fputc(0xFF, f); fputc(0xC4, f); fputc(0x00, f); fputc(2 + 1 + 16 + 1, f); fputc(0x00, f);
        for (int i = 1; i <= 16; i++) fputc(i == 1 ? 1 : 0, f);
        fputc(0x00, f);
    }
    /* AC table: end-of-block only, code "0" */
    fputc(0xFF, f); fputc(0xC4, f); fputc(0x00, f); fputc(2 + 1 + 16 + 1, f); fputc(0x10, f);
    for (int i = 1; i <= 16; i++) fputc(i == 1 ? 1 : 0, f);
    fputc(0x00, f);
    /* scan */
    static const unsigned char sos[] = {0xFF, 0xDA, 0x00, 0x08, 0x01, 0x01, 0x00, 0x00, 0x3F, 0x00};
    fwrite(sos, 1, sizeof sos, f);
    b.f = f;
    b.acc = 0;
    b.nbits = 0;
    blocks = ((w + 7) / 8) * ((h + 7) / 8);
    for (long i = 0; i < blocks; i++) {
        if (i == 0 && cat > 0) {
            unsigned bitsv = dc >= 0 ? (unsigned) dc : (unsigned) (dc - 1) & ((1u << cat) - 1);
            bits_put(&b, 1, 2);
            bits_put(&b, bitsv, cat);
        } else {
            bits_put(&b, 0, cat > 0 ? 2 : 1);
        }
        bits_put(&b, 0, 1); /* end of block */
    }
    bits_flush(&b);
    fputc(0xFF, f);
    fputc(0xD9, f);
    return fclose(f) == 0;
}

static void dxf_line(FILE *f, const char *layer, double x1, double y1, double x2, double y2)
{
    fprintf(f, "0\nLINE\n8\n%s\n10\n%f\n20\n%f\n30\n0.0\n11\n%f\n21\n%f\n31\n0.0\n", layer, x1, y1, x2, y2);
}

/* A plain DXF with one ENTITIES section; the inserted annotations when the source is the open
 * drawing. The drawing's y axis points up, so y is negated from the screen-oriented world. */
static int write_dxf(const char *dst, int with_items)
{
    FILE *f = fopen(dst, "wb");
    if (!f) return 0;
    fprintf(f, "0\nSECTION\n2\nENTITIES\n");
    for (int i = 0; with_items && i < S.items.n; i++) {
        Item *it = &S.items.v[i];
        const char *layer = it->layer < S.nlayers ? S.layers[it->layer].name : "0";
        double *p = it->p;
        switch (it->type) {
        case T_TEXT:
            if (it->n >= 2)
                fprintf(f, "0\nTEXT\n8\n%s\n10\n%f\n20\n%f\n30\n0.0\n40\n2.5\n1\n%s\n", layer, p[0], -p[1],
                        it->text ? it->text : "");
            break;
        case T_RECT:
            if (it->n >= 4) {
                dxf_line(f, layer, p[0], -p[1], p[2], -p[1]);
                dxf_line(f, layer, p[2], -p[1], p[2], -p[3]);
                dxf_line(f, layer, p[2], -p[3], p[0], -p[3]);
                dxf_line(f, layer, p[0], -p[3], p[0], -p[1]);
            }
            break;
        case T_LINE:
        case T_CLOUD:
        case T_HAND:
            for (int k = 0; k + 3 < it->n; k += 2) dxf_line(f, layer, p[k], -p[k + 1], p[k + 2], -p[k + 3]);
            if (it->closed && it->n >= 6) dxf_line(f, layer, p[it->n - 2], -p[it->n - 1], p[0], -p[1]);
            break;
        default:
            if (it->n >= 2) fprintf(f, "0\nPOINT\n8\n%s\n10\n%f\n20\n%f\n30\n0.0\n", layer, p[0], -p[1]);
        }
    }
    fprintf(f, "0\nENDSEC\n0\nEOF\n");
    return fclose(f) == 0;
}

/* ------------------------------------------------------------------ JNI helpers */

static char *jstr(JNIEnv *env, jstring s)
{
    const char *c;
    char *r;
    if (!s) return NULL;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    if (!c) return NULL;
    r = xstrdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static jdoubleArray darr(JNIEnv *env, const double *v, int n)
{
    jdoubleArray a = (*env)->NewDoubleArray(env, n);
    if (a && n > 0) (*env)->SetDoubleArrayRegion(env, a, 0, n, v);
    return a;
}

static int dget(JNIEnv *env, jdoubleArray a, double *v, int n)
{
    if (!a || (*env)->GetArrayLength(env, a) < n) return 0;
    (*env)->GetDoubleArrayRegion(env, a, 0, n, v);
    return 1;
}

static void dset(JNIEnv *env, jdoubleArray a, const double *v, int n)
{
    if (a && (*env)->GetArrayLength(env, a) >= n) (*env)->SetDoubleArrayRegion(env, a, 0, n, v);
}

static jmethodID method_of(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    jclass c = (*env)->GetObjectClass(env, o);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    return m;
}

/* The list helpers return 0 once a Java call has thrown; the exception is left to the caller. */
static int list_clear(JNIEnv *env, jobject list)
{
    jmethodID m = method_of(env, list, "clear", "()V");
    if (m) (*env)->CallVoidMethod(env, list, m);
    return m && !(*env)->ExceptionCheck(env);
}

static int list_add(JNIEnv *env, jobject list, jobject o)
{
    jmethodID m = method_of(env, list, "add", "(Ljava/lang/Object;)Z");
    if (m && o) (*env)->CallBooleanMethod(env, list, m, o);
    if (o) (*env)->DeleteLocalRef(env, o);
    return m && o && !(*env)->ExceptionCheck(env);
}

static jobject list_get(JNIEnv *env, jobject list, int i)
{
    jmethodID m = method_of(env, list, "get", "(I)Ljava/lang/Object;");
    jobject o = m ? (*env)->CallObjectMethod(env, list, m, i) : NULL;
    return (*env)->ExceptionCheck(env) ? NULL : o;
}

static int list_size(JNIEnv *env, jobject list)
{
    jmethodID m = method_of(env, list, "size", "()I");
    int n = m ? (*env)->CallIntMethod(env, list, m) : 0;
    return (*env)->ExceptionCheck(env) ? 0 : n;
}

static char *call_string(JNIEnv *env, jobject o, const char *method)
{
    jmethodID m = method_of(env, o, method, "()Ljava/lang/String;");
    jstring s;
    char *r;
    if (!m) return NULL;
    s = (jstring) (*env)->CallObjectMethod(env, o, m);
    if ((*env)->ExceptionCheck(env)) return NULL;
    r = jstr(env, s);
    if (s) (*env)->DeleteLocalRef(env, s);
    return r;
}

static int layer_by_name(const char *name)
{
    for (int i = 0; name && i < S.nlayers; i++)
        if (strcmp(S.layers[i].name, name) == 0) return i;
    return -1;
}

/* ------------------------------------------------------------------ text search */

static const char *find_text(const char *hay, const char *needle, int match_case)
{
    size_t n = strlen(needle);
    if (n == 0) return NULL;
    for (const char *p = hay; *p; p++)
        if (match_case ? strncmp(p, needle, n) == 0 : strncasecmp(p, needle, n) == 0) return p;
    return NULL;
}

static int text_matches(const char *text, const char *finder, int match_case, int whole)
{
    if (!text || !finder || !*finder) return 0;
    if (whole) return match_case ? strcmp(text, finder) == 0 : strcasecmp(text, finder) == 0;
    return find_text(text, finder, match_case) != NULL;
}

/* A new string with every occurrence of from replaced by to, or NULL when there is none. */
static char *replace_text(const char *text, const char *from, const char *to, int match_case)
{
    size_t fl = strlen(from), tl = strlen(to), cap, len = 0;
    const char *p = text, *q;
    char *r;
    if (!text || fl == 0 || !find_text(text, from, match_case)) return NULL;
    cap = strlen(text) + 1;
    r = xrealloc(NULL, cap);
    while ((q = find_text(p, from, match_case)) != NULL) {
        size_t pre = (size_t) (q - p);
        cap += pre + tl;
        r = xrealloc(r, cap);
        memcpy(r + len, p, pre);
        len += pre;
        memcpy(r + len, to, tl);
        len += tl;
        p = q + fl;
    }
    cap += strlen(p) + 1;
    r = xrealloc(r, cap);
    strcpy(r + len, p);
    return r;
}

/* ------------------------------------------------------------------ selection */

static double seg_dist(double px, double py, double ax, double ay, double bx, double by)
{
    double dx = bx - ax, dy = by - ay, l2 = dx * dx + dy * dy, t = 0;
    if (l2 > 0) {
        t = ((px - ax) * dx + (py - ay) * dy) / l2;
        if (t < 0) t = 0;
        if (t > 1) t = 1;
    }
    dx = ax + t * dx - px;
    dy = ay + t * dy - py;
    return sqrt(dx * dx + dy * dy);
}

static int utf8_chars(const char *s)
{
    int n = 0;
    for (; s && *s; s++)
        if (((unsigned char) *s & 0xC0) != 0x80) n++;
    return n;
}

/* Screen bounding box of an item; texts take 16 px per character and 16 px of height. */
static void item_box(const Item *it, double *l, double *t, double *r, double *b)
{
    *l = *t = 1e300;
    *r = *b = -1e300;
    for (int k = 0; k + 1 < it->n; k += 2) {
        double sx, sy;
        to_screen(it->p[k], it->p[k + 1], &sx, &sy);
        if (sx < *l) *l = sx;
        if (sx > *r) *r = sx;
        if (sy < *t) *t = sy;
        if (sy > *b) *b = sy;
    }
    if (it->n == 4 && it->type == T_RECT) {
        double sx, sy;
        to_screen(it->p[0], it->p[3], &sx, &sy);
        if (sx < *l) *l = sx;
        if (sx > *r) *r = sx;
        if (sy < *t) *t = sy;
        if (sy > *b) *b = sy;
        to_screen(it->p[2], it->p[1], &sx, &sy);
        if (sx < *l) *l = sx;
        if (sx > *r) *r = sx;
        if (sy < *t) *t = sy;
        if (sy > *b) *b = sy;
    }
    if (it->type == T_TEXT) {
        *r = *l + 16.0 * utf8_chars(it->text);
        *t = *b - 16.0;
    }
}

static double item_dist(const Item *it, double x, double y)
{
    double best = 1e300, ax, ay, bx, by, d;
    if (it->type == T_TEXT) {
        double l, t, r, b;
        item_box(it, &l, &t, &r, &b);
        if (x >= l && x <= r && y >= t && y <= b) return 0;
        to_screen(it->p[0], it->p[1], &ax, &ay);
        return hypot(x - ax, y - ay);
    }
    if (it->type == T_RECT && it->n >= 4) {
        double c[8];
        to_screen(it->p[0], it->p[1], &c[0], &c[1]);
        to_screen(it->p[2], it->p[1], &c[2], &c[3]);
        to_screen(it->p[2], it->p[3], &c[4], &c[5]);
        to_screen(it->p[0], it->p[3], &c[6], &c[7]);
        for (int k = 0; k < 4; k++) {
            d = seg_dist(x, y, c[2 * k], c[2 * k + 1], c[(2 * k + 2) % 8], c[(2 * k + 3) % 8]);
            if (d < best) best = d;
        }
        return best;
    }
    if (it->n == 2) {
        to_screen(it->p[0], it->p[1], &ax, &ay);
        return hypot(x - ax, y - ay);
    }
    for (int k = 0; k + 3 < it->n; k += 2) {
        to_screen(it->p[k], it->p[k + 1], &ax, &ay);
        to_screen(it->p[k + 2], it->p[k + 3], &bx, &by);
        d = seg_dist(x, y, ax, ay, bx, by);
        if (d < best) best = d;
    }
    if (it->closed && it->n >= 6) {
        to_screen(it->p[it->n - 2], it->p[it->n - 1], &ax, &ay);
        to_screen(it->p[0], it->p[1], &bx, &by);
        d = seg_dist(x, y, ax, ay, bx, by);
        if (d < best) best = d;
    }
    return best;
}

static void item_center(const Item *it, double *cx, double *cy)
{
    double sx = 0, sy = 0;
    int n = it->n / 2;
    for (int k = 0; k + 1 < it->n; k += 2) {
        sx += it->p[k];
        sy += it->p[k + 1];
    }
    *cx = n ? sx / n : 0;
    *cy = n ? sy / n : 0;
}

static void item_move(Item *it, double dx, double dy)
{
    for (int k = 0; k + 1 < it->n; k += 2) {
        it->p[k] += dx;
        it->p[k + 1] += dy;
    }
}

/* ------------------------------------------------------------------ TeighaDwgJni: drawing */

TJ(jboolean, init)(JNIEnv *env, jclass cls, jstring dir)
{
    char *d = jstr(env, dir);
    LOCK();
    free(S.workdir);
    S.workdir = d;
    if (!S.inited) drawing_reset();
    S.inited = 1;
    UNLOCK();
    return d != NULL;
}

TJ(jboolean, finit)(JNIEnv *env, jclass cls)
{
    LOCK();
    drawing_reset();
    free(S.workdir);
    S.workdir = NULL;
    S.inited = 0;
    UNLOCK();
    return JNI_TRUE;
}

TJ(jboolean, open)(JNIEnv *env, jclass cls, jstring file, jboolean checkout, jboolean fill, jboolean model,
                   jboolean background, jboolean lineweight)
{
    char *p = jstr(env, file);
    int ok;
    LOCK();
    ok = drawing_open(p);
    if (ok) {
        S.fill = fill;
        S.model = model;
        S.lineweight = lineweight;
        /* the caller's background switch: true is the black background */
        S.white = !background;
    }
    UNLOCK();
    free(p);
    return ok;
}

TJ(jboolean, openCheck)(JNIEnv *env, jclass cls, jstring file, jboolean anb)
{
    char *p = jstr(env, file);
    int ok = p && readable(p) && (ends_with(p, ".dwg") || ends_with(p, ".dxf"));
    free(p);
    return ok;
}

TJ(jboolean, close)(JNIEnv *env, jclass cls)
{
    int was;
    LOCK();
    was = S.open;
    drawing_reset();
    UNLOCK();
    return was;
}

TJ(jboolean, save)(JNIEnv *env, jclass cls, jboolean forSave, jstring file)
{
    char *p = jstr(env, file);
    int ok;
    LOCK();
    ok = S.open && copy_file(S.path, p);
    UNLOCK();
    free(p);
    return ok;
}

TJ(jboolean, saveas)(JNIEnv *env, jclass cls, jboolean isBig, jstring file, jint version)
{
    char *p = jstr(env, file);
    int ok;
    LOCK();
    ok = S.open && copy_file(S.path, p);
    UNLOCK();
    free(p);
    return ok;
}

TJ(jboolean, cadSlim)(JNIEnv *env, jclass cls, jstring file)
{
    char *p = jstr(env, file);
    int ok;
    LOCK();
    ok = S.open && p && copy_file(S.path, p);
    UNLOCK();
    free(p);
    return ok;
}

TJ(jboolean, saveAsDxf)(JNIEnv *env, jclass cls, jstring src, jstring dst)
{
    char *a = jstr(env, src), *b = jstr(env, dst);
    int ok = 0;
    LOCK();
    if (a && b && readable(a)) {
        if (ends_with(a, ".dxf"))
            ok = copy_file(a, b);
        else
            ok = write_dxf(b, S.open && strcmp(a, S.path) == 0);
    }
    UNLOCK();
    free(a);
    free(b);
    return ok;
}

TJ(jboolean, exportToPDF)(JNIEnv *env, jclass cls, jstring src, jstring dst, jint pageCount, jint frameIDs,
                          jboolean drawFrame, jboolean hdpi, jboolean typeface, jboolean render)
{
    char *a = jstr(env, src), *b = jstr(env, dst);
    int ok = a && b && readable(a) && write_pdf(b, 842, 595);
    free(a);
    free(b);
    return ok;
}

TJ(jboolean, exportToJPG)(JNIEnv *env, jclass cls, jstring src, jstring prefix, jstring suffix, jlong w, jlong h,
                          jint orientsHeight, jstring orientsText, jint orientFlag, jboolean isColor, jboolean render)
{
    char *a = jstr(env, src), *p = jstr(env, prefix), *s = jstr(env, suffix);
    int ok = 0;
    if (a && p && readable(a)) {
        size_t n = strlen(p) + (s ? strlen(s) : 0) + 1;
        char *out = xrealloc(NULL, n);
        snprintf(out, n, "%s%s", p, s ? s : "");
        LOCK();
        ok = write_jpeg(out, (long) w, (long) h, S.white ? 255 : 0);
        UNLOCK();
        free(out);
    }
    free(a);
    free(p);
    free(s);
    return ok;
}

TJ(jboolean, getScreenBMP)(JNIEnv *env, jclass cls, jstring path, jstring name)
{
    char *p = jstr(env, path), *n = jstr(env, name);
    int ok = 0;
    LOCK();
    if (S.open && p && n) {
        size_t len = strlen(p) + strlen(n) + 2;
        char *out = xrealloc(NULL, len);
        int slash = *p && p[strlen(p) - 1] == '/';
        snprintf(out, len, "%s%s%s", p, slash ? "" : "/", n);
        ok = write_jpeg(out, S.width, S.height, S.white ? 255 : 0);
        free(out);
    }
    UNLOCK();
    free(p);
    free(n);
    return ok;
}

/* ------------------------------------------------------------------ TeighaDwgJni: rendering */

TJ(jboolean, createRenderer)(JNIEnv *env, jclass cls, jint w, jint h)
{
    int ok;
    LOCK();
    ok = S.open;
    if (ok) {
        S.renderer = 1;
        S.width = w;
        S.height = h;
        S.stopped = 0;
    }
    UNLOCK();
    return ok;
}

TJ(jboolean, destroyRenderer)(JNIEnv *env, jclass cls)
{
    int was;
    LOCK();
    was = S.renderer;
    S.renderer = 0;
    UNLOCK();
    return was;
}

TJ(void, stopRenderer)(JNIEnv *env, jclass cls, jboolean stop)
{
    LOCK();
    S.stopped = stop;
    UNLOCK();
}

TJ(jboolean, renderFrame)(JNIEnv *env, jclass cls)
{
    int ok;
    LOCK();
    ok = S.open && S.renderer;
    UNLOCK();
    return ok;
}

/* ------------------------------------------------------------------ TeighaDwgJni: view */

TJ(jboolean, viewSetRenderMode)(JNIEnv *env, jclass cls, jint mode)
{
    int ok;
    LOCK();
    ok = S.open;
    if (ok) S.render_mode = mode;
    UNLOCK();
    return ok;
}

TJ(jint, viewGetRenderMode)(JNIEnv *env, jclass cls)
{
    int m;
    LOCK();
    m = S.render_mode;
    UNLOCK();
    return m;
}

TJ(void, setSwitchDeg)(JNIEnv *env, jclass cls, jboolean isDeg)
{
    LOCK();
    S.switch_deg = isDeg;
    UNLOCK();
}

TJ(jboolean, viewCanRotate)(JNIEnv *env, jclass cls)
{
    int ok;
    LOCK();
    ok = S.open && S.switch_deg;
    UNLOCK();
    return ok;
}

TJ(jboolean, viewTranslate)(JNIEnv *env, jclass cls, jfloat dx, jfloat dy)
{
    int ok;
    LOCK();
    ok = S.open;
    if (ok) view_translate(dx, dy);
    UNLOCK();
    return ok;
}

TJ(jboolean, viewRotate)(JNIEnv *env, jclass cls, jfloat degrees)
{
    int ok;
    LOCK();
    ok = S.open;
    if (ok) view_rotate(degrees * M_PI / 180.0);
    UNLOCK();
    return ok;
}

TJ(jboolean, viewScale)(JNIEnv *env, jclass cls, jfloat ratio, jdouble x, jdouble y, jint ids)
{
    int ok;
    LOCK();
    ok = S.open && view_scale(ratio, x, y);
    UNLOCK();
    return ok;
}

TJ(jboolean, viewOrbit)(JNIEnv *env, jclass cls, jfloat dx, jfloat dy)
{
    int ok;
    LOCK();
    ok = S.open && S.switch_deg;
    if (ok) view_rotate(dx * 0.5 * M_PI / 180.0);
    UNLOCK();
    return ok;
}

TJ(jboolean, zoomExtents)(JNIEnv *env, jclass cls)
{
    int ok;
    LOCK();
    ok = S.open;
    if (ok) zoom_extents();
    UNLOCK();
    return ok;
}

TJ(jboolean, getBackgroundColor)(JNIEnv *env, jclass cls)
{
    int w;
    LOCK();
    w = S.white;
    UNLOCK();
    return w;
}

TJ(void, setBackgroundColor)(JNIEnv *env, jclass cls, jboolean white)
{
    LOCK();
    S.white = white;
    UNLOCK();
}

TJ(jboolean, isProColor)(JNIEnv *env, jclass cls)
{
    int w;
    LOCK();
    w = S.white;
    UNLOCK();
    return w;
}

TJ(jfloatArray, getMatrix)(JNIEnv *env, jclass cls)
{
    jfloat m[9];
    jfloatArray a;
    LOCK();
    m[0] = (jfloat) (S.s * cos(S.rot));
    m[1] = (jfloat) (-S.s * sin(S.rot));
    m[2] = (jfloat) S.ox;
    m[3] = (jfloat) (S.s * sin(S.rot));
    m[4] = (jfloat) (S.s * cos(S.rot));
    m[5] = (jfloat) S.oy;
    m[6] = m[7] = 0;
    m[8] = 1;
    UNLOCK();
    a = (*env)->NewFloatArray(env, 9);
    if (a) (*env)->SetFloatArrayRegion(env, a, 0, 9, m);
    return a;
}

TJ(jdoubleArray, getDevicePt)(JNIEnv *env, jclass cls, jdouble x, jdouble y)
{
    double v[2];
    LOCK();
    to_screen(x, y, &v[0], &v[1]);
    UNLOCK();
    return darr(env, v, 2);
}

TJ(jboolean, snap)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint mode)
{
    int snapped = 0;
    LOCK();
    if (S.open) {
        double best = 15.0;
        to_world(x, y, &S.pt_x, &S.pt_y);
        S.has_pt = 1;
        for (int i = 0; mode != 0 && i < S.items.n; i++) {
            Item *it = &S.items.v[i];
            if (!layer_visible(it->layer)) continue;
            for (int k = 0; k + 1 < it->n; k += 2) {
                double sx, sy, d;
                to_screen(it->p[k], it->p[k + 1], &sx, &sy);
                d = hypot(sx - x, sy - y);
                if (d <= best) {
                    best = d;
                    S.pt_x = it->p[k];
                    S.pt_y = it->p[k + 1];
                    snapped = 1;
                }
            }
        }
    }
    UNLOCK();
    return snapped;
}

TJ(jdoubleArray, getSelectPt)(JNIEnv *env, jclass cls)
{
    double v[2];
    int has;
    LOCK();
    has = S.open && S.has_pt;
    v[0] = S.pt_x;
    v[1] = S.pt_y;
    UNLOCK();
    return has ? darr(env, v, 2) : NULL;
}

/* ------------------------------------------------------------------ TeighaDwgJni: measuring */

static double normalize_deg(double a)
{
    a = fmod(a, 360.0);
    if (a < 0) a += 360.0;
    return a;
}

TJ(jdoubleArray, measurement)(JNIEnv *env, jclass cls, jdoubleArray first, jdoubleArray second, jboolean modFirst,
                              jboolean modSecond, jint color, jdouble scale, jint arrow, jint line)
{
    double a[2], b[2], w1[2], w2[2], r[8];
    if (!dget(env, first, a, 2) || !dget(env, second, b, 2)) return NULL;
    LOCK();
    if (!S.open) {
        UNLOCK();
        return NULL;
    }
    if (scale > 0) S.dim_prop = scale;
    to_world(a[0], a[1], &w1[0], &w1[1]);
    to_world(b[0], b[1], &w2[0], &w2[1]);
    r[2] = (w2[0] - w1[0]) * S.dim_prop;
    r[3] = (w2[1] - w1[1]) * S.dim_prop;
    r[0] = hypot(r[2], r[3]);
    r[1] = normalize_deg(atan2(-(w2[1] - w1[1]), w2[0] - w1[0]) * 180.0 / M_PI);
    r[4] = w1[0];
    r[5] = w1[1];
    r[6] = w2[0];
    r[7] = w2[1];
    S.cur_len = r[0];
    S.cur_area = 0;
    UNLOCK();
    if (modFirst) dset(env, first, w1, 2);
    if (modSecond) dset(env, second, w2, 2);
    return darr(env, r, 8);
}

TJ(jdoubleArray, measureRect)(JNIEnv *env, jclass cls, jdoubleArray first, jdoubleArray second, jboolean modFirst,
                              jboolean modSecond, jint color, jint unit, jint arrow, jint line)
{
    double a[2], b[2], w1[2], w2[2], r[8];
    if (!dget(env, first, a, 2) || !dget(env, second, b, 2)) return NULL;
    LOCK();
    if (!S.open) {
        UNLOCK();
        return NULL;
    }
    S.dim_unit = unit;
    to_world(a[0], a[1], &w1[0], &w1[1]);
    to_world(b[0], b[1], &w2[0], &w2[1]);
    r[2] = fabs(b[0] - a[0]) / S.s * S.dim_prop;
    r[3] = fabs(b[1] - a[1]) / S.s * S.dim_prop;
    r[0] = r[2] * r[3];
    r[1] = 2 * (r[2] + r[3]);
    r[4] = w1[0];
    r[5] = w1[1];
    r[6] = w2[0];
    r[7] = w2[1];
    S.cur_len = r[1];
    S.cur_area = r[0];
    UNLOCK();
    if (modFirst) dset(env, first, w1, 2);
    if (modSecond) dset(env, second, w2, 2);
    return darr(env, r, 8);
}

TJ(jdoubleArray, measureAngle)(JNIEnv *env, jclass cls, jfloat angle, jfloat oriDegree, jfloat len, jint section,
                               jint textSize)
{
    double r[3];
    LOCK();
    if (!S.open) {
        UNLOCK();
        return NULL;
    }
    r[0] = normalize_deg((double) angle - oriDegree);
    r[1] = 360.0 - r[0];
    r[2] = len / S.s * S.dim_prop;
    UNLOCK();
    return darr(env, r, 3);
}

TJ(jdoubleArray, measureArcLength)(JNIEnv *env, jclass cls, jfloat angle, jfloat oriDegree, jfloat len,
                                   jint section, jint textSize)
{
    double r[4];
    LOCK();
    if (!S.open) {
        UNLOCK();
        return NULL;
    }
    r[0] = len / S.s * S.dim_prop;
    r[1] = normalize_deg((double) angle - oriDegree);
    r[2] = r[0] * r[1] * M_PI / 180.0;
    r[3] = 2 * r[0] * sin(r[1] * M_PI / 360.0);
    S.cur_len = r[2];
    S.cur_area = 0;
    UNLOCK();
    return darr(env, r, 4);
}

TJ(jstring, rulerMeasure)(JNIEnv *env, jclass cls, jdoubleArray curLen, jdoubleArray drawPts, jboolean isDraw,
                          jint unit, jdouble pdfScale)
{
    double p[4], w[4], len;
    char buf[64];
    if (!dget(env, curLen, p, 4)) return NULL;
    LOCK();
    if (!S.open) {
        UNLOCK();
        return NULL;
    }
    S.dim_unit = unit;
    to_world(p[0], p[1], &w[0], &w[1]);
    to_world(p[2], p[3], &w[2], &w[3]);
    len = hypot(w[2] - w[0], w[3] - w[1]) * (pdfScale > 0 ? pdfScale : S.dim_prop);
    S.cur_len = len;
    S.cur_area = 0;
    snprintf(buf, sizeof buf, "%.*f", S.dim_acc, len);
    UNLOCK();
    if (isDraw) dset(env, drawPts, w, 4);
    return (*env)->NewStringUTF(env, buf);
}

TJ(jdoubleArray, getCurLength)(JNIEnv *env, jclass cls)
{
    double r[2];
    LOCK();
    r[0] = S.cur_len;
    r[1] = S.cur_area;
    UNLOCK();
    return darr(env, r, 2);
}

TJ(jboolean, eraseMeasurement)(JNIEnv *env, jclass cls)
{
    LOCK();
    S.cur_len = S.cur_area = 0;
    UNLOCK();
    return JNI_TRUE;
}

TJ(jint, getDimLengthUnit)(JNIEnv *env, jclass cls)
{
    int u;
    LOCK();
    u = S.dim_unit;
    UNLOCK();
    return u;
}

TJ(jint, getDimLengthAccuracy)(JNIEnv *env, jclass cls)
{
    int a;
    LOCK();
    a = S.dim_acc;
    UNLOCK();
    return a;
}

TJ(jdouble, getDimProportion)(JNIEnv *env, jclass cls)
{
    double p;
    LOCK();
    p = S.dim_prop;
    UNLOCK();
    return p;
}

/* ------------------------------------------------------------------ TeighaDwgJni: annotations */

TJ(jdoubleArray, insertText)(JNIEnv *env, jclass cls, jstring text, jfloat x, jfloat y, jboolean markOnTop)
{
    char *t = jstr(env, text);
    double r[3];
    Item *it;
    LOCK();
    if (!S.open || !t) {
        UNLOCK();
        free(t);
        return NULL;
    }
    begin_change();
    it = new_item(T_TEXT, 0);
    to_world(x, y, &r[1], &r[2]);
    item_add_pt(it, r[1], r[2]);
    it->text = t;
    r[0] = it->id;
    S.editing = -1;
    UNLOCK();
    return darr(env, r, 3);
}

/* insertLine and insertRect: a new item, or with modFirst / modSecond the item being drawn. */
static jdoubleArray insert_two(JNIEnv *env, int type, jdoubleArray first, jdoubleArray second, int modFirst,
                               int modSecond, int color)
{
    double a[2], b[2], r[5];
    Item *it = NULL;
    if (!dget(env, first, a, 2) || !dget(env, second, b, 2)) return NULL;
    LOCK();
    if (!S.open) {
        UNLOCK();
        return NULL;
    }
    if (modFirst || modSecond) {
        it = item_by_id(S.editing);
        if (it && it->type != type) it = NULL;
    }
    if (!it) {
        begin_change();
        it = new_item(type, color);
        item_add_pt(it, 0, 0);
        item_add_pt(it, 0, 0);
        modFirst = modSecond = 1;
        S.editing = it->id;
    }
    if (modFirst) to_world(a[0], a[1], &it->p[0], &it->p[1]);
    if (modSecond) to_world(b[0], b[1], &it->p[2], &it->p[3]);
    it->color = color;
    r[0] = it->id;
    memcpy(r + 1, it->p, sizeof(double) * 4);
    UNLOCK();
    return darr(env, r, 5);
}

TJ(jdoubleArray, insertLine)(JNIEnv *env, jclass cls, jdoubleArray first, jdoubleArray second, jboolean modFirst,
                             jboolean modSecond, jint color)
{
    return insert_two(env, T_LINE, first, second, modFirst, modSecond, color);
}

TJ(jdoubleArray, insertRect)(JNIEnv *env, jclass cls, jdoubleArray first, jdoubleArray second, jboolean modFirst,
                             jboolean modSecond, jint color)
{
    return insert_two(env, T_RECT, first, second, modFirst, modSecond, color);
}

/* Adds a point to the cloud line or freehand line being drawn; starts one when none is. */
static void insert_point(int type, double x, double y, int finish)
{
    Item *it;
    double wx, wy;
    if (!S.open) return;
    it = item_by_id(S.editing);
    if (!it || it->type != type) {
        begin_change();
        it = new_item(type, 0);
        S.editing = it->id;
    }
    to_world(x, y, &wx, &wy);
    item_add_pt(it, wx, wy);
    if (finish) {
        it->closed = 1;
        S.editing = -1;
    }
}

TJ(void, insertCloudLine)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jboolean clockWise)
{
    LOCK();
    insert_point(T_CLOUD, x, y, 0);
    UNLOCK();
}

TJ(void, insertHandLine)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jboolean closure)
{
    LOCK();
    insert_point(T_HAND, x, y, closure);
    UNLOCK();
}

TJ(void, insertClose)(JNIEnv *env, jclass cls)
{
    LOCK();
    S.editing = -1;
    UNLOCK();
}

static int insert_marker(int type, double x, double y, double rot, const char *name)
{
    Item *it;
    double wx, wy;
    begin_change();
    it = new_item(type, 0);
    to_world(x, y, &wx, &wy);
    item_add_pt(it, wx, wy);
    it->rot = rot;
    it->text = xstrdup(name);
    S.editing = -1;
    return it->id;
}

TJ(void, insertImg)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat rotate)
{
    LOCK();
    if (S.open) insert_marker(T_IMG, x, y, rotate, NULL);
    UNLOCK();
}

TJ(void, insertAudio)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat rotation, jstring name, jint lastCount)
{
    char *n = jstr(env, name);
    LOCK();
    if (S.open) insert_marker(T_AUDIO, x, y, rotation, n);
    UNLOCK();
    free(n);
}

TJ(jboolean, getInsertPos)(JNIEnv *env, jclass cls, jobject list, jint lastCount)
{
    jclass pc;
    jmethodID ctor;
    int any = 0;
    if (!list) return JNI_FALSE;
    pc = (*env)->FindClass(env, "com/eltalia/android/TeighaPosition");
    if (!pc) return JNI_FALSE;
    ctor = (*env)->GetMethodID(env, pc, "<init>", "(IDDZ)V");
    if (!ctor) return JNI_FALSE;
    if (!list_clear(env, list)) return JNI_FALSE;
    LOCK();
    for (int i = 0; S.open && i < S.items.n; i++) {
        Item *it = &S.items.v[i];
        double sx, sy;
        if ((it->type != T_IMG && it->type != T_AUDIO) || it->id < lastCount || !layer_visible(it->layer)) continue;
        to_screen(it->p[0], it->p[1], &sx, &sy);
        if (!list_add(env, list, (*env)->NewObject(env, pc, ctor, it->id, sx, sy, (jboolean) (it->type == T_IMG))))
            break;
        any = 1;
    }
    UNLOCK();
    return any;
}

TJ(void, saveMarkerUrls)(JNIEnv *env, jclass cls, jstring files, jint id, jboolean isImage)
{
    char *u = jstr(env, files);
    Marker *m;
    LOCK();
    m = marker_by_id(id);
    if (!m) {
        S.markers = xrealloc(S.markers, sizeof(Marker) * (S.nmarkers + 1));
        m = &S.markers[S.nmarkers++];
        m->id = id;
        m->urls = NULL;
    }
    free(m->urls);
    m->urls = u;
    m->image = isImage;
    UNLOCK();
}

TJ(jobjectArray, showMarkerUrls)(JNIEnv *env, jclass cls, jint id)
{
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    jobjectArray a;
    Marker *m;
    LOCK();
    m = marker_by_id(id);
    if (m && m->urls) {
        a = (*env)->NewObjectArray(env, 1, sc, NULL);
        if (a) (*env)->SetObjectArrayElement(env, a, 0, (*env)->NewStringUTF(env, m->urls));
    } else {
        a = (*env)->NewObjectArray(env, 0, sc, NULL);
    }
    UNLOCK();
    return a;
}

TJ(jdoubleArray, select)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat precision)
{
    double r[6];
    int hit = -1;
    double best = precision > 0 ? precision : 0;
    LOCK();
    if (!S.open) {
        UNLOCK();
        return NULL;
    }
    S.editing = -1;
    for (int i = 0; i < S.items.n; i++) {
        Item *it = &S.items.v[i];
        double d;
        if (!layer_visible(it->layer) || it->n < 2) continue;
        d = item_dist(it, x, y);
        if (d <= best) {
            best = d;
            hit = i;
        }
    }
    S.selected = hit >= 0 ? S.items.v[hit].id : -1;
    if (hit >= 0) {
        Item *it = &S.items.v[hit];
        r[0] = it->id;
        r[1] = it->type;
        item_box(it, &r[2], &r[3], &r[4], &r[5]);
    }
    UNLOCK();
    return darr(env, r, hit >= 0 ? 6 : 0);
}

TJ(jboolean, hasSelected)(JNIEnv *env, jclass cls)
{
    int has;
    LOCK();
    has = item_by_id(S.selected) != NULL;
    UNLOCK();
    return has;
}

TJ(void, clearSelected)(JNIEnv *env, jclass cls)
{
    LOCK();
    S.selected = -1;
    UNLOCK();
}

TJ(void, removeSelected)(JNIEnv *env, jclass cls)
{
    LOCK();
    for (int i = 0; i < S.items.n; i++)
        if (S.items.v[i].id == S.selected) {
            begin_change();
            item_free(&S.items.v[i]);
            memmove(S.items.v + i, S.items.v + i + 1, sizeof(Item) * (S.items.n - i - 1));
            S.items.n--;
            break;
        }
    S.selected = -1;
    UNLOCK();
}

TJ(void, copySelected)(JNIEnv *env, jclass cls)
{
    Item *it;
    LOCK();
    it = item_by_id(S.selected);
    if (it) {
        Item c;
        double x0, y0, x1, y1;
        begin_change();
        it = item_by_id(S.selected);
        c = item_copy(it);
        c.id = S.next_id++;
        to_world(0, 0, &x0, &y0);
        to_world(20, 20, &x1, &y1);
        item_move(&c, x1 - x0, y1 - y0);
        items_push(&S.items, c);
        S.selected = c.id;
    }
    UNLOCK();
}

TJ(jboolean, hasTextSelected)(JNIEnv *env, jclass cls)
{
    Item *it;
    int has;
    LOCK();
    it = item_by_id(S.selected);
    has = it && it->type == T_TEXT;
    UNLOCK();
    return has;
}

TJ(jstring, getTextSelected)(JNIEnv *env, jclass cls)
{
    Item *it;
    jstring s = NULL;
    LOCK();
    it = item_by_id(S.selected);
    if (it && it->type == T_TEXT) s = (*env)->NewStringUTF(env, it->text ? it->text : "");
    UNLOCK();
    return s;
}

TJ(void, changeTextSelected)(JNIEnv *env, jclass cls, jstring text, jboolean isPin)
{
    char *t = jstr(env, text);
    Item *it;
    LOCK();
    it = item_by_id(S.selected);
    if (it && it->type == T_TEXT && t) {
        begin_change();
        it = item_by_id(S.selected);
        free(it->text);
        it->text = t;
        t = NULL;
    }
    UNLOCK();
    free(t);
}

TJ(void, beginMoveSelected)(JNIEnv *env, jclass cls)
{
    LOCK();
    if (item_by_id(S.selected)) {
        begin_change();
        S.moving = 1;
    }
    UNLOCK();
}

TJ(jboolean, moveSelected)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint oldColor, jboolean isBolyText)
{
    Item *it;
    int ok = 0;
    LOCK();
    it = item_by_id(S.selected);
    if (it) {
        double cx, cy, wx, wy;
        if (!S.moving) begin_change();
        item_center(it, &cx, &cy);
        to_world(x, y, &wx, &wy);
        item_move(it, wx - cx, wy - cy);
        ok = 1;
    }
    UNLOCK();
    return ok;
}

TJ(void, endMoveSelected)(JNIEnv *env, jclass cls)
{
    LOCK();
    S.moving = 0;
    UNLOCK();
}

static void restore(Stack *from, Stack *to)
{
    if (from->n == 0) return;
    stack_push(to, S.items);
    S.items = from->v[--from->n];
    S.editing = -1;
    if (!item_by_id(S.selected)) S.selected = -1;
    finder_clear();
}

TJ(void, undo)(JNIEnv *env, jclass cls)
{
    LOCK();
    restore(&S.undo, &S.redo);
    UNLOCK();
}

TJ(void, redo)(JNIEnv *env, jclass cls)
{
    LOCK();
    restore(&S.redo, &S.undo);
    UNLOCK();
}

TJ(jboolean, hasUndo)(JNIEnv *env, jclass cls)
{
    int has;
    LOCK();
    has = S.undo.n > 0;
    UNLOCK();
    return has;
}

TJ(jboolean, hasRedo)(JNIEnv *env, jclass cls)
{
    int has;
    LOCK();
    has = S.redo.n > 0;
    UNLOCK();
    return has;
}

/* ------------------------------------------------------------------ TeighaDwgJni: layers, layouts */

TJ(jboolean, getLayers)(JNIEnv *env, jclass cls, jobject list)
{
    jclass lc;
    jmethodID ctor;
    int ok;
    if (!list) return JNI_FALSE;
    lc = (*env)->FindClass(env, "com/eltalia/android/TeighaLayerItem");
    if (!lc) return JNI_FALSE;
    ctor = (*env)->GetMethodID(env, lc, "<init>", "(Ljava/lang/String;ZZLjava/lang/String;Z)V");
    if (!ctor) return JNI_FALSE;
    if (!list_clear(env, list)) return JNI_FALSE;
    LOCK();
    ok = S.open;
    for (int i = 0; ok && i < S.nlayers; i++) {
        Layer *l = &S.layers[i];
        jstring n = (*env)->NewStringUTF(env, l->name), c = (*env)->NewStringUTF(env, l->color);
        ok = list_add(env, list, (*env)->NewObject(env, lc, ctor, n, (jboolean) l->off, (jboolean) l->lock, c,
                                                   (jboolean) (i == S.cur_layer)));
        (*env)->DeleteLocalRef(env, n);
        (*env)->DeleteLocalRef(env, c);
    }
    UNLOCK();
    return ok;
}

TJ(jboolean, setLayerIsOff)(JNIEnv *env, jclass cls, jobject layer, jboolean off)
{
    char *name;
    int i, ok;
    if (!layer) return JNI_FALSE;
    name = call_string(env, layer, "getName");
    LOCK();
    i = S.open ? layer_by_name(name) : -1;
    ok = i >= 0;
    if (ok) {
        S.layers[i].off = off;
        if (off) {
            Item *it = item_by_id(S.selected);
            if (it && it->layer == i) S.selected = -1;
        }
    }
    UNLOCK();
    free(name);
    return ok;
}

TJ(jboolean, getLayouts)(JNIEnv *env, jclass cls, jobject list)
{
    jclass lc;
    jmethodID ctor;
    jstring n;
    int ok;
    if (!list) return JNI_FALSE;
    lc = (*env)->FindClass(env, "com/eltalia/android/TeighaLayoutItem");
    if (!lc) return JNI_FALSE;
    ctor = (*env)->GetMethodID(env, lc, "<init>", "(Ljava/lang/String;Z)V");
    if (!ctor) return JNI_FALSE;
    if (!list_clear(env, list)) return JNI_FALSE;
    LOCK();
    ok = S.open;
    UNLOCK();
    if (ok) {
        n = (*env)->NewStringUTF(env, "Model");
        ok = list_add(env, list, (*env)->NewObject(env, lc, ctor, n, JNI_TRUE));
        (*env)->DeleteLocalRef(env, n);
    }
    return ok;
}

TJ(jboolean, setCurrentLayout)(JNIEnv *env, jclass cls, jobject layout)
{
    char *name;
    int ok;
    if (!layout) return JNI_FALSE;
    name = call_string(env, layout, "getName");
    LOCK();
    ok = S.open && name && strcmp(name, "Model") == 0;
    if (ok) S.cur_layout = 0;
    UNLOCK();
    free(name);
    return ok;
}

/* ------------------------------------------------------------------ TeighaDwgJni: finder */

TJ(jboolean, getFinder)(JNIEnv *env, jclass cls, jstring finder, jobject list, jboolean matchCase, jboolean whole)
{
    char *f = jstr(env, finder);
    jclass fc;
    jmethodID ctor;
    int found, ok;
    if (!list) {
        free(f);
        return JNI_FALSE;
    }
    fc = (*env)->FindClass(env, "com/eltalia/android/TeighaFinderItem");
    ctor = fc ? (*env)->GetMethodID(env, fc, "<init>", "(ILjava/lang/String;DD)V") : NULL;
    if (!ctor) {
        free(f);
        return JNI_FALSE;
    }
    if (!list_clear(env, list)) {
        free(f);
        return JNI_FALSE;
    }
    LOCK();
    finder_clear();
    for (int i = 0; S.open && f && i < S.items.n; i++) {
        Item *it = &S.items.v[i];
        jstring t;
        if (it->type != T_TEXT || !layer_visible(it->layer) || !text_matches(it->text, f, matchCase, whole)) continue;
        S.found = xrealloc(S.found, sizeof(int) * (S.nfound + 1));
        S.found[S.nfound++] = it->id;
        t = (*env)->NewStringUTF(env, it->text);
        ok = list_add(env, list, (*env)->NewObject(env, fc, ctor, it->id, t, it->p[0], it->p[1]));
        (*env)->DeleteLocalRef(env, t);
        if (!ok) break;
    }
    found = S.nfound > 0;
    UNLOCK();
    free(f);
    return found;
}

TJ(void, replaceFinder)(JNIEnv *env, jclass cls, jstring finder, jstring text, jboolean matchCase, jobject item)
{
    char *f = jstr(env, finder), *t = jstr(env, text);
    int id = -1;
    if (item) {
        jmethodID m = method_of(env, item, "getIndex", "()I");
        if (m) id = (*env)->CallIntMethod(env, item, m);
        if ((*env)->ExceptionCheck(env)) id = -1;
    }
    LOCK();
    {
        Item *it = S.open ? item_by_id(id) : NULL;
        char *n = it && it->type == T_TEXT && f && t ? replace_text(it->text, f, t, matchCase) : NULL;
        if (n) {
            begin_change();
            it = item_by_id(id);
            free(it->text);
            it->text = n;
        }
    }
    UNLOCK();
    free(f);
    free(t);
}

TJ(void, replaceAll)(JNIEnv *env, jclass cls, jstring oldText, jstring newText, jboolean matchCase)
{
    char *f = jstr(env, oldText), *t = jstr(env, newText);
    int changed = 0;
    LOCK();
    for (int i = 0; S.open && f && t && i < S.items.n; i++) {
        Item *it = &S.items.v[i];
        char *n;
        if (it->type != T_TEXT || !layer_visible(it->layer)) continue;
        n = replace_text(it->text, f, t, matchCase);
        if (!n) continue;
        if (!changed) {
            begin_change();
            changed = 1;
            it = &S.items.v[i];
        }
        free(it->text);
        it->text = n;
    }
    UNLOCK();
    free(f);
    free(t);
}

TJ(void, finderClose)(JNIEnv *env, jclass cls)
{
    LOCK();
    finder_clear();
    UNLOCK();
}

TJ(jdoubleArray, chooseFinder)(JNIEnv *env, jclass cls, jint index, jfloat x, jfloat y, jfloat precision)
{
    double r[2];
    Item *it = NULL;
    LOCK();
    if (S.open && index >= 0 && index < S.nfound) it = item_by_id(S.found[index]);
    if (it) {
        double sx, sy;
        to_screen(it->p[0], it->p[1], &sx, &sy);
        view_translate(x - sx, y - sy);
        r[0] = it->p[0];
        r[1] = it->p[1];
    }
    UNLOCK();
    return it ? darr(env, r, 2) : NULL;
}

/* ------------------------------------------------------------------ TeighaDwgJni: frames */

static void frames_make(void)
{
    double x0, y0, x1, y1;
    if (S.frames_made) return;
    S.frames_made = 1;
    to_world(0, 0, &x0, &y0);
    to_world(S.width > 0 ? S.width : 1, S.height > 0 ? S.height : 1, &x1, &y1);
    S.frames[0].x = x0 < x1 ? x0 : x1;
    S.frames[0].y = y0 < y1 ? y0 : y1;
    S.frames[0].w = fabs(x1 - x0);
    S.frames[0].h = fabs(y1 - y0);
    S.nframes = 1;
}

TJ(jint, getAllframePreview)(JNIEnv *env, jclass cls)
{
    int n;
    LOCK();
    if (S.open) frames_make();
    n = S.open ? S.nframes : 0;
    UNLOCK();
    return n;
}

TJ(jdoubleArray, framePreviewWidthIndex)(JNIEnv *env, jclass cls, jint index)
{
    double r[2];
    int ok;
    LOCK();
    if (S.open) frames_make();
    ok = S.open && index >= 0 && index < S.nframes;
    if (ok) {
        r[0] = S.frames[index].w;
        r[1] = S.frames[index].h;
    }
    UNLOCK();
    return ok ? darr(env, r, 2) : NULL;
}

TJ(void, updateFramePreview)(JNIEnv *env, jclass cls, jint index, jdouble w, jdouble h)
{
    LOCK();
    if (S.open && index >= 0 && index < S.nframes && w > 0 && h > 0) {
        Frame *f = &S.frames[index];
        double s = f->w > 0 && f->h > 0 ? fmin(w / f->w, h / f->h) : 1.0;
        S.rot = 0;
        S.s = s;
        S.ox = (w - f->w * s) / 2 - f->x * s;
        S.oy = (h - f->h * s) / 2 - f->y * s;
    }
    UNLOCK();
}

TJ(void, frameDeleteWidthIndex)(JNIEnv *env, jclass cls, jint index)
{
    LOCK();
    if (S.open && index >= 0 && index < S.nframes) {
        memmove(S.frames + index, S.frames + index + 1, sizeof(Frame) * (S.nframes - index - 1));
        S.nframes--;
    }
    UNLOCK();
}

TJ(void, transCurrentFrame)(JNIEnv *env, jclass cls, jint index)
{
    LOCK();
    if (S.open && index >= 0 && index < S.nframes) S.trans_frame = index;
    UNLOCK();
}

TJ(void, transAllFrame)(JNIEnv *env, jclass cls)
{
    LOCK();
    if (S.open) S.trans_frame = -1;
    UNLOCK();
}

/* ------------------------------------------------------------------ cadmini */

CM(jboolean, open)(JNIEnv *env, jclass cls, jstring file)
{
    char *p = jstr(env, file);
    int ok;
    LOCK();
    ok = drawing_open(p);
    UNLOCK();
    free(p);
    return ok;
}

CM(jboolean, close)(JNIEnv *env, jclass cls)
{
    int was;
    LOCK();
    was = S.open;
    drawing_reset();
    if (S.callback) {
        (*env)->DeleteGlobalRef(env, S.callback);
        S.callback = NULL;
    }
    UNLOCK();
    return was;
}

CM(void, viewSetCallbackObject)(JNIEnv *env, jclass cls, jobject view)
{
    LOCK();
    if (S.callback) (*env)->DeleteGlobalRef(env, S.callback);
    S.callback = view ? (*env)->NewGlobalRef(env, view) : NULL;
    UNLOCK();
}

CM(void, sizeChanged)(JNIEnv *env, jclass cls, jint w, jint h)
{
    LOCK();
    S.width = w;
    S.height = h;
    UNLOCK();
}

CM(jboolean, createRenderer)(JNIEnv *env, jclass cls, jint w, jint h)
{
    return Java_com_eltalia_android_TeighaDwgJni_createRenderer(env, cls, w, h);
}

CM(jboolean, renderFrame)(JNIEnv *env, jclass cls)
{
    return Java_com_eltalia_android_TeighaDwgJni_renderFrame(env, cls);
}

CM(void, getLayer)(JNIEnv *env, jclass cls, jobject list)
{
    jclass lc;
    jmethodID ctor, setName, setOff, setId;
    jfieldID on, frozen;
    if (!list) return;
    lc = (*env)->FindClass(env, "com/melsalio/data/OdaLayerItem");
    if (!lc) return;
    ctor = (*env)->GetMethodID(env, lc, "<init>", "()V");
    setName = (*env)->GetMethodID(env, lc, "setName", "(Ljava/lang/String;)V");
    setOff = (*env)->GetMethodID(env, lc, "setOff", "(Z)V");
    setId = (*env)->GetMethodID(env, lc, "setId", "(J)V");
    on = (*env)->GetFieldID(env, lc, "layerOn", "Z");
    frozen = (*env)->GetFieldID(env, lc, "layerFrezee", "Z");
    if (!ctor || !setName || !setOff || !setId || !on || !frozen) return;
    if (!list_clear(env, list)) return;
    LOCK();
    for (int i = 0; S.open && i < S.nlayers; i++) {
        jobject o = (*env)->NewObject(env, lc, ctor);
        jstring n;
        if (!o) break;
        n = (*env)->NewStringUTF(env, S.layers[i].name);
        (*env)->CallVoidMethod(env, o, setName, n);
        (*env)->DeleteLocalRef(env, n);
        if ((*env)->ExceptionCheck(env)) break;
        (*env)->CallVoidMethod(env, o, setOff, (jboolean) S.layers[i].off);
        if ((*env)->ExceptionCheck(env)) break;
        (*env)->CallVoidMethod(env, o, setId, (jlong) i);
        if ((*env)->ExceptionCheck(env)) break;
        (*env)->SetBooleanField(env, o, on, (jboolean) !S.layers[i].off);
        (*env)->SetBooleanField(env, o, frozen, (jboolean) S.layers[i].off);
        if (!list_add(env, list, o)) break;
    }
    UNLOCK();
}

CM(void, setLayers)(JNIEnv *env, jclass cls, jobject list)
{
    int n;
    if (!list) return;
    n = list_size(env, list);
    for (int k = 0; k < n; k++) {
        jobject o = list_get(env, list, k);
        jclass lc;
        jfieldID on;
        char *name;
        int i;
        if (!o) {
            if ((*env)->ExceptionCheck(env)) break;
            continue;
        }
        lc = (*env)->GetObjectClass(env, o);
        on = (*env)->GetFieldID(env, lc, "layerOn", "Z");
        (*env)->DeleteLocalRef(env, lc);
        name = call_string(env, o, "getName");
        if ((*env)->ExceptionCheck(env)) {
            (*env)->DeleteLocalRef(env, o);
            break;
        }
        LOCK();
        i = S.open && on ? layer_by_name(name) : -1;
        if (i >= 0) S.layers[i].off = !(*env)->GetBooleanField(env, o, on);
        UNLOCK();
        free(name);
        (*env)->DeleteLocalRef(env, o);
    }
}

CM(jint, getLayouts)(JNIEnv *env, jclass cls, jobject list)
{
    jstring n;
    int open;
    if (!list || !list_clear(env, list)) return -1;
    LOCK();
    open = S.open;
    UNLOCK();
    if (!open) return -1;
    n = (*env)->NewStringUTF(env, "Model");
    return list_add(env, list, n) ? 0 : -1;
}

CM(void, setCurrentLayout)(JNIEnv *env, jclass cls, jint index)
{
    LOCK();
    if (S.open && index == 0) S.cur_layout = 0;
    UNLOCK();
}

CM(void, viewChangeLayout)(JNIEnv *env, jclass cls)
{
    LOCK();
    if (S.open) zoom_extents();
    UNLOCK();
}

CM(jboolean, viewCanRotate)(JNIEnv *env, jclass cls)
{
    return Java_com_eltalia_android_TeighaDwgJni_viewCanRotate(env, cls);
}

CM(void, viewConfigurationChanged)(JNIEnv *env, jclass cls, jboolean normal, jint w, jint h)
{
    LOCK();
    S.normal_config = normal;
    S.width = w;
    S.height = h;
    UNLOCK();
}

CM(void, viewRange)(JNIEnv *env, jclass cls, jfloat x, jfloat y)
{
    LOCK();
    if (x == -1 && y == -1) {
        S.has_range = 0;
    } else if (S.open) {
        to_world(x, y, &S.range_x, &S.range_y);
        S.has_range = 1;
    }
    UNLOCK();
}

CM(void, viewScale)(JNIEnv *env, jclass cls, jfloat ratio)
{
    LOCK();
    if (S.open) view_scale(ratio, S.width / 2.0, S.height / 2.0);
    UNLOCK();
}

CM(void, viewPan)(JNIEnv *env, jclass cls, jfloat dx, jfloat dy)
{
    LOCK();
    if (S.open) view_translate(dx, dy);
    UNLOCK();
}

CM(void, viewOrbit)(JNIEnv *env, jclass cls, jfloat x, jfloat y)
{
    LOCK();
    if (S.open && S.switch_deg) view_rotate(x);
    UNLOCK();
}

CM(void, viewZoom)(JNIEnv *env, jclass cls)
{
    LOCK();
    if (S.open) zoom_extents();
    UNLOCK();
}

CM(void, viewErase)(JNIEnv *env, jclass cls)
{
    LOCK();
    S.has_range = 0;
    UNLOCK();
}
