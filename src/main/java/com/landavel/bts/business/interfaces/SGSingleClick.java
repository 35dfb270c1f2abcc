/*
 * Annotation for methods that is kept at runtime and carries one long value.
 */
package com.landavel.bts.business.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to annotate the click.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SGSingleClick {
    /**
     * Read through reflection, which RUNTIME retention allows; 3000 is used when the annotation
     * omits a value.
     */
    long value() default 3000;

}
