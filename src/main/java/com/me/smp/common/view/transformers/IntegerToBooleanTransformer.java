/*
 * Turns an integer flag column into either a boolean or an allowed/blocked status label. The base
 * transformer renders first, keeping its role checks. For FileAuditOperation.IS_DIRECTORY, VALUE
 * becomes Boolean TRUE when the number is positive and FALSE otherwise. For every other column,
 * VALUE is blanked and the label goes into PREFIX_TEXT with a matching CSS class.
 */
package com.me.smp.common.view.transformers;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.i18n.I18N;
import com.adventnet.sym.server.SyMLogger;
import com.adventnet.sym.webclient.common.transformer.NewViewRolecheckerTransformer;

import java.util.HashMap;
import java.util.logging.Logger;

public class IntegerToBooleanTransformer extends NewViewRolecheckerTransformer {

    final static String SOURCE_CLASS = "IntegerToBooleanTransformer";
    static final Logger LOGGER = Logger.getLogger("WebClientLogger");

    @Override
    public void renderCell(TransformerContext tableContext) {
        String sourceMethod = "renderCell";
        ViewContext viewCtx = tableContext.getViewContext();
        String viewName = viewCtx.getUniqueId(); // View's uniqueID is obtained
        String displayColumn = tableContext.getDisplayName();
        SyMLogger.info(LOGGER, SOURCE_CLASS, sourceMethod, "Entered into ResourceNameTransformer.renderCell() for the viewName: "
                + viewName+"and displayColumn: "+displayColumn);

        try {
            super.renderCell(tableContext); // It is required to call the transformer first to ensure the RBAC functionality
            String inputID;
            // fetch the cell value
            inputID = tableContext.getPropertyValue() != null ? tableContext.getPropertyValue().toString() : null;

            HashMap columnProperties = tableContext.getRenderedAttributes();
            // The property name is compared ignoring case.
            if (tableContext.getPropertyName().equalsIgnoreCase("FileAuditOperation.IS_DIRECTORY")) {
                if (inputID == null) {
                    columnProperties.put("VALUE", Boolean.FALSE);
                } else if (Integer.parseInt(inputID) > 0) {
                    columnProperties.put("VALUE", Boolean.TRUE);
                } else {
                    columnProperties.put("VALUE", Boolean.FALSE);
                }
            }else{
                if(inputID == null)
                {
                    columnProperties.put("VALUE", "");
                    columnProperties.put("PREFIX_TEXT", I18N.getMsg("dc.common.ALLOWED"));
                    columnProperties.put("PREFIX_TEXT_CSS", "smp-status--allowed");
                }else if(Integer.parseInt(inputID) > 0){
                    columnProperties.put("VALUE", "");
                    columnProperties.put("PREFIX_TEXT", I18N.getMsg("smp.dcm.blocked"));
                    columnProperties.put("PREFIX_TEXT_CSS", "smp-status--blocked");
                }else {
                    columnProperties.put("VALUE", "");
                    columnProperties.put("PREFIX_TEXT", I18N.getMsg("dc.common.ALLOWED"));
                    columnProperties.put("PREFIX_TEXT_CSS", "smp-status--allowed");
                }
            }
            
        } catch (Exception ex) {
            // A non-integer value throws from parseInt and ends here. VALUE then becomes the
            // string "false", not Boolean.FALSE.
            SyMLogger.error(LOGGER, SOURCE_CLASS, sourceMethod,
                    "Exception occured while rendering cell value for vulnerability view: " + viewName, ex);
            HashMap columnProperties = tableContext.getRenderedAttributes();
            columnProperties.put("VALUE", "false");
        }
    }
}
