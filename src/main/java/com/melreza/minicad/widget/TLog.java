/*
 * Static logging entry points; every v, d, i, w and e call, with or without a tag name, returns at
 * once and discards its message.
 */
package com.melreza.minicad.widget;

public class TLog {

	public static final String LOG_TAG = "tag";

	/** 开发模式 */
	public static final boolean Debug = false;

	public static final void v(Object msg) {
	}

	public static final void d(Object msg) {
	}

	public static final void i(Object msg) {
	}

	public static final void w(Object msg) {
	}

	public static final void e(Object msg) {
	}

	public static final void i(String tagName, Object msg) {
	}

	public static final void e(String tagName, Object msg) {
	}

}
