/*
 * A plain data bean for one pack, with twenty properties and a getter and setter for each. Unlike
 * the response beans it does not extend ApiResult. It is the element type of the available and
 * received lists in AllPackBean. Nothing here checks or relates its values; every field is stored
 * exactly as set.
 */
package com.meta.android.mpg.common.api.bean;

/**
 * 礼包的javabean
 */
public class Pack {

    private String code;
    private String description;
    /**
     * The start and end times are boxed Long and stay null when unset, so unboxing them for long
     * arithmetic needs a null check first.
     */
    private Long endTime;
    private String gid;
    private String icon;
    private String id;
    /**
     * limitNum is a String while num is an int, so comparing the two needs parsing first.
     */
    private String limitNum;
    private String name;
    /**
     * num is primitive and reads 0 when unset, so an unset count cannot be told apart from a real
     * 0.
     */
    private int num;
    /**
     * obtainStatus, price, priceType, status and weight are boxed Integers; auto-unboxing any of
     * them to int throws NullPointerException while it is unset.
     */
    private Integer obtainStatus;
    private String packageName;
    private Integer price;
    private Integer priceType;
    private String propDesc;
    private String propId;
    private String shortName;
    private Long startTime;
    private Integer status;
    /**
     * Free text; nothing here ties it to startTime or endTime.
     */
    private String validity;
    private Integer weight;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getGid() {
        return gid;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public Integer getObtainStatus() {
        return obtainStatus;
    }

    public String getPackageName() {
        return packageName;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getPriceType() {
        return priceType;
    }

    public String getPropDesc() {
        return propDesc;
    }

    public String getPropId() {
        return propId;
    }

    public String getShortName() {
        return shortName;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Integer getStatus() {
        return status;
    }

    public String getValidity() {
        return validity;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Takes a primitive, so no call can restore the unset state; 0 is the closest value.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public void setObtainStatus(Integer obtainStatus) {
        this.obtainStatus = obtainStatus;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setPriceType(Integer priceType) {
        this.priceType = priceType;
    }

    public void setPropDesc(String propDesc) {
        this.propDesc = propDesc;
    }

    public void setPropId(String propId) {
        this.propId = propId;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }
}
