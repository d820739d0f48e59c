/*
 * Parsed prize-detail reply with one data object holding an id, an image link, a name and a price.
 */
package com.veltetra.uniitown.bean;

/**
 * 奖品详情 (findsetingdetail, findsetingdetail2)
 */
public class PrizeDtailBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String imgUrl;
        /**
         * price is a String as received, so any arithmetic must parse it and handle text that is
         * not a number.
         */
        private String price;
        private String name;

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }
    }
}
