// Stand-in for the host server's web client: renders a cell's value, unless its column is not to be shown.
package com.adventnet.sym.webclient.common.transformer;

import com.adventnet.client.components.web.TransformerContext;

public class NewViewRolecheckerTransformer {

    public void renderCell(TransformerContext tableContext) throws Exception {
        if (checkIfColumnRendererable(tableContext)) {
            tableContext.getRenderedAttributes().put("VALUE", tableContext.getPropertyValue());
        }
    }

    protected boolean checkIfColumnRendererable(TransformerContext tableContext) throws Exception {
        return true;
    }
}
