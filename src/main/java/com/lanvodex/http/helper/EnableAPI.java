/*
 * Marker annotation for methods, retained at runtime so reflection can find it; each
 * route-registering method in the handler classes carries it.
 */
package com.lanvodex.http.helper;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface EnableAPI {
}
