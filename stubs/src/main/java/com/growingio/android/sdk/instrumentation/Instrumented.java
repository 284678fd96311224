// Stand-in for GrowingIO's com.growingio.android.sdk.instrumentation.Instrumented (vds-android-agent, not served).
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a listener method that the GrowingIO plugin instrumented.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Instrumented {
}
