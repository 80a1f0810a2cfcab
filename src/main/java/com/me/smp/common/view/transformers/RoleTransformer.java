/*
 * Decides whether a column may be shown. For the STATUS_ACTION column of ScheduleReportView, the
 * request user must hold the DeviceControlMgmt_Write role or the DataEncryption_Write role. Every
 * other column uses the base class check.
 */
package com.me.smp.common.view.transformers;

import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.sym.webclient.common.transformer.NewViewRolecheckerTransformer;

import javax.servlet.http.HttpServletRequest;

public class RoleTransformer extends NewViewRolecheckerTransformer {

    @Override
    protected boolean checkIfColumnRendererable(TransformerContext tableContext) throws Exception {

        ViewContext vc = tableContext.getViewContext();
        String viewName = vc.getUniqueId();
        HttpServletRequest request = vc.getRequest();
        String columnalias = tableContext.getPropertyName();
        // The roles are read from the servlet request of the view being rendered, so the result
        // follows the current request's user.
        Boolean isDCPWrite = request.isUserInRole("DeviceControlMgmt_Write");
        Boolean isBLMWrite = request.isUserInRole("DataEncryption_Write");
        if (viewName.equalsIgnoreCase("ScheduleReportView") && columnalias.equalsIgnoreCase("STATUS_ACTION")) {
           return isDCPWrite || isBLMWrite;
        }
        else {
            return super.checkIfColumnRendererable(tableContext);
        }
    }
}
