/*
 * A scheduled task that deletes collections of five configuration types when their config data has
 * a null POLICY_ID in CFGDataToPolicy. executeTask passes the config IDs to
 * invokeCollectionDeletion. That method runs one query from Collection through CfgDataToCollection
 * to ConfigData, restricted to those IDs and joined to CFGDataToPolicy. Each matching collection
 * is then sent to the delete API for its config type. Afterwards the "DeleteUnmappedCollection"
 * UES parameter is removed.
 */
package com.me.smp.common.task;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.util.SyMUtil;
import com.me.dc.server.factory.ConfigAPIFactoryProvider;
import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;
import com.me.smp.common.util.UESParamUtil;

import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SMPUnmappedCollectionDeletion implements SchedulerExecutionInterface {

	private static Logger logger = Logger.getLogger("SMPAPILogger");
	private static String sourceClass = SMPUnmappedCollectionDeletion.class.getName();
	
	@Override
	public void executeTask(Properties properties) {
		String sourceMethod = "executeTask";
		logger.log(Level.INFO, "{0} : {1} : Invoked", new Object[]{sourceClass, sourceMethod});
		try {
			this.invokeCollectionDeletion(1010, 1020, 2000, 2001, 2030);
		} catch (Exception e) {
			logger.log(Level.SEVERE,"Exception occurred while executing SMPUnmappedCollectionDeletion task",e);
		}
		// Outside the try, so the parameter is removed whether or not the query or the deletions
		// failed.
		UESParamUtil.deleteUESParameter("DeleteUnmappedCollection");
		logger.log(Level.INFO, "{0} : {1} : Ended", new Object[]{sourceClass, sourceMethod});
	}

	private void invokeCollectionDeletion(int... modules) throws Exception{
		String sourceMethod = "invokeCollectionDeletion";
		SelectQuery query = new SelectQueryImpl(Table.getTable("Collection"));
		Join join = new Join("Collection", "CfgDataToCollection", new String[] { "COLLECTION_ID" },
				new String[] { "COLLECTION_ID" }, 2);
		query.addJoin(join);
		Criteria joinCriteria = new Criteria(Column.getColumn("CfgDataToCollection", "CONFIG_DATA_ID"), Column.getColumn("ConfigData", "CONFIG_DATA_ID"), 0);
		// The config-ID filter is part of the ConfigData join condition rather than the WHERE
		// clause, so only ConfigData rows of the passed types take part.
		Criteria moduleCriteria = new Criteria(Column.getColumn("ConfigData", "CONFIG_ID"), modules, 8);
		joinCriteria = joinCriteria.and(moduleCriteria);
		join = new Join("CfgDataToCollection", "ConfigData", joinCriteria, 2);
		query.addJoin(join);
		join = new Join("CfgDataToCollection", "CFGDataToPolicy", new String[] { "CONFIG_DATA_ID" },new String[] { "CONFIG_DATA_ID" }, 1);
		query.addJoin(join);
		// The only WHERE condition compares the policy mapping's POLICY_ID with null.
		query.setCriteria(new Criteria(Column.getColumn("CFGDataToPolicy", "POLICY_ID"), null, 0));
		query.addSelectColumn(Column.getColumn("Collection", "COLLECTION_ID"));
		// The join-table and ConfigData columns are selected so that those rows are present in the
		// DataObject for the lookup inside the loop.
		query.addSelectColumn(Column.getColumn("CfgDataToCollection", "COLLECTION_ID"));
		query.addSelectColumn(Column.getColumn("CfgDataToCollection", "CONFIG_DATA_ID"));
		query.addSelectColumn(Column.getColumn("ConfigData", "CONFIG_DATA_ID"));
		query.addSelectColumn(Column.getColumn("ConfigData", "CONFIG_ID"));
		DataObject dataObject = SyMUtil.getPersistence().get(query);
		if(!dataObject.isEmpty()){
			Iterator<Row> iterator = dataObject.getRows("Collection");
			while(iterator.hasNext()){
				Row r = iterator.next();
				long collectionID = (long) r.get("COLLECTION_ID");
				// This finds the collection's config type within the already fetched DataObject,
				// keyed on the collection ID, without a second database call.
				r = dataObject.getRow("ConfigData",new Criteria(Column.getColumn("CfgDataToCollection","COLLECTION_ID"), collectionID,0));
				int cfgID = (int) r.get("CONFIG_ID");
				logger.log(Level.INFO, "{0} : {1} : Collection id : {2}, Config id : {3}", new Object[]{sourceClass, sourceMethod, collectionID, cfgID});
				// Each deletion has its own try, so one failing collection is logged and the loop
				// moves on to the next.
				try {
					switch (cfgID) {
					case 1010:
						ConfigAPIFactoryProvider.getDCMAPI().deleteCollection(collectionID);
						break;
					case 1020:
						ConfigAPIFactoryProvider.getBLMAPI().deleteCollection(collectionID);
						break;
					case 2000:
						ConfigAPIFactoryProvider.getAppCtrlAPI().deleteCollection(collectionID);
						break;
					// Config IDs 2000 and 2001 both go to the AppCtrl API. 1010 goes to DCM, 1020
					// to BLM, and 2030 to DLP.
					case 2001:
						ConfigAPIFactoryProvider.getAppCtrlAPI().deleteCollection(collectionID);
						break;	
					case 2030:
						ConfigAPIFactoryProvider.getDLPAPI().deleteCollection(collectionID);
						break;
					default:
						break;						
					}
				} catch (Exception e) {
					logger.log(Level.SEVERE,"Exception occurred while invoking collection deletion", e);
				}
			}
		}
	}

}
