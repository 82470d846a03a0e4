/*
 * Builds a tree of the entries in a RAR archive from their slash-separated paths, one node per
 * path segment. addFile splits a path and hands it to setArchive, which walks down from this node,
 * reusing a child with the same name or creating and linking a new one at each level. Only the
 * last segment's node gets the FileHeader. toString turns the tree into nested JSON-style text of
 * names.
 */
package com.melreza.minicad.pojo;

import de.innosystec.unrar.rarfile.FileHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rar文件内的文件和文件夹项
 */
public class RARArchive {
    /**
     * Stays true for nodes created only as parents on the way to a deeper entry; such nodes also
     * keep a null entity.
     */
    public boolean isDir = true;
    public FileHeader entity;
    public List<RARArchive> chirldren = new ArrayList<RARArchive>();
    public String name;
    public RARArchive parentRAR;

    public RARArchive getParentRAR() {
        return parentRAR;
    }

    public void setParentRAR(RARArchive parentRAR) {
        this.parentRAR = parentRAR;
    }

    /**
     * 判断name目录在不在
     */
    private RARArchive findByName(String name) {
        if (this.chirldren == null) {
            return null;
        }
        // Linear scan comparing names exactly; the first match is returned.
        for (int i = 0; i < this.chirldren.size(); i++) {
            RARArchive rar = this.chirldren.get(i);
            if (rar.name.equals(name)) {
                return rar;
            }
        }
        return null;
    }

    private void setArchive(RARArchive rar, String[] path, int index, FileHeader child) {
        String temp = path[index];
        RARArchive rar2 = rar.findByName(temp);
        if (rar2 == null) {
            rar2 = new RARArchive();
            rar2.name = path[index];
            rar2.setParentRAR(rar);
            rar.chirldren.add(rar2);
        }
        // Example: for "a/b/c.dwg", index 0 finds or makes a, index 1 makes b, and at index 2 the
        // c.dwg node takes the header; adding the same path again only replaces its header.
        if (path.length == (index + 1)) {//到达文件节点
            rar2.isDir = child.isDirectory();
            rar2.entity = child;
        } else {//目录节点,继续
            setArchive(rar2, path, index + 1, child);
        }
    }

    public void addFile(String fileZMPath, FileHeader child) {
        // Only '/' separates levels, and split drops trailing empty parts, so "a/b/" is treated as
        // "a/b", while a leading slash yields a first node whose name is an empty string.
        String[] paths = fileZMPath.split("/");
        setArchive(this, paths, 0, child);
    }

    @Override
    public String toString() {
        // Recursive: each child's toString is appended, so the output nests as deep as the tree;
        // isDir and entity are not included.
        String json = "";
        json += "{";
        json += "\"name\":\"" + this.name + "\",";
        json += "\"data\":[";

        Iterator<RARArchive> iter = this.chirldren.iterator();
        while (iter.hasNext()) {
            RARArchive path = iter.next();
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
