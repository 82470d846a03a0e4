package com.melreza.minicad.pojo;

/**
 * Reply of ApiService.getMeeting; nothing reads its fields.
 */
public class MeetingInfo {
}
