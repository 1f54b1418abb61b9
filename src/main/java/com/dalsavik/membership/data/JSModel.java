/*
 * Holds one request from the web page: a callback id, raw service and action names, and
 * parameters. getAction and getService convert the raw strings on each call through the enums'
 * convert methods and return null for unknown names. getActionName and getServiceName return the
 * raw text unchanged.
 */
package com.dalsavik.membership.data;

public class JSModel {
    private String callbackId;
    private String serviceName;
    private String action;
    private JSParam params;

    public String getCallbackId() {
        return callbackId;
    }

    public JSAction getAction() {
        return JSAction.convert(action);
    }

    public String getActionName() {
        return action;
    }

    public JSService getService() {
        return JSService.convert(serviceName);
    }

    public String getServiceName() {
        return serviceName;
    }

    public JSParam getParams() {
        return params;
    }

    public void setParams(JSParam params) {
        this.params = params;
    }

    /**
     * Prints the raw action and service strings, not the converted enums.
     */
    @Override
    public String toString() {
        return "JSModel{" +
                "callbackId='" + callbackId + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", action='" + action + '\'' +
                ", params=" + params +
                '}';
    }
}
