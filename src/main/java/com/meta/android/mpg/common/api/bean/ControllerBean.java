/*
 * An API response bean for a list of keyed results. data holds a DataBean whose results each carry
 * a key, an int isHit and a ParamsBean. ParamsBean has three string settings: white_list,
 * need_real_name and configId. Every level overrides toString, so logging the outer bean prints
 * the whole tree, with message and code taken from ApiResult.
 */
package com.meta.android.mpg.common.api.bean;

import com.meta.android.mpg.common.http.ApiResult;

import java.util.List;

public class ControllerBean extends ApiResult {

    private static final String TAG = "ControllerBean";

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // No separators are placed between the parts, e.g. message ok, code 200 and no data print
        // as ControllerBean{msg=okcode=200data=null}.
        return "ControllerBean{" +
                "msg=" + getReturn_msg() +
                "code=" + getReturn_code() +
                "data=" + data +
                '}';
    }

    public static class DataBean {
        /**
         * Null until set; toString then prints results=null, and callers must check it before
         * iterating.
         */
        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        public void setResults(List<ResultsBean> results) {
            this.results = results;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "results=" + results +
                    '}';
        }

        public static class ResultsBean {

            private String key;
            /**
             * An int rather than a boolean, reading 0 when the response did not set it.
             */
            private int isHit;
            private ParamsBean params;

            public int getIsHit() {
                return isHit;
            }

            public String getKey() {
                return key;
            }

            public ParamsBean getParams() {
                return params;
            }

            public void setIsHit(int isHit) {
                this.isHit = isHit;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public void setParams(ParamsBean params) {
                this.params = params;
            }

            @Override
            public String toString() {
                return "ResultsBean{" +
                        "key='" + key + '\'' +
                        ", isHit=" + isHit +
                        ", params=" + params +
                        '}';
            }

            public static class ParamsBean {

                /**
                 * All three are kept as strings, need_real_name included, so no parsing or
                 * validation happens in this bean.
                 */
                private String white_list;
                private String need_real_name;
                private String configId;

                public String getConfigId() {
                    return configId;
                }

                public String getNeed_real_name() {
                    return need_real_name;
                }

                public String getWhite_list() {
                    return white_list;
                }

                public void setConfigId(String configId) {
                    this.configId = configId;
                }

                public void setNeed_real_name(String need_real_name) {
                    this.need_real_name = need_real_name;
                }

                public void setWhite_list(String white_list) {
                    this.white_list = white_list;
                }

                @Override
                public String toString() {
                    // Each value is wrapped in single quotes, e.g. configId abc prints as
                    // configId='abc', which keeps leading or trailing spaces visible in logs.
                    return "ParamsBean{" +
                            "white_list='" + white_list + '\'' +
                            ", need_real_name='" + need_real_name + '\'' +
                            ", configId='" + configId + '\'' +
                            '}';
                }
            }
        }
    }
}
