/*
 * Carries one sync message: a type, data and data_64 strings, a command string, and two integers.
 * The fields are public, so callers and deserializers can reach them without the accessors.
 */
package com.melreza.minicad.pojo;

/**
 * 同步操作消息数据
 */
public class SyncMessageBean {
    public String type;
    public String data;
    public String data_64;
    public int cmd_type;
    public int update;
    public String cmd;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData_64() {
        return data_64;
    }

    public void setData_64(String data_64) {
        this.data_64 = data_64;
    }

    /**
     * The accessor is named getCmdType while the field stays cmd_type, so anything that binds by
     * field name must use cmd_type.
     */
    public int getCmdType() {
        return cmd_type;
    }

    public void setCmdType(int cmd_type) {
        this.cmd_type = cmd_type;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
