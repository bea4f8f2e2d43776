/*
 * Checks IDImageUtil. A 1024-byte WLT buffer decodes to a 102 × 126 bitmap without writing files
 * to external storage. dealIDImageToByteArray turns a WLT buffer into BMP bytes and returns other
 * bytes unchanged. getImageToChange makes near-white pixels transparent. A last test points
 * LibraryLoader at a temporary folder holding a file that is not a valid library, and checks that
 * each load attempt reports failure.
 */
package sunrise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.renletro.nativeloader.LibraryLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IDImageUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void decodesAWltPhotoToABitmapOfThePhotosSize() {
        // A WLT buffer with every byte 0x80; the checked middle pixel comes out grey with all
        // three channels at 0x80.
        byte[] wlt = new byte[1024];
        Arrays.fill(wlt, (byte) 0x80);
        Bitmap photo = IDImageUtil.dealIDImage(wlt);
        assertEquals(102, photo.getWidth());
        assertEquals(126, photo.getHeight());
        assertEquals(Color.rgb(0x80, 0x80, 0x80), photo.getPixel(50, 60));
        // the holder's photo stays out of shared storage
        assertFalse(new File(Environment.getExternalStorageDirectory(), "123.wlt").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "123.png").exists());
        // another WLT file gives another picture
        wlt[0] = 0x10;
        // Changing one byte gives a different bitmap, so the output follows the input.
        assertFalse(IDImageUtil.dealIDImage(wlt).sameAs(photo));
    }

    @Test
    public void wltPhotoBytesAreTheDecodedImageAndOtherBytesPassThrough() {
        // An all-zero buffer still decodes, and the output starts with the BMP signature.
        byte[] bmp = IDImageUtil.dealIDImageToByteArray(new byte[1024]);
        assertEquals('B', bmp[0]);
        assertEquals('M', bmp[1]);
        // Bytes that are not a WLT buffer come back unchanged.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2};
        assertArrayEquals(jpeg, IDImageUtil.dealIDImageToByteArray(jpeg));
    }

    @Test
    public void nearWhitePixelsBecomeTransparent() {
        // One pixel has red 225 and one has red 224; only the first turns transparent, and it
        // keeps its RGB values.
        int[] colors = {Color.rgb(225, 230, 255), Color.rgb(224, 255, 255)};
        Bitmap out = IDImageUtil.getImageToChange(Bitmap.createBitmap(colors, 2, 1, Bitmap.Config.ARGB_8888));
        assertEquals(Color.argb(0, 225, 230, 255), out.getPixel(0, 0));
        assertEquals(colors[1], out.getPixel(1, 0));
    }

    @Test
    public void aLibraryThatFailsToLoadIsNotReportedAsLoaded() throws Exception {
        // Creates sdk/broken-abi holding a three-byte libWltRS.so; the system property then points
        // at the sdk folder.
        File dir = tmp.newFolder("sdk", "broken-abi");
        Files.write(new File(dir, "libWltRS.so").toPath(), new byte[] {1, 2, 3});
        System.setProperty("idcard.sdk.current.fullpath", dir.getParent());
        try {
            // Called twice, so a failed load must not be remembered as a success.
            assertFalse(LibraryLoader.getInstance().loadLibrary("broken-abi", "WltRS"));
            assertFalse(LibraryLoader.getInstance().loadLibrary("broken-abi", "WltRS"));
        } finally {
            System.clearProperty("idcard.sdk.current.fullpath");
        }
    }
}
