// Stand-in for the host server's persistence layer: the rows of a select query, read one at a time.
package com.adventnet.ds.query;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DataSet {
    private final PreparedStatement statement;
    private final ResultSet resultSet;

    public DataSet(PreparedStatement statement) throws SQLException {
        this.statement = statement;
        this.resultSet = statement.executeQuery();
    }

    public boolean next() throws SQLException {
        return resultSet.next();
    }

    public String getColumnName(int index) throws SQLException {
        return resultSet.getMetaData().getColumnLabel(index);
    }

    public Object getValue(String column) throws SQLException {
        return resultSet.getObject(column);
    }

    public void close() throws SQLException {
        statement.close();
    }
}
