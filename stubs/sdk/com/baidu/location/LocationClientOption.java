// Stand-in for Baidu's LocationClientOption (com.baidu.location): use of GPS, coordinate type, repeat interval.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    /** No conversion: the stand-in hands fixes on as Android gives them. */
    public void setCoorType(String type) {
    }

    /** Milliseconds between fixes while started; below 1000 one fix per start. */
    public void setScanSpan(int ms) {
        scanSpan = ms;
    }
}
