/*
 * Holds one granted-or-not flag, which JSResponseData stores as its camera or location entry.
 */
package com.dalsavik.membership.data;

public class JSPermission {
    private boolean permission;

    public boolean isPermission() {
        return permission;
    }

    public void setPermission(boolean permission) {
        this.permission = permission;
    }
}
