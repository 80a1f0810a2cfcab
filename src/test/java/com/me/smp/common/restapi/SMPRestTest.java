/*
 * Starts an embedded HTTP server with the module's REST controller and an extra resource class
 * registered through the controller loader. It then sends real requests to check both the
 * controller's answers and the authorization checks that each annotation triggers. Requests carry
 * the login in an X-Login header and, in MSP mode, the customer in X-Customer. The server is
 * shared by every test of the class, while the database rows are reset before each test.
 */
package com.me.smp.common.restapi;

import com.me.dc.common.core.DCProvider;
import com.me.ems.framework.common.core.JerseyControllerLoader;
import com.me.smp.common.TestDb;
import com.me.smp.common.restapi.annotations.ValidCGUser;
import com.me.smp.common.restapi.annotations.ValidSMPPolicy;
import com.me.smp.common.restapi.annotations.ValidSMPResourceUser;
import com.me.smp.common.restapi.annotations.ValidScopeCGUser;
import com.me.smp.common.util.SMPPolicyAPI;
import com.me.smp.common.util.SMPPolicyApiImpl;
import com.sun.net.httpserver.HttpServer;
import host.HostLauncher;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Set;
import java.util.function.Supplier;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.Context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The module's controller and its authorization filter, served by the host stand-in as the add-on modules use them. */
public class SMPRestTest {
    /**
     * Started once for the class on a port chosen by the system; call reads the port back to build
     * each URL.
     */
    private static HttpServer server;

    /** A resource as an add-on module writes one. */
    @Path("test")
    public static class AddOnResource {
        /**
         * Every endpoint returns ok, so a 200 means the annotation's check let the request through
         * and a 401 means it refused. Here cgId comes from the query string, and the optional
         * category query parameter is checked against the group.
         */
        @GET
        @Path("cg")
        @ValidCGUser(paramType = "query", paramKey = "cgId", cgCategory = "category")
        public String customGroup() {
            return "ok";
        }

        /**
         * Same group check, but the id is taken from the path segment.
         */
        @GET
        @Path("scope/{cgId}")
        @ValidScopeCGUser(paramKey = "cgId")
        public String scopeCustomGroup() {
            return "ok";
        }

        /**
         * The resource id comes from the query. A missing parameter is also exercised below and is
         * refused.
         */
        @GET
        @Path("resource")
        @ValidSMPResourceUser(paramType = "query", paramKey = "resourceId")
        public String resource() {
            return "ok";
        }

        /**
         * The policy id comes from the path, and the annotation requires a DEVICE policy.
         */
        @GET
        @Path("policy/{policyId}")
        @ValidSMPPolicy(paramKey = "policyId", policyType = "DEVICE")
        public String policy() {
            return "ok";
        }

        /**
         * Reads the signed-in user through the policy API. For the tech login the answer is 12
         * tech, the technician row's second and third columns.
         */
        @GET
        @Path("user")
        public String user(@Context ContainerRequestContext request) {
            SMPPolicyAPI policyAPI = new SMPPolicyApiImpl();
            return policyAPI.getUserIdFromReq(request) + " " + policyAPI.getUserName(request);
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // The classes are registered under DCAPI before the server starts, so the launched server
        // serves them.
        Supplier<Set<Class<?>>> addOn = () -> Set.of(AddOnResource.class);
        JerseyControllerLoader.getInstance().addControllerClasses(DCProvider.DCAPI, new Supplier[]{addOn});
        // Port 0 lets the system pick a free port.
        server = HostLauncher.start(0);
    }

    @Before
    public void data() throws Exception {
        // The admin has scope 0 and a write role. Tech has scope 5, a read role, computers 1001,
        // 1003 and 2001, and group 3004. Only 1001, 1002 and 2001 are security-managed, and
        // customer 2 owns 2001 and group 3003. Policy 2 is customer 2's and policy 3 is of type
        // FILE.
        TestDb.reset("INSERT INTO Technician VALUES (1, 11, 'admin', 0, 'Common_Write'), (2, 12, 'tech', 5, 'AppCtrl_Read');"
                + "INSERT INTO Resource (RESOURCE_ID, CUSTOMER_ID) VALUES (1001, 1), (1002, 1), (1003, 1), (2001, 2), (3001, 1), (3002, 1), (3003, 2), (3004, 1);"
                + "INSERT INTO CustomGroup VALUES (3001, 1, 1), (3002, 1, 1), (3003, 1, 1), (3004, 1, 1);"
                + "INSERT INTO CustomGroupMemberRel VALUES (3001, 1001), (3002, 1001), (3002, 1002), (3004, 1002);"
                + "INSERT INTO TechnicianComputer VALUES (2, 1001), (2, 1003), (2, 2001);"
                + "INSERT INTO TechnicianCustomGroup VALUES (2, 3004);"
                + "INSERT INTO SecurityManagedResource VALUES (1, 1001), (2, 1002), (3, 2001);"
                + "INSERT INTO Policy VALUES (1, 1, 'DEVICE'), (2, 1, 'DEVICE'), (3, 1, 'FILE');"
                + "INSERT INTO PolicyToCustomerRel VALUES (1, 1, 1), (2, 2, 2), (3, 3, 1);"
                + "INSERT INTO ACTableViewConfig VALUES ('RestView', 10, 20);"
                + "INSERT INTO ACColumnConfigurationList VALUES (20, 'RestView');"
                + "INSERT INTO CustomViewConfiguration VALUES (10, 'RestCV', 500);"
                + "INSERT INTO SelectTable VALUES (500, 'Resource');"
                + "INSERT INTO ViewConfiguration VALUES (30, 'RestView');"
                + "INSERT INTO WebViewConfig VALUES (30, 'com.adventnet.client.components.table.web.DMViewRetrieverAction');"
                + "INSERT INTO MeApplicationAgent VALUES (1, 'SecureUSB');"
                + "INSERT INTO MeApplicationAgentStatus VALUES (1, 1001, 1, 0);");
    }

