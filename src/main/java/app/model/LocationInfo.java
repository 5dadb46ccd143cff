/*
 * Holds one row's counts and ratings behind plain accessors, so any sort key is read through these
 * getters.
 */
package app.model;

/** An income row as RankFragment1 shows and sorts it: amount, count, total, rating, score, and the technician's name. */
public class LocationInfo {

    /**
     * Counts are ints and rating and score are doubles; nothing here derives total from amount or
     * count.
     */
    private int amount;
    private int count;
    private int total;
    private double rating;
    private double score;
    private String name;

    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public double getRating() { return rating; }
    public void setRating(double rating) { this.rating = rating; }
    public double getScore() { return score; }
    public void setScore(double score) { this.score = score; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
