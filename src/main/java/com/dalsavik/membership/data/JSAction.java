/*
 * Maps the lowercase command strings carried in web requests to constants, for JSModel.getAction.
 */
package com.dalsavik.membership.data;

public enum JSAction {
    SET("set"),
    GET("get"),
    DELETE("delete"),
    HISTORY_BACK("historyback"),
    STATE("state"),
    SNS_LOGIN("snsLogin"),
    ONCE("once"),
    PERMISSION("permission"),
    BARCODE("barcode"),
    CALL("call"),
    UPDATE("update"),
    DATA("data"),
    Phone("phone"),
    Logout("logout");

    private final String commandName;

    JSAction(String commandName) {
        this.commandName = commandName;
    }

    public String getCommandName() {
        return commandName;
    }

    /**
     * Scans every constant for a case-sensitive exact match. "historyback" gives HISTORY_BACK,
     * while "HistoryBack", an unknown word or null gives null.
     */
    public static JSAction convert(String commandName) {
        for (JSAction action : values()) {
            if (action.getCommandName().equals(commandName)) {
                return action;
            }
        }
        return null;
    }
}
