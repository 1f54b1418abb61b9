package com.dalsavik.membership.data;

/**
 * A position answered to the web page.
 */
public class JSLocation {
    private final double latitude;
    private final double longitude;

    public JSLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
