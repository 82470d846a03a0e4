package com.melreza.minicad.pojo;

/**
 * Reply of ApiService.update (version check); nothing reads its fields.
 */
public class Version {
}
