package com.landavel.bts.start;

import com.bumptech.glide.request.target.ViewTarget;
import com.landavel.bts.AppTestBase;

import org.junit.After;

import java.lang.reflect.Field;

/** Glide 的静态标记跨测试保留，下一个测试的 DDZApplication.onCreate 再 setTagId 会抛异常：测试后复位 */
abstract class StartBase extends AppTestBase {
    @After
    public void resetGlideTag() throws Exception {
        Field f = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        f.setAccessible(true);
        f.setBoolean(null, false);
    }
}
