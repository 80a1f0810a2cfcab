// Stand-in for the host server's REST error responses: a JSON body with the error code and the key's message.
package com.me.dc.common.api.response;

import com.adventnet.i18n.I18N;
import com.me.dc.common.api.utils.DCAPIException;
import org.json.JSONObject;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class DCAPIResponse {
    private DCAPIResponse() {
    }

    public static Response dcErrorResponse(Response.Status status, String errorCode, String messageKey) {
        String body = new JSONObject().put("error_code", errorCode).put("error_description", I18N.getMsg(messageKey)).toString();
        return Response.status(status).type(MediaType.APPLICATION_JSON).entity(body).build();
    }

    public static Response dcErrorResponse(DCAPIException exception) {
        return dcErrorResponse(exception.status, exception.errorCode, exception.messageKey);
    }
}
