package stubserver;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Part;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.StubServer.l;
import static stubserver.StubServer.m;
import static stubserver.StubServer.n;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.s;

/**
 * The cloud part of the server stand-in: personal cloud (/cloud/) and team cloud (/cloudqy/,
 * /Cloudqy/), kept as real folders and files under <dataDir>/cloud/<area>; share links and the
 * anonymous share upload; link entries (a file shared in by someone, saved from a share page) and
 * co-editing ("flag") entries; download addresses handed out by the server and the downloads.
 *
 * Areas: "u<id>" is an account's own cloud; "team-<name>" is the team folder that accounts with
 * qycloud true and the same "team" see under the key TEAM at their root; "anon-<share id>" holds an
 * anonymous share upload; "flags" holds the co-editing drawings. Per-file data (id, collect flag,
 * version, viewer id) is kept in the state under "files", keyed "<area>|<path>".
 */
final class CloudDisk {

    static final String TEAM = "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A";
    private static final long DOWNLOAD_LIFE = 60 * 60 * 1000L;

    private final StubServer srv;
    private final File root;
    /** Download addresses handed out: key -> file, name, zipped, valid until. */
    private final Map<String, Object[]> downloads = new HashMap<>();

    CloudDisk(StubServer srv) {
        this.srv = srv;
        this.root = new File(srv.dataDir, "cloud");
    }

    /** A place in an area: the path inside the area and the path the app uses for it. */
    final class Loc {
        final String area;
        final String rel;
        final String shownRoot;

        Loc(String area, String rel, String shownRoot) {
            this.area = area;
            this.rel = rel;
            this.shownRoot = shownRoot;
        }

        File file() {
            return rel.equals("/") ? new File(root, area) : new File(new File(root, area), rel.substring(1));
        }

        boolean team() {
            return area.startsWith("team-");
        }

        String shown() {
            if (shownRoot.isEmpty()) return rel;
            return rel.equals("/") ? shownRoot : shownRoot + rel;
        }

        String name() {
            return rel.substring(rel.lastIndexOf('/') + 1);
        }

        Loc child(String name) {
            return new Loc(area, rel.equals("/") ? "/" + name : rel + "/" + name, shownRoot);
        }

        Loc parent() {
            int i = rel.lastIndexOf('/');
            return new Loc(area, i <= 0 ? "/" : rel.substring(0, i), shownRoot);
        }

        String key() {
            return area + "|" + rel;
        }
    }

    void routes() {
        for (String c : new String[]{"/cloud/", "/cloudqy/", "/Cloudqy/"}) {
            boolean qy = !c.equals("/cloud/");
            srv.route(c + "getFileList", r -> list(r, qy));
            srv.route(c + "getUsage", r -> usage(srv.user(r), qy));
            srv.route(c + "createDirectory", r -> createDirectory(r, qy));
            srv.route(c + "renameFile", r -> rename(r, qy));
            srv.route(c + "deleteFile", r -> delete(r, qy));
            srv.route(c + "deletefile", r -> delete(r, qy));
            srv.route(c + "getDownloadUrl", r -> downloadUrl(r, qy));
            srv.route(c + "getDownloadInfo", r -> downloadInfo(r, qy));
            srv.route(c + "uploadFile", r -> upload(r, qy));
            srv.route(c + "uploadFile2", r -> upload2(r, qy));
            srv.route(c + "shareFile", r -> viewerId(r, qy));
            srv.route(c + "moveFile", r -> moveOrCopy(r, qy, true));
            srv.route(c + "copyFile", r -> moveOrCopy(r, qy, false));
        }
        srv.route("/cloud/collectFile", r -> collect(r, "y"));
        srv.route("/cloud/disCollectFile", r -> collect(r, "n"));
        srv.route("/cloud/newShareFile", r -> shareFiles(r, single(r), r.num("days", 0)));
        srv.route("/cloud/shareCloudFile", r -> shareFiles(r, single(r), 0));
        srv.route("/cloud/batchShareFile", r -> shareFiles(r, l(Json.parse(r.need("files"))), r.num("days", 0)));
        srv.route("/cloud/shareLinkFile", r -> shareLinks(r, List.of(r.need("link_id"))));
        srv.route("/cloud/batchShareLinkFile", r -> shareLinks(r, l(Json.parse(r.need("link_ids")))));
        srv.route("/cloud/uploadShareFile", this::uploadShareFile);
        srv.route("/cloud/getShareMessage", this::shareMessage);
        srv.route("/minicad/share/urlType", this::urlType);
        srv.route("/cloudsharemob", this::sharePage);
        srv.prefix("/share/", r -> r.path.startsWith("/share/name/") ? shareName(r.path.substring(12))
                : shareDownload(r, r.path.substring(7).replaceFirst("\\.dwg$", "")));
        srv.prefix("/minicad/share/f/", r -> shareDownload(r, r.path.substring(17)));
        srv.route("/cloud/collectLink", r -> linkCollect(r, "y"));
        srv.route("/cloud/disCollectLink", r -> linkCollect(r, "n"));
        srv.route("/cloud/deleteLink", this::deleteLink);
        srv.route("/cloud/renameLink", this::renameLink);
        srv.route("/cloud/getLinkInfo", this::linkInfo);
        srv.route("/cloud/linkSaveAs", this::linkSaveAs);
        srv.route("/cloud/moveLink", r -> moveOrCopyLink(r, true));
        srv.route("/cloud/copyLink", r -> moveOrCopyLink(r, false));
        srv.route("/cloud/getShareUrlBySId", this::flagShareUrl);
        srv.route("/cloud/getFlagDownloadUrl", this::flagDownloadUrl);
        srv.route("/cloud/collectFlagFile", this::flagCollect);
        srv.route("/cloud/renameFlagFile", this::flagRename);
        srv.route("/cloud/get3DUrl", this::model3dUrl);
        srv.route("/api/convert", this::convert);
        srv.route("/api/status", this::convertStatus);
        srv.prefix("/_3d/", this::model3dPage);
        srv.prefix("/_dl/", this::download);
    }

