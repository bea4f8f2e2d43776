package sunrise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.result.ResultInfo;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdentityCardImageMakerTest {

    static IdentityCardZ card() {
        IdentityCardZ card = new IdentityCardZ();
        card.name = "张三";
        card.sex = "男";
        card.ethnicity = "汉族";
        card.birth = "19900101";
        card.address = "北京市东城区某某街道某某胡同一号院二号楼三单元";
        card.cardNo = "110101199001011234";
        card.authority = "北京市公安局东城分局";
        card.period = "20200101-20400101";
        return card;
    }

    @Test
    public void rendersTheFrontAndBackImages() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        ResultInfo result = (ResultInfo) IDImageUtil.makeIDImage(activity, card());

        assertEquals(0, result.error.code);
        Map<?, ?> files = (Map<?, ?>) result.data;
        for (String side : new String[] {"cardon", "cardoff"}) {
            Bitmap image = BitmapFactory.decodeFile(((File) files.get(side)).getPath());
            assertEquals(856, image.getWidth());
            assertEquals(540, image.getHeight());
        }
    }

    @Test
    public void aFailedImageWriteIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // a directory where the front image goes: the file cannot be written
        new File(Environment.getExternalStorageDirectory(), "temp/on.jpg").mkdirs();

        ResultInfo result = (ResultInfo) IDImageUtil.makeIDImage(activity, card());

        assertEquals(-1, result.error.code);
        assertNull(result.data);
    }
}
