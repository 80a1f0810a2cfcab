// Stand-in for the host server's REST providers.
package com.me.dc.common.core;

public class DCProvider {
    public static final String DCAPI = "DCAPI";

    private DCProvider() {
    }
}
