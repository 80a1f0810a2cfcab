// Stand-in for the host server's sign-in: the X-Login header names the technician (table Technician), who becomes the
// request's principal and the thread's signed-in technician; a request without a known one gets 401.
package host;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.sym.server.authentication.DCCoreUserHandler;
import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.response.DCAPIResponse;
import com.me.dc.uac.api.v1.model.DCUser;

import java.io.IOException;
import java.security.Principal;
import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

@Priority(Priorities.AUTHENTICATION)
public class SignInFilter implements ContainerRequestFilter {
    public static final ThreadLocal<DCUser> SIGNED_IN = new ThreadLocal<>();

    /** Signs the technician with this login name in on this thread; gives null, and signs no one in, when there is none. */
    public static DCUser signIn(String loginName) throws DataAccessException {
        DCUser user = loginName == null ? null : DCCoreUserHandler.getUser("NAME", loginName);
        SIGNED_IN.set(user);
        return user;
    }

    @Override
    public void filter(ContainerRequestContext request) throws IOException {
        DCUser user;
        try {
            user = signIn(request.getHeaderString("X-Login"));
        } catch (DataAccessException e) {
            throw new IOException(e);
        }
        if (user == null) {
            request.abortWith(DCAPIResponse.dcErrorResponse(Response.Status.UNAUTHORIZED, DCAPIErrorCodes.UAC_UNAUTHORIZED, "dc.rest.authentication.unauthorized"));
            return;
        }
        boolean secure = request.getSecurityContext().isSecure();
        request.setSecurityContext(new SecurityContext() {
            @Override
            public Principal getUserPrincipal() {
                return user;
            }

            @Override
            public boolean isUserInRole(String role) {
                return user.isUserInRole(role);
            }

            @Override
            public boolean isSecure() {
                return secure;
            }

            @Override
            public String getAuthenticationScheme() {
                return "X-Login";
            }
        });
    }
}
