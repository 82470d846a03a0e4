package com.melreza.minicad.ui;

/**
 * Declares no members and extends only Object, so it has no behaviour.
 */
public class SearchActivity {
}
