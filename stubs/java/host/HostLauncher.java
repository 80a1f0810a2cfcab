// Stand-in for the host server that loads this module: opens the stand-in database, runs SMPService's lifecycle as the
// host does, and serves the REST classes it registered on 127.0.0.1 at the port of the setting smp.http.port (8080
// when not set), under /api, behind the sign-in stand-in. Ctrl-C or a kill stops the service as the host does.
package host;

import com.adventnet.db.api.RelationalAPI;
import com.me.dc.common.core.DCProvider;
import com.me.ems.framework.common.core.JerseyControllerLoader;
import com.me.smp.common.service.SMPService;
import com.sun.net.httpserver.HttpServer;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import sun.misc.Signal;

import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HostLauncher {
    private static final Logger LOGGER = Logger.getLogger(HostLauncher.class.getName());

    private static SMPService service;

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.getInteger("smp.http.port", 8080));
        // handled before the JVM shuts down, while the service's stop can still log
        for (String name : new String[]{"INT", "TERM"}) {
            Signal.handle(new Signal(name), signal -> {
                server.stop(0);
                try {
                    service.synchronousStop();
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "SMPService did not stop", e);
                }
                service.destroy();
                System.exit(0);
            });
        }
        Thread.currentThread().join();
    }

    public static HttpServer start(int port) throws Exception {
        RelationalAPI.getInstance();
        service = new SMPService();
        service.synchronousCreate(null);
        service.synchronousStart();
        service.asynchronousStart();
        ResourceConfig config = new ResourceConfig(JerseyControllerLoader.getInstance().getControllerClasses(DCProvider.DCAPI))
                .register(SignInFilter.class).register(JacksonFeature.class);
        HttpServer server = JdkHttpServerFactory.createHttpServer(URI.create("http://127.0.0.1:" + port + "/api/"), config);
        LOGGER.info("Serving on http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        return server;
    }
}
