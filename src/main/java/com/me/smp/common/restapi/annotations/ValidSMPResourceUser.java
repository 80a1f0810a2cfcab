package com.me.smp.common.restapi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The request must name a resource that exists, belongs to the request's customer when checkCustomerRel is set, is
 * managed by the technician and is security-managed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ValidSMPResourceUser {
    /** "path" reads path parameters; any other value reads query parameters. */
    String paramType() default "path";

    /** The parameter holding the resource id. */
    String paramKey();

    boolean checkCustomerRel() default true;
}
