package com.me.smp.common.restapi.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The custom group that the request names must exist, belong to the request's customer when checkCustomerRel
 * is set, and be in the technician's scope.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ValidScopeCGUser {
    /** "path" reads path parameters; any other value reads query parameters. */
    String paramType() default "path";

    /** The parameter holding the custom group id. */
    String paramKey();

    boolean checkCustomerRel() default true;

    /** The parameter holding the group category to match; when the request has none, any category matches. */
    String cgCategory() default "";

    String moduleName() default "";
}
