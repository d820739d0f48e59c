package com.veltetra.uniitown.bean;

/**
 * 修改收货地址 (updatemalladdress): id 为地址的 id
 */
public class UpdataAdrBean {

    private String id;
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

    public UpdataAdrBean(String id, String name, String phone, int provinceId, int cityId, int areaId,
                         String address, String postcode, String memberId, int isDefault) {
        this.id = id;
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
