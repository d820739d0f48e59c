/*
 * Parsed balance-and-history reply: data holds the balance plus a list of change records, each
 * with a reason, a creation time and an amount.
 */
package com.veltetra.uniitown.bean;

import java.util.List;

/**
 * 钱包余额和收支明细 (account/detail/search, income, expend); 与 MySugarCoinSearchBean 同样的写法
 */
public class MyPurseSearchBean {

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
         * 余额
         */
        private String account;
        /**
         * Null when the reply omits the list, so check before handing it to an adapter.
         */
        private List<SysStudentAccountDetailsBean> sysStudentAccountDetails;

        public String getAccount() {
            return account;
        }

        public List<SysStudentAccountDetailsBean> getSysStudentAccountDetails() {
            return sysStudentAccountDetails;
        }

        public static class SysStudentAccountDetailsBean {
            private String changeReason;
            private long createTime;
            /**
             * changeAmount is an int while the balance is a String, so the balance must be
             * converted before comparing it with sums of the rows.
             */
            private int changeAmount;

            public String getChangeReason() {
                return changeReason;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getChangeAmount() {
                return changeAmount;
            }
        }
    }
}
