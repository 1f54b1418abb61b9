/*
 * Maps service names sent by the web page to constants, for JSModel.getService. Several constant
 * names differ from their strings, so lookups must go by the string.
 */
package com.dalsavik.membership.data;

public enum JSService {
    PUSH("Push"),
    CONTROL("Control"),
    DATA("Data"),
    LOCATION("Location"),
    APP_CONFIG("AppConfiguration"),
    CREATE("Create"),
    BARCODE("Barcode"),
    PHONE("Phone"),
    Share("Share"),
    Contacts("Contacts"),
    Security("Security"),
    Camera("Camera"),
    DisplayBrightMax("DisplayBrightMax"),
    DisplayBrightDefault("DisplayBrightDefault"),
    BarcodeScanner("BarcodeScanner"),
    OpenOsLocSetting("OpenOsLocSetting");

    private final String serviceName;

    JSService(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Case-sensitive exact match over all constants. "AppConfiguration" gives APP_CONFIG, while
     * "appconfiguration", an unknown name or null gives null.
     */
    public static JSService convert(String serviceName) {
        for (JSService service : values()) {
            if (service.getServiceName().equals(serviceName)) {
                return service;
            }
        }
        return null;
    }


}
