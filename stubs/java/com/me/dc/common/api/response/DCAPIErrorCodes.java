// Stand-in for the host server's REST error codes.
package com.me.dc.common.api.response;

public class DCAPIErrorCodes {
    public static final String UAC_UNAUTHORIZED = "UAC0001";

    private DCAPIErrorCodes() {
    }
}
