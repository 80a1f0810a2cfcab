/*
 * Authorizes REST requests for resource methods that carry any of four annotations, and aborts the
 * request with a 401 response when a check fails. filter reads the annotations from the matched
 * method and works out the request's customer ID. Each present annotation then runs its own check.
 * A check reads an ID from the path or query parameters named by the annotation and confirms the
 * matching database row exists, optionally for the same customer. It then applies user-specific
 * rules through DCUser, CustomGroupCoreUtil, SMPResourceService or DCCoreUserHandler. Any failed
 * check denies the request, and so does any exception the checks throw.
 */
package com.me.smp.common.restapi.filters;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.admin.CustomerInfoUtil;
import com.adventnet.sym.server.admin.SoMUtil;
import com.adventnet.sym.server.authentication.DCCoreUserHandler;
import com.adventnet.sym.server.util.SyMUtil;
import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.response.DCAPIResponse;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.customgroup.core.CustomGroupCoreUtil;
import com.me.dc.uac.api.v1.model.DCUser;
import com.me.smp.common.api.v1.service.SMPResourceService;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.restapi.annotations.ValidCGUser;
import com.me.smp.common.restapi.annotations.ValidSMPPolicy;
import com.me.smp.common.restapi.annotations.ValidSMPResourceUser;
import com.me.smp.common.restapi.annotations.ValidScopeCGUser;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.Principal;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Priority;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.ext.Provider;

@Provider
@Priority(2503)
public class SMPAuthorizationFilter implements ContainerRequestFilter
{
	private static Logger logger = Logger.getLogger(SMPAuthorizationFilter.class.getName());
	
    /**
     * Supplies the matched resource method, whose annotations decide which checks run for this
     * request.
     */
    @Context
    private ResourceInfo resourceInfo;
    /**
     * Its principal is cast to DCUser by every user-specific check, so those checks need the
     * authenticated principal to be a DCUser.
     */
    @Context
    private SecurityContext securityContext;

    @Override
    public void filter(ContainerRequestContext containerRequestContext) throws IOException {
        // Only annotations declared on the method itself are read, so an annotation placed on the
        // resource class has no effect here.
        Method resourceMethod = resourceInfo.getResourceMethod();
        ValidCGUser checkCGUser = resourceMethod.getAnnotation(ValidCGUser.class);
        ValidScopeCGUser checkScopeCGUser = resourceMethod.getAnnotation(ValidScopeCGUser.class);
        ValidSMPResourceUser checkResourceUser = resourceMethod.getAnnotation(ValidSMPResourceUser.class);
        ValidSMPPolicy checkPolicyUser = resourceMethod.getAnnotation(ValidSMPPolicy.class);

        CustomerInfoUtil customerInfoUtil = CustomerInfoUtil.getInstance();
        // Built before the checks run, so the same 401 response serves both a failed check and an
        // unexpected exception.
        Response accessDenied = DCAPIResponse.dcErrorResponse(Response.Status.UNAUTHORIZED, DCAPIErrorCodes.UAC_UNAUTHORIZED, "dc.rest.authentication.unauthorized");
        try {
            String headerCustomerID = containerRequestContext.getHeaderString("X-Customer");
            // In MSP mode the ID comes from the X-Customer header and is null if the header is
            // absent. Otherwise the default customer is turned into a string, for example 1
            // becomes "1".
            String customerIDStr = customerInfoUtil.isMSP() ? headerCustomerID : customerInfoUtil.getDefaultCustomer() + "";
            // A method without a given annotation counts as passing that check. All four results
            // are computed before the combined test, so one failing check does not stop the others
            // from querying the database.
            boolean isCustomGroupAccessibleByUser = resourceMethod.isAnnotationPresent(ValidCGUser.class) ? isCGAccessibleBySMPUsers(containerRequestContext, securityContext.getUserPrincipal(), checkCGUser, customerIDStr) : Boolean.TRUE;
            boolean isScopeCGAccessibleByUser = resourceMethod.isAnnotationPresent(ValidScopeCGUser.class) ? isScopeCGAccessibleBySMPUsers(containerRequestContext, securityContext.getUserPrincipal(), checkScopeCGUser, customerIDStr) : Boolean.TRUE;
            boolean isResourceAccessibleByUser = resourceMethod.isAnnotationPresent(ValidSMPResourceUser.class) ? isResourceAccessibleByUser(containerRequestContext, securityContext.getUserPrincipal(), checkResourceUser, customerIDStr) : Boolean.TRUE;
            boolean isPolicyAccessibleByUser = resourceMethod.isAnnotationPresent(ValidSMPPolicy.class) ? isPolicyAccessible(containerRequestContext, checkPolicyUser, customerIDStr) : Boolean.TRUE;
            // Aborting here stops the request. If no check fails, the method returns normally and
            // the request continues down the chain.
            if(!isCustomGroupAccessibleByUser || !isResourceAccessibleByUser || !isPolicyAccessibleByUser || !isScopeCGAccessibleByUser) {
                containerRequestContext.abortWith(accessDenied);
            }
        } 
		catch (Exception ex) {
            // Any other exception also yields the 401 response, for example a
            // NumberFormatException from a non-numeric ID or a ClassCastException from the
            // principal. A DCAPIException is turned into its own error response instead.
            if(!(ex instanceof DCAPIException)) {
                containerRequestContext.abortWith(accessDenied);
            }
            else {
                containerRequestContext.abortWith(DCAPIResponse.dcErrorResponse((DCAPIException)ex));
            }
        }
    }
    
