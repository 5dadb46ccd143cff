// Stand-in for Baidu's MapViewLayoutParams (com.baidu.mapapi.map): where a child view of the MapView belongs.
package com.baidu.mapapi.map;

import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapViewLayoutParams extends FrameLayout.LayoutParams {
    public enum ELayoutMode { mapMode, absoluteMode }

    public final LatLng position;
    public final ELayoutMode layoutMode;
    public final int alignX, alignY;

    MapViewLayoutParams(Builder b) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        position = b.position;
        layoutMode = b.mode;
        alignX = b.alignX;
        alignY = b.alignY;
    }

    public static class Builder {
        LatLng position;
        ELayoutMode mode = ELayoutMode.absoluteMode;
        int alignX, alignY;

        public Builder position(LatLng p) {
            position = p;
            return this;
        }

        public Builder layoutMode(ELayoutMode m) {
            mode = m;
            return this;
        }

        public Builder align(int x, int y) {
            alignX = x;
            alignY = y;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(this);
        }
    }
}
