/*
 * Test helpers around the connection that RelationalAPI supplies. reset rebuilds the schema and
 * seeds data, rows reads query results as comma-joined strings for simple assertions, and logged
 * captures what a named logger publishes during an action. Each database helper opens and closes
 * its own connection and statement.
 */
package com.me.smp.common;

import com.adventnet.db.api.RelationalAPI;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** The stand-in database and the logs of the tests. */
public final class TestDb {
    private TestDb() {
    }

    /** Empties the database, creates its tables again and runs the SQL statements. */
    public static void reset(String sql) throws Exception {
        try (Connection connection = RelationalAPI.getInstance().getConnection(); Statement statement = connection.createStatement()) {
            // DROP ALL OBJECTS and RUNSCRIPT FROM classpath are H2 statements; the host schema
            // runs before the module schema, and then the test's SQL runs on top.
            statement.execute("DROP ALL OBJECTS");
            statement.execute("RUNSCRIPT FROM 'classpath:/host-schema.sql'");
            statement.execute("RUNSCRIPT FROM 'classpath:/smp-schema.sql'");
            statement.execute(sql);
        }
    }

    /** The records that the named logger gets while the action runs. */
    public static List<LogRecord> logged(String loggerName, Runnable action) {
        List<LogRecord> records = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(loggerName);
        logger.addHandler(handler);
        try {
            action.run();
        } finally {
            // The handler is removed in finally, so a failing action does not leave it attached
            // for later tests; records come back only when the action completes.
            logger.removeHandler(handler);
        }
        return records;
    }

    /** Each row the query finds, its values joined by commas. */
    public static List<String> rows(String query) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection connection = RelationalAPI.getInstance().getConnection(); Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery(query)) {
            while (rs.next()) {
                List<String> values = new ArrayList<>();
                // JDBC columns are 1-based, and a SQL NULL becomes the text null, so a row of 5
                // and NULL reads 5,null.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    values.add(String.valueOf(rs.getObject(i)));
                }
                rows.add(String.join(",", values));
            }
        }
        return rows;
    }
}
