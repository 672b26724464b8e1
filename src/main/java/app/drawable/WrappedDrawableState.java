/*
 * Holds the shared state of a tinting drawable wrapper: configuration-change flags, the wrapped
 * drawable's constant state, and tint colours and mode. The copy constructor carries all four
 * over. newDrawable builds the wrapper subclass for the running platform level from this state.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class WrappedDrawableState
        extends Drawable.ConstantState {
    public int changingConfigurations;
    /**
     * Constant state of the drawable being wrapped; may be null, which getChangingConfigurations
     * counts as no extra flags.
     */
    public Drawable.ConstantState drawableState;
    public ColorStateList tint = null;
    public PorterDuff.Mode tintMode = WrappedDrawableApi14.DEFAULT_TINT_MODE;

    /**
     * With a null original, the fields keep their defaults: no tint, and the mode from
     * WrappedDrawableApi14.DEFAULT_TINT_MODE.
     */
    public WrappedDrawableState(WrappedDrawableState original) {
        if (original != null) {
            this.changingConfigurations = original.changingConfigurations;
            this.drawableState = original.drawableState;
            this.tint = original.tint;
            this.tintMode = original.tintMode;
        }
    }

    @Override
    public int getChangingConfigurations() {
        int configurations = this.changingConfigurations;
        Drawable.ConstantState state = this.drawableState;
        // Bitwise OR of this wrapper's own flags with the wrapped state's, e.g. own 0x4 and
        // wrapped 0x200 give 0x204.
        return configurations | (state != null ? state.getChangingConfigurations() : 0);
    }

    @Override
    public Drawable newDrawable() {
        return newDrawable(null);
    }

    @Override
    public Drawable newDrawable(Resources resources) {
        // Platform level 21 and above gets the Api21 wrapper, anything lower the Api14 one.
        if (Build.VERSION.SDK_INT >= 21) {
            return new WrappedDrawableApi21(this, resources);
        }
        return new WrappedDrawableApi14(this, resources);
    }
}
