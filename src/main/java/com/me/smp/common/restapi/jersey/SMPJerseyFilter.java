/*
 * Returns a new set holding only SMPAuthorizationFilter, which SMPService hands to the Jersey
 * controller loader as filter classes.
 */
package com.me.smp.common.restapi.jersey;

import com.me.smp.common.restapi.filters.SMPAuthorizationFilter;

import java.util.HashSet;
import java.util.Set;

public class SMPJerseyFilter
{
    private SMPJerseyFilter() {}
    
    public static Set<Class<?>> getSMPJerseyFilters()
    {
        Set<Class<?>> hashSet = new HashSet<>();
        hashSet.add(SMPAuthorizationFilter.class);
        return hashSet;
    }
}
