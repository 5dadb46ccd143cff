// Stand-in for Baidu's LocationClientOption (com.baidu.location): use of GPS, coordinate type, repeat interval.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    /** Kept only: the stand-in hands fixes on as Android gives them. */
    public void setCoorType(String type) {
        coorType = type;
    }

    /** Milliseconds between fixes while started; below 1000 one fix per start. */
    public void setScanSpan(int ms) {
        scanSpan = ms;
    }
}
