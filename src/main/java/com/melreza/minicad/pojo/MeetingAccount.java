package com.melreza.minicad.pojo;

/**
 * Reply of ApiService.getMeetingAccount; nothing reads its fields.
 */
public class MeetingAccount {
}
