package app.model;

/** A project of the bound shop as ProjectAdapter2 shows it: city = name, district = price, detailAddress = minutes. */
public class AddressInfo {

    private String city;
    private String district;
    private String detailAddress;

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getDetailAddress() { return detailAddress; }
    public void setDetailAddress(String detailAddress) { this.detailAddress = detailAddress; }
}
