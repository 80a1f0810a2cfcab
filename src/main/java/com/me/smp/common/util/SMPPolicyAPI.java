package com.me.smp.common.util;

import javax.ws.rs.container.ContainerRequestContext;

/**
 * The signed-in technician of a REST request, for the add-on modules' policy APIs.
 */
public interface SMPPolicyAPI {

    Long getUserIdFromReq(ContainerRequestContext request);

    String getUserName(ContainerRequestContext request);
}
