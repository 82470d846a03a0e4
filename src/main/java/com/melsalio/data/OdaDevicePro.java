/*
 * Serializable holder for one product record: id, name, maker, model, price, parameters, phone,
 * extra text, link and image strings, category and brand, plus five category levels. Every
 * instance field starts as "" except ret ("2") and series ("EV"), so fields never set read back as
 * empty strings rather than null. Fields are public and also reached through get/set pairs, which
 * read and write the same storage. The constructors each fill only their own subset and leave
 * everything else at those defaults.
 */
package com.melsalio.data;

import java.io.Serializable;

public class OdaDevicePro implements Serializable{
	public String proId = "";
	/**
	 * Default "2" holds until the three-argument constructor or setmRet replaces it.
	 */
	public String ret = "2";
	public String proName = "";
	public String proMan = "";
	public String proModel = "";
	public String proPrice = "";
	public String proParameters = "";
	public String proPhone = "";
	public String proMore = "";
	public String series = "EV";
	/**
	 * Static, so one value is shared by every instance and is not written out when an instance is
	 * serialized; nothing in this class reads or writes it.
	 */
	public static boolean dwgNetDeviceList = false;
	
	public String proGoods_url = "";
	public String Goods_thumb = "";
	public String goods_img = "";
	public String original_img = "";
	public String cat_name = "";
	public String cat_id = "";
	public String brand_name = "";
	/**
	 * The level-1 field is spelled "Equip" while levels 2 to 5 use "Eq"; its accessors are
	 * getCategoryElcEquipLv1 and setCategoryElcEquipLv1.
	 */
	public String CategoryElcEquipLv1 = "";
	public String CategoryElcEqLv2 = "";
	public String CategoryElcEqLv3 = "";
	public String CategoryElcEqLv4 = "";
	public String CategoryElcEqLv5 = "";
	
	public String getCategoryElcEqLv2() {
		return CategoryElcEqLv2;
	}
	public void setCategoryElcEqLv2(String categoryElcEqLv2) {
		CategoryElcEqLv2 = categoryElcEqLv2;
	}
	public String getCategoryElcEqLv3() {
		return CategoryElcEqLv3;
	}
	public void setCategoryElcEqLv3(String categoryElcEqLv3) {
		CategoryElcEqLv3 = categoryElcEqLv3;
	}
	public String getCategoryElcEqLv4() {
		return CategoryElcEqLv4;
	}
	public void setCategoryElcEqLv4(String categoryElcEqLv4) {
		CategoryElcEqLv4 = categoryElcEqLv4;
	}
	public String getCategoryElcEqLv5() {
		return CategoryElcEqLv5;
	}
	public void setCategoryElcEqLv5(String categoryElcEqLv5) {
		CategoryElcEqLv5 = categoryElcEqLv5;
	}
	public String getCategoryElcEquipLv1() {
		return CategoryElcEquipLv1;
	}
	public void setCategoryElcEquipLv1(String categoryElcEquipLv1) {
		CategoryElcEquipLv1 = categoryElcEquipLv1;
	}
	/**
	 * Keeps every field at its initializer default.
	 */
	public OdaDevicePro(){}
	/**
	 * Arguments come in the order ret, proId, series; all descriptive, image and category fields
	 * stay "".
	 */
	public OdaDevicePro(String ret, String proId,String series) {
		this.ret = ret;
		this.proId = proId;
		this.series=series;
	}
	/**
	 * proId stays "", ret "2" and series "EV"; passing null for any argument stores null in place
	 * of the "" default.
	 */
	public OdaDevicePro(String proName, String proMan, String proModel,
			String proPrice, String proParameters, String proPhone,
			String proMore) {
		this.proName = proName;
		this.proMan = proMan;
		this.proModel = proModel;
		this.proPrice = proPrice;
		this.proParameters = proParameters;
		this.proPhone = proPhone;
		this.proMore = proMore;

	}

	/**
	 * These accessors read and write ret even though their names carry an "m" the field lacks.
	 */
	public String getmRet() {
		return ret;
	}
	public void setmRet(String ret) {
		this.ret = ret;
	}

	/**
	 * 获取proMore
	 *
	 * @return 返回proMore
	 */
	public String getproMore() {
		return proMore;
	}

	/**
	 * 设置proMore
	 *
	 * @param proMore
	 *            要设置的proMore
	 */
	public void setproMore(String proMore) {
		this.proMore = proMore;
	}

	/**
	 * 获取proPhone
	 *
	 * @return 返回proPhone
	 */
	public String getproPhone() {
		return proPhone;
	}

