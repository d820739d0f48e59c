/*
 * Request body for an address lookup; both classes take their only value in the constructor and
 * expose no getters.
 */
package com.veltetra.uniitown.bean;

/**
 * 查询某会员的收货地址 {"mallAddress":{"memberId": 会员id}}
 */
public class GetAdrListBean {

    private MallAddressBean mallAddress;

    public GetAdrListBean(MallAddressBean mallAddress) {
        this.mallAddress = mallAddress;
    }

    public static class MallAddressBean {
        private String memberId;

        public MallAddressBean(String memberId) {
            this.memberId = memberId;
        }
    }
}
