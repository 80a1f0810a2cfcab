// Stand-in for the host server's edition and customer settings, read from the settings smp.msp, smp.sas,
// smp.default.customer (1 when not set) and smp.product (DCP, VMP or BSP; none when not set).
package com.adventnet.sym.server.admin;

public class CustomerInfoUtil {

    public static CustomerInfoUtil getInstance() {
        return new CustomerInfoUtil();
    }

    public boolean isMSP() {
        return Boolean.getBoolean("smp.msp");
    }

    public boolean isMSPorSAS() {
        return isMSP() || Boolean.getBoolean("smp.sas");
    }

    public Long getDefaultCustomer() {
        return Long.getLong("smp.default.customer", 1L);
    }

    public static boolean isDCPProduct() {
        return "DCP".equalsIgnoreCase(System.getProperty("smp.product"));
    }

    public static boolean isVMPProduct() {
        return "VMP".equalsIgnoreCase(System.getProperty("smp.product"));
    }

    public static boolean isBSPProduct() {
        return "BSP".equalsIgnoreCase(System.getProperty("smp.product"));
    }
}
