// Stand-in for the host server's web client: builds a view's query, every column of the table that the custom view's
// QUERYID names in SelectTable; a view has no range, sort or filter of its own here.
package com.adventnet.client.components.table.web;

import com.adventnet.client.view.web.ViewContext;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Persistence;
import com.adventnet.sym.server.util.SyMUtil;

public class DMViewRetrieverAction {

    public SelectQuery getSelectQuery(Object customViewId, ViewContext viewCtx) throws DataAccessException {
        Persistence persistence = SyMUtil.getPersistence();
        Object queryId = persistence.get("CustomViewConfiguration", new Criteria(Column.getColumn("CustomViewConfiguration", "CVID"), customViewId, 0))
                .getFirstRow("CustomViewConfiguration").get("QUERYID");
        String table = (String) persistence.get("SelectTable", new Criteria(Column.getColumn("SelectTable", "QUERYID"), queryId, 0))
                .getFirstRow("SelectTable").get("TABLE_NAME");
        SelectQuery query = new SelectQueryImpl(Table.getTable(table));
        query.addSelectColumn(Column.getColumn(table, "*"));
        return query;
    }

    public void setRange(SelectQuery query, ViewContext viewCtx) {
    }

    public void setSortColumn(SelectQuery query, ViewContext viewCtx) {
    }

    public void setCriteria(SelectQuery query, ViewContext viewCtx) {
    }
}
