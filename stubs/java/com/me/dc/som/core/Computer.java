// Stand-in for the host server's computer identity.
package com.me.dc.som.core;

public class Computer {
    public final String name;
    public final String domain;
    public final Long customerId;
    public final String uniqueValue;
    public final Integer osPlatform;

    public Computer(String name, String domain, Long customerId, String uniqueValue, Integer osPlatform) {
        this.name = name;
        this.domain = domain;
        this.customerId = customerId;
        this.uniqueValue = uniqueValue;
        this.osPlatform = osPlatform;
    }
}
