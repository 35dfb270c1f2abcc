/*
 * Handles the save button of InspectionAddActivity. A tap first passes a fast-repeat check, then
 * the form is validated and the save request is started. onRightClickWithView builds an AspectJ
 * join point and passes it to the advice method. The advice finds the View argument and the
 * SGSingleClick value and runs the body only when the tap is not a repeat within that interval.
 * The body reads the activity's package-visible state and calls its getInspectionAddSend.
 */
package com.landavel.bts.ui.form;

import android.view.View;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.InspectionAddSend;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.SGSingleClickAspect;
import com.landavel.bts.business.util.SGXClickUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class SaveClickListener implements BarTitleATAView.IATATitleBarRightClickWithView{

    /**
     * Static description of onRightClickWithView, built once in the static block; each tap pairs
     * it with this instance and the view to form a join point.
     */
    private static JoinPoint.StaticPart saveJoinPoint = null;
    final InspectionAddActivity activity;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("InspectionAddActivity.java", SaveClickListener.class);
        saveJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onRightClickWithView", "com.landavel.bts.ui.form.SaveClickListener", "android.view.View", "v", "", "void"), 259);
    }

    /**
     * The value 3000 is read back by the advice and passed to SGXClickUtil.isFastDoubleClick as
     * the repeat interval.
     */
    @SGSingleClick(3000)
    @Override
    public void onRightClickWithView(View v) {
        JoinPoint saveJoinPoint = Factory.makeJP(SaveClickListener.saveJoinPoint, this, this,v);
        onRightClickWithViewAdvice(this, v, saveJoinPoint, SGSingleClickAspect.aspectOf(), (ProceedingJoinPoint) saveJoinPoint);
    }
    private static final void onRightClickWithViewAdvice(SaveClickListener object, View v, JoinPoint joinPoint, SGSingleClickAspect aspect, ProceedingJoinPoint pjp) {
        View targetView = null;
        // Uses the first View argument and the annotation on the method; if either is missing, the
        // tap is dropped.
        Object[] args = pjp.getArgs();
        for (Object arg : args) {
            if (arg instanceof View) {
                targetView = (View) arg;
                break;
            }
        }
        if (null == targetView) {
            return;
        }
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        Method method = signature.getMethod();
        if (!method.isAnnotationPresent(SGSingleClick.class)) {
            return;
        }

        // 判断是否快速点击
        long value = method.getAnnotation(SGSingleClick.class).value();
        if (!SGXClickUtil.isFastDoubleClick(targetView,value)) {
            // 执行被注解的方法
            onRightClickWithViewBody(object, v, pjp);
        }
    }

    SaveClickListener(InspectionAddActivity activity) {
        this.activity = activity;
    }

    private static final void onRightClickWithViewBody(SaveClickListener saveClickListener, View v_save, JoinPoint aspectJ_this) {
        // Create mode requires a customer and a template. In both modes every row needs a name and
        // checkValidation must pass; any failure toasts and stops before the request is sent.
        if (saveClickListener.activity.status!=DDZConsts.STATUS_EDIT) {
            if (saveClickListener.activity.lstCustomer.size() == 0) {
                Toast.makeText(saveClickListener.activity, "请选择客户", Toast.LENGTH_SHORT).show();
                return;
            }
            if (ATAStringUtils.isNullOrEmpty(saveClickListener.activity.typeCode)) {
                Toast.makeText(saveClickListener.activity, "请选择模板", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        for (int i = 0; i < saveClickListener.activity.inspectionAddSend.items.size(); i++) {
            InspectionAddSend.Item item = saveClickListener.activity.inspectionAddSend.items.get(i);
            if (item.name == null||item.name.length() == 0) {
                Toast.makeText(saveClickListener.activity, "请输入巡检内容", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (!saveClickListener.activity.checkValidation()) {
            Toast.makeText(saveClickListener.activity, "不合格项必须添加备注说明", Toast.LENGTH_SHORT).show();
            return;
        }
        // Hands the view over so getInspectionAddSend can disable it during the request.
        saveClickListener.activity.v_save = v_save;
        if (saveClickListener.activity.isClicked) {
            saveClickListener.activity.isClicked = false;
            DDZGetJason.showShowProgress(saveClickListener.activity);
            saveClickListener.activity.getInspectionAddSend();
        }
    }
}
