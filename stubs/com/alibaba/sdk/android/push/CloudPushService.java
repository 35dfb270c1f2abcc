// Stand-in for the Aliyun push service: every call succeeds at once (no push server here).
package com.alibaba.sdk.android.push;

public class CloudPushService {
    public void addAlias(String alias, CommonCallback callback) {
        callback.onSuccess(alias);
    }

    public void removeAlias(String alias, CommonCallback callback) {
        callback.onSuccess(alias);
    }

    public void setDoNotDisturb(int startHour, int startMinute, int endHour, int endMinute, CommonCallback callback) {
        callback.onSuccess(null);
    }

    public void closeDoNotDisturbMode() {
    }
}
