package com.vivo.mobilead.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class CacheDatabaseTest {

    private static void idleWorkers() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
    }

    private static ReportInfo find(List<ReportInfo> rows, long id) {
        for (ReportInfo row : rows) {
            if (row.getId() == id) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void insertUpdateDeleteAndQueryAll() {
        CacheDatabase db = CacheDatabase.getInstance();
        long now = System.currentTimeMillis();
        ReportInfo a = new ReportInfo("pos-a", "acc-a", now, 1, 0, -1);
        a.setSpecId("spec");
        a.setExtra("extra");
        a.setSchemaId("schema");
        a.setFrameCount(3);
        a.setTemplateId(9);
        ReportInfo b = new ReportInfo("pos-b", "acc-b", now, 1, 0, -1);
        db.insert2(a);
        db.insert2(b);
        idleWorkers();
        assertTrue(a.getId() > 0);
        assertTrue(b.getId() > a.getId());

        List<ReportInfo> rows = db.queryAll();
        assertEquals(2, rows.size());
        ReportInfo row = find(rows, a.getId());
        assertEquals("pos-a", row.getPosId());
        assertEquals("acc-a", row.getAccessId());
        assertEquals(now, row.getRequestId());
        assertEquals(1, row.getChannelId());
        assertEquals(1, row.getType()); // the stored type comes back plus one
        assertEquals("spec", row.getSpecId());
        assertEquals("extra", row.getExtra());
        assertEquals("schema", row.getSchemaId());
        assertEquals(3, row.getFrameCount());
        assertEquals(9, row.getTemplateId());

        b.setPosition(-1);
        db.update(b);
        db.delete(a);
        idleWorkers();
        rows = db.queryAll();
        assertEquals(1, rows.size());
        assertEquals(6, find(rows, b.getId()).getType());
    }
}