    /**
     * Reads path parameters when paramType is "path" in any letter case, and query parameters for
     * any other value. If the key is absent, the policy check passes.
     */
    private boolean isPolicyAccessible(ContainerRequestContext containerRequestContext, ValidSMPPolicy checkPolicyUser, String customerIDStr) throws Exception {
    	MultivaluedMap<String, String> parameters = null;
        if(checkPolicyUser.paramType().equalsIgnoreCase("path")) {
        	parameters = containerRequestContext.getUriInfo().getPathParameters();
        } else {
        	parameters = containerRequestContext.getUriInfo().getQueryParameters();
        }
        if(parameters.containsKey(checkPolicyUser.paramKey())) {
            // Only the first value of the parameter is used, so policyId=5&policyId=9 checks 5. A
            // non-numeric value throws, and filter turns that into a 401.
            Long policyID=  Long.parseLong(parameters.get(checkPolicyUser.paramKey()).toArray()[0].toString());
            return isPolicyAvailableInDataBase(policyID, checkPolicyUser.policyStatus(), checkPolicyUser.policyType(), checkPolicyUser.checkCustomerRel(), customerIDStr);
        }
        return Boolean.TRUE;
    }

    /**
     * Grants access only when all of these hold: the ID parameter is present, the ID is at least
     * 1, the Resource row exists (for the request's customer if checkCustomerRel is set), the
     * login manages that computer, and SMPPolicyDataProvider reports it as security-managed.
     * Unlike the other checks, a request without the parameter is denied.
     */
    private boolean isResourceAccessibleByUser(ContainerRequestContext containerRequestContext, Principal userPrincipal, ValidSMPResourceUser checkResourceUser, String customerIDStr) throws Exception {
        DCUser dcUser = (DCUser) userPrincipal;
        Long loginID = dcUser.getLoginID();
        MultivaluedMap<String, String> parameters = null;
        if(checkResourceUser.paramType().equalsIgnoreCase("path")) {
        	parameters = containerRequestContext.getUriInfo().getPathParameters();
        } else {
        	parameters = containerRequestContext.getUriInfo().getQueryParameters();
        }
        if(parameters.containsKey(checkResourceUser.paramKey())) {
            Long resourceID = Long.parseLong(parameters.get(checkResourceUser.paramKey()).toArray()[0].toString());
            // IDs of 0 or below are rejected before any database query.
            if(resourceID < 1) {
                return Boolean.FALSE;
            }
            if(!isResourceAvailableInDataBase(resourceID, checkResourceUser.checkCustomerRel(), customerIDStr)) {
            	return Boolean.FALSE;
            }
            // If the login does not manage the computer, control falls through to the final false.
            boolean isComputerManagedByUser = DCCoreUserHandler.isUserManagingComputer(loginID, resourceID);
            if(isComputerManagedByUser) {
            	return new SMPPolicyDataProvider().isSecurityManagedResource(resourceID);
            }
        }
        return Boolean.FALSE;
    }
    
