/*
 * Plain voucher record with one getter and one setter per field and no other behavior. Setters
 * store values as given with no checks, so negative counts or an endTime before startTime are
 * kept. The int fields read 0 until set, while the String fields and the two boxed Long times read
 * null.
 */
package com.meta.android.mpg.common.api.bean;

public class Voucher {

  private String name;
  private int num;
  private String shortName;
  private int priceType;
  private int gid;
  /**
   * Boxed Long, so it can be null; unboxing getStartTime() into a long while it is unset throws
   * NullPointerException.
   */
  private Long startTime;
  private String id;
  private String icon;
  private String banner;
  /**
   * Same as startTime: null until set, and unboxing it while unset throws NullPointerException.
   */
  private Long endTime;
  private String validity;
  private int value;
  private int obtainStatus;
  private int status;
  /**
   * totalNum and total are separate fields with no link kept between them, so setting one leaves
   * the other unchanged.
   */
  private int totalNum;
  private int total;
  private int receiveLimit;
  private String propId;
  private String packageName;
  private int payType;
  private int price;
  private int weight;
  private int cut;
  /**
   * limit is a String while receiveLimit is an int, and the two are stored independently.
   */
  private String limit;
  private int voucherType;

  public String getBanner() {
    return banner;
  }

  public int getCut() {
    return cut;
  }

  /**
   * Returns the stored boxed value itself, so an unset end time comes back as null rather than 0.
   */
  public Long getEndTime() {
    return endTime;
  }

  public int getGid() {
    return gid;
  }

  public String getIcon() {
    return icon;
  }

  public String getId() {
    return id;
  }

  public String getLimit() {
    return limit;
  }

  public String getName() {
    return name;
  }

  public int getNum() {
    return num;
  }

  public int getObtainStatus() {
    return obtainStatus;
  }

  public String getPackageName() {
    return packageName;
  }

  public int getPayType() {
    return payType;
  }

  public int getPrice() {
    return price;
  }

  public int getPriceType() {
    return priceType;
  }

  public String getPropId() {
    return propId;
  }

  public int getReceiveLimit() {
    return receiveLimit;
  }

  public String getShortName() {
    return shortName;
  }

  public Long getStartTime() {
    return startTime;
  }

  public int getStatus() {
    return status;
  }

  public int getTotal() {
    return total;
  }

  public int getTotalNum() {
    return totalNum;
  }

  public String getValidity() {
    return validity;
  }

  public int getValue() {
    return value;
  }

  public int getVoucherType() {
    return voucherType;
  }

  public int getWeight() {
    return weight;
  }

  public void setBanner(String banner) {
    this.banner = banner;
  }

  public void setCut(int cut) {
    this.cut = cut;
  }

  /**
   * Accepts null, which returns the end time to its unset state.
   */
  public void setEndTime(Long endTime) {
    this.endTime = endTime;
  }

  public void setGid(int gid) {
    this.gid = gid;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setLimit(String limit) {
    this.limit = limit;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNum(int num) {
    this.num = num;
  }

  public void setObtainStatus(int obtainStatus) {
    this.obtainStatus = obtainStatus;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public void setPayType(int payType) {
    this.payType = payType;
  }

  /**
   * No unit or scaling is applied here; the stored number is returned unchanged by getPrice.
   */
  public void setPrice(int price) {
    this.price = price;
  }

  public void setPriceType(int priceType) {
    this.priceType = priceType;
  }

  public void setPropId(String propId) {
    this.propId = propId;
  }

  public void setReceiveLimit(int receiveLimit) {
    this.receiveLimit = receiveLimit;
  }

  public void setShortName(String shortName) {
    this.shortName = shortName;
  }

  /**
   * Accepts null as well, and no check ties this value to endTime.
   */
  public void setStartTime(Long startTime) {
    this.startTime = startTime;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public void setTotalNum(int totalNum) {
    this.totalNum = totalNum;
  }

  public void setValidity(String validity) {
    this.validity = validity;
  }

  public void setValue(int value) {
    this.value = value;
  }

  public void setVoucherType(int voucherType) {
    this.voucherType = voucherType;
  }

  public void setWeight(int weight) {
    this.weight = weight;
  }




}
