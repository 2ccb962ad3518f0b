/*
 * Lets a field carry an int that reflection can read at run time; it is allowed on fields only.
 */
package com.elraVan.yirimao.annitation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FindIdAnno {
    int value();
}
