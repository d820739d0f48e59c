/*
 * Holds a status, a message and a DataInnerBean with two lists, one of attribute entries and one
 * of category entries.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 发送圈子的内容服务器后获取到的内容类型的Json类
 */

public class SearchContentDetailBean {

    public int status;
    public String msg;
    public DataInnerBean data;

    public class DataInnerBean {
        public List<CircleChannelAttributeEntity> circleChannelAttributes;
        public List<CircleChannelCategoryEntity> circleChannelCategorys;

    }

    public class CircleChannelAttributeEntity {

        public String id;
        public String name;
        public String iconUrl;
    }

    /**
     * This has the same shape as the attribute entity plus imgUrl; it is non-static, so direct
     * creation needs a SearchContentDetailBean instance.
     */
    public class CircleChannelCategoryEntity {

        public String id;
        public String name;
        public String iconUrl;
        public String imgUrl;
    }
}
