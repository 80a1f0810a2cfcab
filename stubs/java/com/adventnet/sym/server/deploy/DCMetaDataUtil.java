// Stand-in for the host server's metadata files: each customer's client-data folder under the setting smp.server.home
// (the working folder when not set), and the criteria (dynamic, category 2) custom groups of a customer.
package com.adventnet.sym.server.deploy;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.sym.server.fileaccess.ApiFactory;
import com.adventnet.sym.server.util.SyMUtil;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public class DCMetaDataUtil {
    private static DCMetaDataUtil instance;

    protected DCMetaDataUtil() {
    }

    public static synchronized DCMetaDataUtil getInstance() {
        if (instance == null) {
            instance = new DCMetaDataUtil();
        }
        return instance;
    }

    public String getClientDataDir(Long customerId) {
        return Path.of(System.getProperty("smp.server.home", "."), "client-data", String.valueOf(customerId)).toString();
    }

    public DataObject getCGCriteriaMetaDataDO(Long customerId) throws DataAccessException {
        SelectQuery query = new SelectQueryImpl(Table.getTable("CustomGroup"));
        query.addJoin(new Join("CustomGroup", "Resource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, 2));
        query.setCriteria(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerId, 0)
                .and(new Criteria(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), 2, 0)));
        query.addSelectColumn(Column.getColumn("CustomGroup", "*"));
        return SyMUtil.getPersistence().get(query);
    }

    /** Writes the rows as one JSON object that holds an array of rows for each table. */
    public void generateJSON(DataObject dataObject, String fileName) throws Exception {
        JSONObject json = new JSONObject();
        for (String table : dataObject.getTableNames()) {
            JSONArray rows = new JSONArray();
            dataObject.getRows(table).forEachRemaining(row -> {
                JSONObject jsonRow = new JSONObject();
                row.getColumns().forEach(column -> jsonRow.put(column, row.get(column)));
                rows.put(jsonRow);
            });
            json.put(table, rows);
        }
        ApiFactory.getFileAccessAPI().writeFile(fileName, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public String getMetaDataFileNameForKey(String metaDataKey) {
        return metaDataKey;
    }
}