	/**
	 * 设置proPhone
	 *
	 * @param proPhone
	 *            要设置的proPhone
	 */
	public void setproPhone(String proPhone) {
		this.proPhone = proPhone;
	}

	/**
	 * 获取proParameters
	 *
	 * @return 返回proParameters
	 */
	public String getproParameters() {
		return proParameters;
	}

	/**
	 * 设置proParameters
	 *
	 * @param proParameters
	 *            要设置的proParameters
	 */
	public void setproParameters(String proParameters) {
		this.proParameters = proParameters;
	}

	/**
	 * 获取proPrice
	 *
	 * @return 返回proPrice
	 */
	public String getproPrice() {
		return proPrice;
	}

	/**
	 * 设置proPrice
	 *
	 * @param proPrice
	 *            要设置的proPrice
	 */
	public void setproPrice(String proPrice) {
		this.proPrice = proPrice;
	}

	/**
	 * 获取proModel
	 *
	 * @return 返回proModel
	 */
	public String getproModel() {
		return proModel;
	}

	/**
	 * 设置proModel
	 *
	 * @param proModel
	 *            要设置的proModel
	 */
	public void setproModel(String proModel) {
		this.proModel = proModel;
	}

	/**
	 * 获取proName
	 *
	 * @return 返回proName
	 */
	public String getproName() {
		return proName;
	}

	/**
	 * 设置proName
	 *
	 * @param proName
	 *            要设置的proName
	 */
	public void setproName(String proName) {
		this.proName = proName;
	}

	/**
	 * 获取proMan
	 *
	 * @return 返回proMan
	 */
	public String getproMan() {
		return proMan;
	}

	/**
	 * 设置proMan
	 *
	 * @param proMan
	 *            要设置的proMan
	 */
	public void setproMan(String proMan) {
		this.proMan = proMan;
	}
	/**
	 * 获取proGoods_url
	 *
	 * @return 返回proGoods_url
	 */
	public String getproGoods_url() {
		return proGoods_url;
	}

	/**
	 * 设置proGoods_url
	 *
	 * @param proGoods_url
	 *            要设置的proGoods_url
	 */
	public void setproGoods_url(String proGoods_url) {
		this.proGoods_url = proGoods_url;
	}

	/**
	 * 获取Goods_thumb
	 *
	 * @return 返回Goods_thumb
	 */
	public String getGoods_thumb() {
		return Goods_thumb;
	}

	/**
	 * 设置Goods_thumb
	 *
	 * @param goods_thumb
	 *            要设置的Goods_thumb
	 */
	public void setGoods_thumb(String goods_thumb) {
		// No "this." is needed because the parameter starts lowercase while the field starts with
		// a capital G.
		Goods_thumb = goods_thumb;
	}

	/**
	 * 获取goods_img
	 *
	 * @return 返回goods_img
	 */
	public String getgoods_img() {
		return goods_img;
	}

	/**
	 * 设置goods_img
	 *
	 * @param goods_img
	 *            要设置的goods_img
	 */
	public void setgoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	/**
	 * 获取original_img
	 *
	 * @return 返回original_img
	 */
	public String getoriginal_img() {
		return original_img;
	}

	/**
	 * 设置original_img
	 *
	 * @param original_img
	 *            要设置的original_img
	 */
	public void setoriginal_img(String original_img) {
		this.original_img = original_img;
	}

	/**
	 * 获取cat_name
	 *
	 * @return 返回cat_name
	 */
	public String getcat_name() {
		return cat_name;
	}

	/**
	 * 设置cat_name
	 *
	 * @param cat_name
	 *            要设置的cat_name
	 */
	public void setcat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	/**
	 * 获取brand_name
	 *
	 * @return 返回brand_name
	 */
	public String getbrand_name() {
		return brand_name;
	}

	/**
	 * 设置brand_name
	 *
	 * @param brand_name
	 *            要设置的brand_name
	 */
	public void setbrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	/**
	 * 获取proId
	 *
	 * @return 返回proId
	 */
	public String getproId() {
		return proId;
	}

	/**
	 * 设置proId
	 *
	 * @param proId
	 *            要设置的proId
	 */
	public void setproId(String proId) {
		this.proId = proId;
	}

	/**
	 * 获取cat_id
	 *
	 * @return 返回cat_id
	 */
	public String getcat_id() {
		return cat_id;
	}

	/**
	 * 设置cat_id
	 *
	 * @param cat_id
	 *            要设置的cat_id
	 */
	public void setcat_id(String cat_id) {
		this.cat_id = cat_id;
	}

}
