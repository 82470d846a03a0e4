package com.melreza.minicad.pojo;

/**
 * Reply of ApiService.popImg (pop-up picture); nothing reads its fields.
 */
public class PopView {
}
