// In-process stand-in for the chat SDK (com.easemob): a map position.
package com.easemob.util;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
