/*
 * Weaves around code marked with CheckPresetDlg: it runs the marked method, then asks
 * PresetDialogManager to show the dialog keyed by the annotation's dlgType. A single instance is
 * built in a static initializer, and its lock serializes every advised call. A separate
 * before-advice logs each join point inside annotated types.
 */
package com.valdeto.desktop.common_module.presetDlg.aop;

import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager;
import com.valdeto.desktop.common_module.utils.LogX;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class PresetDlgAspect {

    /**
     * One lock per aspect instance, and only INSTANCE is created here, so all advised methods
     * share it.
     */
    public Object lock = new Object();

    public static PresetDlgAspect INSTANCE;
    public static Throwable initError;

    static {
        try {
            PresetDlgAspect.createInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }

    public static void createInstance() {
        INSTANCE = new PresetDlgAspect();
    }

    public static PresetDlgAspect getInstance() {
        if (INSTANCE == null) {
            throw new NoAspectBoundException("com.valdeto.desktop.common_module.presetDlg.aop.PresetDlgAspect", initError);
        }
        return INSTANCE;
    }

    /**
     * Matches every join point within an annotated type, not only methods, and only logs the
     * signature.
     */
    @Before("within(@com.valdeto.desktop.common_module.presetDlg.aop.CheckPresetDlg *)")
    public void logBefore(JoinPoint joinPoint) {
        LogX.infoWithTag("PresetDialog", "@before" + joinPoint.getSignature());
    }

    @Around("(execution(@com.valdeto.desktop.common_module.presetDlg.aop.CheckPresetDlg * *.*(..)) || @within(com.valdeto.desktop.common_module.presetDlg.aop.CheckPresetDlg))")
    public Object checkPresetAround(ProceedingJoinPoint joinPoint) throws Throwable {
        Object result = null;
        MethodSignature signature = joinPoint.getSignature() instanceof MethodSignature ? (MethodSignature) joinPoint.getSignature() : null;
        // Join points that are not methods, such as constructors of an annotated class, clear the
        // manager's join point and proceed without the lock or the dialog check.
        if (signature == null) {
            PresetDialogManager.getInstance().setJoinPoint(null);
            return joinPoint.proceed();
        }

        // The advised method itself runs inside the lock, so a slow method blocks every other
        // annotated call until it returns.
        synchronized (getLock(this)) {
            result = joinPoint.proceed();

            // The dialog check runs only after proceed returns; if the method throws, no dialog is
            // tried.
            try {
                Method method = signature.getMethod();
                // The annotation is read from the advised method itself, falling back to the
                // declaring type when only the class carries it.
                CheckPresetDlg presetDlg = method.getAnnotation(CheckPresetDlg.class);
                if (presetDlg == null) {
                    presetDlg = (CheckPresetDlg) signature.getDeclaringType().getAnnotation(CheckPresetDlg.class);
                }

                LogX.infoWithTag("PresetDialog", "checkPresetAround = " + joinPoint.getSignature() + ",method=" + method);

                // If neither the method nor its type has the annotation, presetDlg is null, and
                // the NullPointerException here is caught below; the method's result is still
                // returned.
                int needIntercept = presetDlg.needInterceptType();
                int dlgType = presetDlg.dlgType();
                // The type becomes a string key, so dlgType 2 asks for dialog "2"; needIntercept
                // is only logged.
                boolean hasShow = PresetDialogManager.getInstance().tryShowDlg(dlgType + "");

                LogX.infoWithTag("PresetDialog", "checkPreset needIntercept = " + needIntercept + ",dlgType=" + dlgType + ",hasData=" + hasShow);
            } catch (Exception e) {
                LogX.errorWithTag("PresetDialog", "checkPreset checkPresetAround e= " + e.toString());
            }
            return result;
        }
    }

    public static Object getLock(PresetDlgAspect aspect) {
        return aspect.lock;
    }
}
