/*
 * Parsed reply listing event sign-ups. Each row wraps its event in an eventPhasesApply object, so
 * callers go from data to a row and then to getEventPhasesApply() to reach the title, image, times
 * and head counts.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 我报名的活动 (findapplydetail)
 */
public class MyActiviteBbean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private EventPhasesApplyBean eventPhasesApply;

        public EventPhasesApplyBean getEventPhasesApply() {
            return eventPhasesApply;
        }

        public static class EventPhasesApplyBean {
            private String imgUrl;
            private String title;
            /**
             * Start and end times are kept as Strings as received, so any comparison or formatting
             * must parse them first.
             */
            private String startTime;
            private String endTime;
            private int views;
            /**
             * planPeoples and applyPeoples are separate counts, so a figure such as 12/30 is built
             * from both; the class keeps them as received without relating them.
             */
            private int planPeoples;
            private int applyPeoples;

            public String getImgUrl() {
                return imgUrl;
            }

            public String getTitle() {
                return title;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public int getViews() {
                return views;
            }

            public int getPlanPeoples() {
                return planPeoples;
            }

            public int getApplyPeoples() {
                return applyPeoples;
            }
        }
    }
}
