// Stand-in for the host server's notification server: the live computers are the ids in the setting smp.ns.live
// (comma-separated).
package com.me.dc.server.factory;

import java.util.LinkedHashMap;
import java.util.Map;

public class DCApiFactoryProvider {
    private DCApiFactoryProvider() {
    }

    public static NotificationServiceAPI getNotificationServiceAPI() {
        return new NotificationServiceAPI();
    }

    public static class NotificationServiceAPI {
        public Map<Long, String> getLiveListFromNS() {
            Map<Long, String> live = new LinkedHashMap<>();
            for (String id : System.getProperty("smp.ns.live", "").split(",")) {
                if (!id.isBlank()) {
                    live.put(Long.valueOf(id.trim()), "live");
                }
            }
            return live;
        }
    }
}
