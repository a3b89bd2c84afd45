/*
 * Robolectric tests of the GameUtils helpers. They run at hdpi, where one dp is 1.5 px, and with
 * native graphics so bitmaps hold real pixels. Each test calls the helpers directly and checks the
 * results against numbers that follow from that density and the sizes passed in. The areas covered
 * are unit conversion, dialog sizing and margins, bitmap loading and transforms, byte-to-letter
 * encoding and recursive deletion.
 */
package app.checkers.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dimcoms.checkers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dpAndPxConvertAtTheScreenDensityTruncating() {
        // 3 dp × 1.5 = 4.5 px, truncated to 4; 5 px / 1.5 = 3.33 dp, truncated to 3.
        assertEquals(4, GameUtils.dpToPx(context, 3));
        assertEquals(3, GameUtils.pxToDp(context, 5));
    }

    @Test
    public void dialogWidthMarginsAndCompactLayoutFollowTheScreen() {
        // 400 dp is 600 px at hdpi.
        assertEquals(520, GameUtils.getDialogWidth(context, true, 800, 1200));
        // With the wider screen the result is the 600 px that 400 dp gives.
        assertEquals(600, GameUtils.getDialogWidth(context, true, 1200, 800));
        assertEquals(540, GameUtils.getDialogWidth(context, false, 1000, 600));
        assertEquals(400, GameUtils.getDialogWidth(context, false, 1000, 400));

        RelativeLayout layout = new RelativeLayout(context);
        // A layout with no layout params gives 100. With a 200 px width and margins of 10 and 20,
        // the span matches the width plus the left margin (210), and the outer width matches the
        // width plus both margins (230).
        assertEquals(100f, GameUtils.getLayoutSpan(layout), 0f);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(200, 50);
        params.leftMargin = 10;
        params.rightMargin = 20;
        layout.setLayoutParams(params);
        assertEquals(210f, GameUtils.getLayoutSpan(layout), 0f);
        assertEquals(230f, GameUtils.getLayoutOuterWidth(layout), 0f);

        RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(600, 100);
        // A null first argument is accepted. The params are centred horizontally and get a top
        // margin of 100 for these sizes.
        GameUtils.layoutTopMargin(null, dialogParams, true, 1000, 2000, 600);
        assertEquals(100, dialogParams.topMargin);
        assertEquals(RelativeLayout.TRUE, dialogParams.getRules()[RelativeLayout.CENTER_HORIZONTAL]);

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The layout counts as compact for a near-square 1000x1200 and for a narrow 300 width, but
        // not for a tall 1000x2000.
        assertTrue(GameUtils.isCompactLayout(activity, 1000, 1200));
        assertTrue(GameUtils.isCompactLayout(activity, 300, 1000));
        assertFalse(GameUtils.isCompactLayout(activity, 1000, 2000));
    }

    @Test
    public void bitmapsLoadCopyTurnAndComeFromDrawables() throws Exception {
        // A solid red 100x50 PNG is written under the files directory, which is where
        // loadBitmapFromFile looks with the folder "/pics/".
        Bitmap red = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File folder = new File(context.getFilesDir(), "pics");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "red.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap loaded = GameUtils.loadBitmapFromFile(context, "/pics/", "red.png");
        assertEquals(100, loaded.getWidth());
        assertEquals(Color.RED, loaded.getPixel(10, 10));
        // A missing file gives null rather than an exception.
        assertNull(GameUtils.loadBitmapFromFile(context, "/pics/", "none.png"));

        // Turning left swaps the sides, so 100x50 becomes 50x100.
        Bitmap turned = GameUtils.rotateBitmapLeft(loaded);
        assertEquals(50, turned.getWidth());
        assertEquals(100, turned.getHeight());
        assertTrue(GameUtils.skewBitmap(loaded).getWidth() >= 100);

        // copyBitmap recycles its source, so loaded must not be used after this. The copy keeps
        // the red pixels out to the far corner (99, 49).
        Bitmap copy = GameUtils.copyBitmap(loaded);
        assertTrue(loaded.isRecycled());
        assertEquals(Color.RED, copy.getPixel(99, 49));
        assertNull(GameUtils.copyBitmap(null));

        // A BitmapDrawable hands back its own bitmap. The icon resource is drawn 30 px wide at
        // this density.
        assertSame(copy, GameUtils.drawableToBitmap(new BitmapDrawable(context.getResources(), copy)));
        Bitmap drawn = GameUtils.drawableToBitmap(GameUtils.getDrawableCompat(context, R.drawable.icon_ad));
        assertEquals(30, drawn.getWidth());

        Button button = new Button(context);
        GameUtils.setRippleBackground(context, button, R.drawable.xml_button_green);
        assertTrue(button.getBackground() instanceof RippleDrawable);
        // A null view must not throw.
        GameUtils.setRippleBackground(context, null, R.drawable.xml_button_green);
    }

    @Test
    public void bytesBecomeLettersAndBack() {
        // Three bytes, including a negative one and a zero, give six letters, two per byte.
        assertEquals("DMPPAA", GameUtils.bytesToLetters(new byte[] {0x3C, -1, 0}));
        // An odd last letter is ignored.
        assertArrayEquals(new byte[] {0x3C, -1}, GameUtils.lettersToBytes("DMPPA"));
    }

    @Test
    public void deleteRecursiveRemovesAFolderWithItsContents() throws Exception {
        File top = new File(context.getFilesDir(), "top");
        File inner = new File(top, "inner");
        // mkdirs and createNewFile are asserted so that a tree that was not built fails here, not
        // in the deletion check.
        assertTrue(inner.mkdirs());
        assertTrue(new File(inner, "a.txt").createNewFile());
        GameUtils.deleteRecursive(top);
        assertFalse(top.exists());
    }
}
