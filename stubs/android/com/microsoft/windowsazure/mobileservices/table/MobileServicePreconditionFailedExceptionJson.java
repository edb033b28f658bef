// Stand-in for the Azure Mobile Apps conflict error (HTTP 412), carrying the server's copy.
package com.microsoft.windowsazure.mobileservices.table;

import com.google.gson.JsonObject;

public class MobileServicePreconditionFailedExceptionJson extends Exception {
    private final JsonObject value;

    public MobileServicePreconditionFailedExceptionJson(JsonObject value) {
        super("precondition failed");
        this.value = value;
    }

    public JsonObject getValue() {
        return value;
    }
}
