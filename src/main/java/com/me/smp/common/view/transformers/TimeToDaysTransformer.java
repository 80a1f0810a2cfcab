/*
 * Shows how much time is left on a temporary access grant as days, hours, minutes and seconds. For
 * the duration-type column, type 1 counts down from the applied time plus a duration in minutes,
 * and type 2 counts down to a fixed end time; both are measured against the current clock. Other
 * columns treat their own value as milliseconds. An expired grant, a missing value or any error
 * shows "--".
 */
package com.me.smp.common.view.transformers;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.sym.server.SyMLogger;
import com.adventnet.sym.webclient.common.transformer.NewViewRolecheckerTransformer;

import java.util.HashMap;
import java.util.logging.Logger;

public class TimeToDaysTransformer extends NewViewRolecheckerTransformer {

    final static String SOURCE_CLASS = "TimeToDaysTransformer";
    static final Logger LOGGER = Logger.getLogger("WebClientLogger");

    @Override
    public void renderCell(TransformerContext tableContext) {
        String sourceMethod = "renderCell";
        ViewContext viewCtx = tableContext.getViewContext();
        String viewName = viewCtx.getUniqueId();
        String displayColumn = tableContext.getDisplayName();
        String columnAlias = tableContext.getPropertyName();
        SyMLogger.info(LOGGER, SOURCE_CLASS, sourceMethod,
                "Entered into StatusTransformer.renderCell() for the viewName: " + viewName
                        + "and displayColumn: " + displayColumn);

        try {
            super.renderCell(tableContext);
            // A null cell becomes "-1", the marker that later shows "--".
            String time = tableContext.getPropertyValue() != null ? tableContext.getPropertyValue().toString() : "-1";
            HashMap columnProperties = tableContext.getRenderedAttributes();
            if(columnAlias.equalsIgnoreCase("DURATION_TYPE") || columnAlias.equalsIgnoreCase("TemporaryAccess.DURATION_TYPE")){
            	Long currentTime = System.currentTimeMillis();
            	// Type 1: a missing applied time counts as -1 and a missing duration as 0, which
            	// puts the end in the past. For example, applied at 1,000,000 ms with a 30-minute
            	// duration, the grant ends at 1,000,000 + 1,800,000 = 2,800,000 ms.
            	if(Integer.parseInt(time) == 1){
            		Long appliedTime = tableContext.getAssociatedPropertyValue("TempAccessStatus.APPLIED_TIME")==null?-1L:(Long)tableContext.getAssociatedPropertyValue("TempAccessStatus.APPLIED_TIME");
            		Long durationInMinutes = tableContext.getAssociatedPropertyValue("TemporaryAccess.DURATION")==null?0L:(Long)tableContext.getAssociatedPropertyValue("TemporaryAccess.DURATION");
            		Long durationInMilliseconds = durationInMinutes*60*1000;
            		if(appliedTime+durationInMilliseconds < currentTime){
            			time = null;
            		}else{
            			time = String.valueOf((appliedTime+durationInMilliseconds)-currentTime);
            		}
            	}else if(Integer.parseInt(time) == 2){
            		Long durationTo = tableContext.getAssociatedPropertyValue("TemporaryAccess.DURATION_TO")==null?0L:(Long)tableContext.getAssociatedPropertyValue("TemporaryAccess.DURATION_TO");
            		if(durationTo < currentTime){
            			time = null;
            		}else{
            			time = String.valueOf(durationTo-currentTime);
            		}
            	}
            }
            // Any other duration type keeps its raw value, which is then read as milliseconds;
            // "-1" and null both show "--".
            if(time != null && !time.equalsIgnoreCase("-1")){
            	Long value = Long.parseLong(time);
            	// Integer division drops the leftover milliseconds. Then 93,784 seconds gives 26
            	// hours, so 1 day and 2 hours, and the remaining 184 seconds give 3 minutes and 4
            	// seconds.
            	value = value/1000; // converting milliseconds to second
                int hours = (int) (value / 3600);
                int days = hours/24;
                hours = hours%24;
                int remainder = (int) (value % 3600);
                int minutes = remainder / 60;
                int seconds = remainder % 60;
                String colValuestr = "";
                // When there is at least one day, the seconds are dropped, giving "01 days, 02
                // hrs, 03mins" for that example; otherwise hours, minutes and seconds are shown.
                if(days>0){
                	colValuestr =  String.format("%02d", days) + " days, " + String.format("%02d", hours) + " hrs, " + String.format("%02d", minutes) + "mins";
                }
                else{
                	colValuestr =  String.format("%02d", hours) + " hrs, " + String.format("%02d", minutes) + " mins, " + String.format("%02d", seconds) + " secs";	
                }
                columnProperties.put("VALUE", colValuestr);
            }else{
                   columnProperties.put("VALUE", "--");
            }
            
        } catch (Exception ex) {
            // A non-numeric duration type, or an associated value that is not a Long, ends here
            // and shows "--".
            SyMLogger.error(LOGGER, SOURCE_CLASS, sourceMethod,
                    "Exception occured while rendering cell value for device control policy view: " + viewName, ex);
            HashMap columnProperties = tableContext.getRenderedAttributes();
            columnProperties.put("VALUE", "--");
        }

    }
}
