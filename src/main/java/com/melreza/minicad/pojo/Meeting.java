package com.melreza.minicad.pojo;

/**
 * Reply of ApiService.getMeetingInfo() (meeting settings); nothing reads its fields.
 */
public class Meeting {
}
