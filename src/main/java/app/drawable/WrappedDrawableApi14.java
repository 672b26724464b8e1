/*
 * Wraps a drawable built from a shared WrappedDrawableState. The constructor makes a fresh inner
 * drawable from the state's drawableState and tints it once. Drawing, alpha, color filter and
 * opacity are then passed straight to that inner drawable, and getConstantState hands back the
 * shared state.
 */
package app.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class WrappedDrawableApi14 extends Drawable {
    public static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;
    public WrappedDrawableState state;
    public Drawable drawable;

    public WrappedDrawableApi14(WrappedDrawableState state, Resources resources) {
        this.state = state;
        this.drawable = state.drawableState.newDrawable(resources);
        if (state.tint != null) {
            // Only the tint list's default color is applied, blended with state.tintMode, so the
            // tint does not change with the drawable's state; with no tint the inner drawable is
            // left as built.
            this.drawable.setColorFilter(state.tint.getDefaultColor(), state.tintMode);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Bounds are copied on every draw, so the inner drawable always fills this wrapper's
        // current bounds even after setBounds is called on the wrapper.
        this.drawable.setBounds(getBounds());
        this.drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        this.drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return this.drawable.getOpacity();
    }

    @Override
    public ConstantState getConstantState() {
        // Returns the state this wrapper was built from, not the inner drawable's own constant
        // state.
        return this.state;
    }
}
