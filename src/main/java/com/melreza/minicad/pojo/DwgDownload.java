/*
 * Describes one downloadable drawing: code, size and name are filled from the XML elements code,
 * file_size and file_name by Simple XML, while time has no binding and is set only in code. For
 * storage as text, toJSON writes the four fields under the keys code, size, name and time, and the
 * String constructor reads those same keys back, so the two must change together.
 */
package com.melreza.minicad.pojo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class DwgDownload implements Serializable {

    @Element(name = "code")
    private String code;//    下载地址编码
    @Element(name = "file_size")
    private String size;//    文件大小
    @Element(name = "file_name")
    private String name;//    文件名

    /**
     * Not mapped to XML, so it stays 0 after XML parsing until it is set.
     */
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Leaves out time, unlike toJSON.
        return "DwgDownload{" +
                "code='" + code + '\'' +
                ", size='" + size + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null field is absent from the output
            // and comes back as an empty string.
            json.put("code", code);
            json.put("size", size);
            json.put("name", name);
            json.put("time", time);
        } catch (JSONException e) {
        }
        return json.toString();
    }


    public DwgDownload() {
    }

    public DwgDownload(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // optString and optLong return an empty string and 0 for missing keys instead of
            // throwing.
            this.code = jo.optString("code");
            this.size = jo.optString("size");
            this.name = jo.optString("name");
            this.time = jo.optLong("time");
        } catch (JSONException e) {
            // On malformed input the error is only printed and every field stays null or 0.
            e.printStackTrace();
        }


    }

}
