/*
 * Same body as a new address plus the address id. Gson writes the inherited fields too, so the
 * JSON carries id and all nine address fields.
 */
package com.veltetra.uniitown.bean;

/**
 * 修改收货地址 (updatemalladdress): 新增地址的字段，加上地址的 id
 */
public class UpdataAdrBean extends ReceiveAdrBean {

    private String id;

    public UpdataAdrBean(String id, String name, String phone, int provinceId, int cityId, int areaId,
                         String address, String postcode, String memberId, int isDefault) {
        super(name, phone, provinceId, cityId, areaId, address, postcode, memberId, isDefault);
        this.id = id;
    }
}
