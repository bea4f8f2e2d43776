package sunrise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.renletro.result.ResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs in a JVM where libWltRS cannot be found (surefire execution without-native-stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class IDImageUtilWithoutNativeLibraryTest {

    @Test
    public void withoutTheDecoderNoPhotoAndNoCardImages() {
        assertNull(IDImageUtil.dealIDImage(new byte[1024]));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ResultInfo result = (ResultInfo) IDImageUtil.makeIDImage(activity, IdentityCardImageMakerTest.card());
        assertEquals(-1, result.error.code);
        assertNull(result.data);
    }
}
