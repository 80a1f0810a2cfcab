/*
 * Shows the user or group name in the UR.NAME column of four temporary access views, renaming "All
 * Users Group" to "All users". In any other view or column, and after any error, the cell shows
 * "--". Every path writes VALUE, so the base rendering done first is always overwritten.
 */
package com.me.smp.common.view.transformers;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.sym.server.SyMLogger;
import com.adventnet.sym.webclient.common.transformer.NewViewRolecheckerTransformer;

import java.util.HashMap;
import java.util.logging.Logger;

public class ResourceNameTransformer extends NewViewRolecheckerTransformer {

    public static final String SOURCE_CLASS = "ResourceNameTransformer";
    static final Logger LOGGER = Logger.getLogger("WebClientLogger");

    @Override
    public void renderCell(TransformerContext tableContext) {
        String sourceMethod = "renderCell";
        ViewContext viewCtx = tableContext.getViewContext();
        String viewName = viewCtx.getUniqueId(); // View's uniqueID is obtained
        String displayColumn = tableContext.getDisplayName();
        String columnAlias = tableContext.getPropertyName();
        SyMLogger.info(LOGGER, SOURCE_CLASS, sourceMethod, "Entered into ResourceNameTransformer.renderCell() for the viewName: "
                + viewName+"and displayColumn: "+displayColumn);

        try {
            super.renderCell(tableContext); // It is required to call the transformer first to ensure the RBAC functionality
            // fetch the cell value
            String resourceName = tableContext.getPropertyValue().toString();

            HashMap columnProperties = tableContext.getRenderedAttributes();
            if (resourceName == null) {
                columnProperties.put("VALUE", "--");
            } else if ((viewName.equalsIgnoreCase("TemporaryAccessPolicyListView") || viewName.equalsIgnoreCase("TemporaryAccessPolicyTrashListView") ||
            			viewName.equalsIgnoreCase("TempAccessStatusReport") || viewName.equalsIgnoreCase("TempAccessAllStatusReport")) && columnAlias.equalsIgnoreCase("UR.NAME")){
            	// Only a case-insensitive match of "All Users Group" is renamed; every other name
            	// passes through unchanged.
            	resourceName = resourceName.equalsIgnoreCase("All Users Group")?"All users":resourceName;
            	columnProperties.put("VALUE", resourceName);
            } else {
                columnProperties.put("VALUE", "--");
            }
        } catch (Exception ex) {
            SyMLogger.error(LOGGER, SOURCE_CLASS, sourceMethod,
                    "Exception occured while rendering cell value for vulnerability view: " + viewName, ex);
            HashMap columnProperties = tableContext.getRenderedAttributes();
            columnProperties.put("VALUE", "--");
        }
    }
}
