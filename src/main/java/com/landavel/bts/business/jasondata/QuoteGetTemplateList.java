/*
 * Holds a parsed quote template list response: each template's id, name, shared flag, add time and
 * the name of its user.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 报价 模板 获取列表 响应
 */

public class QuoteGetTemplateList extends BaseGet {
    public ArrayList<Template> templates;

    public static class Template {
        public long id;
        public String templateName;
        public boolean isShared;
        public long addTime;
        public String userName;
    }
}
