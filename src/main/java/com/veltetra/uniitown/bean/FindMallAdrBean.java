/*
 * Holds the address list reply, where each DataBean is one address. It carries the contact,
 * address text, postcode, default flag, and the ids and names of its province, city and area.
 * DataBean is Serializable, so a single address can be put into an Intent extra.
 */
package com.veltetra.uniitown.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表 (findmalladdresss); 每条地址可放进 Intent 传给编辑页
 */
public class FindMallAdrBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String phone;
        private String fullAddress;
        private String address;
        private String postcode;
        /**
         * The only field with a setter, so the default flag can be changed on a parsed address
         * without reloading the list.
         */
        private int isDefault;
        /**
         * Numeric region ids, kept alongside the province, city and area objects below that carry
         * the names.
         */
        private int provinceId;
        private int cityId;
        private int areaId;
        private RegionBean province;
        private RegionBean city;
        private RegionBean area;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public String getAddress() {
            return address;
        }

        public String getPostcode() {
            return postcode;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public int getCityId() {
            return cityId;
        }

        public int getAreaId() {
            return areaId;
        }

        public RegionBean getProvince() {
            return province;
        }

        public RegionBean getCity() {
            return city;
        }

        public RegionBean getArea() {
            return area;
        }

        /**
         * 省, 市或区
         */
        public static class RegionBean implements Serializable {
            /**
             * RegionBean is Serializable because DataBean holds three of these; a non-serializable
             * field would make serializing a DataBean fail.
             */
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
