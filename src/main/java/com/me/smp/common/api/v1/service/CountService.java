/*
 * Decides whether a UI view currently has any data by rebuilding the view's select query and
 * fetching at most one row. getViewNameCount first checks, through viewQueryIDMappingLoader, that
 * a query id is mapped to the view name. It then has getSelectQueryFromViewController use
 * viewClassMappingLoader to find and instantiate the view's controller class, which builds the
 * query. Both loaders read configuration tables into a name-keyed map and keep it in a shared
 * cache, reloading only when the requested view is missing from the cached map. Errors are logged
 * rather than thrown, so callers see false or null.
 */
package com.me.smp.common.api.v1.service;

import com.adventnet.client.components.table.web.DMViewRetrieverAction;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.SyMLogger;
import com.adventnet.sym.server.fileaccess.ApiFactory;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CountService {

	private static final String SOURCE_CLASS = "CountService";
	private static Logger logger =Logger.getLogger("SecurityAddonLogger");  
	
	/**
	 * Returns true only when the view has a mapped query id, a query can be built and the first
	 * row's first column is non-null; every other path, including any exception, gives false.
	 */
	public Boolean getViewNameCount(ViewContext viewCtx) throws SQLException {
		String sourceMethod= "getViewNameCount";
		Connection con=null;
	    DataSet ds=null;
		try {
			String viewName = viewCtx.getUniqueId();
			HashMap<String, Long> viewQueryIdMapper = viewQueryIDMappingLoader(viewName);
			// -1 marks a view with no query id in the mapping.
			Long queryID = -1L;
			if(viewQueryIdMapper.get(viewName.trim())!=null){
				queryID= viewQueryIdMapper.get(viewName.trim());			
			}
			// no query is mapped to this view
			if(queryID==-1){
				return Boolean.FALSE;
			}
			SelectQuery selectQuery = this.getSelectQueryFromViewController(viewCtx);
	        if(selectQuery!=null){
	        	// Limiting the query to one row is enough, since a single value answers whether
	        	// data exists.
	        	selectQuery.setRange(new Range(0, 1));
	    	    Object obj;
	    	    RelationalAPI relAPI = RelationalAPI.getInstance();
				con=relAPI.getConnection();			
				ds=RelationalAPI.getInstance().executeQuery(selectQuery,con);			
				// With the range of one, at most one row is read; a null first column counts as no
				// data.
				while (ds.next()) {
					String colName = ds.getColumnName(1);
					obj = ds.getValue(colName);
					if ((obj != null) ) { 
						return true; 
					}
				}
	        }
	        return false;
		} catch (Exception e) {
			SyMLogger.error(logger, SOURCE_CLASS,sourceMethod, "Exception", e);
		}
		finally {
			// The dataset is closed before its connection; a failure while closing surfaces as the
			// declared SQLException.
			if(ds != null) {
				ds.close();
			}
			if (con != null) {
				con.close();
			}
		}
		return Boolean.FALSE;
	}
	
	// builds the view's select query through its view controller class
	public SelectQuery getSelectQueryFromViewController(ViewContext viewCtx){
		String sourceMethod ="setCriteria";
		logger.log(Level.INFO,SOURCE_CLASS	+ " : " + sourceMethod);
		String viewName = "";
		try {
			viewName = viewCtx.getUniqueId();
			HashMap<String, Object> viewClassMapper = viewClassMappingLoader(viewName);
			String viewControllerName = viewClassMapper.get(viewName).toString();
			if(viewControllerName != null){
				// The controller class is loaded by name and needs a public no-argument
				// constructor and must be a DMViewRetrieverAction; any failure here is caught
				// below and yields null.
				DMViewRetrieverAction dmViewRetrieverAction = (DMViewRetrieverAction) Class.forName(viewControllerName).newInstance();
				DataObject tableViewDO = viewCtx.getModel().getViewConfiguration();
	            Object customViewId = tableViewDO.getFirstValue("ACTableViewConfig", 2);
	            SelectQuery selectQuery = dmViewRetrieverAction.getSelectQuery(customViewId, viewCtx);
	            // The controller then applies its own range, sort column and criteria to the
	            // query; the range set here is later replaced by one row in getViewNameCount.
	            dmViewRetrieverAction.setRange(selectQuery, viewCtx);
	            dmViewRetrieverAction.setSortColumn(selectQuery, viewCtx);
	            dmViewRetrieverAction.setCriteria(selectQuery, viewCtx);
	            return selectQuery;
			} else {
				logger.log(Level.INFO,"The viewController is not available for the viewname: "+viewName);
				logger.log(Level.INFO,"Select Query after applying criteria in "+sourceMethod+" viewControllerName: "+viewControllerName);
			}
		} catch (Exception e) {
			SyMLogger.error(logger, SOURCE_CLASS,sourceMethod, "Exception", e);
		}
		return null;
	}
	
	// create a hash map to map the view name and query id 
	public HashMap<String, Long> viewQueryIDMappingLoader(String viewName) {
		String sourceMethod = "viewQueryIDMappingLoader";
		HashMap<String, Long> viewQueryIdMapper =new HashMap<String,Long>();
		logger.log(Level.INFO,SOURCE_CLASS	+ " : " + sourceMethod);
		try{
			//Get viewQueryIDMapper from cache if already present
			HashMap<String,Long> viewQueryIdMapperCache =(HashMap<String,Long>)ApiFactory.getCacheAccessAPI().getCache("viewQueryIdMapper",2);		
			// The cached map is reused only if it already holds this view; otherwise the tables
			// are read again and the new map replaces the cache.
			if(viewQueryIdMapperCache!=null && viewQueryIdMapperCache.containsKey(viewName)){
				viewQueryIdMapper = viewQueryIdMapperCache;
				logger.log(Level.INFO,"viewQueryIdMapper Hashmap has been retrived with size of: "+viewQueryIdMapper.size());
				return viewQueryIdMapper;
			}			
			SelectQuery selectQuery = new SelectQueryImpl(new Table("ACTableViewConfig"));
			selectQuery.addSelectColumn(new Column("ACTableViewConfig", "NAME"));   
			selectQuery.addSelectColumn(new Column("ACTableViewConfig", "CVNAME"));
			selectQuery.addSelectColumn(new Column("ACTableViewConfig", "COLUMNCONFIGLIST"));
			selectQuery.addSelectColumn(new Column("ACColumnConfigurationList", "NAME_NO"));
			selectQuery.addSelectColumn(new Column("ACColumnConfigurationList", "NAME"));
			selectQuery.addSelectColumn(new Column("CustomViewConfiguration", "CVID"));
			selectQuery.addSelectColumn(new Column("CustomViewConfiguration", "CVNAME"));
			selectQuery.addSelectColumn(new Column("CustomViewConfiguration", "QUERYID"));

			// Each table view config is linked to its custom view through CVNAME and CVID, and to
			// its column configuration list through COLUMNCONFIGLIST and NAME_NO.
			selectQuery.addJoin(new Join ("ACTableViewConfig","CustomViewConfiguration", new String[] {"CVNAME"}, new String[] {"CVID"},2));
			selectQuery.addJoin(new Join ("ACTableViewConfig","ACColumnConfigurationList", new String[] {"COLUMNCONFIGLIST"}, new String[] {"NAME_NO"},2));


			Row customViewConfigRow;
			Row actableViewConfigRow;
			Row accColConfigListRow;
			Iterator acTableviewConfigIterator;
			DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
			if (dataObject != null && !dataObject.isEmpty()) {
				acTableviewConfigIterator = dataObject.getRows("ACTableViewConfig");								
				while (acTableviewConfigIterator.hasNext()) {
					actableViewConfigRow = (Row) acTableviewConfigIterator.next();
					// Related rows are looked up within the already fetched data object, not by
					// new queries; a view lacking either row is left out of the map.
					customViewConfigRow = dataObject.getRow("CustomViewConfiguration", new Criteria(new Column("CustomViewConfiguration", "CVID"), actableViewConfigRow.get("CVNAME"), 0));
					accColConfigListRow = dataObject.getRow("ACColumnConfigurationList", new Criteria(new Column("ACColumnConfigurationList", "NAME_NO"), actableViewConfigRow.get("COLUMNCONFIGLIST"), 0));
					if(customViewConfigRow != null && accColConfigListRow != null ) {
						// Keys are the column configuration list names; if two rows share a name,
						// the later QUERYID wins.
						viewQueryIdMapper.put(accColConfigListRow.get("NAME").toString(),(Long) customViewConfigRow.get("QUERYID"));
					}
				}			
			}
			// The map is cached even when empty, but a later call for a view it lacks still
			// reloads it.
			ApiFactory.getCacheAccessAPI().putCache("viewQueryIdMapper",viewQueryIdMapper,2);
			logger.log(Level.INFO,"viewQueryIdMapper Hashmap has been retrived with size of: "+viewQueryIdMapper.size());
		}
		catch(Exception e){
			SyMLogger.error(logger, SOURCE_CLASS,sourceMethod, "Exception", e);
		}
		// On an exception the map built so far is returned, possibly empty.
		return viewQueryIdMapper;
	}
	//create a hash map to map the view name and controller class name
	public HashMap<String,Object> viewClassMappingLoader(String viewName) {
		String sourceMethod = "viewClassMappingLoader";
		logger.log(Level.INFO,SOURCE_CLASS	+ " : " + sourceMethod);
		HashMap<String,Object> viewClassMapper = new HashMap<String, Object>();
		try{
			//Get viewClassMapper from cache if already present
			HashMap<String,Object> viewClassMapperCache =(HashMap<String,Object>)ApiFactory.getCacheAccessAPI().getCache("viewClassMapper",2);		
			// As with the query id map, a cache hit requires the requested view to be present.
			if(viewClassMapperCache!=null && viewClassMapperCache.containsKey(viewName)){
				viewClassMapper = viewClassMapperCache;
				logger.log(Level.INFO,"viewClassMapper Hashmap has been retrived with size of: "+viewClassMapper.size());
				return viewClassMapper;
			}
			SelectQuery selectQuery = new SelectQueryImpl(new Table("ViewConfiguration"));
			selectQuery.addSelectColumn(new Column("ViewConfiguration", "VIEWNAME_NO"));
			selectQuery.addSelectColumn(new Column("ViewConfiguration", "VIEWNAME"));
			selectQuery.addSelectColumn(new Column("WebViewConfig", "VIEWNAME"));   
			selectQuery.addSelectColumn(new Column("WebViewConfig", "VIEWCONTROLLER"));

			// ViewConfiguration rows join WebViewConfig through VIEWNAME_NO and VIEWNAME to reach
			// the controller class name.
			selectQuery.addJoin(new Join ("ViewConfiguration","WebViewConfig", new String[] {"VIEWNAME_NO"}, new String[] {"VIEWNAME"},1));

			Row viewConfigRow;
			Row webConfigRow;
			Iterator viewConfigIterator;
			DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
			if (dataObject != null && !dataObject.isEmpty()) {
				viewConfigIterator = dataObject.getRows("ViewConfiguration");								
				while (viewConfigIterator.hasNext()) {
					viewConfigRow = (Row) viewConfigIterator.next();
					webConfigRow = dataObject.getRow("WebViewConfig", new Criteria(new Column("WebViewConfig", "VIEWNAME"), viewConfigRow.get("VIEWNAME_NO"), 0));
					if(viewConfigRow != null && webConfigRow != null ) {
						// The value is the VIEWCONTROLLER column as stored; it is later turned
						// into a string and loaded as a class name.
						viewClassMapper.put(viewConfigRow.get("VIEWNAME").toString(),webConfigRow.get("VIEWCONTROLLER"));
					}
				}			
			}
			ApiFactory.getCacheAccessAPI().putCache("viewClassMapper",viewClassMapper,2);
			logger.log(Level.INFO,"viewClassMapper Hashmap has been retrived with size of: "+viewClassMapper.size());
		}
		catch(Exception e){
			SyMLogger.error(logger, SOURCE_CLASS,sourceMethod, "Exception", e);
		}
		return viewClassMapper;
	}
}
