/*
 * Runtime class annotation that picks a SkinType for a class, NORMAL when no value is given;
 * subclasses do not inherit it.
 */
package com.ixveto.googleinstaller.feature.skin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SkinMode {
     SkinType value() default SkinType.NORMAL;
}
