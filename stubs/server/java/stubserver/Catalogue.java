package stubserver;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.l;
import static stubserver.StubServer.m;
import static stubserver.StubServer.n;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.s;

/**
 * The catalogue part of the server stand-in: the gallery (云图库) and the drawing market, both read
 * from catalogue.json, with likes, views, collections and favourites folders counted from what users
 * did here; the VIP plans; orders, which are created and stay unpaid (status 0) for good: payment
 * requests are answered unsigned, no payment is ever taken and nothing here grants VIP or buys a
 * drawing (priced market drawings are not served). Each drawing gets a small DWG file
 * at start, under <dataDir>/catalogue (a few bytes: the engine stand-in does not parse DWG).
 */
final class Catalogue {

    private static final int PAGE = 20;

    private final StubServer srv;
    private final File files;
    private final List<Map<String, Object>> galleries = new ArrayList<>();
    private final Map<String, Map<String, Object>> drawings = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> marketDrawings = new LinkedHashMap<>();
    /** Market uploaders by name, numbered in the order the catalogue names them (userAccount.id). */
    private final Map<String, Long> authors = new LinkedHashMap<>();
    private byte[] placeholderPng;

    Catalogue(StubServer srv) throws IOException {
        this.srv = srv;
        this.files = new File(srv.dataDir, "catalogue");
        for (Object c : l(srv.catalogue.get("gallery"))) {
            for (Object g : l(m(c).get("galleries"))) {
                Map<String, Object> gallery = m(g);
                gallery.put("type", s(m(c), "type"));
                galleries.add(gallery);
                for (Object d : l(gallery.get("drawings"))) {
                    Map<String, Object> dwg = m(d);
                    dwg.put("gallery", gallery);
                    drawings.put(s(dwg, "id"), dwg);
                    makeDwg(new File(files, "g" + s(dwg, "id") + ".dwg"), s(dwg, "name"));
                }
            }
        }
        for (Object d : l(m(srv.catalogue.get("market")).get("drawings"))) {
            Map<String, Object> dwg = m(d);
            marketDrawings.put(n(dwg, "id"), dwg);
            authors.putIfAbsent(s(dwg, "author"), (long) authors.size() + 1);
            makeDwg(new File(files, "m" + n(dwg, "id") + ".dwg"), s(dwg, "title"));
        }
    }

    /** A small file with a DWG version mark and the drawing's name: enough for the engine stand-in. */
    private static void makeDwg(File f, String title) throws IOException {
        f.getParentFile().mkdirs();
        byte[] head = "AC1018".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        byte[] name = StubServer.utf8(title);
        byte[] data = new byte[32 + name.length];
        System.arraycopy(head, 0, data, 0, head.length);
        System.arraycopy(name, 0, data, 32, name.length);
        Files.write(f.toPath(), data);
    }

    void routes() {
        srv.route("/oss/gallery_mobile", r -> categories());
        srv.route("/oss/galleryhot_mobile", r -> hot());
        srv.route("/gallery/get_u_collect", this::userCollect);
        srv.route("/gallery/gallery_dwgs_m", this::galleryDrawings);
        srv.route("/gallery/gallery_collect", this::galleryCollect);
        srv.route("/gallery/favorite", this::favorite);
        srv.route("/gallery/favorite_dwgs", this::favoriteDrawings);
        srv.route("/gallery/dwg_tj", this::drawingCount);
        srv.route("/gallery/dwg_collect", this::drawingCollect);
        srv.route("/gallery/get_num", r -> obj("gallery_num", galleries.size(), "dwg_num", drawings.size()));
        srv.route("/gallery/search_gallery_m", this::search);
        srv.route("/cad/phoneday/tid/1", this::dailyDrawing);
        srv.route("/oss/Upload", this::uploadImage);
        srv.prefix("/_gallery/", r -> {
            Reply f = galleryFile("g" + r.path.substring(10).replaceFirst("\\.dwg$", ""));
            if (f == null) throw new Fail(404, 3, "图纸不存在");
            return f;
        });
        srv.prefix("/_oss/", this::image);
        srv.prefix("/_img/", r -> new Reply(200, "image/png", placeholder(), null));
        srv.route("/minicad/api/market/file/detail", this::marketDetail);
        srv.route("/minicad/api/market/file/like", this::marketLike);
        srv.route("/minicad/api/market/file/purchase", this::marketPurchase);
        srv.route("/minicad/api/market/file/list", this::marketList);
        srv.route("/minicad/api/market/file/category", r -> m(srv.catalogue.get("market")).get("categories"));
        srv.route("/minicad/api/market/file/searchLink", this::searchLink);
        srv.prefix("/_market/", this::marketFile);
        srv.route("/Mobile/productsSee", r -> srv.catalogue.get("vip"));
        srv.route("/Mobile/orderCreate", this::orderCreate);
        srv.route("/Mobile/Wxpay", this::wxPrepay);
        srv.route("/meeting/wxpay_mobile", this::wxPrepay);
        srv.route("/Mobile/Alipay", this::aliOrderString);
        srv.route("/meeting/alipay_mobile", this::aliOrderString);
        srv.route("/minicad/api/market/account/income", r -> page(income(), r));
        srv.route("/minicad/api/market/account/total", r -> {
            double sum = 0;
            for (Object o : income()) sum += ((Number) m(o).get("money")).doubleValue();
            return sum;
        });
    }

