/*
 * Builds the JSON reply for one request. It echoes the request as "params", adds "callbackId" and
 * "isOk", adds "responseData" when set, and returns the whole object as text.
 */
package com.dalsavik.membership.data;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.bind.JsonTreeWriter;

import java.io.IOException;
import java.io.StringWriter;

public class JSResponse {
    private JSResponseData responseData;
    private String callbackId;
    private boolean isOk;
    private JSModel params;

    public JSResponse(JSModel params) {
        this.params = params;
    }

    /**
     * Keys are added in the order params, callbackId, isOk, responseData, and JsonObject keeps
     * that order, giving for example {"params":{...},"callbackId":"cb1","isOk":true}.
     */
    public String getJson(){
        Gson gson = new Gson();
        JsonObject jsonObject = new JsonObject();

        Class jsParamsCls = null;
        if(getParams() == null){
            jsonObject.add("params", JsonNull.INSTANCE);
        }else{
            // The runtime class is passed so Gson serializes the fields of the actual object.
            jsParamsCls = getParams().getClass();
            // A JsonTreeWriter builds a JsonElement tree instead of text, so the result can be
            // nested with add.
            JsonTreeWriter params = new JsonTreeWriter();
            gson.toJson(getParams(), jsParamsCls, params);
            jsonObject.add("params", params.get());
        }

        jsonObject.add("callbackId", getCallbackId() == null ? JsonNull.INSTANCE : new JsonPrimitive(getCallbackId()));
        // isOk returns a primitive, so the boxed value is never null and "isOk" is always true or
        // false.
        Boolean ok = isOk();
        jsonObject.add("isOk", ok == null ? JsonNull.INSTANCE : new JsonPrimitive(ok));

        // When responseData is null the key is left out entirely, unlike params and callbackId,
        // which are written as JSON null.
        if(responseData != null) {
            Class jsDataCls = responseData.getClass();
            JsonTreeWriter data = new JsonTreeWriter();
            gson.toJson(responseData, jsDataCls, data);
            jsonObject.add("responseData", data.get());
        }

        StringWriter sb = new StringWriter();
        try {
            // Writing to a StringWriter is done through Gson's own JsonWriter; any IOException is
            // rethrown as the unchecked JsonIOException.
            gson.toJson(jsonObject, gson.newJsonWriter(sb));
        } catch (IOException e) {
            throw new JsonIOException(e);
        }

        return sb.toString();
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JSModel getParams() {
        return params;
    }

    public JSResponseData getResponseData() {
        return responseData;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    public void setParams(JSModel params) {
        this.params = params;
    }

    public void setResponseData(JSResponseData responseData) {
        this.responseData = responseData;
    }
}
