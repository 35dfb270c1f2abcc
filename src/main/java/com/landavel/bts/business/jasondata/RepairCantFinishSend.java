/*
 * Request body reporting that a repair cannot be finished, holding the location, the image ids and
 * a remark.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class RepairCantFinishSend extends JsondataSend {
    //repairId表示对应的维修记录;remark为备注信息;
    //location包含以下参数
    //longitude表示申请人的经度;latitude表示申请人的纬度
    //addr表示申请人提交坐标的地址
    //imageIds是上传到服务器照片的id;

    public String userId;
    public long repairId;
    /**
     * location and imageIds are created up front, so callers fill them in without allocating them
     * first.
     */
    public Location location = new Location();
    public ArrayList<Long> imageIds = new ArrayList<Long>();
    public String remark;

    /**
     * A class of its own, even though RepairDelaySend declares the same three fields, so values
     * are not interchangeable between the two without copying.
     */
    public static class Location {
        public double longitude;
        public double latitude;
        public String addr;

    }
}
