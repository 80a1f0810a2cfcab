// Stand-in for the host server's request-customer lookup.
package com.adventnet.sym.server.admin;

import com.me.dc.common.api.utils.DCAPIException;

import javax.ws.rs.core.Response;

public class SoMUtil {
    private SoMUtil() {
    }

    /** The customer id the request names; null when it names none, an error when it is no id. */
    public static Long getRequestCustomerId(String customerId) throws DCAPIException {
        try {
            return customerId == null ? null : Long.valueOf(customerId);
        } catch (NumberFormatException e) {
            throw new DCAPIException(Response.Status.BAD_REQUEST, "COM0024", "dc.rest.customer.invalid");
        }
    }
}
