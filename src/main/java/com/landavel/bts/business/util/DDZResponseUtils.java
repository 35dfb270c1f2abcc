/*
 * Turns a numeric result code from a server response into the Chinese message shown to users. The
 * `BaseGet` overload uses the code whenever it is not -1. Only for -1 does it fall back to the
 * error text carried on the response object. The `int` overload is a fixed lookup table whose
 * default embeds the unknown code in the message.
 */
package com.landavel.bts.business.util;

import com.landavel.bts.business.bean.BaseGet;

public class DDZResponseUtils {

    /**
     * Needs a non-null `baseget`, since its fields are read directly. Example: `rc` 1004 goes to
     * the table and returns the wrong-verification-code text. `rc` -1 with `errmsg` "timeout"
     * returns "timeout". `rc` -1 with a null or empty `errmsg` returns the generic exception text,
     * the same text the table gives for -1.
     */
    public static String GetReCode(BaseGet baseget) {
        String BackString = "";

        if (baseget.rc != -1) {
            BackString = GetReCode(baseget.rc);
        } else {
            // The null test comes first so that `length()` is never called on a null message. A
            // zero-length message counts as absent.
            if (baseget.errmsg != null && baseget.errmsg.length() > 0) {
                BackString = baseget.errmsg;
            } else {
                BackString = "异常";
            }
        }

        return BackString;

    }
    /**
     * Code 0 means success and 1000 to 1034 are business errors. Through the `BaseGet` overload,
     * -1 never reaches this table, but a direct call with -1 still gets the generic exception
     * text. `BackString` is set on every branch, so the empty initial value is never returned.
     */
    public static String GetReCode(int rc) {
        String BackString = "";
        switch (rc) {
            case -1:
                BackString = "异常";
                break;
            case 0:
                BackString = "成功";
                break;
            case 1000:
                BackString = "企业代码不存在";
                break;
            case 1001:
                BackString = "未登录";
                break;
            case 1002:
                BackString = "手机号校验不对";
                break;
            case 1003:
                BackString = "获取验证码失败";
                break;
            case 1004:
                BackString = "验证码不对";
                break;
            case 1005:
                BackString = "登陆账户或密码错误";
                break;
            case 1006:
                BackString = "输入数据不完整";
                break;
            case 1007:
                BackString = "旧密码不对";
                break;
            case 1008:
                BackString = "没有版本信息";
                break;
            case 1009:
                BackString = "客户地址重复不能录入";
                break;
            case 1010:
                BackString = "删除失败，请刷新后重试!";
                break;
            case 1011:
                BackString = "付款节点金额合计与合同总金额不一致，请核对!";
                break;
            case 1012:
                BackString = "累计回款金额超出合同总金额，请核对!";
                break;
            case 1013:
                BackString = "合同开工时间不能大于完工时间！";
                break;
            case 1014:
                BackString = "付款日期不能小于合同日期！";
                break;
            case 1015:
                BackString = "计划步骤不能为空！";
                break;
            case 1016:
                BackString = "计划开工日期不能小于合同日期！";
                break;
            case 1017:
                BackString = "完工日期不能小于开工日期！";
                break;
            case 1018:
                BackString = "实际开工日期不能小于合同日期！";
                break;
            case 1019:
                BackString = "合同开工日期不能小于合同日期！";
                break;
            case 1020:
                BackString = "合同日期不能大于当前时间！";
                break;
            case 1021:
                BackString = "该账号绑定其他手机，请联系管理员解绑后再登录!";
                break;
            case 1022:
                BackString = "该客户已签约，无法添加预付款！";
                break;
            case 1023:
                BackString = "保存失败，客户数量超出限额！";
                break;
            case 1024:
                BackString = "产品价格不能超过限价";
                break;
            case 1025:
                BackString = "产品价格不能低于限价";
                break;
            case 1026:
                BackString = "合同产品不存在";
                break;
            case 1027:
                BackString = "单据不存在";
                break;
            case 1028:
                BackString = "没有单据信息";
                break;
            case 1029:
                BackString = "没有相关记录信息";
                break;
            case 1030:
                BackString = "审批中，禁止修改";
                break;
            case 1031:
                BackString = "客户电话不能重复";
                break;
            case 1032:
                BackString = "客户地址或电话不能重复";
                break;
            case 1033:
                BackString = "客户地址同时电话不能重复";
                break;
            case 1034:
                BackString = "合同金额和产品金额不一致";
                break;
            // Any code outside the table, including negatives other than -1, still yields a
            // message. For example, 2000 returns the undefined-code prefix followed by "2000", so
            // callers never get null or an empty string.
            default:
                BackString = "未定义返回码" + rc;
                break;
        }
        return BackString;
    }
}
