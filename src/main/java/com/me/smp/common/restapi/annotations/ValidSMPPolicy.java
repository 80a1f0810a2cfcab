package com.me.smp.common.restapi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The policy that the request names must exist, have the status and type asked for, and belong to the request's
 * customer when checkCustomerRel is set.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ValidSMPPolicy {
    /** "path" reads path parameters; any other value reads query parameters. */
    String paramType() default "path";

    /** The parameter holding the policy id. */
    String paramKey();

    boolean checkCustomerRel() default true;

    /** The policy status to match; -1 matches any. */
    int policyStatus() default -1;

    /** The policy type to match; it has no default, as the filter matches it whenever it is given. */
    String policyType();
}
