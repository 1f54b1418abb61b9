/*
 * Holds three security flags as strings, under the same names as the hasPin, hasSecondSecurity and
 * enableSecondSecurity fields of JSResponseData. It has only plain getters and setters.
 */
package com.dalsavik.membership.data;

public class JSSecurity {
    private String hasPin;
    private String hasSecondSecurity;
    private String enableSecondSecurity;


    public String getEnableSecondSecurity() {
        return enableSecondSecurity;
    }

    public String getHasPin() {
        return hasPin;
    }

    public String getHasSecondSecurity() {
        return hasSecondSecurity;
    }

    public void setEnableSecondSecurity(String enableSecondSecurity) {
        this.enableSecondSecurity = enableSecondSecurity;
    }

    public void setHasPin(String hasPin) {
        this.hasPin = hasPin;
    }

    public void setHasSecondSecurity(String hasSecondSecurity) {
        this.hasSecondSecurity = hasSecondSecurity;
    }
}
