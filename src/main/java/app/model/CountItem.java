/*
 * Holds one small item's identity, price and count, plus the limits used when it is edited, behind
 * unchecked accessors.
 */
package app.model;

/**
 * A small item (shop good) with this technician's count; also a row of AddLittleActivity with its
 * limits: at least minCount, at most maxCount unless limitType is 1 (no maximum).
 */
public class CountItem {

    private int goodId;
    private String img;
    private String name;
    private double price;
    /**
     * The only store for the count: getCount and setCount read and write goodNum, so setCount(3)
     * makes getGoodNum return 3.0, and the reverse also holds.
     */
    private double goodNum;
    /**
     * The limits are only held; nothing here clamps goodNum to minCount or maxCount.
     */
    private int minCount;
    private int maxCount;
    private int limitType;

    public int getGoodId() { return goodId; }
    public void setGoodId(int goodId) { this.goodId = goodId; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public double getGoodNum() { return goodNum; }
    public void setGoodNum(double goodNum) { this.goodNum = goodNum; }
    public double getCount() { return goodNum; }
    public void setCount(double count) { this.goodNum = count; }
    public int getMinCount() { return minCount; }
    public void setMinCount(int minCount) { this.minCount = minCount; }
    public int getMaxCount() { return maxCount; }
    public void setMaxCount(int maxCount) { this.maxCount = maxCount; }
    public int getLimitType() { return limitType; }
    public void setLimitType(int limitType) { this.limitType = limitType; }
}
