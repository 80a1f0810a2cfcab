// Stand-in for the host server's signed-in technician.
package com.me.dc.uac.api.v1.model;

import java.security.Principal;
import java.util.Set;

public class DCUser implements Principal {
    private final Long loginID;
    private final Long userID;
    private final String name;
    private final Long scope;
    private final Set<String> roles;

    public DCUser(Long loginID, Long userID, String name, Long scope, Set<String> roles) {
        this.loginID = loginID;
        this.userID = userID;
        this.name = name;
        this.scope = scope;
        this.roles = roles;
    }

    public Long getLoginID() {
        return loginID;
    }

    public Long getUserID() {
        return userID;
    }

    public Long getScope() {
        return scope;
    }

    public boolean isUserInRole(String role) {
        return roles.contains(role);
    }

    @Override
    public String getName() {
        return name;
    }
}
