/*
 * Holds an int code and a name behind plain accessors; code is 0 and name is null until set.
 */
package app.model;

/**
 * A free room offered by SwitchRoom: code is the room id, name its room number.
 */
public class TechInfo {

    private int code;
    private String name;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
