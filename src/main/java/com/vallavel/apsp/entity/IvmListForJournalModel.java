/*
 * Holds a list of ResultDataBean records, each wrapping its own list of OutInvestmentsBean id and
 * name pairs. Reaching one pair takes two list lookups, for example
 * getResultData().get(0).getOutInvestments().get(0).
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class IvmListForJournalModel extends BaseEntityModel {

    /**
     * Either list level may be null if never set, so check both before indexing.
     */
    private List<ResultDataBean> resultData;

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    public void setResultData(List<ResultDataBean> resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        private List<OutInvestmentsBean> outInvestments;

        public List<OutInvestmentsBean> getOutInvestments() {
            return outInvestments;
        }

        public void setOutInvestments(List<OutInvestmentsBean> outInvestments) {
            this.outInvestments = outInvestments;
        }

        public static class OutInvestmentsBean {
            private long id;
            private String name;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
