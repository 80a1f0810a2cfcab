// Stand-in for the host server's web client: one view being shown, and the request that asks for it, if any.
package com.adventnet.client.view.web;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.sym.server.util.SyMUtil;

import javax.servlet.http.HttpServletRequest;

public class ViewContext {
    private final String viewName;
    private final HttpServletRequest request;

    public ViewContext(String viewName, HttpServletRequest request) {
        this.viewName = viewName;
        this.request = request;
    }

    public String getUniqueId() {
        return viewName;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    /** The view's model; here the context itself. */
    public ViewContext getModel() {
        return this;
    }

    /** The view's ACTableViewConfig row. */
    public DataObject getViewConfiguration() throws DataAccessException {
        return SyMUtil.getPersistence().get("ACTableViewConfig", new Criteria(Column.getColumn("ACTableViewConfig", "NAME"), viewName, 0));
    }
}
