/*
 * A read-only holder for the parameters one web-page request carries. No constructor or setter
 * here assigns its fields, so each getter returns whatever was filled in from outside, or null.
 */
package com.dalsavik.membership.data;

/**
 * The params of a request from the web page, as it sends them.
 */
public class JSParam {
    /**
     * Typed Object rather than String, so the page may send a value of any type.
     */
    private Object value;
    private String functionName;
    private String name;
    private String code;
    private String url;
    private String title;
    private String text;
    private String imageUrl;
    private String sec;

    public Object getValue() {
        return value;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSec() {
        return sec;
    }
}
