// Stand-in for the host server's API factory: the scheduler (tasks in memory, the state of the host's schedules in
// table Schedule), the signed-in technician, and implementation classes by key from host-impl-classes.properties.
package com.me.devicemanagement.framework.server.factory;

import com.adventnet.db.api.RelationalAPI;
import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;
import host.SignInFilter;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApiFactoryProvider {
    private static final SchedulerAPI SCHEDULER = new SchedulerAPI();

    public static SchedulerAPI getSchedulerAPI() {
        return SCHEDULER;
    }

    public static AuthUtilAccessAPI getAuthUtilAccessAPI() {
        return new AuthUtilAccessAPI();
    }

    public static Object getImplClassInstance(String key) {
        try (InputStream in = ApiFactoryProvider.class.getResourceAsStream("/host-impl-classes.properties")) {
            Properties classes = new Properties();
            classes.load(in);
            return Class.forName(classes.getProperty(key)).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("No implementation class for " + key, e);
        }
    }

    public static class AuthUtilAccessAPI {
        public Long getLoginID() {
            return SignInFilter.SIGNED_IN.get().getLoginID();
        }
    }

    public static class SchedulerAPI {
        private static final Logger LOGGER = Logger.getLogger(SchedulerAPI.class.getName());
        private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, "host-scheduler");
            thread.setDaemon(true);
            return thread;
        });

        /** Runs the task class once at the taskInfo's schedulerTime. */
        public void executeAsynchronousWithDelay(String className, HashMap taskInfo, Properties props) {
            long delay = (Long) taskInfo.get("schedulerTime") - System.currentTimeMillis();
            LOGGER.log(Level.INFO, "Task {0} ({1}) runs in {2} ms", new Object[]{taskInfo.get("taskName"), className, delay});
            executor.schedule(() -> {
                try {
                    ((SchedulerExecutionInterface) Class.forName(className).getDeclaredConstructor().newInstance()).executeTask(props);
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "Task " + className + " failed", e);
                }
            }, delay, TimeUnit.MILLISECONDS);
        }

        public void setSchedulerState(boolean enabled, String scheduleName) throws SQLException {
            RelationalAPI.getInstance().execute("MERGE INTO Schedule KEY (SCHEDULE_NAME) VALUES (?, ?)", List.of(scheduleName, enabled));
        }
    }
}
