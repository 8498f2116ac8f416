package com.dorrinex.lib.afw;

import org.json.JSONObject;

/**
 * The user record the framework returns once the device is authenticated.
 */
public class DorrinexUser {
    private String auid;
    private JSONObject data;

    /**
     * No copy is made, so getData returns the same object the caller passed.
     */
    public DorrinexUser(String auid, JSONObject data) {
        this.auid = auid;
        this.data = data;
    }

    public String getAuid() {
        return auid;
    }

    /**
     * The whole record as the server sent it, auid included.
     */
    public JSONObject getData() {
        return data;
    }
}
