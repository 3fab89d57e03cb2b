/*
 * A LinearLayoutCompat that paints a drawable over its children. draw runs the normal drawing
 * first and then the foreground, recomputing the drawable's bounds only after onLayout or
 * onSizeChanged has set foregroundBoundsChanged. The other overrides pass hotspot, state, jump and
 * verification calls on to the foreground, as a view does for its own background.
 */
package ui.foreground;

import androidx.appcompat.widget.LinearLayoutCompat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

public class ForegroundLinearLayout extends LinearLayoutCompat {

    public Drawable foreground;

    /**
     * Set on a layout change or resize and cleared in draw once the bounds are recalculated, so
     * the bounds are computed once per change.
     */
    public boolean foregroundBoundsChanged = false;

    public final Rect selfBounds = new Rect();

    public final Rect overlayBounds = new Rect();

    public int foregroundGravity = Gravity.FILL;

    public boolean foregroundInsidePadding = true;

    public ForegroundLinearLayout(Context context) {
        this(context, null);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads android:foregroundGravity (default FILL), android:foreground (applied only when
        // present) and foregroundInsidePadding (default true), then recycles the array.
        final TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.ForegroundLinearLayout, defStyleAttr, 0);
        foregroundGravity = a.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, foregroundGravity);

        final Drawable d = a.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if (d != null) {
            setForeground(d);
        }

        foregroundInsidePadding = a.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the foreground lands on top of them.
        super.draw(canvas);

        final Drawable foreground = this.foreground;
        if (foreground != null) {
            if (foregroundBoundsChanged) {
                foregroundBoundsChanged = false;
                final Rect selfBounds = this.selfBounds;
                final Rect overlayBounds = this.overlayBounds;

                final int w = getRight() - getLeft();
                final int h = getBottom() - getTop();

                // When true the area is the whole view. When false it shrinks by the padding: a
                // 200x100 view with padding 10 on each side gives (10, 10, 190, 90).
                if (foregroundInsidePadding) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
                }

                // Places the drawable's intrinsic size inside selfBounds by gravity. CENTER with a
                // 20x20 drawable in (0, 0, 200, 100) gives (90, 40, 110, 60), while FILL takes the
                // whole area.
                Gravity.apply(foregroundGravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
                foreground.setBounds(overlayBounds);
            }

            foreground.draw(canvas);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (foreground != null) {
            // setHotspot exists from Lollipop on, matching the annotation, and lets a ripple start
            // where the touch is.
            foreground.setHotspot(x, y);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    public Drawable getForeground() {
        return foreground;
    }

    public int getForegroundGravity() {
        return foregroundGravity;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // ORed in, so that a change still waiting for draw is not cleared by a later layout that
        // changed nothing.
        foregroundBoundsChanged |= changed;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        foregroundBoundsChanged = true;
    }

    public void setForeground(Drawable drawable) {
        if (foreground != drawable) {
            if (foreground != null) {
                // Detaching the old drawable stops it from invalidating this view or scheduling
                // frames on it.
                foreground.setCallback(null);
                unscheduleDrawable(foreground);
            }

            foreground = drawable;

            if (drawable != null) {
                // View groups start with willNotDraw set, so without this draw would be skipped
                // and the foreground never painted. Clearing the foreground turns drawing off
                // again.
                setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (foregroundGravity == Gravity.FILL) {
                    Rect padding = new Rect();
                    drawable.getPadding(padding);
                }
            } else {
                setWillNotDraw(true);
            }
            requestLayout();
            invalidate();
        }
    }

    public void setForegroundGravity(int gravity) {
        if (foregroundGravity != gravity) {
            // Fills any missing axis: BOTTOM alone becomes BOTTOM | START, and CENTER_HORIZONTAL
            // alone becomes CENTER_HORIZONTAL | TOP.
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.START;
            }

            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }

            foregroundGravity = gravity;

            if (foregroundGravity == Gravity.FILL && foreground != null) {
                Rect padding = new Rect();
                foreground.getPadding(padding);
            }

            requestLayout();
        }
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Claiming the foreground lets its invalidations and scheduled animation frames reach this
        // view.
        return super.verifyDrawable(who) || (who == foreground);
    }
}
