/*
 * Plain holder pairing a customer label's numeric id with its name; the id is 0 and the name null
 * until the setters run.
 */
package com.quanoro.baifenbaikeguan.bean;

/**
 * 客户标签
 */
public class CustomerLable {
    private int customLableID;//标签id
    private String customerLable;//标签名称

    public int getCustomLableID() {
        return customLableID;
    }

    public void setCustomLableID(int customLableID) {
        this.customLableID = customLableID;
    }

    public String getCustomerLable() {
        return customerLable;
    }

    public void setCustomerLable(String customerLable) {
        this.customerLable = customerLable;
    }
}
