/*
 * Gives the controller classes as a set that holds only SMPController.
 */
package com.me.smp.common.api.jersey;

import com.me.smp.common.api.v1.controller.SMPController;

import java.util.HashSet;
import java.util.Set;

public class SMPJerseyController
{
    private SMPJerseyController() {}

    public static Set<Class<?>> getSMPJerseyControllers()
    {
        // Each call builds a new set, so a caller that adds to it leaves other callers' sets
        // unchanged.
        Set<Class<?>> hashSet = new HashSet<>();
        hashSet.add(SMPController.class);
        return hashSet;
    }
}
