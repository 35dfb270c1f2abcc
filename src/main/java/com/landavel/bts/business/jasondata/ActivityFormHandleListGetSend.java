package com.landavel.bts.business.jasondata;

/**
 * List query for handler-side forms with key, status, start and count. It also has start and end
 * bounds for dispatch, pre and finish times, all longs that default to 0.
 */
public class ActivityFormHandleListGetSend extends JsondataSend {
        public String userId;
        public String key;
        public int status;
        public int start;
        public int count;
        public long dispatchStartTime;
        public long dispatchEndTime;
        public long preStartTime;
        public long preEndTime;
        public long finishStartTime;
        public long finishEndTime;
}
