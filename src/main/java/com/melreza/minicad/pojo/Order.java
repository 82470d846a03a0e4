/*
 * Maps one payment order to and from JSON through Gson, renaming three fields: chargeId uses the
 * key _id, paytype uses payType and productFlagId uses product_flag_id, while the other five keys
 * match the field names. All eight fields carry @Expose, so they are also kept when Gson is set to
 * handle only exposed fields.
 */
package com.melreza.minicad.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Order{


    /**
     * Read from the _id key; a missing key leaves it at 0.
     */
    @Expose
    @SerializedName(value = "_id")
    private long chargeId;

    @Expose
    @SerializedName(value = "userId")
    private long userId;

    @Expose
    @SerializedName(value = "ordersn")
    private String ordersn;

    /**
     * Kept as a double; no rounding or currency handling happens here.
     */
    @Expose
    @SerializedName(value = "money")
    private double money;

    @Expose
    @SerializedName(value = "payType")
    private int paytype;

    @Expose
    @SerializedName(value = "status")
    private int status;

    @Expose
    @SerializedName(value = "name")
    private String name;

    @Expose
    @SerializedName(value = "product_flag_id")
    private String productFlagId;


    public long getChargeId() {
        return chargeId;
    }

    public void setChargeId(long chargeId) {
        this.chargeId = chargeId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductFlagId() {
        return productFlagId;
    }

    public void setProductFlagId(String productFlagId) {
        this.productFlagId = productFlagId;
    }

    @Override
    public String toString() {
        // The log text is labeled VIPConfirm and shows all eight fields by their Java names.
        return "VIPConfirm{" +
                "chargeId=" + chargeId +
                ", userId=" + userId +
                ", ordersn='" + ordersn + '\'' +
                ", money=" + money +
                ", paytype=" + paytype +
                ", status=" + status +
                ", name='" + name + '\'' +
                ", productFlagId='" + productFlagId + '\'' +
                '}';
    }
}
