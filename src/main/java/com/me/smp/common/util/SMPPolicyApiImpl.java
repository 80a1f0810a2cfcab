/*
 * Implements SMPPolicyAPI by forwarding each call unchanged: policy collection deletion goes to a
 * new SMPPolicyUtil, and the user ID and user name lookups go to static SMPCtrlRequestUtil
 * methods.
 */
package com.me.smp.common.util;

import javax.ws.rs.container.ContainerRequestContext;

public class SMPPolicyApiImpl implements SMPPolicyAPI {
    public void deletePolicyCollectionForSMPModules(Long resourceId,Long customerId) throws Exception {
        new SMPPolicyUtil().deletePolicyCollectionForSMPModules(resourceId, customerId);
    }

    @Override
    public Long getUserIdFromReq(ContainerRequestContext request){
        return SMPCtrlRequestUtil.getUserIdFromReq(request);
    }

    @Override
    public String getUserName(ContainerRequestContext request){
        return SMPCtrlRequestUtil.getUserName(request);
    }
}
