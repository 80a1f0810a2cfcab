/*
 * Reads the signed-in user of a JAX-RS request: the security context's principal is cast to
 * DCUser, whose id or name is returned.
 */
package com.me.smp.common.util;

import com.me.dc.uac.api.v1.model.DCUser;

import javax.ws.rs.container.ContainerRequestContext;

public class SMPCtrlRequestUtil {

    private SMPCtrlRequestUtil() {}

    public static Long getUserIdFromReq(ContainerRequestContext request) {
        return getUser(request).getUserID();
    }

    public static String getUserName(ContainerRequestContext request) {
        return getUser(request).getName();
    }

    private static DCUser getUser(ContainerRequestContext request) {
        // A principal that is not a DCUser makes this cast throw ClassCastException.
        return (DCUser) request.getSecurityContext().getUserPrincipal();
    }
}
