package com.lanlatia.core.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanlatia.core.zip.ChannelConstants;
import com.lanlatia.core.zip.model.ReadOutcome;
import com.lanlatia.core.zip.model.ZipRecord;
import com.lanlatia.core.zip.model.ZipResult;
import com.vivo.apk.channel.ApkFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class ChannelDetectorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void detectsWhereTheChannelIsStored() throws Exception {
        File record = ApkFiles.withSigningBlockPair(folder.newFile("record.apk"), 1896449818, "");
        assertEquals(2, ChannelDetector.detectChannelSource(record, "k"));

        // The two JAR entries the reader looks for; their names are read through its own decode.
        Method decode = LanlaTiaReader.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        String entry = (String) decode.invoke(null, 30, 50, 7249);
        String suffix = (String) decode.invoke(null, 50, 53, 7835);
        File jar = folder.newFile("jar.apk");
        Files.write(jar.toPath(), ApkFiles.zip(null, entry, "x" + suffix));
        assertEquals(1, ChannelDetector.detectChannelSource(jar, "k"));

        File plain = folder.newFile("plain.apk");
        Files.write(plain.toPath(), ApkFiles.zip(null, "classes.dex"));
        assertEquals(-1, ChannelDetector.detectChannelSource(plain, "k"));
    }

    @Test
    public void readsTheChannelFromTheCommentOrTheRecord() throws Exception {
        ReadOutcome tail = ChannelDetector.readChannelInfo(
                ApkFiles.withTailChannel(folder.newFile("tail.apk"), "c1", ChannelConstants.MAGIC), "k");
        assertTrue(tail instanceof ZipResult);
        assertEquals("c1", tail.getChannel());

        ReadOutcome record = ChannelDetector.readChannelInfo(
                ApkFiles.withSigningBlockPair(folder.newFile("record.apk"), -2012129793, "c2"), "k");
        assertTrue(record instanceof ZipRecord);
        assertTrue(record.isSuccess());
        assertEquals("c2", record.getChannel());

        File plain = folder.newFile("plain.apk");
        Files.write(plain.toPath(), ApkFiles.zip(null, "classes.dex"));
        ReadOutcome none = ChannelDetector.readChannelInfo(plain, "k");
        assertSame(ReadOutcome.DEFAULT, none);
        assertFalse(none.isSuccess());
    }

    @Test
    public void aFailedReadLeavesTheSharedDefaultClean() throws Exception {
        File plain = folder.newFile("plain.apk");
        Files.write(plain.toPath(), ApkFiles.zip(null, "classes.dex"));
        ChannelDetector.readChannelInfo(plain, "k");
        assertNull(ReadOutcome.DEFAULT.error);
        assertNull(ReadOutcome.DEFAULT.key);
    }
}