    // ---------------------------------------------------------------- places and metadata

    static String normalize(String p) {
        if (p == null) throw new Fail(400, 2, "参数不全");
        StringBuilder sb = new StringBuilder();
        for (String seg : p.replace('\\', '/').split("/")) {
            if (seg.isEmpty() || seg.equals(".")) continue;
            if (seg.equals("..")) throw new Fail(400, 2, "路径不正确");
            sb.append('/').append(seg);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    static String team(Map<String, Object> a) {
        if (!Boolean.TRUE.equals(a.get("qycloud"))) return null;
        String t = s(a, "team");
        return t.isEmpty() ? "team" : t;
    }

    /** Where a path of the app lies: in the team folder (team cloud calls of a team member) or in the own cloud. */
    Loc resolve(Map<String, Object> a, String p, boolean qy) {
        String norm = normalize(p);
        String team = team(a);
        if (qy && team != null && (norm.equals("/" + TEAM) || norm.startsWith("/" + TEAM + "/"))) {
            String rel = norm.substring(TEAM.length() + 1);
            return new Loc("team-" + team, rel.isEmpty() ? "/" : rel, "/" + TEAM);
        }
        return new Loc("u" + n(a, "id"), norm, "");
    }

    Loc own(Map<String, Object> a, String p) {
        return resolve(a, p, false);
    }

    private Map<String, Object> meta(Loc loc) {
        Map<String, Object> files = srv.map("files");
        Object o = files.get(loc.key());
        if (o == null) {
            o = obj("id", String.valueOf(srv.nextId()), "collect", "n", "ver", 1L, "fid", StubServer.randomKey(16));
            files.put(loc.key(), o);
        }
        return m(o);
    }

    /** Moves (or with to == null drops) the metadata of a place and of everything below it. */
    private void moveMeta(Loc from, Loc to) {
        Map<String, Object> files = srv.map("files");
        Map<String, Object> moved = new HashMap<>();
        for (Iterator<Map.Entry<String, Object>> it = files.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> e = it.next();
            String k = e.getKey();
            if (k.equals(from.key()) || k.startsWith(from.key() + "/")) {
                it.remove();
                if (to != null) moved.put(to.key() + k.substring(from.key().length()), e.getValue());
            }
        }
        files.putAll(moved);
    }

    /** Finds the place of a file by its viewer id (f_id), within the given areas, or anywhere with none. */
    private Loc byViewerId(String fid, List<String> areas) {
        for (Map.Entry<String, Object> e : srv.map("files").entrySet()) {
            if (!fid.equals(s(m(e.getValue()), "fid"))) continue;
            String k = e.getKey();
            String area = k.substring(0, k.indexOf('|'));
            if (areas != null && !areas.contains(area)) continue;
            Loc loc = new Loc(area, k.substring(k.indexOf('|') + 1), area.startsWith("team-") ? "/" + TEAM : "");
            if (loc.file().isFile()) return loc;
        }
        return null;
    }

    static boolean is3d(String name) {
        String lower = name.toLowerCase();
        for (String ext : new String[]{".skp", ".obj", ".stl", ".fbx", ".3ds", ".dae", ".ifc", ".rvt", ".3dm", ".step", ".stp", ".igs"}) {
            if (lower.endsWith(ext)) return true;
        }
        return false;
    }

    /** One folder or file entry as the app's Cloud reads it. */
    private Map<String, Object> entry(Loc folder, File f) {
        boolean dir = f.isDirectory();
        Loc loc = folder.child(f.getName());
        Map<String, Object> meta = meta(loc);
        boolean model = !dir && is3d(f.getName());
        return obj("id", s(meta, "id"), "kind", folder.team() ? "qy" : "", "name", f.getName(), "type", dir ? "dir" : "file",
                "size", dir ? 0L : f.length(), "is_collect", s(meta, "collect"), "perm", 1, "parent_dir", folder.shown(),
                "mtime", String.valueOf(f.lastModified() / 1000), "ver", n(meta, "ver"), "file_ver", String.valueOf(n(meta, "ver")),
                "convertStatus", model ? 0 : -1, "f_id", s(meta, "fid"), "is_3d", model ? "1" : "0", "bmp_url", "");
    }

    static long size(File f) {
        if (f.isFile()) return f.length();
        long sum = 0;
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) sum += size(k);
        return sum;
    }

    /** Used and total bytes: the own cloud, or for a team member the own cloud and the team folder. */
    Map<String, Object> usage(Map<String, Object> a) {
        return usage(a, team(a) != null);
    }

    private Map<String, Object> usage(Map<String, Object> a, boolean qy) {
        Map<String, Object> c = m(srv.catalogue.get("cloud"));
        String team = team(a);
        long used = size(new File(root, "u" + n(a, "id")));
        if (qy && team != null) used += size(new File(root, "team-" + team));
        return obj("usage", used, "total", n(c, qy && team != null ? "teamTotal" : "total"));
    }

    private boolean fits(Map<String, Object> a, Loc target, long add) {
        Map<String, Object> u = usage(a, target.team());
        long old = target.file().isFile() ? target.file().length() : 0;
        return n(u, "usage") - old + add <= n(u, "total");
    }

    static String fileName(String name) {
        if (name == null) throw new Fail(400, 2, "参数不全");
        String n = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
        if (n.isEmpty() || n.equals(".") || n.equals("..")) throw new Fail(400, 2, "文件名不正确");
        return n;
    }

    /** Writes a file into a folder: a new one starts at version 1, an overwritten one goes up a version. */
    private Loc store(Loc folder, String name, byte[] data) throws IOException {
        File dir = folder.file();
        if (!dir.isDirectory() && !(folder.rel.equals("/") && dir.mkdirs())) throw new Fail(400, 3, "文件夹不存在");
        Loc loc = folder.child(name);
        if (loc.file().isDirectory()) throw new Fail(400, 3, "已存在同名文件夹");
        boolean existed = loc.file().isFile();
        Files.write(loc.file().toPath(), data);
        Map<String, Object> meta = meta(loc);
        if (existed) {
            meta.put("ver", n(meta, "ver") + 1);
            meta.put("fid", StubServer.randomKey(16));
        }
        return loc;
    }

    /** An address on this server that serves the file once asked (for an hour), zipped for link entries. */
    String downloadUrl(Req r, File file, String name, boolean zip) {
        String key = StubServer.randomKey(24);
        downloads.put(key, new Object[]{file, name, zip, System.currentTimeMillis() + DOWNLOAD_LIFE});
        return r.base + "/_dl/" + key + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static Reply fileReply(byte[] data, String name) {
        return new Reply(200, "application/octet-stream", data,
                "attachment; filename*=UTF-8''" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
    }

    private Object download(Req r) throws IOException {
        String rest = r.path.substring(5);
        String key = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
        Object[] d = downloads.get(key);
        if (d == null || (long) d[3] < System.currentTimeMillis()) throw new Fail(404, 3, "下载地址已失效");
        File f = (File) d[0];
        if (!f.isFile()) throw new Fail(404, 3, "文件不存在");
        byte[] data = Files.readAllBytes(f.toPath());
        String name = (String) d[1];
        if (!(boolean) d[2]) return fileReply(data, name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(data);
            zip.closeEntry();
        }
        return fileReply(bytes.toByteArray(), name + ".zip");
    }

    // ---------------------------------------------------------------- cloud files

    private Object list(Req r, boolean qy) {
        Map<String, Object> a = srv.user(r);
        Loc folder = resolve(a, r.p("p", "/"), qy);
        File dir = folder.file();
        if (folder.rel.equals("/")) dir.mkdirs();
        if (!dir.isDirectory()) throw new Fail(400, 3, "文件夹不存在");
        List<Object> out = new ArrayList<>();
        File[] kids = dir.listFiles();
        if (kids != null) {
            Arrays.sort(kids);
            for (File f : kids) if (!f.getName().startsWith(".")) out.add(entry(folder, f));
        }
        if (folder.team()) return out;
        if (folder.rel.equals("/") && qy && team(a) != null) {
            File t = new File(root, "team-" + team(a));
            t.mkdirs();
            out.add(0, obj("id", TEAM, "kind", "qy", "name", TEAM, "type", "dir", "size", 0L, "is_collect", "n", "perm", 1,
                    "parent_dir", "/", "mtime", String.valueOf(t.lastModified() / 1000), "ver", 1L, "file_ver", "1",
                    "convertStatus", -1, "f_id", "", "is_3d", "0", "bmp_url", ""));
        }
        for (Object o : srv.list("links")) {
            Map<String, Object> link = m(o);
            if (n(link, "owner") == n(a, "id") && folder.rel.equals(s(link, "dir"))) out.add(linkEntry(r, link));
        }
        String sync = r.p("sync", "0");
        if (folder.rel.equals("/") && !sync.equals("0") && !sync.equalsIgnoreCase("false") && !sync.equals("n")) {
            for (Object o : srv.list("flags")) {
                Map<String, Object> flag = m(o);
                if (n(flag, "owner") == n(a, "id")) out.add(flagEntry(flag));
            }
        }
        return out;
    }

    private Object createDirectory(Req r, boolean qy) {
        Loc loc = resolve(srv.user(r), r.need("p"), qy);
        if (loc.rel.equals("/")) throw new Fail(400, 2, "参数不全");
        if (loc.file().exists()) throw new Fail(400, 3, "已存在同名文件夹");
        if (!loc.parent().file().isDirectory() && !loc.parent().rel.equals("/")) throw new Fail(400, 3, "文件夹不存在");
        if (!loc.file().mkdirs()) throw new Fail(500, 500, "新建文件夹失败");
        return obj("code", 1);
    }

    private Object rename(Req r, boolean qy) throws IOException {
        Loc loc = resolve(srv.user(r), r.need("p"), qy);
        String newName = fileName(r.need("newname"));
        if (loc.rel.equals("/") || !loc.file().exists()) throw new Fail(400, 3, "文件不存在");
        if (newName.equals(loc.name())) throw new Fail(400, 4, "不可与原名称相同");
        Loc to = loc.parent().child(newName);
        if (to.file().exists()) throw new Fail(400, 3, "已存在同名文件");
        Files.move(loc.file().toPath(), to.file().toPath());
        moveMeta(loc, to);
        return null;
    }

    private Object delete(Req r, boolean qy) throws IOException {
        Map<String, Object> a = srv.user(r);
        Loc loc = resolve(a, r.need("p"), qy);
        if (loc.rel.equals("/")) throw new Fail(400, 2, "参数不全");
        if (!loc.file().exists()) throw new Fail(400, 3, "文件不存在");
        deleteTree(loc.file());
        moveMeta(loc, null);
        if (!loc.team()) {
            StubServer.removeIf(srv.list("links"), link -> n(link, "owner") == n(a, "id")
                    && (s(link, "dir").equals(loc.rel) || s(link, "dir").startsWith(loc.rel + "/")));
        }
        return obj("code", 1);
    }

    static void deleteTree(File f) throws IOException {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) deleteTree(k);
        Files.deleteIfExists(f.toPath());
    }

    private Loc existingFile(Req r, boolean qy) {
        Loc loc = resolve(srv.user(r), r.need("p"), qy);
        if (!loc.file().isFile()) throw new Fail(400, 3, "文件不存在");
        return loc;
    }

    private Object downloadUrl(Req r, boolean qy) {
        Loc loc = existingFile(r, qy);
        return downloadUrl(r, loc.file(), loc.name(), false);
    }

    private Object downloadInfo(Req r, boolean qy) {
        Map<String, Object> a = srv.user(r);
        String p = r.p("p");
        if (p == null || p.isEmpty()) return obj("code", 2);
        Loc loc = resolve(a, p, qy);
        if (!loc.file().isFile()) return obj("code", 3);
        return obj("code", 1, "data", obj("url", downloadUrl(r, loc.file(), loc.name(), false), "ver", String.valueOf(n(meta(loc), "ver"))));
    }

    private Object upload(Req r, boolean qy) throws IOException {
        Map<String, Object> a = srv.user(r);
        Part part = r.files.get("file");
        if (part == null) throw new Fail(400, 2, "参数不全");
        Loc folder = resolve(a, r.p("parent_dir", "/"), qy);
        String name = fileName(part.filename);
        if (!fits(a, folder.child(name), part.data.length)) throw new Fail(400, 6, "云盘空间不足");
        store(folder, name, part.data);
        return entry(folder, folder.child(name).file());
    }

    private Object upload2(Req r, boolean qy) throws IOException {
        Map<String, Object> a = srv.user(r);
        Part part = r.files.get("file");
        if (part == null) return obj("code", 4);
        Loc folder = resolve(a, r.p("parent_dir", "/"), qy);
        String name = fileName(r.p("newname", part.filename));
        Loc target = folder.child(name);
        if (target.file().exists() && !"true".equals(r.p("force"))) return obj("code", 3);
        if (!fits(a, target, part.data.length)) return obj("code", 2);
        store(folder, name, part.data);
        return obj("code", 1, "data", obj("name", name));
    }

    /** The id of the file for the online viewer. */
    private Object viewerId(Req r, boolean qy) {
        return s(meta(existingFile(r, qy)), "fid");
    }

    private Object collect(Req r, String flag) {
        Loc loc = resolve(srv.user(r), r.need("p"), false);
        if (!loc.file().exists()) throw new Fail(400, 3, "文件不存在");
        meta(loc).put("collect", flag);
        return null;
    }

    private Object moveOrCopy(Req r, boolean qy, boolean move) throws IOException {
        Map<String, Object> a = srv.user(r);
        Loc from = resolve(a, r.need("p"), qy);
        Loc dir = resolve(a, r.need("dir"), qy);
        if (from.rel.equals("/") || !from.file().exists()) throw new Fail(400, 3, "文件不存在");
        if (!dir.file().isDirectory()) throw new Fail(400, 3, "目标文件夹不存在");
        String newName = r.p("newname", "");
        Loc to = dir.child(newName.isEmpty() ? from.name() : fileName(newName));
        if (to.key().equals(from.key())) return null;
        if (to.area.equals(from.area) && to.rel.startsWith(from.rel + "/")) throw new Fail(400, 2, "不能移动到自身的子文件夹");
        if (to.file().exists()) {
            if (!"true".equals(r.p("cover"))) throw new Fail(400, 3, "已存在同名文件");
            deleteTree(to.file());
            moveMeta(to, null);
        }
        if (move) {
            Files.move(from.file().toPath(), to.file().toPath());
            moveMeta(from, to);
        } else {
            if (!fits(a, to, size(from.file()))) throw new Fail(400, 6, "云盘空间不足");
            copyTree(from.file(), to.file());
        }
        return null;
    }

    static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] kids = from.listFiles();
            if (kids != null) for (File k : kids) copyTree(k, new File(to, k.getName()));
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---------------------------------------------------------------- 3D models and the online viewer

    private Object model3dUrl(Req r) {
        Map<String, Object> a = srv.user(r);
        List<String> areas = new ArrayList<>(List.of("u" + n(a, "id")));
        if (team(a) != null) areas.add("team-" + team(a));
        Loc loc = byViewerId(r.p("f_id", ""), areas);
        if (loc == null || !is3d(loc.name())) return obj("code", 3);
        return obj("code", 1, "data", obj("url", r.base + "/_3d/" + s(meta(loc), "fid")));
    }

    /** The page get3DUrl leads to: the stand-in renders no model; it names it and offers the file. */
    private Object model3dPage(Req r) {
        Loc loc = byViewerId(r.path.substring(5), null);
        if (loc == null) throw new Fail(404, 3, "文件不存在");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + StubServer.xmlText(loc.name()) + "</title></head><body>"
                + "<h3>" + StubServer.xmlText(loc.name()) + "</h3><p>" + loc.file().length() + " 字节</p>"
                + "<p><a href=\"" + downloadUrl(r, loc.file(), loc.name(), false) + "\">下载</a></p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", StubServer.utf8(html), null);
    }

