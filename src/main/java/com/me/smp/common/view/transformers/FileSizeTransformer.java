/*
 * Shows a byte-count column as a human-readable size. The base transformer renders the cell first,
 * and then VALUE is overwritten from the raw number: null shows "--", a positive count goes
 * through SMPUtil.convertByteToHigherDecimalUnits, and zero or a negative count shows "0 Byte".
 */
package com.me.smp.common.view.transformers;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.sym.server.SyMLogger;
import com.adventnet.sym.webclient.common.transformer.NewViewRolecheckerTransformer;
import com.me.smp.common.util.SMPUtil;

import java.util.HashMap;
import java.util.logging.Logger;

public class FileSizeTransformer extends NewViewRolecheckerTransformer{
    final static String SOURCE_CLASS = FileSizeTransformer.class.getName();
    static final Logger LOGGER = Logger.getLogger("WebClientLogger");
    
    @Override
    public void renderCell(TransformerContext tableContext) {
        String sourceMethod = "renderCell";
        ViewContext viewCtx = tableContext.getViewContext();
        String viewName = viewCtx.getUniqueId(); // View's uniqueID is obtained
        String displayColumn = tableContext.getDisplayName();
        SyMLogger.info(LOGGER, SOURCE_CLASS, sourceMethod, "Entered into ResourceNameTransformer.renderCell() for the viewName: "
                + viewName + "and displayColumn: " + displayColumn);
        try {
            super.renderCell(tableContext); // It is required to call the transformer first to ensure the RBAC functionality
            String byteData;
            // fetch the cell value
            byteData = tableContext.getPropertyValue() != null ? tableContext.getPropertyValue().toString() : null;
            HashMap columnProperties = tableContext.getRenderedAttributes();
            if(byteData==null){
                columnProperties.put("VALUE", "--");    
            }else if(Long.parseLong(byteData)>0){
               String convertedByte =  SMPUtil.convertByteToHigherDecimalUnits(Double.parseDouble(byteData));
               columnProperties.put("VALUE", convertedByte); 
            }else{
                columnProperties.put("VALUE", "0 Byte");
            }

        } catch (Exception ex) {
            // On any error the cell shows "0", not the "--" used for null.
            SyMLogger.error(LOGGER, SOURCE_CLASS, sourceMethod,
                    "Exception occured while rendering cell value for vulnerability view: " + viewName, ex);
            HashMap columnProperties = tableContext.getRenderedAttributes();
            columnProperties.put("VALUE", "0");
        }
    }
}
