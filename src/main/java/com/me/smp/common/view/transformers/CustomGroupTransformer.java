/*
 * Renders the CustomGroup.GROUP_CATEGORY column of a list view as a localized group-type label.
 * After the base class has rendered the cell, the raw category number is mapped to an i18n message
 * and written into the cell's VALUE attribute. Other columns keep the base rendering.
 */
package com.me.smp.common.view.transformers;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.i18n.I18N;
import com.adventnet.sym.server.SyMLogger;
import com.adventnet.sym.webclient.common.transformer.NewViewRolecheckerTransformer;

import java.util.HashMap;
import java.util.logging.Logger;

public class CustomGroupTransformer extends NewViewRolecheckerTransformer{

    private static final String SOURCE_CLASS = "CustomGroupTransformer";
    static final Logger LOGGER = Logger.getLogger("WebClientLogger");
    
    
    @Override
    public void renderCell(TransformerContext tableContext) {
        String sourceMethod = "renderCell";
        ViewContext viewCtx = tableContext.getViewContext();
        String viewName = viewCtx.getUniqueId(); // View's uniqueID is obtained
        String displayColumn = tableContext.getDisplayName();
        SyMLogger.info(LOGGER, SOURCE_CLASS, sourceMethod, "Entered into CustomGroupTransformer.renderCell() for the viewName: "
                + viewName+"and displayColumn: "+displayColumn);

        try {
            super.renderCell(tableContext); // It is required to call the transformer first to ensure the RBAC functionality
            String inputID;
            // fetch the cell value
            inputID = tableContext.getPropertyValue() != null ? tableContext.getPropertyValue().toString() : "0";
            HashMap columnProperties = tableContext.getRenderedAttributes();
            // Only categories 1, 2, 5, 10 and 11 have labels, and any other number leaves VALUE
            // untouched. A non-numeric value throws NumberFormatException from parseInt and ends
            // in the catch.
            if (tableContext.getPropertyName().equalsIgnoreCase("CustomGroup.GROUP_CATEGORY")) {
                int groupCategory=Integer.parseInt(inputID);
                if(groupCategory==1) {
                    columnProperties.put("VALUE", I18N.getMsg("smp.cg.static_computer_group"));
                }else if(groupCategory==2) {
                    columnProperties.put("VALUE", I18N.getMsg("smp.cg.dynamic_computers_group"));
                }else if(groupCategory==5) {
                    columnProperties.put("VALUE", I18N.getMsg("smp.cg.static_unique_group"));
                }else if(groupCategory==10) {
                    columnProperties.put("VALUE", I18N.getMsg("smp.cg.all_computers_group"));
                }else if(groupCategory==11) {
                    columnProperties.put("VALUE", I18N.getMsg("smp.cg.free_edition_computer_group"));
                }
            } 
        } catch (Exception ex) {
            // Any failure, including one from the base renderCell, replaces the cell with "--".
            SyMLogger.error(LOGGER, SOURCE_CLASS, sourceMethod,
                    "Exception occured while rendering cell value for vulnerability view: " + viewName, ex);
            HashMap columnProperties = tableContext.getRenderedAttributes();
            columnProperties.put("VALUE", "--");
        }
    }
}
