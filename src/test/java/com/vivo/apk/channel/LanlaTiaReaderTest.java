package com.vivo.apk.channel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class LanlaTiaReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final String sourceDir = app.getApplicationInfo().sourceDir;

    @After
    public void restore() {
        app.getApplicationInfo().sourceDir = sourceDir;
    }

    private String channelOf(File apk) {
        app.getApplicationInfo().sourceDir = apk.getPath();
        return LanlaTiaReader.getChannel(app);
    }

    @Test
    public void channelIsReadFromTheTailMarker() throws Exception {
        File apk = ApkFiles.withTailChannel(folder.newFile("tail.apk"), "tail_channel", LanlaTiaReader.channelMagic);
        assertEquals("tail_channel", channelOf(apk));
    }

    @Test
    public void channelIsReadFromTheSigningBlockPairWhenNoTailMarker() throws Exception {
        File apk = ApkFiles.withSigningBlockPair(folder.newFile("block.apk"), -2012129793, "block_channel");
        assertEquals("block_channel", channelOf(apk));
    }

    @Test
    public void noChannelGivesEmpty() throws Exception {
        File apk = folder.newFile("plain.apk");
        Files.write(apk.toPath(), ApkFiles.zip(null, "classes.dex"));
        assertEquals("", channelOf(apk));
        // A pair with another id is no channel either.
        assertEquals("", channelOf(ApkFiles.withSigningBlockPair(folder.newFile("other.apk"), 7, "x")));
    }
}
