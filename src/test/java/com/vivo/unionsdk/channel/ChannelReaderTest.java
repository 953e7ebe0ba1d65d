package com.vivo.unionsdk.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.vivo.apk.channel.ApkFiles;
import com.vivo.apk.channel.LanlaTiaReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class ChannelReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String readFrom(File apk) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        String sourceDir = info.sourceDir;
        info.sourceDir = apk.getPath();
        try {
            BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
            ChannelReader.readChannel(app, result::add);
            return result.poll(10, TimeUnit.SECONDS);
        } finally {
            info.sourceDir = sourceDir;
        }
    }

    @Test
    public void channelIdIsReadFromTheApk() throws Exception {
        assertEquals("tail-7", readFrom(ApkFiles.withTailChannel(folder.newFile("tail.apk"), "tail-7",
                LanlaTiaReader.channelMagic)));
        assertEquals("block-8", readFrom(ApkFiles.withSigningBlockPair(folder.newFile("block.apk"),
                -2012129793, "block-8")));
        assertEquals("", readFrom(ApkFiles.withSigningBlockPair(folder.newFile("none.apk"), 5, "x")));
    }
}
