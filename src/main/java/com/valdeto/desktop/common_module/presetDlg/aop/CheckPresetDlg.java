/*
 * Runtime-visible annotation for methods or types that carries two integer settings, both
 * defaulting to 0, which PresetDlgAspect reads after the advised call.
 */
package com.valdeto.desktop.common_module.presetDlg.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface CheckPresetDlg {
    //是否需要拦截
    int needInterceptType() default 0;

    int dlgType() default 0;//类型
}
