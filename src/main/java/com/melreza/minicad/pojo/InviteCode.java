package com.melreza.minicad.pojo;

/**
 * Reply of ApiService.startMeeting; nothing reads its fields.
 */
public class InviteCode {
}
