/*
 * Runtime class annotation naming the icon colour for an Activity's status bar. It is not
 * inherited, so StatusBarManager falls back to BASE_SKIN for a subclass of an annotated activity.
 */
package com.ixveto.googleinstaller.feature.skin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StatusBarMode {
    StatusBarColor value() default StatusBarColor.BASE_SKIN;
}
