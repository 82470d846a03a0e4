package com.melreza.minicad.pojo;

/**
 * Reply of ApiService.getOrderCreate (meeting order); nothing reads its fields.
 */
public class MeetingOrder {
}
