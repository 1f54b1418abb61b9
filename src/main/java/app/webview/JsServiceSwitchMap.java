/*
 * Builds a lookup table from each JSService constant's ordinal to a fixed case number from 1 to
 * 16, so a switch over JSService can branch on these numbers. Slots for constants not listed keep
 * 0, which matches no numbered case.
 */
package app.webview;

import com.dalsavik.membership.data.JSService;

// Maps JSService constants to the case indices of a switch over them
public abstract class JsServiceSwitchMap {
    /**
     * Sized to the enum's constant count when the class loads and indexed by ordinal, so
     * JSService.PUSH's slot holds 1 and JSService.Camera's slot holds 12.
     */
    public static final int[] $SwitchMap$com$dalsavik$membership$data$JSService = new int[JSService.values().length];

    static {
        // Each assignment sits in its own try so that a constant missing from the JSService in use
        // at run time raises NoSuchFieldError for that entry only; the error is swallowed, that
        // slot stays 0, and the remaining constants are still mapped.
        try {
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.PUSH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.CONTROL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.DATA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.LOCATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.APP_CONFIG.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.CREATE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.BARCODE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.PHONE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.Share.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.Contacts.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.Security.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.Camera.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.DisplayBrightMax.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.DisplayBrightDefault.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.BarcodeScanner.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            // The last case number, 16, equals the count of mapped constants; an enum with more
            // constants simply has extra zero slots.
            $SwitchMap$com$dalsavik$membership$data$JSService[JSService.OpenOsLocSetting.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
    }
}
