// Stand-in for the host server's database access, on H2. The JDBC URL is the setting smp.db.url (an in-memory database
// by default); the first use creates the host's tables (host-schema.sql) and the module's (smp-schema.sql), then runs
// the SQL script that the setting smp.db.data names, if any.
package com.adventnet.db.api;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.SelectQuery;
import org.h2.tools.RunScript;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RelationalAPI {
    private static RelationalAPI instance;
    private final String url = System.getProperty("smp.db.url", "jdbc:h2:mem:smp;DB_CLOSE_DELAY=-1");

    private RelationalAPI() throws Exception {
        try (Connection connection = getConnection()) {
            for (String schema : new String[]{"/host-schema.sql", "/smp-schema.sql"}) {
                RunScript.execute(connection, new InputStreamReader(RelationalAPI.class.getResourceAsStream(schema), StandardCharsets.UTF_8));
            }
            String data = System.getProperty("smp.db.data");
            if (data != null) {
                RunScript.execute(connection, Files.newBufferedReader(Path.of(data)));
            }
        }
    }

    public static synchronized RelationalAPI getInstance() {
        if (instance == null) {
            try {
                instance = new RelationalAPI();
            } catch (Exception e) {
                throw new IllegalStateException("The stand-in database cannot be opened: " + e, e);
            }
        }
        return instance;
    }

    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url);
    }

    public DataSet executeQuery(SelectQuery query, Connection connection) throws SQLException {
        return new DataSet(prepare(connection, query));
    }

    public String getDeleteSQL(DeleteQuery query) {
        return query.sql(new ArrayList<>());
    }

    /** Prepares a query with its values; a select's "*" columns are first spelled out as the table's columns. */
    public PreparedStatement prepare(Connection connection, Query query) throws SQLException {
        if (query instanceof SelectQuery) {
            List<Column> columns = ((SelectQuery) query).columns;
            for (int i = columns.size() - 1; i >= 0; i--) {
                if (columns.get(i).name.equals("*")) {
                    String table = columns.remove(i).table;
                    try (ResultSet rs = connection.getMetaData().getColumns(null, "PUBLIC", table.toUpperCase(), null)) {
                        for (int at = i; rs.next(); at++) {
                            columns.add(at, new Column(table, rs.getString("COLUMN_NAME")));
                        }
                    }
                }
            }
        }
        List<Object> params = new ArrayList<>();
        return prepare(connection, query.sql(params), params);
    }

    /** Runs an insert, update, delete or merge with its values and gives the count of rows it changed. */
    public int execute(String sql, List<Object> params) throws SQLException {
        try (Connection connection = getConnection(); PreparedStatement statement = prepare(connection, sql, params)) {
            return statement.executeUpdate();
        }
    }

    private PreparedStatement prepare(Connection connection, String sql, List<Object> params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            statement.setObject(i + 1, params.get(i));
        }
        return statement;
    }
}
