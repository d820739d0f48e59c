/*
 * Request body for a new shipping address. It is filled once through the constructor and
 * serialized by Gson, which reads the private fields directly. Province, city and area are sent as
 * numeric ids rather than names.
 */
package com.veltetra.uniitown.bean;

/**
 * 新增收货地址 (createmalladdress)
 */
public class ReceiveAdrBean {

    private String name;
    private String phone;
    private int provinceId;
    private int cityId;
    private int areaId;
    private String address;
    private String postcode;
    private String memberId;
    /**
     * 1 默认地址
     */
    private int isDefault;

    public ReceiveAdrBean(String name, String phone, int provinceId, int cityId, int areaId, String address,
                          String postcode, String memberId, int isDefault) {
        this.name = name;
        this.phone = phone;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.areaId = areaId;
        this.address = address;
        this.postcode = postcode;
        this.memberId = memberId;
        this.isDefault = isDefault;
    }
}
