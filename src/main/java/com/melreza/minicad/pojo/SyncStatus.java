/*
 * Three sync states, NONE, FOLLOW and SPOTLIGHT, with no data attached to any of them.
 */
package com.melreza.minicad.pojo;

public enum SyncStatus {
    NONE, FOLLOW, SPOTLIGHT
}