    private Object convert(Req r) {
        String fid = r.need("fid");
        if (byViewerId(fid, null) == null) throw new Fail(404, 3, "文件不存在");
        srv.map("converts").put(fid, StubServer.now());
        return null;
    }

    /** A file known by its viewer id is ready to view (0): the stand-in's viewer needs no conversion. */
    private Object convertStatus(Req r) {
        if (byViewerId(r.need("fid"), null) == null) throw new Fail(404, 3, "文件不存在");
        return obj("data", obj("status", 0));
    }

    // ---------------------------------------------------------------- shares

    private List<Object> single(Req r) {
        return new ArrayList<>(List.of(r.need("p")));
    }

    private Map<String, Object> newShare(long owner, long perm, long days, String from, List<Object> items) {
        long now = System.currentTimeMillis();
        Map<String, Object> share = obj("id", StubServer.randomKey(12), "owner", owner, "perm", perm, "created", now,
                "expire", days > 0 ? now + days * 86400000L : 0L, "from", from, "items", items);
        srv.list("shares").add(share);
        return share;
    }

    private Map<String, Object> item(Loc loc, String name) {
        return obj("code", StubServer.randomKey(10), "area", loc.area, "rel", loc.rel, "name", name);
    }

    String shareUrl(Req r, Map<String, Object> share) {
        return r.base + "/cloudsharemob?id=" + s(share, "id");
    }

