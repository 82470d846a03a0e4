package com.melreza.minicad.pojo;

/**
 * Reply of the force-update prompt (ApiService.advertisePop); nothing reads its fields.
 */
public class AdvertiseView {
}