    // ---------------------------------------------------------------- gallery

    private static Map<String, Object> listBean(Map<String, Object> g) {
        return obj("name", s(g, "name"), "galleryId", s(g, "id"));
    }

    private List<Object> categories() {
        Map<String, List<Object>> byType = new LinkedHashMap<>();
        for (Map<String, Object> g : galleries) byType.computeIfAbsent(s(g, "type"), k -> new ArrayList<>()).add(listBean(g));
        List<Object> out = new ArrayList<>();
        byType.forEach((type, list) -> out.add(obj("type", type, "list", list)));
        return out;
    }

    private List<Object> hot() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : galleries) if (Boolean.TRUE.equals(g.get("hot"))) out.add(listBean(g));
        return out;
    }

    private Map<String, Object> gallery(String id) {
        for (Map<String, Object> g : galleries) if (s(g, "id").equals(id)) return g;
        return null;
    }

    private List<Object> favorites(Map<String, Object> a) {
        List<Object> out = new ArrayList<>();
        for (Object o : srv.list("favorites")) if (n(m(o), "owner") == n(a, "id")) out.add(o);
        return out;
    }

    private Map<String, Object> folderOf(Map<String, Object> a, String dwgId) {
        for (Object o : favorites(a)) if (l(m(o).get("dwgs")).contains(dwgId)) return m(o);
        return null;
    }

    /** A drawing as GalleryInfo, its counts from what was done here, its flags for the user (null: none). */
    private Map<String, Object> info(Req r, Map<String, Object> a, Map<String, Object> d) {
        String id = s(d, "id");
        Map<String, Object> g = m(d.get("gallery"));
        List<Object> likes = l(srv.map("dwgLikes").get(id));
        int collects = 0;
        for (Object o : srv.list("favorites")) if (l(m(o).get("dwgs")).contains(id)) collects++;
        Map<String, Object> folder = a == null ? null : folderOf(a, id);
        return obj("gallery_name", s(g, "name"), "gallery_id", s(g, "id"), "dwg_id", id,
                "dwg_url", r.base + "/_gallery/" + id + ".dwg", "filename", s(d, "name"), "bmp_url", "", "dwg_info", s(d, "info"),
                "u_is_like", a != null && likes.contains(n(a, "id")) ? "y" : "n", "u_is_collect", folder != null ? "y" : "n",
                "look_num", String.valueOf(n(srv.map("dwgLooks"), id)), "like_num", String.valueOf(likes.size()),
                "collect_num", String.valueOf(collects), "favorites_id", folder == null ? "" : String.valueOf(n(folder, "id")),
                "share_num", "0");
    }

    private static List<Object> page(List<Object> all, Req r) {
        long page = Math.max(1, r.num("page", 1));
        long size = Math.max(1, r.num("pageSize", PAGE));
        int from = (int) Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, (int) Math.min(all.size(), from + size)));
    }

    private Object userCollect(Req r) {
        Map<String, Object> a = srv.user(r);
        List<Object> out = new ArrayList<>();
        if ("gallery".equals(r.p("kind"))) {
            for (Object id : l(srv.map("galleryCollect").get(String.valueOf(n(a, "id"))))) {
                Map<String, Object> g = gallery(id.toString());
                if (g != null) out.add(listBean(g));
            }
            return out;
        }
        for (Object o : favorites(a)) {
            Map<String, Object> f = m(o);
            List<Object> list = new ArrayList<>();
            for (Object id : l(f.get("dwgs"))) if (drawings.containsKey(id.toString())) list.add(info(r, a, drawings.get(id.toString())));
            out.add(obj("favorites_id", n(f, "id"), "favorites_name", s(f, "name"), "insert_time", s(f, "insert_time"), "list", list));
        }
        return out;
    }

    /** The drawings of one gallery; gallery_id "0" ("全部") is those of every gallery the user collected. */
    private Object galleryDrawings(Req r) {
        Map<String, Object> a = srv.userOrNull(r);
        String id = r.need("gallery_id");
        List<Object> all = new ArrayList<>();
        if ("0".equals(id)) {
            if (a != null) {
                for (Object gid : l(srv.map("galleryCollect").get(String.valueOf(n(a, "id"))))) {
                    Map<String, Object> g = gallery(gid.toString());
                    if (g != null) for (Object d : l(g.get("drawings"))) all.add(info(r, a, m(d)));
                }
            }
            return page(all, r);
        }
        Map<String, Object> g = gallery(id);
        if (g == null) throw new Fail(404, 3, "图库不存在");
        for (Object d : l(g.get("drawings"))) all.add(info(r, a, m(d)));
        return page(all, r);
    }

    private Object galleryCollect(Req r) {
        Map<String, Object> a = srv.user(r);
        String id = r.need("gallery_id");
        if (gallery(id) == null) throw new Fail(404, 3, "图库不存在");
        Map<String, Object> all = srv.map("galleryCollect");
        List<Object> mine = l(all.computeIfAbsent(String.valueOf(n(a, "id")), k -> new ArrayList<>()));
        mine.remove(id);
        if ("add".equals(r.p("operate"))) mine.add(id);
        return obj("code", 1);
    }

    private Map<String, Object> folder(Map<String, Object> a, long id) {
        for (Object o : favorites(a)) if (n(m(o), "id") == id) return m(o);
        throw new Fail(404, 3, "收藏夹不存在");
    }

    private Object favorite(Req r) {
        Map<String, Object> a = srv.user(r);
        String op = r.need("operate");
        if ("add".equals(op)) {
            String name = r.need("favorites");
            for (Object o : favorites(a)) if (s(m(o), "name").equals(name)) throw new Fail(400, 3, "已存在同名文件夹");
            long id = srv.nextId();
            srv.list("favorites").add(obj("id", id, "owner", n(a, "id"), "name", name,
                    "insert_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "dwgs", new ArrayList<>()));
            return obj("code", 1, "favorites_id", id);
        }
        Map<String, Object> f = folder(a, r.num("favorites_id", -1));
        if ("del".equals(op)) {
            srv.list("favorites").remove(f);
        } else if ("update".equals(op)) {
            f.put("name", r.need("newname"));
        } else {
            throw new Fail(400, 2, "参数不全");
        }
        return obj("code", 1);
    }

    private Object favoriteDrawings(Req r) {
        Map<String, Object> a = srv.user(r);
        List<Object> out = new ArrayList<>();
        for (Object id : l(folder(a, r.num("favorites_id", -1)).get("dwgs"))) {
            Map<String, Object> d = drawings.get(id.toString());
            if (d != null) out.add(info(r, a, d));
        }
        return out;
    }

    private Map<String, Object> drawing(Req r) {
        Map<String, Object> d = drawings.get(r.need("dwg_id"));
        if (d == null) throw new Fail(404, 3, "图纸不存在");
        return d;
    }

    /** Views (anyone) and likes (a logged-in user, once each). */
    private Object drawingCount(Req r) {
        String id = s(drawing(r), "id");
        String op = r.need("operate");
        if ("look".equals(op)) {
            srv.userOrNull(r);
            srv.map("dwgLooks").put(id, n(srv.map("dwgLooks"), id) + 1);
            return obj("code", 1);
        }
        Map<String, Object> a = srv.user(r);
        List<Object> likes = l(srv.map("dwgLikes").computeIfAbsent(id, k -> new ArrayList<>()));
        likes.remove((Object) n(a, "id"));
        if ("like".equals(op)) likes.add(n(a, "id"));
        else if (!"dellike".equals(op)) throw new Fail(400, 2, "参数不全");
        return obj("code", 1);
    }

    /** A drawing is in at most one of the user's folders. */
    private Object drawingCollect(Req r) {
        Map<String, Object> a = srv.user(r);
        String id = s(drawing(r), "id");
        Map<String, Object> target = "add".equals(r.need("operate")) ? folder(a, r.num("favorites_id", -1)) : null;
        for (Object o : favorites(a)) l(m(o).get("dwgs")).remove(id);
        if (target != null) l(target.get("dwgs")).add(id);
        return obj("code", 1);
    }

    private Object search(Req r) {
        Map<String, Object> a = srv.userOrNull(r);
        String q = r.p("search_content", "").trim().toLowerCase();
        List<Object> dwgs = new ArrayList<>();
        for (Map<String, Object> d : drawings.values()) {
            if (s(d, "name").toLowerCase().contains(q) || s(d, "info").toLowerCase().contains(q)) dwgs.add(info(r, a, d));
        }
        if ("search".equals(r.p("search_type"))) return page(dwgs, r);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> g : galleries) {
            if (s(g, "name").toLowerCase().contains(q) || s(g, "describe").toLowerCase().contains(q)) {
                found.add(obj("gallery_id", n(g, "id"), "gallery_name", s(g, "name"), "gallery_describe", s(g, "describe"),
                        "gallery_dwg_num", (long) l(g.get("drawings")).size()));
            }
        }
        return obj("gallerys", found, "dwgs", dwgs.subList(0, Math.min(PAGE, dwgs.size())));
    }

    /** One gallery drawing picked at random (a shake asks for another), fetched through /share/{code}.dwg. */
    private Object dailyDrawing(Req r) {
        if (drawings.isEmpty()) throw new Fail(404, 3, "没有图纸");
        List<Map<String, Object>> all = new ArrayList<>(drawings.values());
        Map<String, Object> d = all.get(StubServer.RANDOM.nextInt(all.size()));
        File f = new File(files, "g" + s(d, "id") + ".dwg");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dwgDownload><code>g" + StubServer.xmlText(s(d, "id")) + "</code>"
                + "<file_size>" + sizeText(f.length()) + "</file_size><file_name>" + StubServer.xmlText(s(d, "name")) + ".dwg</file_name></dwgDownload>\n";
        return new Reply(200, "application/xml; charset=utf-8", StubServer.utf8(xml), null);
    }

    /** The file of a gallery drawing by its share code ("g" + drawing id), or null for another code. */
    /** The file name of the gallery drawing shared under a code, or null. */
    String galleryName(String code) {
        return code.startsWith("g") && drawings.containsKey(code.substring(1))
                ? s(drawings.get(code.substring(1)), "name") + ".dwg" : null;
    }

    Reply galleryFile(String code) throws IOException {
        if (!code.startsWith("g") || !drawings.containsKey(code.substring(1))) return null;
        File f = new File(files, code + ".dwg");
        return CloudDisk.fileReply(Files.readAllBytes(f.toPath()), s(drawings.get(code.substring(1)), "name") + ".dwg");
    }

    /** An uploaded picture (annotation images) is kept and its address handed back. */
    private Object uploadImage(Req r) throws IOException {
        StubServer.Part part = r.files.get("file");
        if (part == null) throw new Fail(400, 2, "参数不全");
        String name = CloudDisk.fileName(part.filename);
        String stored = StubServer.randomKey(12) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        File dir = new File(srv.dataDir, "oss");
        dir.mkdirs();
        Files.write(new File(dir, stored).toPath(), part.data);
        return r.base + "/_oss/" + stored;
    }

    private Object image(Req r) throws IOException {
        File f = new File(new File(srv.dataDir, "oss"), CloudDisk.fileName(r.path.substring(6)));
        if (!f.isFile()) throw new Fail(404, 3, "文件不存在");
        String lower = f.getName().toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f.toPath()), null);
    }

    /** A plain grey picture served for every preview and ad picture address: the stand-in renders no drawing. */
    private synchronized byte[] placeholder() throws IOException {
        if (placeholderPng == null) {
            BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) img.setRGB(x, y, 0xDDDDDD);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholderPng = out.toByteArray();
        }
        return placeholderPng;
    }

    static String sizeText(long bytes) {
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return String.format("%.1fKB", bytes / 1024.0);
        return String.format("%.1fMB", bytes / 1024.0 / 1024.0);
    }

    // ---------------------------------------------------------------- drawing market

    /** The market's own state of a drawing. The market calls carry no account, so it is one state for all. */
    private Map<String, Object> marketState(long id) {
        return m(srv.map("market").computeIfAbsent(String.valueOf(id), k -> obj("see", 0L, "likes", 0L, "liked", false,
                "collected", false, "downloads", 0L, "downloaded", false)));
    }

    private Map<String, Object> marketDrawing(Req r) {
        Map<String, Object> d = marketDrawings.get(r.num("id", -1));
        if (d == null) throw new Fail(404, 3, "图纸不存在");
        return d;
    }

    private static boolean free(Map<String, Object> d) {
        Object price = d.get("price");
        return price == null || ((Number) price).doubleValue() <= 0;
    }

    private Map<String, Object> marketJson(Req r, Map<String, Object> d) {
        long id = n(d, "id");
        Map<String, Object> st = marketState(id);
        String img = r.base + "/_img/market/" + id + ".png";
        File f = new File(files, "m" + id + ".dwg");
        boolean bought = free(d);
        return obj("id", id, "title", s(d, "title"), "price", d.get("price") == null ? 0.0 : ((Number) d.get("price")).doubleValue(),
                "fileSize", sizeText(f.length()), "fileType", s(d, "fileType").isEmpty() ? "dwg" : s(d, "fileType"),
                "filePreviews", List.of(obj("imgUrl", img, "thumbUrl", img)),
                "likeCount", n(st, "likes"), "seeCount", n(st, "see"),
                "userAccount", obj("id", authors.get(s(d, "author")), "nick", s(d, "author"), "avatar", ""),
                "addTime", s(d, "addTime"), "editTime", s(d, "addTime"),
                "downLoad", bought ? r.base + "/_market/" + id + ".dwg" : "",
                "collected", Boolean.TRUE.equals(st.get("collected")), "liked", Boolean.TRUE.equals(st.get("liked")), "hasBuy", bought);
    }

    private Object marketDetail(Req r) {
        Map<String, Object> d = marketDrawing(r);
        Map<String, Object> st = marketState(n(d, "id"));
        st.put("see", n(st, "see") + 1);
        return marketJson(r, d);
    }

    /** Collect or like: each call turns it over. */
    private Object marketLike(Req r) {
        Map<String, Object> d = marketDrawing(r);
        Map<String, Object> st = marketState(n(d, "id"));
        String type = r.need("type");
        if ("collect".equals(type)) {
            st.put("collected", !Boolean.TRUE.equals(st.get("collected")));
        } else if ("like".equals(type)) {
            boolean liked = !Boolean.TRUE.equals(st.get("liked"));
            st.put("liked", liked);
            st.put("likes", Math.max(0, n(st, "likes") + (liked ? 1 : -1)));
        } else {
            throw new Fail(400, 2, "参数不全");
        }
        return marketJson(r, d);
    }

    private Object marketPurchase(Req r) {
        Map<String, Object> d = marketDrawing(r);
        double price = d.get("price") == null ? 0 : ((Number) d.get("price")).doubleValue();
        return order(0, price, s(d, "title"), "market-" + n(d, "id"));
    }

    private Object marketList(Req r) {
        String type = r.p("type", "");
        String cat = r.p("cat", "");
        String query = r.p("query", "").toLowerCase();
        long uploader = r.num("userId", -1);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> d : marketDrawings.values()) {
            if (uploader >= 0 && uploader != authors.get(s(d, "author"))) continue;
            Map<String, Object> st = marketState(n(d, "id"));
            if (type.equals("down") && !Boolean.TRUE.equals(st.get("downloaded"))) continue;
            if (type.equals("collect") && !Boolean.TRUE.equals(st.get("collected"))) continue;
            if (type.equals("up")) continue; // the market calls carry no account, so nothing is "mine"
            if (!cat.isEmpty() && !cat.equals(s(d, "category"))) continue;
            if (!query.isEmpty() && !s(d, "title").toLowerCase().contains(query)) continue;
            all.add(d);
        }
        if ("hot".equals(r.p("sort"))) {
            all.sort(Comparator.comparingLong(d -> -(n(marketState(n(d, "id")), "see") + n(marketState(n(d, "id")), "likes"))));
        } else {
            all.sort(Comparator.comparing((Map<String, Object> d) -> s(d, "addTime")).reversed());
        }
        List<Object> json = new ArrayList<>();
        for (Map<String, Object> d : all) json.add(marketJson(r, d));
        return page(json, r);
    }

    private Object searchLink(Req r) {
        String q = r.p("query", "").toLowerCase();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : marketDrawings.values()) {
            if (!q.isEmpty() && s(d, "title").toLowerCase().contains(q) && out.size() < 10) out.add(s(d, "title"));
        }
        return out;
    }

    /** The file of a market drawing: free drawings only, since no purchase is ever completed here. */
    private Object marketFile(Req r) throws IOException {
        long id;
        try {
            id = Long.parseLong(r.path.substring(9).replaceFirst("\\.dwg$", ""));
        } catch (NumberFormatException e) {
            throw new Fail(404, 3, "图纸不存在");
        }
        Map<String, Object> d = marketDrawings.get(id);
        if (d == null) throw new Fail(404, 3, "图纸不存在");
        if (!free(d)) throw new Fail(402, 402, "请先购买");
        Map<String, Object> st = marketState(id);
        st.put("downloads", n(st, "downloads") + 1);
        st.put("downloaded", true);
        return CloudDisk.fileReply(Files.readAllBytes(new File(files, "m" + id + ".dwg").toPath()), s(d, "title") + ".dwg");
    }

    // ---------------------------------------------------------------- VIP plans and orders

    private Object orderCreate(Req r) {
        Map<String, Object> a = srv.user(r);
        long productId = r.num("productId", -1);
        for (Object o : l(srv.catalogue.get("vip"))) {
            Map<String, Object> plan = m(o);
            if (n(plan, "id") == productId) return order(n(a, "id"), ((Number) plan.get("money")).doubleValue(), s(plan, "title"), "vip-" + productId);
        }
        throw new Fail(404, 3, "套餐不存在");
    }

    /** A new order. It stays unpaid (status 0): nothing in the stand-in ever takes a payment. */
    private Map<String, Object> order(long userId, double money, String name, String product) {
        String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", StubServer.RANDOM.nextInt(10000));
        Map<String, Object> order = obj("_id", srv.nextId(), "userId", userId, "ordersn", sn, "money", money, "payType", 0,
                "status", 0, "name", name, "product_flag_id", product, "time", StubServer.now());
        srv.list("orders").add(order);
        return order;
    }

    private Map<String, Object> unpaidOrder(Req r) {
        String sn = r.need("ordersn");
        for (Object o : srv.list("orders")) {
            Map<String, Object> order = m(o);
            if (s(order, "ordersn").equals(sn)) {
                if (n(order, "status") != 0) throw new Fail(400, 4, "订单已支付");
                return order;
            }
        }
        throw new Fail(404, 3, "订单不存在");
    }

    /**
     * The WeChat prepay parameters for an order. The stand-in has no merchant account: the request is
     * recorded and left unsigned, and nothing ever reports a payment, so the order stays unpaid.
     */
    private Object wxPrepay(Req r) {
        Map<String, Object> order = unpaidOrder(r);
        String prepay = "wx" + StubServer.randomKey(20);
        order.put("prepayid", prepay);
        return obj("appid", "", "partnerid", "", "prepayid", prepay, "package", "Sign=WXPay",
                "noncestr", StubServer.randomKey(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "");
    }

    /** The Alipay order string for an order: unsigned (no merchant key here), so no payment can come of it. */
    private Object aliOrderString(Req r) {
        Map<String, Object> order = unpaidOrder(r);
        return "out_trade_no=" + s(order, "ordersn") + "&total_amount=" + String.format("%.2f", ((Number) order.get("money")).doubleValue())
                + "&subject=" + java.net.URLEncoder.encode(s(order, "name"), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Money in from paid market orders. No order is ever paid here, so there is none. */
    private List<Object> income() {
        List<Object> out = new ArrayList<>();
        for (Object o : srv.list("orders")) {
            Map<String, Object> order = m(o);
            if (n(order, "status") == 1 && s(order, "product_flag_id").startsWith("market-")) {
                out.add(obj("title", s(order, "name"), "money", order.get("money"), "addTime", s(order, "time")));
            }
        }
        return out;
    }

    /** A cancelled account: its favourites folders, gallery collections and likes go. */
    void dropAccount(long id) {
        StubServer.removeIf(srv.list("favorites"), f -> n(f, "owner") == id);
        srv.map("galleryCollect").remove(String.valueOf(id));
        for (Object likes : srv.map("dwgLikes").values()) l(likes).remove((Object) id);
    }
}
