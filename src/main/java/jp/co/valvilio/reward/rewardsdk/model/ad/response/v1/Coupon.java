/*
 * Mutable bean for one coupon item: identifiers, name, list and sale price, image and redirect
 * links, discount type and amount, shop details, validity period and scClid. Getters exist only
 * for the name, both prices, image link, redirect link and discount amount; the other fields are
 * only set.
 */
package jp.co.valvilio.reward.rewardsdk.model.ad.response.v1;

import java.util.Date;

/**
 * One coupon item of the coupon API.
 */
public class Coupon {
    private String itemId;
    private String itemName;
    /**
     * Prices and discount are ints that stay 0 until their setters run, so an unset price reads as
     * 0.
     */
    private int price;
    private int salePrice;
    private String imageUrl;
    private String redirectUrl;
    private int discountType;
    private int discountAmount;
    private String shopId;
    private String shopManageId;
    private String shopName;
    /**
     * startTime and endTime hold the Date objects passed in, not copies, so changing such a Date
     * afterwards changes the coupon.
     */
    private Date startTime;
    private Date endTime;
    private String scClid;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The coupon's link, opened when it is tapped.
     */
    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopManageId(String shopManageId) {
        this.shopManageId = shopManageId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setScClid(String scClid) {
        this.scClid = scClid;
    }
}