    private static String sharer(Map<String, Object> a) {
        return !s(a, "name").isEmpty() ? s(a, "name") : !s(a, "mobile").isEmpty() ? s(a, "mobile") : s(a, "mail");
    }

    /** Shares the files at the given paths of the account named by userid (the app sends no token here). */
    private Object shareFiles(Req r, List<Object> paths, long days) {
        Map<String, Object> a = srv.accountById(r.num("userid", -1));
        if (a == null || paths.isEmpty()) return obj("code", 2);
        List<Object> items = new ArrayList<>();
        for (Object p : paths) {
            Loc loc = resolve(a, p.toString(), true);
            if (!loc.file().isFile()) return obj("code", 3);
            items.add(item(loc, loc.name()));
        }
        Map<String, Object> share = newShare(n(a, "id"), r.num("perm", 0), days, sharer(a), items);
        return obj("code", 1, "url", shareUrl(r, share));
    }

    /** Shares on what link entries point at, when the share they came from allows it (perm not 0). */
    private Object shareLinks(Req r, List<Object> ids) {
        Map<String, Object> a = srv.accountById(r.num("userid", -1));
        if (a == null || ids.isEmpty()) return obj("code", 2);
        List<Object> items = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> link = link(a, id.toString());
            if (link == null) return obj("code", 3);
            if (n(link, "perm") == 0) return obj("code", 4);
            items.add(obj("code", StubServer.randomKey(10), "area", s(link, "area"), "rel", s(link, "rel"), "name", s(link, "name")));
        }
        Map<String, Object> share = newShare(n(a, "id"), r.num("perm", 0), r.num("days", 0), sharer(a), items);
        return obj("code", 1, "url", shareUrl(r, share));
    }

    /** A share made without an account: the file is kept for the share alone. */
    private Object uploadShareFile(Req r) throws IOException {
        Part part = r.files.get("file");
        if (part == null) return obj("code", 2);
        String name = fileName(part.filename);
        Map<String, Object> share = newShare(0, 0, r.num("days", 7), "", new ArrayList<>());
        Loc folder = new Loc("anon-" + s(share, "id"), "/", "");
        folder.file().mkdirs();
        Loc loc = store(folder, name, part.data);
        l(share.get("items")).add(item(loc, name));
        return obj("code", 1, "url", shareUrl(r, share));
    }

    private Map<String, Object> share(String id) {
        for (Object o : srv.list("shares")) if (s(m(o), "id").equals(id)) return m(o);
        return null;
    }

    private static boolean expired(Map<String, Object> withExpiry) {
        long expire = n(withExpiry, "expire");
        return expire > 0 && expire < System.currentTimeMillis();
    }

    private Map<String, Object> liveShare(String id) {
        Map<String, Object> share = share(id);
        if (share == null) throw new Fail(404, 3, "分享不存在");
        if (expired(share)) throw new Fail(410, 5, "分享已过期");
        return share;
    }

    private Object shareMessage(Req r) {
        Map<String, Object> share = liveShare(r.need("share_id"));
        List<Object> items = l(share.get("items"));
        if (items.size() == 1) {
            Map<String, Object> it = m(items.get(0));
            return obj("type", 1, "share_url", shareUrl(r, share), "filename", s(it, "name"), "url", s(it, "code"));
        }
        return obj("type", 0, "share_url", shareUrl(r, share), "filename", "", "url", "");
    }

    /** What a scanned link stands for: a share of this server opens its share page; any other link opens itself. */
    private Object urlType(Req r) {
        String url = r.need("url");
        int i = url.lastIndexOf("id=");
        Map<String, Object> share = i < 0 ? null : share(url.substring(i + 3).split("[&#]")[0]);
        return obj("data", obj("url", share != null ? shareUrl(r, share) : url));
    }

    /** A share item or a gallery drawing by its code. */
    /** The name of the drawing shared under a code, as plain text (asked before the download by code). */
    private Object shareName(String code) {
        String gallery = srv.market.galleryName(code);
        if (gallery != null) return gallery;
        for (Object o : srv.list("shares")) {
            for (Object i : l(m(o).get("items"))) {
                if (s(m(i), "code").equals(code)) return s(m(i), "name");
            }
        }
        throw new Fail(404, 3, "分享不存在");
    }

    private Object shareDownload(Req r, String code) throws IOException {
        Reply gallery = srv.market.galleryFile(code);
        if (gallery != null) return gallery;
        for (Object o : srv.list("shares")) {
            for (Object i : l(m(o).get("items"))) {
                Map<String, Object> it = m(i);
                if (!s(it, "code").equals(code)) continue;
                if (expired(m(o))) throw new Fail(410, 5, "分享已过期");
                File f = new Loc(s(it, "area"), s(it, "rel"), "").file();
                if (!f.isFile()) throw new Fail(404, 3, "文件不存在");
                return fileReply(Files.readAllBytes(f.toPath()), s(it, "name"));
            }
        }
        throw new Fail(404, 3, "分享不存在");
    }

    /**
     * The share link itself, as a browser opens it: the shared files with their downloads. A POST with
     * the token of a logged-in account saves the shared files into that account's cloud root as link
     * entries (the way link entries come to be).
     */
    private Object sharePage(Req r) {
        Map<String, Object> share = liveShare(r.need("id"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>分享的图纸</title></head><body>");
        if ("POST".equals(r.method)) {
            Map<String, Object> a = srv.user(r);
            for (Object i : l(share.get("items"))) saveAsLink(a, share, m(i));
            html.append("<p>已保存到我的云盘</p>");
        }
        html.append("<h3>").append(StubServer.xmlText(s(share, "from").isEmpty() ? "分享的图纸" : s(share, "from") + " 分享的图纸")).append("</h3><ul>");
        for (Object i : l(share.get("items"))) {
            Map<String, Object> it = m(i);
            html.append("<li><a href=\"").append(r.base).append("/share/").append(s(it, "code")).append(".dwg\">")
                    .append(StubServer.xmlText(s(it, "name"))).append("</a></li>");
        }
        html.append("</ul><form method=\"post\">登录令牌 <input name=\"token\"> <button>保存到我的云盘</button></form></body></html>");
        return new Reply(200, "text/html; charset=utf-8", StubServer.utf8(html.toString()), null);
    }

    // ---------------------------------------------------------------- link entries

    private void saveAsLink(Map<String, Object> a, Map<String, Object> share, Map<String, Object> it) {
        String name = freeName(a, "/", s(it, "name"));
        srv.list("links").add(obj("id", "L" + srv.nextId(), "owner", n(a, "id"), "dir", "/", "name", name,
                "area", s(it, "area"), "rel", s(it, "rel"), "perm", n(share, "perm"), "from", s(share, "from"),
                "share", s(share, "id"), "share_time", n(share, "created"), "expire", n(share, "expire"),
                "add_time", System.currentTimeMillis(), "collect", "n"));
    }

    private boolean taken(Map<String, Object> a, String dir, String name) {
        if (own(a, dir).child(name).file().exists()) return true;
        for (Object o : srv.list("links")) {
            Map<String, Object> link = m(o);
            if (n(link, "owner") == n(a, "id") && s(link, "dir").equals(dir) && s(link, "name").equals(name)) return true;
        }
        return false;
    }

    private String freeName(Map<String, Object> a, String dir, String name) {
        int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
        String candidate = name;
        for (int j = 1; taken(a, dir, candidate); j++) candidate = name.substring(0, dot) + "_" + j + name.substring(dot);
        return candidate;
    }

    private Map<String, Object> link(Map<String, Object> a, String id) {
        for (Object o : srv.list("links")) {
            Map<String, Object> link = m(o);
            if (n(link, "owner") == n(a, "id") && s(link, "id").equals(id)) return link;
        }
        return null;
    }

    private Map<String, Object> needLink(Req r) {
        Map<String, Object> link = link(srv.user(r), r.need("link_id"));
        if (link == null) throw new Fail(400, 3, "链接文件不存在");
        return link;
    }

    private Map<String, Object> target(Map<String, Object> link) {
        Loc loc = new Loc(s(link, "area"), s(link, "rel"), "");
        return loc.file().isFile() ? meta(loc) : null;
    }

    private Map<String, Object> linkEntry(Req r, Map<String, Object> link) {
        File f = new Loc(s(link, "area"), s(link, "rel"), "").file();
        Map<String, Object> meta = target(link);
        long expire = n(link, "expire");
        long remain = expire == 0 ? -1 : Math.max(0, (expire - System.currentTimeMillis()) / 1000);
        long ver = meta == null ? 0 : n(meta, "ver");
        return obj("id", s(link, "id"), "kind", "", "name", s(link, "name"), "type", "link", "size", f.isFile() ? f.length() : 0L,
                "is_collect", s(link, "collect"), "perm", n(link, "perm"), "parent_dir", s(link, "dir"),
                "mtime", String.valueOf((f.isFile() ? f.lastModified() : n(link, "add_time")) / 1000), "ver", ver,
                "file_ver", String.valueOf(ver), "convertStatus", -1, "link_id", s(link, "id"), "link_type", "file",
                "link_dir", s(link, "dir"), "link_name", s(link, "name"), "share_url", r.base + "/cloudsharemob?id=" + s(link, "share"), "share_from", "来自 " + s(link, "from"),
                "share_from2", s(link, "from"), "add_time", String.valueOf(n(link, "add_time") / 1000),
                "share_time", String.valueOf(n(link, "share_time") / 1000), "share_remain_time", remain,
                "f_id", "", "is_3d", "0", "bmp_url", "");
    }

    private Object linkCollect(Req r, String flag) {
        needLink(r).put("collect", flag);
        return null;
    }

    private Object deleteLink(Req r) {
        srv.list("links").remove(needLink(r));
        return obj("code", 1);
    }

    private Object renameLink(Req r) {
        Map<String, Object> a = srv.user(r);
        Map<String, Object> link = link(a, r.p("link_id", ""));
        String newName = r.p("newname", "");
        if (link == null || newName.isEmpty() || newName.contains("/")) return obj("code", 2);
        if (newName.equals(s(link, "name"))) return obj("code", 4);
        if (taken(a, s(link, "dir"), newName) && !"true".equals(r.p("cover"))) return obj("code", 22);
        link.put("name", newName);
        return obj("code", 1);
    }

    private Object linkInfo(Req r) {
        Map<String, Object> link = link(srv.user(r), r.p("link_id", ""));
        if (link == null) return obj("code", 2);
        if (expired(link)) return obj("code", 5);
        Map<String, Object> meta = target(link);
        if (meta == null) return obj("code", 3);
        File f = new Loc(s(link, "area"), s(link, "rel"), "").file();
        return obj("code", 1, "data", obj("downloadurl", downloadUrl(r, f, s(link, "name"), true), "fileVer", String.valueOf(n(meta, "ver"))));
    }

    /** Saves an edited copy of a linked drawing into the own cloud. */
    private Object linkSaveAs(Req r) throws IOException {
        Map<String, Object> a = srv.user(r);
        Map<String, Object> link = link(a, r.p("link_id", ""));
        Part part = r.files.get("file");
        if (link == null || part == null) return obj("code", 2);
        Loc folder = own(a, r.p("dir", "/"));
        String name = fileName(r.p("newname", part.filename));
        Loc target = folder.child(name);
        if (!folder.file().isDirectory() && !folder.rel.equals("/")) return obj("code", 2);
        if (taken(a, folder.rel, name) && !"true".equals(r.p("cover")) && !"yes".equals(r.p("cover"))) return obj("code", 3);
        if (!fits(a, target, part.data.length)) return obj("code", 6);
        store(folder, name, part.data);
        return obj("code", 1, "data", obj("downloadurl", downloadUrl(r, target.file(), name, false), "fileVer", String.valueOf(n(meta(target), "ver"))));
    }

    private Object moveOrCopyLink(Req r, boolean move) {
        Map<String, Object> a = srv.user(r);
        Map<String, Object> link = needLink(r);
        Loc dir = own(a, r.need("dir"));
        if (!dir.file().isDirectory() && !dir.rel.equals("/")) throw new Fail(400, 3, "目标文件夹不存在");
        String newName = r.p("newname", "");
        String name = newName.isEmpty() ? s(link, "name") : fileName(newName);
        if (move && dir.rel.equals(s(link, "dir")) && name.equals(s(link, "name"))) return null;
        if (taken(a, dir.rel, name)) {
            if (!"true".equals(r.p("cover")) || dir.child(name).file().exists()) throw new Fail(400, 3, "已存在同名文件");
            StubServer.removeIf(srv.list("links"), o -> o != link && n(o, "owner") == n(a, "id")
                    && s(o, "dir").equals(dir.rel) && s(o, "name").equals(name));
        }
        Map<String, Object> target = link;
        if (!move) {
            target = new java.util.LinkedHashMap<>(link);
            target.put("id", "L" + srv.nextId());
            target.put("add_time", System.currentTimeMillis());
            srv.list("links").add(target);
        }
        target.put("dir", dir.rel);
        target.put("name", name);
        return null;
    }

    // ---------------------------------------------------------------- co-editing ("flag") entries

    private Map<String, Object> flag(Req r) {
        Map<String, Object> a = srv.user(r);
        String sid = r.p("sid", "");
        for (Object o : srv.list("flags")) {
            Map<String, Object> flag = m(o);
            if (n(flag, "owner") == n(a, "id") && s(flag, "id").equals(sid)) return flag;
        }
        return null;
    }

    private File flagFile(Map<String, Object> flag) {
        return new File(new File(root, "flags"), s(flag, "id"));
    }

    private Map<String, Object> flagEntry(Map<String, Object> flag) {
        File f = flagFile(flag);
        return obj("id", s(flag, "id"), "kind", "", "name", s(flag, "name"), "type", "flag", "size", f.length(),
                "is_collect", s(flag, "collect").isEmpty() ? "n" : s(flag, "collect"), "perm", 1, "parent_dir", "/",
                "mtime", String.valueOf(f.lastModified() / 1000), "ver", n(flag, "ver"), "file_ver", String.valueOf(n(flag, "ver")),
                "convertStatus", -1, "f_id", "", "is_3d", "0", "bmp_url", "");
    }

    private Object flagShareUrl(Req r) {
        Map<String, Object> flag = flag(r);
        if (flag == null || !flagFile(flag).isFile()) throw new Fail(400, 3, "协同图纸不存在");
        Map<String, Object> a = srv.user(r);
        Loc loc = new Loc("flags", "/" + s(flag, "id"), "");
        Map<String, Object> share = newShare(n(a, "id"), 1, 0, sharer(a), new ArrayList<>(List.of(item(loc, s(flag, "name")))));
        return obj("url", shareUrl(r, share));
    }

    private Object flagDownloadUrl(Req r) {
        Map<String, Object> flag = flag(r);
        if (flag == null || !flagFile(flag).isFile()) return obj("code", 3);
        Object pub = flag.get("pub_flag");
        return obj("code", 1, "data", obj("url", downloadUrl(r, flagFile(flag), s(flag, "name"), false), "pub_flag", pub));
    }

    private Object flagCollect(Req r) {
        Map<String, Object> flag = flag(r);
        if (flag == null) throw new Fail(400, 3, "协同图纸不存在");
        flag.put("collect", r.num("collect", 0) == 1 ? "y" : "n");
        return null;
    }

    private Object flagRename(Req r) {
        Map<String, Object> flag = flag(r);
        String newName = r.p("newname", "");
        if (flag == null || newName.isEmpty()) return obj("code", 2);
        if (newName.equals(s(flag, "name"))) return obj("code", 4);
        flag.put("name", newName);
        return obj("code", 1);
    }

    // ---------------------------------------------------------------- accounts

    /** A cancelled account: its cloud, link entries, co-editing entries and shares go. */
    void dropAccount(long id) throws IOException {
        deleteTree(new File(root, "u" + id));
        srv.map("files").keySet().removeIf(k -> k.startsWith("u" + id + "|"));
        StubServer.removeIf(srv.list("links"), link -> n(link, "owner") == id);
        StubServer.removeIf(srv.list("flags"), flag -> n(flag, "owner") == id);
        StubServer.removeIf(srv.list("shares"), share -> n(share, "owner") == id);
    }
}
