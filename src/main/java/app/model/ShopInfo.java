/*
 * Holds one search hit's id, two text fields, address and map position behind plain accessors.
 */
package app.model;

import com.baidu.mapapi.model.LatLng;

/** A shop found by the search: imageUrl holds its name (as PoiSearchResultListener stores it). */
public class ShopInfo {

    /**
     * 0 until set, so a hit without an id cannot be told apart from one whose id is 0.
     */
    private int shopId;
    private String name;
    private String imageUrl;
    private String address;
    /**
     * Null until set, so code that places a marker must check it first.
     */
    private LatLng location;

    public int getShopId() { return shopId; }
    public void setShopId(int shopId) { this.shopId = shopId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public LatLng getLocation() { return location; }
    public void setLocation(LatLng location) { this.location = location; }
}
