package app.model;

/** An income row as RankFragment1's comparators read it: pageNo = amount, count, pageSize = total, rating, latitude = score; name = the technician. */
public class LocationInfo {

    private int pageNo;
    private int count;
    private int pageSize;
    private double rating;
    private double latitude;
    private String name;

    public int getPageNo() { return pageNo; }
    public void setPageNo(int pageNo) { this.pageNo = pageNo; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getPageSize() { return pageSize; }
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    public double getRating() { return rating; }
    public void setRating(double rating) { this.rating = rating; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
