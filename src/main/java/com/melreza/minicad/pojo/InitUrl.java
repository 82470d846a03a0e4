/*
 * Holds start-up settings as plain fields with getters and setters, plus a nested OpenWebBean for
 * the open_web entry. Four integer flags start with fixed defaults, and these stand unless a
 * setter or a deserializer writes over them. Field names are in snake_case, and the accessors keep
 * those names after the get or set prefix.
 */
package com.melreza.minicad.pojo;

public class InitUrl {
	private String import_url;
	private OpenWebBean open_web;
	private int drawfree;
	private int share_days;
	private int share_days_yj;
	private String wss;
	private int is_sync;
	/**
	 * Defaults are partial_convert 1, mt_loading 1, texture_cache 1 and partial_load 0; the other
	 * ints start at 0 and the strings and open_web at null.
	 */
	private int partial_convert = 1;
	private int mt_loading = 1;
	private int partial_load = 0;
	private int texture_cache = 1;

	public String getImport_url() {
		return import_url;
	}

	public void setImport_url(String import_url) {
		this.import_url = import_url;
	}

	/**
	 * Returns null until open_web has been set, so callers must check it before reading the nested
	 * fields.
	 */
	public OpenWebBean getOpen_web() {
		return open_web;
	}

	public void setOpen_web(OpenWebBean open_web) {
		this.open_web = open_web;
	}

	public int getDrawfree() {
		return drawfree;
	}

	public void setDrawfree(int drawfree) {
		this.drawfree = drawfree;
	}

	public int getShare_days() {
		return share_days;
	}

	public void setShare_days(int share_days) {
		this.share_days = share_days;
	}

	public int getShare_days_yj() {
		return share_days_yj;
	}

	public void setShare_days_yj(int share_days_yj) {
		this.share_days_yj = share_days_yj;
	}

	public String getWss() {
		return wss;
	}

	public void setWss(String wss) {
		this.wss = wss;
	}

	public int getIs_sync() {
		return is_sync;
	}

	public void setIs_sync(int is_sync) {
		this.is_sync = is_sync;
	}

	public int getPartial_convert() {
		return partial_convert;
	}

	public void setPartial_convert(int partial_convert) {
		this.partial_convert = partial_convert;
	}

	public int getMt_loading() {
		return mt_loading;
	}

	public void setMt_loading(int mt_loading) {
		this.mt_loading = mt_loading;
	}

	public int getTexture_cache() {
		return texture_cache;
	}

	public void setTexture_cache(int texture_cache) {
		this.texture_cache = texture_cache;
	}

	public int getPartial_load() {
		return partial_load;
	}

	public void setPartial_load(int partial_load) {
		this.partial_load = partial_load;
	}

	/**
	 * Nested holder for the open_web value, with the same plain accessor pattern as the outer
	 * class.
	 */
	public static class OpenWebBean {
		/**
		 * qr_url : 二维码地址
		 * scan_code : 扫码有效时间
		 * open_status : 0未开通 1试用 2付费用户
		 */

		private String qr_url;
		private String scan_code;
		/**
		 * Kept as a String, so status codes must be compared as text, for example
		 * "1".equals(getOpen_status()) rather than against the number 1.
		 */
		private String open_status;
		private int open_status_rate;

		public String getQr_url() {
			return qr_url;
		}

		public void setQr_url(String qr_url) {
			this.qr_url = qr_url;
		}

		public String getScan_code() {
			return scan_code;
		}

		public void setScan_code(String scan_code) {
			this.scan_code = scan_code;
		}

		public String getOpen_status() {
			return open_status;
		}

		public void setOpen_status(String open_status) {
			this.open_status = open_status;
		}

		public int getOpen_status_rate() {
			return open_status_rate;
		}

		public void setOpen_status_rate(int open_status_rate) {
			this.open_status_rate = open_status_rate;
		}
	}
}
