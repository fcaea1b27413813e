package com.sytanix.yunnan.bean;

import com.google.gson.JsonElement;

/**
 * The portal's common reply: {"Type": 1 | 401 | ..., "Message": "...", "Data": ...}.
 * Data is a string in some replies and an object in others, so it is kept as JSON and
 * handed out as text.
 */
public class HttpResult {

    private int Type;
    private String Message;
    private JsonElement Data;

    public int getType() {
        return Type;
    }

    public String getMessage() {
        return Message;
    }

    public String getData() {
        if (Data == null || Data.isJsonNull()) {
            return null;
        }
        return Data.isJsonPrimitive() ? Data.getAsString() : Data.toString();
    }

    @Override
    public String toString() {
        return "HttpResult{Type=" + Type + ", Message='" + Message + "', Data=" + Data + "}";
    }
}
