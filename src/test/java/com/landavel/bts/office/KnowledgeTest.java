/*
 * Covers the knowledge base, public course and exam screens. The tree reply decides which folder's
 * list is requested, tapping a row reports the file as read and opens it, and an empty tree ends
 * in a toast. The exam list opens only the entry with status 1, and question options show with
 * their serial letters.
 */
package com.landavel.bts.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.form.ImageIconDetailActivity;
import com.landavel.bts.ui.form.KnowledgeBaseActivity;
import com.landavel.bts.ui.form.KnowledgeExamActivity;
import com.landavel.bts.ui.form.KnowledgeExaminationsActivity;
import com.landavel.bts.ui.form.KnowledgePublicActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * 知识库（W40）、公开课（K2）和知识考试（K1）
 */
public class KnowledgeTest extends OfficeTestBase {

    @Before
    public void loggedIn() {
        login();
    }

    @Test
    public void coursesOfFirstFolderListedAndOneOpens() throws Exception {
        // The first tree node, id 2, is the folder whose list is fetched, checked as folderId
        // below.
        put("/knowledgebase/gettree", "{\"rc\":0,\"organTree\":[{\"id\":2,\"name\":\"产品手册\"}]}");
        put("/knowledgebase/getlist", "{\"rc\":0,\"list\":[{\"title\":\"空调安装规范\",\"num\":5,\"userName\":\"张伟\","
                + "\"file\":{\"id\":31,\"name\":\"规范.jpg\",\"ext\":\"jpg\",\"url\":\"" + server.getUrl() + "/files/1\"}}]}");
        KnowledgeBaseActivity a = start(KnowledgeBaseActivity.class);
        assertTrue(shows(a, "空调安装规范"));
        assertTrue(texts(a.getWindow().getDecorView()).contains("产品手册"));
        assertEquals(2, sent("/knowledgebase/getlist").get("folderId").getAsInt());
        View row = viewWithText(a.getWindow().getDecorView(), "空调安装规范");
        // Climbs from the title text up to the rl_content row, the view that takes the row touch.
        while (row.getId() != R.id.rl_content) {
            row = (View) row.getParent();
        }
        touch(row);
        // The touch reports file 31 as read and opens image detail for this jpg file.
        assertEquals(31, sent("/knowledgebase/alreadyread").get("fileId").getAsLong());
        assertEquals(ImageIconDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void publicCoursesListedFromKnowledgeServerAndReadSent() throws Exception {
        // 公开课（K2）走公开课服务器，测试把它指向替身
        DDZGetJason.KNOWLEDGE_URL = server.getUrl();
        // Unlike the base screen, the public screen must ask for the first child (id 5) of the
        // first root, not the root id 1.
        put("/knowledgebase/gettree", "{\"rc\":0,\"organTree\":[{\"id\":1,\"children\":[{\"id\":5,\"name\":\"销售支持\"}]}]}");
        put("/knowledgebase/getlist", "{\"rc\":0,\"list\":[{\"title\":\"报价技巧\",\"num\":3,"
                + "\"file\":{\"id\":42,\"name\":\"技巧.jpg\",\"ext\":\"jpg\",\"url\":\"" + server.getUrl() + "/files/1\"}}]}");
        KnowledgePublicActivity a = start(KnowledgePublicActivity.class);
        assertTrue(shows(a, "报价技巧"));
        assertEquals(5, sent("/knowledgebase/getlist").get("folderId").getAsInt());
        click(a, "报价技巧");
        assertEquals(42, sent("/knowledgebase/alreadyread").get("fileId").getAsLong());
    }

    @Test
    public void emptyTreeSaysNoCourses() throws Exception {
        put("/knowledgebase/gettree", "{\"rc\":0,\"organTree\":[]}");
        start(KnowledgeBaseActivity.class);
        assertTrue(await(() -> "暂时没有课程".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void examListOpensOpenExam() throws Exception {
        put("/examination/gettestpaperlist", "{\"rc\":0,\"list\":[{\"id\":8,\"name\":\"安装工考核\",\"status\":1},"
                + "{\"id\":9,\"name\":\"旧考试\",\"status\":3}]}");
        KnowledgeExamActivity a = start(KnowledgeExamActivity.class);
        assertTrue(shows(a, "考试名称：安装工考核"));
        ListView list = a.findViewById(R.id.alv_data);
        // Child 2 is the second exam, with status 3, and starts nothing; child 1, with status 1,
        // opens with ID 8.
        touch(list.getChildAt(2));
        assertEquals(null, nextStarted());
        touch(list.getChildAt(1));
        Intent next = nextStarted();
        assertEquals(KnowledgeExaminationsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra("ID", 0));
    }

    @Test
    public void examQuestionShowsOptionTexts() throws Exception {
        put("/examination/getpaperdetail", "{\"rc\":0,\"paperID\":8,\"totalNum\":1,\"list\":[{\"id\":31,\"content\":\"空调制冷剂是？\","
                + "\"number\":1,\"isRadio\":1,\"fraction\":5,\"optionList\":[{\"optionContent\":\"R410A\",\"serialNumber\":\"A\"},"
                + "{\"optionContent\":\"氧气\",\"serialNumber\":\"B\"}]}]}");
        KnowledgeExaminationsActivity a = start(KnowledgeExaminationsActivity.class, "ID", 8);
        // Each option reads as the serial letter, a dot, two spaces, then the content.
        assertTrue(shows(a, "A.  R410A"));
        assertTrue(shows(a, "B.  氧气"));
    }
}