    /**
     * Walks the Hashtables returned by getUserMappedCustomGroups and compares the decimal string
     * of each CUSTOM_GP_ID with cgID, so 42L matches "42". It returns false when the list is empty
     * or no entry matches.
     */
    public static boolean isCGPresentInSet(Long cgID) {
    	List customGpList = CustomGroupCoreUtil.getUserMappedCustomGroups();
		Iterator iterator = customGpList.iterator();
		while (iterator.hasNext()) {
			Hashtable customGroupProperty = (Hashtable) iterator.next();
			String customGroupID = Long.toString((Long) customGroupProperty.get("CUSTOM_GP_ID"));
			if(customGroupID.equals(cgID.toString())) {
				return true;
			}
		}
		return false;
    }
    
    /**
     * Passes when the parameter is absent. Otherwise the group must exist in the database before
     * the admin shortcut or the scope rules are considered.
     */
    private boolean isCGAccessibleBySMPUsers(ContainerRequestContext containerRequestContext, Principal userPrincipal, ValidCGUser checkCGUser, String customerIDStr) throws Exception {
        DCUser dcUser = (DCUser) userPrincipal;
        Long loginId = dcUser.getLoginID();
        Long userId = dcUser.getUserID();
        Long scopeID = dcUser.getScope();
        String moduleName = "";
        // Either write role counts as admin, but admin alone is not enough: the shortcut below
        // also needs scope 0.
        boolean isAdmin = dcUser.isUserInRole("Common_Write") || dcUser.isUserInRole("CA_Write");
        MultivaluedMap<String, String> parameters = null;
        if(checkCGUser.paramType().equalsIgnoreCase("path")) {
        	parameters = containerRequestContext.getUriInfo().getPathParameters();
        } else {
        	parameters = containerRequestContext.getUriInfo().getQueryParameters();
        }
        if(parameters.containsKey(checkCGUser.paramKey())) {
            Long resourceID = Long.parseLong(parameters.get(checkCGUser.paramKey()).toArray()[0].toString());
            // cgCategory on the annotation names another parameter, not a category value. If that
            // parameter is absent, -1 is used, which drops the category filter in
            // isCGAvailableInDataBase.
            int cgCategory = Integer.parseInt(parameters.containsKey(checkCGUser.cgCategory()) ? parameters.get(checkCGUser.cgCategory()).toArray()[0].toString(): "-1");
            // Runs before the admin shortcut, so even an admin is denied for a group ID that has
            // no matching row.
            if(!isCGAvailableInDataBase(resourceID, cgCategory, checkCGUser.checkCustomerRel(), customerIDStr)) {
            	return Boolean.FALSE;
            }
            if (isAdmin  && scopeID == 0) {
                return Boolean.TRUE;
            }
            // The annotation's module name overrides the empty default only when it is non-empty.
            if(!checkCGUser.moduleName().isEmpty()) {
            	moduleName = checkCGUser.moduleName();
            }
            // A group mapped to the user is allowed outright. Any other group is allowed unless
            // SMPResourceService reports it as out of scope for this user, login, scope and
            // module.
            return isCGPresentInSet(resourceID) ? true : !new SMPResourceService().isOutOfScopeCGBasedOnModule(resourceID, userId, loginId, scopeID, moduleName);
        }
        return Boolean.TRUE;
    }

