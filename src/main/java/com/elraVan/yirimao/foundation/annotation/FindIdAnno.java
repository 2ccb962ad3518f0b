/*
 * Runtime-retained field annotation carrying one int value, so reflection can read it while the
 * app runs.
 */
package com.elraVan.yirimao.foundation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 查找id注解
 */
@Target({ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface FindIdAnno {
	int value();
}
