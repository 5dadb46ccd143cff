/*
 * Holds one withdrawal's values behind plain accessors that store anything unchecked.
 */
package app.model;

/** A withdrawal: type 1 Alipay, 2 WeChat; status 0..4; money asked, real received. */
public class CashRecord {

    private int type;
    private int status;
    /**
     * A raw long; nothing here fixes its unit or checks it.
     */
    private long time;
    private double money;
    /**
     * money and real are independent doubles; nothing here derives one from the other.
     */
    private double real;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public double getMoney() { return money; }
    public void setMoney(double money) { this.money = money; }
    public double getReal() { return real; }
    public void setReal(double real) { this.real = real; }
}
