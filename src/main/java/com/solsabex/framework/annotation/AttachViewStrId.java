package com.solsabex.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the annotated field to the view whose id resource has this name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AttachViewStrId {
    /**
     * The name of an id resource, resolved at runtime, not the id itself.
     */
    String value();
}
