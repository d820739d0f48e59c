/*
 * Holds the mall home reply: a status plus data with three lists. The lists are carousel images,
 * boutique goods that each wrap one MallGoodsBean, and boutique stores that each have a main
 * picture and a list of MallGoodsBean. All fields are private and read through getters.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 商城首页: 轮播图, 精品商品, 精品店铺及其商品
 */
public class HomeMallBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MallCarouselsBean> mallCarousels;
        private List<MallGoodsBoutiquesBean> mallGoodsBoutiques;
        private List<MallStoreBoutiquesAndGoodsBean> mallStoreBoutiquesAndGoods;

        public List<MallCarouselsBean> getMallCarousels() {
            return mallCarousels;
        }

        public List<MallGoodsBoutiquesBean> getMallGoodsBoutiques() {
            return mallGoodsBoutiques;
        }

        public List<MallStoreBoutiquesAndGoodsBean> getMallStoreBoutiquesAndGoods() {
            return mallStoreBoutiquesAndGoods;
        }

        public static class MallCarouselsBean {
            private String picUrl;

            public String getPicUrl() {
                return picUrl;
            }
        }

        /**
         * 精品商品: 一件商品
         */
        public static class MallGoodsBoutiquesBean {
            /**
             * Each boutique entry wraps one goods object instead of holding the picture itself, so
             * its image is read as getMallGoods().getPrimaryImage().
             */
            private MallGoodsBean mallGoods;

            public MallGoodsBean getMallGoods() {
                return mallGoods;
            }
        }

        /**
         * 精品店铺: 店铺主图和它的商品
         */
        public static class MallStoreBoutiquesAndGoodsBean {
            private String mainPicUrl;
            private List<MallGoodsBean> mallGoods;

            public String getMainPicUrl() {
                return mainPicUrl;
            }

            public List<MallGoodsBean> getMallGoods() {
                return mallGoods;
            }
        }

        /**
         * Shared by boutique goods and store goods; only primaryImage is kept.
         */
        public static class MallGoodsBean {
            private String primaryImage;

            public String getPrimaryImage() {
                return primaryImage;
            }
        }
    }
}
