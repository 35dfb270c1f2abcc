/*
 * Handles the title bar submit click for ActivityFormHandleTurnActivity and passes it to the
 * activity's doSubmit, but only after a repeat-click check. onRightClickWithView wraps the call in
 * an AspectJ join point built from a static part that is created once when the class loads.
 * singleClickAdvice then reads the SGSingleClick value from the method and lets SGXClickUtil
 * decide whether the click came too soon after the last one.
 */
package com.landavel.bts.ui.form;

import android.view.View;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.util.SGSingleClickAspect;
import com.landavel.bts.business.util.SGXClickUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class SubmitRightClick implements BarTitleATAView.IATATitleBarRightClickWithView {
    final ActivityFormHandleTurnActivity activity;
    SubmitRightClick(ActivityFormHandleTurnActivity activity){
        this.activity = activity;
    }

    // Ignores the click when no view argument is found or when it repeats too fast
    private static void singleClickAdvice(SubmitRightClick target, View view, JoinPoint joinPoint, SGSingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;

        View clickedView = null;
        for (int i = 0; i < length; ++i) {
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }

        if (clickedView == null) {
            return;
        }
        // A click is also dropped when the running method lacks SGSingleClick, so removing the
        // annotation from onRightClickWithView stops submit from firing.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (!method.isAnnotationPresent(SGSingleClick.class)) {
            return;
        }

        // The annotation value, 3000 here, is passed to SGXClickUtil along with the clicked view;
        // only a click it does not flag reaches doSubmit.
        if (!SGXClickUtil.isFastDoubleClick(clickedView, method.getAnnotation(SGSingleClick.class).value())) {
            doSubmit(target, view, proceedingJoinPoint);
        }
    }
    private static void doSubmit(SubmitRightClick target, View view, JoinPoint joinPoint) {
        target.activity.doSubmit();
    }
    private static JoinPoint.StaticPart onRightClickPoint;

    static {
        // Builds the static join point once, because onRightClickWithView needs onRightClickPoint
        // set before its first call.
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("ActivityFormHandleTurnActivity.java", SubmitRightClick.class);
        onRightClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRightClickWithView", "com.landavel.bts.ui.form.SubmitRightClick", "android.view.View", "v", "", "void"), 123);
    }
    @SGSingleClick(3000L)
    @Override
    public void onRightClickWithView(View view) {
        JoinPoint joinPoint = Factory.makeJP(onRightClickPoint, this, this, view);
        singleClickAdvice(this, view, joinPoint, SGSingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
