package com.vivo.mobilead.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class ReportJsonTest {

    private static String values(JSONObject json) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            sb.append(json.get(keys.next())).append('|');
        }
        return sb.toString();
    }

    @Test
    public void reportJsonAndMacroUrl() throws Exception {
        ReportJson report = new ReportJson();
        report.setAdId("ad-1");
        report.setPkgName("com.example.app");
        report.setReportTag("tag-1");
        JSONObject json = report.toJson();
        assertEquals(4, json.length());
        String values = values(json);
        assertTrue(values, values.contains("ad-1|") && values.contains("com.example.app|")
                && values.contains("tag-1|"));
        // Null ids drop their keys; extra and tag start as "" and stay.
        assertEquals(2, new ReportJson().toJson().length());

        Map<String, String> macros = new LinkedHashMap<>();
        macros.put("__TS__", "1700");
        macros.put("__POS__", "");
        String url = "http://example.invalid/r?ts=__TS__&again=__TS__&pos=__POS__";
        assertEquals("http://example.invalid/r?ts=1700&again=1700&pos=__POS__", ReportInfo.applyMacros(url, macros));
        assertSame(url, ReportInfo.applyMacros(url, null));
    }
}
