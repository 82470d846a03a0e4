package com.melreza.minicad;

/**
 * Sub-actions carried in the "action" extra of the app's common broadcast
 * (MyApp.sendBroadcast), and their comparison.
 */
public final class AppAction {

    private AppAction() {
    }

    /**
     * True when the received action is the given one; a broadcast without an action matches
     * nothing.
     */
    public static boolean equ(String action, String name) {
        return action != null && action.equals(name);
    }
}