    /**
     * Takes the same steps for the parameter, category and existence check as
     * isCGAccessibleBySMPUsers, but has no admin shortcut. The decision goes to
     * SMPResourceService.isCGAccessible with false as its last argument.
     */
    private boolean isScopeCGAccessibleBySMPUsers(ContainerRequestContext containerRequestContext, Principal userPrincipal, ValidScopeCGUser checkScopeCGUser, String customerIDStr) throws Exception {
        DCUser dcUser = (DCUser) userPrincipal;
        Long loginId = dcUser.getLoginID();
        String moduleName = "";
        MultivaluedMap<String, String> parameters = null;
        if(checkScopeCGUser.paramType().equalsIgnoreCase("path")) {
        	parameters = containerRequestContext.getUriInfo().getPathParameters();
        } else {
        	parameters = containerRequestContext.getUriInfo().getQueryParameters();
        }
        if(parameters.containsKey(checkScopeCGUser.paramKey())) {
            Long resourceID = Long.parseLong(parameters.get(checkScopeCGUser.paramKey()).toArray()[0].toString());
            int cgCategory = Integer.parseInt(parameters.containsKey(checkScopeCGUser.cgCategory()) ? parameters.get(checkScopeCGUser.cgCategory()).toArray()[0].toString(): "-1");
            if(!isCGAvailableInDataBase(resourceID, cgCategory, checkScopeCGUser.checkCustomerRel(), customerIDStr)) {
            	return Boolean.FALSE;
            }
            if(!checkScopeCGUser.moduleName().isEmpty()) {
            	moduleName = checkScopeCGUser.moduleName();
            }
            return new SMPResourceService().isCGAccessible(loginId, resourceID, moduleName, false);
        }
        return Boolean.TRUE;
    }

