// Stand-in for the host server's REST error: the status, error code and message key it answers with.
package com.me.dc.common.api.utils;

import javax.ws.rs.core.Response;

public class DCAPIException extends Exception {
    public final Response.Status status;
    public final String errorCode;
    public final String messageKey;

    public DCAPIException(Response.Status status, String errorCode, String messageKey) {
        super(errorCode + ": " + messageKey);
        this.status = status;
        this.errorCode = errorCode;
        this.messageKey = messageKey;
    }
}
