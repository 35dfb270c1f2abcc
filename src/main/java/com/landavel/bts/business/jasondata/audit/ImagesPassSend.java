/*
 * Plain data holder extending JsondataSend that names a construction step and which of its images
 * to pass.
 */
package com.landavel.bts.business.jasondata.audit;

import com.landavel.bts.business.jasondata.JsondataSend;

import java.util.ArrayList;

public class ImagesPassSend extends JsondataSend {
    public String userId;
    public long id;//施工阶段ID
    public ArrayList<Integer> imageIds;//图片id数组
    /**
     * imageIds has no initializer, so it stays null unless it is filled for type 1.
     */
    public int type;//1(使用 imageIds)/2全部(不需要 imageIds)
    public int isStart;//是否开始下一阶段(1-开始/2-不开始)
    public int stepStatus;//待审核类型(1-主材告警/2-使用阶段)
}