    /**
     * Fetches Resource rows by RESOURCE_ID and fails when none exist. When checkCustomerRel is
     * set, the first row's CUSTOMER_ID must equal the customer ID that SoMUtil resolves from the
     * request string.
     */
    private boolean isResourceAvailableInDataBase(Long resourceID, boolean checkCustomerRel, String customerIDStr) throws Exception {
        DataObject dataObject = SyMUtil.getPersistence().get("Resource", new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), resourceID, 0));
        if(dataObject.isEmpty()) {
        	logger.log(Level.INFO, "SMPAuthFilter isResourceAvailableInDataBase failed(not present). ResourceId: " + resourceID);
            return Boolean.FALSE;
        }
        Row resourceRow = dataObject.getFirstRow("Resource");
        if(checkCustomerRel) {
            Long dbCustomerID = (Long) resourceRow.get("CUSTOMER_ID");
            Long customerID = SoMUtil.getRequestCustomerId(customerIDStr);
            // In MSP mode a missing or unresolved customer fails here, before the comparison
            // below.
            if(CustomerInfoUtil.getInstance().isMSP() && customerID == null) {
            	logger.log(Level.INFO, "SMPAuthFilter isResourceAvailableInDataBase failed(customerId null). ResourceId: " + resourceID);
                return Boolean.FALSE;
            }
            // The comparison uses longValue because == on two Long objects would compare
            // references rather than values.
            if(customerID.longValue() != dbCustomerID.longValue()) {
            	logger.log(Level.INFO, "SMPAuthFilter isResourceAvailableInDataBase failed(customer mismatch). ResourceId: {0}, CustomerID: {1}, dbCustomerId: {2}", new Object[]{resourceID, customerID, dbCustomerID});
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }
    
    /**
     * Works like isResourceAvailableInDataBase, but joins CustomGroup on RESOURCE_ID so the row
     * can also be filtered by GROUP_CATEGORY.
     */
    private boolean isCGAvailableInDataBase(Long resourceID, int cgCategory, boolean checkCustomerRel, String customerIDStr) throws Exception {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
        selectQuery.addJoin(new Join("Resource","CustomGroup", new String[] {"RESOURCE_ID"}, new String[] {"RESOURCE_ID"}, 2));
        Criteria criteria = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), resourceID, 0);
        // Category 0 and above add the filter. The default -1 matches any category.
        if(cgCategory >= 0) {
            criteria = criteria.and(new Criteria(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), cgCategory, 0));
        }
        selectQuery.setCriteria(criteria);
        // Only Resource columns are selected, so the customer check reads CUSTOMER_ID from the
        // Resource row and not from CustomGroup.
        selectQuery.addSelectColumn(new Column("Resource", "*"));
        DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
        if(dataObject.isEmpty()) {
            logger.log(Level.INFO, "SMPAuthFilter isResourceAvailableInDataBase failed(not present). ResourceId: " + resourceID);
            return Boolean.FALSE;
        }
        Row resourceRow = dataObject.getFirstRow("Resource");
        if(checkCustomerRel) {
            Long dbCustomerID = (Long) resourceRow.get("CUSTOMER_ID");
            Long customerID = SoMUtil.getRequestCustomerId(customerIDStr);
            if(CustomerInfoUtil.getInstance().isMSP() && customerID == null) {
            	logger.log(Level.INFO, "SMPAuthFilter isResourceAvailableInDataBase failed(customerId null). ResourceId: " + resourceID);
                return Boolean.FALSE;
            }
            if(customerID.longValue() != dbCustomerID.longValue()) {
            	logger.log(Level.INFO, "SMPAuthFilter isResourceAvailableInDataBase failed(customer mismatch). ResourceId: {0}, CustomerID: {1}, dbCustomerId: {2}", new Object[]{resourceID, customerID, dbCustomerID});
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }
    
    /**
     * Queries PolicyToCustomerRel by POLICY_ID. The Policy table is joined only when a status or
     * type filter is needed. A status of -1 or below skips the status filter, for example 0
     * applies it. A null type skips the type filter.
     */
    private boolean isPolicyAvailableInDataBase(Long policyID, int policyStatus, String policyType, boolean checkCustomerRel, String customerIDStr) throws Exception {
    	Criteria policyCriteria = new Criteria(Column.getColumn("PolicyToCustomerRel", "POLICY_ID"),policyID,0);
    	SelectQuery policyDetailsSQ = new SelectQueryImpl(Table.getTable("PolicyToCustomerRel"));
    	if(policyStatus > -1 || policyType != null) {
    		policyDetailsSQ.addJoin(new Join("PolicyToCustomerRel", "Policy",new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"},2));
    		if(policyStatus > -1) {
    			policyCriteria = policyCriteria.and(new Criteria(Column.getColumn("Policy", "STATUS"),policyStatus,0));
    		}
    		if(policyType != null) {
    			policyCriteria = policyCriteria.and(new Criteria(Column.getColumn("Policy", "POLICY_TYPE"),policyType,0));
    		}
    	}
    	policyDetailsSQ.setCriteria(policyCriteria);
    	policyDetailsSQ.addSelectColumn(Column.getColumn("PolicyToCustomerRel","POLICY_CUSTOMER_ID"));
    	policyDetailsSQ.addSelectColumn(Column.getColumn("PolicyToCustomerRel","POLICY_ID"));
    	// CUSTOMER_ID is selected only when the customer comparison below will read it.
    	if(checkCustomerRel) {
    		policyDetailsSQ.addSelectColumn(Column.getColumn("PolicyToCustomerRel","CUSTOMER_ID"));
    	}
        DataObject dataObject = SyMUtil.getPersistence().get(policyDetailsSQ);
        if(dataObject.isEmpty()) {
        	logger.log(Level.INFO, "SMPAuthFilter isPolicyAvailableInDataBase failed(not present). policyID: " + policyID);
            return Boolean.FALSE;
        }
        // Only the first returned PolicyToCustomerRel row is compared with the request's customer.
        Row policyCustRow = dataObject.getFirstRow("PolicyToCustomerRel");
        if(checkCustomerRel) {
            Long dbCustomerID = (Long) policyCustRow.get("CUSTOMER_ID");
            Long customerID = SoMUtil.getRequestCustomerId(customerIDStr);
            // An MSP request whose customer cannot be resolved fails before the value comparison.
            if(CustomerInfoUtil.getInstance().isMSP() && customerID == null) {
            	logger.log(Level.INFO, "SMPAuthFilter isPolicyAvailableInDataBase failed(customerId null). policyID: " + policyID);
                return Boolean.FALSE;
            }
            if(customerID.longValue() != dbCustomerID.longValue()) {
            	logger.log(Level.INFO, "SMPAuthFilter isPolicyAvailableInDataBase failed(customer mismatch). policyID: {0}, CustomerID: {1}, dbCustomerId: {2}", new Object[]{policyID, customerID, dbCustomerID});
                return Boolean.FALSE;
            }
        }
        // Reached when the policy row exists and either no customer check was asked for or the
        // customer IDs match.
        return Boolean.TRUE;
    }
}
