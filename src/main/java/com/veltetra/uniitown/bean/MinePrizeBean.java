/*
 * Parsed prize-history reply whose data object holds two lists: draw wins and event results. The
 * result row extends the draw row, so both share one set of fields. Code written for
 * EventPhasesDrawInfosBean can therefore render either list.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 我的中奖记录 (winrecord): 抽奖中奖和活动结果两张表
 */
public class MinePrizeBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each list is null on its own when its key is missing from the reply, so check both
         * separately.
         */
        private List<EventPhasesDrawInfosBean> eventPhasesDrawInfos;
        private List<EventPhasesResultInfosBean> eventPhasesResultInfos;

        public List<EventPhasesDrawInfosBean> getEventPhasesDrawInfos() {
            return eventPhasesDrawInfos;
        }

        public List<EventPhasesResultInfosBean> getEventPhasesResultInfos() {
            return eventPhasesResultInfos;
        }

        public static class EventPhasesDrawInfosBean {
            private String id;
            private String awardName;
            private long winTime;
            private int level;

            public String getId() {
                return id;
            }

            public String getAwardName() {
                return awardName;
            }

            public long getWinTime() {
                return winTime;
            }

            public int getLevel() {
                return level;
            }
        }

        /**
         * 活动结果的一行，和抽奖中奖的一行字段相同
         */
        public static class EventPhasesResultInfosBean extends EventPhasesDrawInfosBean {
        }
    }
}
