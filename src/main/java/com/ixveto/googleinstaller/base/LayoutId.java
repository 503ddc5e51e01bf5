package com.ixveto.googleinstaller.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标注页面的布局Id
 */

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutId {

    /**
     * Layout resource inflated by BaseFragment, where 0 means no view. Subclasses inherit it.
     */
    int value();
}
