package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class DeliveryConfirmSend extends JsondataSend {
    public String userId;
    public long id;// 发货单ID
    /**
     * Status 0 unsigned, 1 front, 2 back, 3 spot goods with photos. For logistics notes: 0 reject,
     * 1 agree, 2 void.
     */
    public int status;
    //0 未签 1正面(nface)，2反面(oface) 3 现货：发送照片
    // 发货单要做物流的。:驳回0,同意1,废单2
    public float longitude;
    public float latitude;
    public String remark;//签收备注
    /**
     * Holds file IDs as Long values; imgdata carries an inline photo instead.
     */
    public ArrayList<Long> photoUrls;
    public String imgdata;//type0:面对面签收 照片,type1:物流签收 照片最大 七张，长宽不压缩
    //七张压缩，压缩宽度1280，压缩质量30% -70%
}
