/*
 * Mirrors the RAR tree for zip4j entries: addFile splits an entry's path on slashes, and
 * setArchive walks down from this node one segment at a time, reusing a child whose name matches
 * or adding a new one with its parent link set. Only the node for the last segment receives the
 * FileHeader and its directory flag. toString then renders the names as nested JSON-style text.
 */
package com.melreza.minicad.pojo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lingala.zip4j.model.FileHeader;

/**
 * ZIP文件内的文件和文件夹项
 */
public class ZIPFile {
    /**
     * Default for intermediate nodes made while adding a deeper path; their entity stays null.
     */
    public boolean isDir = true;
    public FileHeader entity;
    public List<ZIPFile> chirldren = new ArrayList<ZIPFile>();
    public String name;
    public ZIPFile parentZIP;

    public ZIPFile getParentZIP() {
        return parentZIP;
    }

    public void setParentZIP(ZIPFile parentZIP) {
        this.parentZIP = parentZIP;
    }

    /**
     * 判断name目录在不在
     */
    private ZIPFile findByName(String name) {
        if (this.chirldren == null) {
            return null;
        }
        // Plain scan; the first child whose name equals the segment is returned.
        for (int i = 0; i < this.chirldren.size(); i++) {
            ZIPFile f = this.chirldren.get(i);
            if (f.name.equals(name)) {
                return f;
            }
        }
        return null;
    }

    private void setArchive(ZIPFile f, String[] path, int index, FileHeader child) {
        String temp = path[index];
        ZIPFile f2 = f.findByName(temp);
        if (f2 == null) {
            f2 = new ZIPFile();
            f2.name = path[index];
            f2.setParentZIP(f);
            f.chirldren.add(f2);
        }
        // Example: adding "x/y.dwg" creates or reuses x as a directory, then y.dwg gets the header
        // at index 1; if a later entry is exactly "x/", split gives ["x"] and x takes that header.
        if (path.length == (index + 1)) {//到达文件节点
            f2.isDir = child.isDirectory();
            f2.entity = child;
        } else {//目录节点,继续
            setArchive(f2, path, index + 1, child);
        }
    }

    public void addFile(String fileZMPath, FileHeader child) {
        // split drops trailing empty segments but keeps leading ones.
        String[] paths = fileZMPath.split("/");
        setArchive(this, paths, 0, child);
    }

    @Override
    public String toString() {
        String json = "";
        json += "{";
        json += "\"name\":\"" + this.name + "\",";
        json += "\"data\":[";

        // Children appear in insertion order, with commas only between items.
        Iterator<ZIPFile> iter = this.chirldren.iterator();
        while (iter.hasNext()) {
            ZIPFile path = iter.next();
            json += path;
            if (iter.hasNext()) {
                json += ",";
            }
        }

        json += "]";
        json += "}";
        return json;
    }

}
