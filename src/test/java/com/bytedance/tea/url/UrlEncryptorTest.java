package com.bytedance.tea.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.util.Base64;
import android.util.Pair;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class UrlEncryptorTest {

    @After
    public void tearDown() {
        UrlEncryptor.setConfig(null);
    }

    @Test
    public void setConfigMovesParametersIntoEncryptedOne() throws Exception {
        // The parameter names are hidden in the class; they are read from its own decode calls.
        String first = name(14, 23, 9395);
        String second = name(46, 50, 9065);
        String url = "http://127.0.0.1/path?" + first + "=v1&other=x&" + second + "=v2";
        List<Pair<String, String>> headers = new ArrayList<>();
        assertEquals(url, UrlEncryptor.encryptUrl(url, headers));

        UrlEncryptor.setConfig(encryptingConfig());
        Uri result = Uri.parse(UrlEncryptor.encryptUrl(url, headers));

        assertNull(result.getQueryParameter(first));
        assertNull(result.getQueryParameter(second));
        assertEquals("x", result.getQueryParameter("other"));
        String encrypted = result.getQueryParameter(name(63, 73, 591));
        // The codec stand-in passes bytes through, so the value decodes to the moved parameters.
        assertEquals(first + "=v1&" + second + "=v2",
                new String(Base64.decode(encrypted, Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals(1, headers.size());
        assertEquals(name(73, 85, 6958), headers.get(0).first);
        assertEquals(URLEncoder.encode(encrypted, "UTF-8"), headers.get(0).second);
    }

    @Test
    public void encodedAmpersandStaysInsideItsValue() throws Exception {
        String first = name(14, 23, 9395);
        String url = "http://127.0.0.1/path?" + first + "=v1&other=a%26b";
        UrlEncryptor.setConfig(encryptingConfig());
        Uri result = Uri.parse(UrlEncryptor.encryptUrl(url, new ArrayList<>()));

        assertEquals("a&b", result.getQueryParameter("other"));
    }

    private static String name(int from, int to, int key) throws Exception {
        Method decode = UrlEncryptor.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, from, to, key);
    }

    /** A config that moves the parameters into the encrypted one. */
    private static UrlEncryptor.Config encryptingConfig() {
        return new UrlEncryptor.Config() {
            @Override
            public boolean isKeepOriginal() {
                return false;
            }

            @Override
            public boolean isUploadEnabled() {
                return true;
            }

            @Override
            public boolean isEncryptEnabled() {
                return true;
            }
        };
    }
}
