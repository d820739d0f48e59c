/*
 * Wraps one MallAddressBean that carries an address id. A public ids array sits beside it, and no
 * method here sets that array, so it stays null unless assigned directly.
 */
package com.veltetra.uniitown.bean;

/**
 * 删除地址传入服务器的数据类
 */

public class DeleteAdrBean {
    public String[] ids;
    private MallAddressBean mallAddress;

    public DeleteAdrBean(MallAddressBean mallAddress) {
        this.mallAddress = mallAddress;
    }

    /**
     * Leaves mallAddress null until setMallAddress is called.
     */
    public DeleteAdrBean() {
    }

    public MallAddressBean getMallAddress() {
        return mallAddress;
    }

    public void setMallAddress(MallAddressBean mallAddress) {
        this.mallAddress = mallAddress;
    }

    /**
     * This is a static nested class, so it can be created without a DeleteAdrBean instance.
     */
    public static class MallAddressBean {

        private String id;

        public MallAddressBean(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

}
