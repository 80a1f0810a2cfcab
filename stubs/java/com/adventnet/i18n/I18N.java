// Stand-in for the host server's messages: the host's (host-messages.properties) and the module's
// (smp-messages.properties); an unknown key is its own message.
package com.adventnet.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class I18N {
    private static final Properties MESSAGES = new Properties();

    static {
        for (String file : new String[]{"/host-messages.properties", "/smp-messages.properties"}) {
            try (InputStream in = I18N.class.getResourceAsStream(file)) {
                MESSAGES.load(in);
            } catch (IOException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    private I18N() {
    }

    public static String getMsg(String key) {
        return MESSAGES.getProperty(key, key);
    }
}
