package com.vivo.mobilead.util.manifest;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class ManifestVerifierTest {

    @Test
    public void verifyThrowsOnThisAppsManifest() {
        // The entries it requires are named only in encoded form, so the manifest lacks them.
        assertThrows(IllegalStateException.class,
                () -> ManifestVerifier.getInstance().verify(RuntimeEnvironment.getApplication()));
    }
}
