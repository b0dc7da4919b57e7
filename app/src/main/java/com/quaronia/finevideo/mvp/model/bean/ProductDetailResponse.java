package com.quaronia.finevideo.mvp.model.bean;

/**
 * The price of a paid template (product/detail): its VIP product's price and points.
 */
public class ProductDetailResponse {
    public VipProduct vipProduct;

    public static class VipProduct {
        public double price;
        public int point;
    }
}
