/*
 * Exposes two REST endpoints under the smp path. A GET wraps CountService's check of a named view
 * into a JSON CountResult, and a POST disables the Secure USB add-on through SecureUSBService and
 * returns its text as plain text.
 */
package com.me.smp.common.api.v1.controller;

import com.adventnet.client.view.web.ViewContext;
import com.me.smp.common.api.v1.model.CountResult;
import com.me.smp.common.api.v1.service.CountService;
import com.me.smp.common.api.v1.service.SecureUSBService;

import java.sql.SQLException;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("smp")
public class SMPController {

    /** Tells whether the view yields any data. */
    @GET
    @Path("views/{viewName}/count")
    @Produces(MediaType.APPLICATION_JSON)
    public CountResult getViewNameCount(@PathParam("viewName") String viewName) throws SQLException {
        CountResult countResult = new CountResult();
        // The view context gets only the view name and a null second argument; a SQLException from
        // the count leaves the endpoint unhandled.
        countResult.setResourceAvailable(new CountService().getViewNameCount(new ViewContext(viewName, null)));
        return countResult;
    }

    @POST
    @Path("addons/secureusb/disable")
    @Produces(MediaType.TEXT_PLAIN)
    public String disableSecureUSB() {
        // A new service is made on each request, and its returned string is the whole response
        // body.
        return new SecureUSBService().disableAddon();
    }
}
