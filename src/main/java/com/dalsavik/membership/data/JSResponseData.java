/*
 * Carries the payload that JSResponse writes under "responseData". Gson serializes it field by
 * field, and fields left null do not appear in Gson's default output.
 */
package com.dalsavik.membership.data;

public class JSResponseData {
    private String id;
    private String name;

    private Object value;

    private String hasPin;

    private String hasSecondSecurity;
    private String enableSecondSecurity;

    /**
     * Both fields are typed Object so each can hold whatever the setters put there, and Gson
     * writes the runtime type's fields.
     */
    private Object location;
    private Object camera;

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The camera entry is stored as a JSPermission.
     */
    public void setCamPermission(JSPermission camPermission) {
        this.camera = camPermission;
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

    public void setId(String id) {
        this.id = id;
    }

    /**
     * setLocPermission and setLocation write the same location field, so whichever is called last
     * decides what is sent.
     */
    public void setLocPermission(JSPermission locPermission) {
        this.location = locPermission;
    }

    public void setLocation(JSLocation location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
