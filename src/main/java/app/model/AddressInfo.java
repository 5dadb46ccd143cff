/*
 * Holds three strings behind unchecked accessors, so price and duration must be parsed by whoever
 * needs a number.
 */
package app.model;

/** A project of the bound shop as ProjectAdapter2 shows it: name, price, duration in minutes. */
public class AddressInfo {

    private String name;
    private String price;
    private String duration;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
}
