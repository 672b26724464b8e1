/*
 * Adds nothing to WrappedDrawableApi14; its constructor only passes the state and resources on.
 */
package app.drawable;

import android.content.res.Resources;

public class WrappedDrawableApi21 extends WrappedDrawableApi14 {
    public WrappedDrawableApi21(WrappedDrawableState state, Resources resources) {
        super(state, resources);
    }
}
