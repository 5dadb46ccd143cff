package app.model;

/** A ranking row as RankAdapter shows it: shopPhone = rank, shopAddress = clock count, openTime = rotation count, closeTime = requested count, shopIntro = order number, shopLogo = avatar. */
public class ShopInfo2 {

    private String shopPhone;
    private String shopAddress;
    private String openTime;
    private String closeTime;
    private String shopIntro;
    private String shopLogo;

    public String getShopPhone() { return shopPhone; }
    public void setShopPhone(String shopPhone) { this.shopPhone = shopPhone; }
    public String getShopAddress() { return shopAddress; }
    public void setShopAddress(String shopAddress) { this.shopAddress = shopAddress; }
    public String getOpenTime() { return openTime; }
    public void setOpenTime(String openTime) { this.openTime = openTime; }
    public String getCloseTime() { return closeTime; }
    public void setCloseTime(String closeTime) { this.closeTime = closeTime; }
    public String getShopIntro() { return shopIntro; }
    public void setShopIntro(String shopIntro) { this.shopIntro = shopIntro; }
    public String getShopLogo() { return shopLogo; }
    public void setShopLogo(String shopLogo) { this.shopLogo = shopLogo; }
}
