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
     * Layout resource that BaseActivity passes to setContentView and BaseFragment inflates. Only
     * BaseFragment treats 0 as no view; BaseActivity does not check it. Subclasses inherit it.
     */
    int value();
}
