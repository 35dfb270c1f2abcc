/*
 * Holds four strings extending BaseGet: miniProgramId, path, title and description, with no
 * nesting.
 */
package com.landavel.bts.business.jasondata.personal;

import com.landavel.bts.business.bean.BaseGet;

public class PersonalCardMiniProgramParaGet extends BaseGet {
    public String miniProgramId;
    public String path;
    public String title;
    public String description;
}