    /**
     * Each request has an empty body and the login header. The customer header is added only when
     * one is given, so passing null exercises the missing-header path.
     */
    private static HttpResponse<String> call(String method, String login, String path, String customer) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/api/" + path))
                .method(method, HttpRequest.BodyPublishers.noBody()).header("X-Login", login);
        if (customer != null) {
            request.header("X-Customer", customer);
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Status code of a GET without a customer header.
     */
    private static int status(String login, String path) throws Exception {
        return call("GET", login, path, null).statusCode();
    }

    @Test
    public void controllerAnswersViewCountAndDisablesSecureUSB() throws Exception {
        // RestView reaches the Resource table, which has rows, so it reports true. An unknown view
        // still answers 200, with false.
        assertEquals("{\"resourceAvailable\":true}", call("GET", "admin", "smp/views/RestView/count", null).body());
        assertEquals("{\"resourceAvailable\":false}", call("GET", "admin", "smp/views/UnknownView/count", null).body());
        assertEquals("SecureUSB Addon Disabled Successfully.", call("POST", "admin", "smp/addons/secureusb/disable", null).body());
        // An unknown login gets 401 on the same endpoint the admin can read.
        assertEquals(401, status("nobody", "smp/views/RestView/count"));
    }

    @Test
    public void filterChecksEachAnnotation() throws Exception {
        // a group in the technician's scope, one mapped to the technician, or any group for an admin of scope 0
        assertEquals(200, status("tech", "test/cg?cgId=3001"));
        // 3004 holds 1002, which is outside tech's computers, yet it passes because the group
        // itself is mapped to tech.
        assertEquals(200, status("tech", "test/cg?cgId=3004"));
        assertEquals(200, status("admin", "test/cg?cgId=3002"));
        assertEquals(200, status("tech", "test/cg?cgId=3001&category=1"));
        // 3002 holds 1002 as well as 1001, while 3001 holds only 1001. The refusal body carries
        // the error code UAC0001.
        HttpResponse<String> denied = call("GET", "tech", "test/cg?cgId=3002", null);
        assertEquals(401, denied.statusCode());
        assertTrue(denied.body().contains("UAC0001"));
        // A category that does not match refuses even a group that passes without one. Admin is
        // refused for customer 2's group 3003, an unknown id, and a non-numeric id; each of these
        // gives 401, not 400.
        assertEquals(401, status("tech", "test/cg?cgId=3001&category=2"));
        assertEquals(401, status("admin", "test/cg?cgId=3003"));
        assertEquals(401, status("admin", "test/cg?cgId=9999"));
        assertEquals(401, status("admin", "test/cg?cgId=abc"));

        // The path form gives the same verdicts as the query form for the same groups.
        assertEquals(200, status("tech", "test/scope/3001"));
        assertEquals(401, status("tech", "test/scope/3002"));
        assertEquals(401, status("tech", "test/scope/3003"));

        // a computer of the customer that the technician manages and that is security-managed
        assertEquals(200, status("tech", "test/resource?resourceId=1001"));
        // 1002 is security-managed but not tech's, 1003 is tech's but not security-managed, and
        // 2001 is customer 2's. A zero or missing id is refused as well.
        assertEquals(401, status("tech", "test/resource?resourceId=1002"));
        assertEquals(401, status("tech", "test/resource?resourceId=1003"));
        assertEquals(401, status("tech", "test/resource?resourceId=2001"));
        assertEquals(401, status("tech", "test/resource?resourceId=0"));
        assertEquals(401, status("tech", "test/resource"));

        // Policy 1 is customer 1's DEVICE policy and passes. Policy 2 is customer 2's, 3 is a FILE
        // policy, and 99 does not exist.
        assertEquals(200, status("tech", "test/policy/1"));
        assertEquals(401, status("tech", "test/policy/2"));
        assertEquals(401, status("tech", "test/policy/3"));
        assertEquals(401, status("tech", "test/policy/99"));

        // in MSP the customer is the X-Customer header's; a header that is no id answers with its own error
        System.setProperty("smp.msp", "true");
        // With customer 2 in the header, policy 2 passes and policy 1 is refused. With no header,
        // policy 1 is still refused. A non-numeric header answers 400 with COM0024 instead.
        assertEquals(200, call("GET", "tech", "test/policy/2", "2").statusCode());
        assertEquals(401, call("GET", "tech", "test/policy/1", "2").statusCode());
        assertEquals(401, call("GET", "tech", "test/policy/1", null).statusCode());
        HttpResponse<String> invalid = call("GET", "tech", "test/policy/1", "abc");
        assertEquals(400, invalid.statusCode());
        assertTrue(invalid.body().contains("COM0024"));
        // Cleared before the last request, which runs without MSP mode.
        System.clearProperty("smp.msp");

        assertEquals("12 tech", call("GET", "tech", "test/user", null).body());
    }
}
