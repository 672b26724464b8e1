/*
 * Checks WrappedDrawableState under Robolectric's native graphics. A state wrapping a red
 * ColorDrawable's constant state yields drawables that paint red and report that same state, and
 * once a blue tint is set, new drawables paint blue. drawnColor renders a drawable into an 8x8
 * bitmap and reads the centre pixel.
 */
package app.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WrappedDrawableStateTest {
    private static int drawnColor(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    @Test
    public void aDrawableMadeFromTheStateDrawsAndTintsWhatItWraps() {
        // The constructor gets null, so the wrapped state is set directly on the public field.
        WrappedDrawableState state = new WrappedDrawableState(null);
        state.drawableState = new ColorDrawable(Color.RED).getConstantState();
        Drawable plain = state.newDrawable();
        assertEquals(Color.RED, drawnColor(plain));
        assertSame(state, plain.getConstantState());

        // ColorStateList.valueOf gives blue for every view state.
        state.tint = ColorStateList.valueOf(Color.BLUE);
        assertEquals(Color.BLUE, drawnColor(state.newDrawable(null)));
    }
}
