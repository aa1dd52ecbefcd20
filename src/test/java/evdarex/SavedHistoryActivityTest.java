package evdarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.dranoza.funnycollage.R;
import com.dranoza.funnycollage.TestSupport;
import com.telnetec.glixeleffect.ShareImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedHistoryActivityTest {

    @Test
    public void showsSavedPicturesAndOpensOneOnTheShareScreen() throws InterruptedException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Funny Face Creator");
        List<String> saved = Arrays.asList(TestSupport.photo(new File(dir, "Funny Face.jpg"), 16, 16, Color.RED),
                TestSupport.photo(new File(dir, "Collage.jpg"), 16, 16, Color.BLUE));
        SavedHistoryActivity activity = Robolectric.buildActivity(SavedHistoryActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, grid.getAdapter().getCount());

        ViewGroup cell = (ViewGroup) grid.getAdapter().getView(0, null, grid);
        ImageView image = (ImageView) cell.getChildAt(0);
        assertNotNull(image.getDrawable());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rel_text).getVisibility());
        image.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(saved.contains(share.getStringExtra("uri")));
        assertEquals("Gallery", share.getStringExtra("way"));
        Robolectric.buildActivity(ShareImageActivity.class, share).setup();
    }
}
