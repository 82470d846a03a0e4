/*
 * Stores a row id and a display name set through setters, though only the name can be read back.
 */
package com.melreza.minicad.pojo;

/**
 * One row header of the measurement table.
 */
public class RoomInfo {
    private int roomId;
    /**
     * Null until setRoomName is called.
     */
    private String roomName;

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
