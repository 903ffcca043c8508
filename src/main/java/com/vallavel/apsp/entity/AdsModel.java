/*
 * Holds a server answer whose resultData carries a list of products, each with a description, a
 * name, a price, an image path and a URL. Extending BaseEntityModel puts the answer's state and
 * message beside resultData. There is no logic here, only fields with getters and setters.
 */
package com.vallavel.apsp.entity;

import java.util.List;

public class AdsModel extends BaseEntityModel {

    /**
     * resultData and its products list both start null, so a reader must check each before looping
     * over products.
     */
    private ResultDataBean resultData;

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public static class ResultDataBean {
        private List<ProductsBean> products;

        public List<ProductsBean> getProducts() {
            return products;
        }

        public void setProducts(List<ProductsBean> products) {
            this.products = products;
        }

        public static class ProductsBean {
            private String description;
            private String name;
            /**
             * The price is kept as text, not as a number, so it is shown as received and needs
             * parsing before any arithmetic.
             */
            private String price;
            private String picPath;
            /**
             * url and picPath are stored exactly as given; nothing here checks that they are
             * well-formed.
             */
            private String url;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getPicPath() {
                return picPath;
            }

            public void setPicPath(String picPath) {
                this.picPath = picPath;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public static class AdsBean {
            /**
             * AdsBean pairs an image path with a description, with the same field names as on
             * ProductsBean.
             */
            private String picPath;
            private String description;

            public String getPicPath() {
                return picPath;
            }

            public void setPicPath(String picPath) {
                this.picPath = picPath;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }
        }
    }
}
