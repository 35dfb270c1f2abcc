package com.landavel.bts.business.jasondata;

/**
 * Same query fields as the handler list without the dispatch time bounds; each remaining bound is
 * a long that defaults to 0.
 */
public class ActivityFormListGetSend extends JsondataSend {
        public String userId;
        public String key;
        public int status;
        public int start;
        public int count;
        public long preStartTime;
        public long preEndTime;
        public long finishStartTime;
        public long finishEndTime;
}
