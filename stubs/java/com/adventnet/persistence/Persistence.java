// Stand-in for the host server's persistence layer: reads rows into DataObjects and writes them back, on the database
// of RelationalAPI.
package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.Query;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * get runs a select and splits each result row into one Row per table by the columns' table names,
 * skipping a table whose values are all null and reusing one Row for the same table and values, so
 * a row repeated by a join stays one Row; update writes each changed Row, inserting those never
 * stored and updating others where all stored values match, then records the new values as stored;
 * delete and DataAccess updates go through run.
 */
public class Persistence {

    public DataObject get(SelectQuery query) throws DataAccessException {
        RelationalAPI api = RelationalAPI.getInstance();
        try (Connection connection = api.getConnection(); PreparedStatement statement = api.prepare(connection, query);
             ResultSet rs = statement.executeQuery()) {
            DataObject dataObject = new DataObject();
            Map<List<Object>, Row> known = new HashMap<>();
            while (rs.next()) {
                Map<String, Map<String, Object>> tables = new LinkedHashMap<>();
                for (int i = 0; i < query.columns.size(); i++) {
                    Column column = query.columns.get(i);
                    tables.computeIfAbsent(column.table, t -> new LinkedHashMap<>()).put(column.name, rs.getObject(i + 1));
                }
                Map<String, Row> result = new HashMap<>();
                tables.forEach((table, values) -> {
                    // a left join that found no row gives only nulls: no row of that table
                    if (values.values().stream().anyMatch(Objects::nonNull)) {
                        result.put(table, known.computeIfAbsent(List.of(table, values), key -> {
                            Row row = new Row(table);
                            row.values.putAll(values);
                            row.stored = values;
                            return row;
                        }));
                    }
                });
                dataObject.results.add(result);
            }
            return dataObject;
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    public DataObject get(String table, Criteria criteria) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable(table));
        query.addSelectColumn(Column.getColumn(table, "*"));
        query.setCriteria(criteria);
        return get(query);
    }

    /** Inserts the rows added to the DataObject and updates those changed, matching them by their stored values. */
    public DataObject update(DataObject dataObject) throws DataAccessException {
        try {
            for (Row row : dataObject.changed) {
                List<Object> params = new ArrayList<>(row.values.values());
                String sql;
                if (row.stored == null) {
                    sql = "INSERT INTO " + row.table + " (" + String.join(", ", row.values.keySet()) + ") VALUES ("
                            + "?, ".repeat(params.size() - 1) + "?)";
                } else {
                    List<String> where = new ArrayList<>();
                    row.stored.forEach((column, value) -> {
                        where.add(column + (value == null ? " IS NULL" : " = ?"));
                        if (value != null) {
                            params.add(value);
                        }
                    });
                    sql = "UPDATE " + row.table + " SET " + String.join(" = ?, ", row.values.keySet()) + " = ? WHERE "
                            + String.join(" AND ", where);
                }
                RelationalAPI.getInstance().execute(sql, params);
                row.stored = new LinkedHashMap<>(row.values);
            }
            dataObject.changed.clear();
            return dataObject;
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    public int delete(DeleteQuery query) throws DataAccessException {
        return run(query);
    }

    static int run(Query query) throws DataAccessException {
        List<Object> params = new ArrayList<>();
        try {
            return RelationalAPI.getInstance().execute(query.sql(params), params);
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }
}
