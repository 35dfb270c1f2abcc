// Stand-in for the Umeng share SDK: share platform keys (none needed by the stand-in).
package com.umeng.socialize;

public class PlatformConfig {
    /**
     * The keys are dropped here, whereas Umeng's PlatformConfig keeps them for sharing to WeChat.
     */
    public static void setWeixin(String appId, String appSecret) {
    }
}
