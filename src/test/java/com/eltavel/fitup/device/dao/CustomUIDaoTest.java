/*
 * Checks that deleting one watch-face download record by its id removes only that row. Two faces
 * are stored for the same watch name and number, the record found first in the listing is deleted,
 * and both the image-path lookup and the full listing must then show just the other face.
 */
package com.eltavel.fitup.device.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltavel.fitup.device.model.StyleUIItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Watch-face download records (customUi.db, table customUiDownload), kept per watch name and number.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomUIDaoTest {

    @Test
    public void deletingARecordRemovesItsRow() {
        CustomUIDao dao = new CustomUIDao(RuntimeEnvironment.getApplication());
        dao.insert(face("static/W1_face1.png"), "FitUp W1", "7001");
        dao.insert(face("static/W1_face2.png"), "FitUp W1", "7001");
        assertTrue(dao.queryImagePath("static/W1_face2.png", "7001"));

        List<StyleUIItemBean> records = dao.queryAllDownload("FitUp W1", "7001");
        // Index 0 is the face2 record, the one inserted last, so the assertions below expect face2
        // gone and face1 left as the only row.
        dao.deleteDownloadUI(records.get(0).getId());  // newest first
        assertFalse(dao.queryImagePath("static/W1_face2.png", "7001"));
        records = dao.queryAllDownload("FitUp W1", "7001");
        assertEquals(1, records.size());
        assertEquals("static/W1_face1.png", records.get(0).getImgPath());
    }

    /**
     * Builds the smallest record the test needs: style type 1 and the image path that
     * queryImagePath matches on afterwards.
     */
    private static StyleUIItemBean face(String imgPath) {
        StyleUIItemBean bean = new StyleUIItemBean();
        bean.setStyleType(1);
        bean.setImgPath(imgPath);
        return bean;
    }
}
