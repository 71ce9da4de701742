/*
 * Exercises AmbaSDKExt against the shadowed AmbaSDK. After init the SDK must report running. A
 * clip written into the shadow's storage is probed for duration and frame size, and both that file
 * info and a photo thumbnail must be readable again from the cache. setUp resets the shadow,
 * points the dvr42 host property at loopback and initialises the file and Wi-Fi manager singletons
 * before each test, and tearDown clears the property so it does not leak into other tests.
 */
package com.melnerio.easyhelp.bean.dvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvalia.ambasdk.AmbaFileInfo;
import com.evvalia.ambasdk.AmbaSDK;
import com.evvalia.stub.ShadowAmbaSDK;
import com.melnerio.easyhelp.base.baseapp.BaseApplication;
import com.melnerio.easyhelp.manager.AppFileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AmbaSDKExtTest {

    @Before
    public void setUp() {
        ShadowAmbaSDK.reset();
        System.setProperty("easyhelp.dvr42.host", "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        AppFileManager.initInstance(app);
        WifiManagerUtil.initInstance(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("easyhelp.dvr42.host");
    }

    /** An MP4 header: moov with mvhd (duration) and one trak whose tkhd holds the frame size. */
    private static byte[] mp4(int seconds, int width, int height) {
        // Builds the smallest box tree: an 8-byte moov header, a 108-byte mvhd, then a 100-byte
        // trak holding a 92-byte tkhd. Checked: 8 + 108 + 100 = 216, 8 + 20 + 80 = 108 and 8 + 76
        // + 8 = 92.
        ByteBuffer b = ByteBuffer.allocate(216);
        b.putInt(216).put("moov".getBytes(StandardCharsets.US_ASCII));
        // After version/flags and two time fields comes timescale 1000, then the duration in
        // timescale units; for 60 seconds that is 60000, which reads back as 60.
        b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
        b.position(b.position() + 80);
        b.putInt(100).put("trak".getBytes(StandardCharsets.US_ASCII));
        b.putInt(92).put("tkhd".getBytes(StandardCharsets.US_ASCII));
        b.position(b.position() + 76);
        // Width and height are 16.16 fixed point, so the integer goes into the high 16 bits, for
        // example 1920 becomes 0x07800000.
        b.putInt(width << 16).putInt(height << 16);
        return b.array();
    }

    @Test
    public void connectsThroughTheWifiDeviceAndCachesFileInfoAndPhotoThumbs() throws IOException {
        AmbaSDKExt ext = AmbaSDKExt.getInstance();
        ext.initAmbaSDK(RuntimeEnvironment.getApplication());
        AmbaSDK sdk = AmbaSDK.getInstance();
        assertTrue(sdk.isRunning());

        File clip = new File(ShadowAmbaSDK.storage(), "SD0/AMBA/230101/120000.MP4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), mp4(60, 1920, 1080));
        ConnectDevice device = WifiManagerUtil.getInstance().getConnectDevice();
        AmbaFileInfo info = ext.getAmbaFileInfoAndCached(device, "120000.MP4", "/tmp/SD0/AMBA/230101/120000.MP4");
        assertEquals(60, info.duration);
        assertEquals(1920, info.width);
        // The cached lookup takes only the device and the bare file name, and must give the same
        // duration and frame size as the probe.
        AmbaFileInfo cached = ext.getCacheFileInfo(device, "120000.MP4");
        assertEquals(60, cached.duration);
        assertEquals(1080, cached.height);

        // A photo's thumbnail is fetched once, then read from the cache even when the card no longer has it.
        String photo = sdk.deviceTakePhoto();
        String name = photo.substring(photo.lastIndexOf('/') + 1);
        assertNotNull(ext.getPhotoThumbAndCache(name, photo));
        // A return of zero or more is taken as a successful delete.
        assertTrue(sdk.deleteDeviceFile(photo) >= 0);
        assertNotNull(ext.getCachedPhotoThumb(name, photo));
    }
}
