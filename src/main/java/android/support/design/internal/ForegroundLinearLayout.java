/*
 * Extends LinearLayoutCompat so that a foreground Drawable is painted over the children after the
 * normal draw pass. The constructor reads the gravity, drawable and padding flag from styled
 * attributes, and setForeground attaches the drawable's callback and state. onLayout and
 * onSizeChanged raise boundsChanged, and draw() then recomputes the drawable's bounds once with
 * Gravity.apply before painting it. State changes, touch hotspots and jumps to the current state
 * are forwarded to the drawable so it tracks the view.
 */
package android.support.design.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;

import com.app.greenapp.nightselfiecamera.R;

public class ForegroundLinearLayout extends LinearLayoutCompat
{

    public ForegroundLinearLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        foregroundBounds = new Rect();
        overlayBounds = new Rect();
        // FILL, so by default the foreground stretches over the whole bounds rather
        // than sitting at its intrinsic size.
        foregroundGravity = Gravity.FILL;
        foregroundInsidePadding = true;
        boundsChanged = false;
        // Attributes are read with defStyleAttr and no default style resource; any attribute
        // missing from the XML keeps the value assigned just above.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ForegroundLinearLayout, defStyleAttr, 0);
        foregroundGravity = array.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, foregroundGravity);
        Drawable drawable = array.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if (drawable != null)
        {
            // The gravity is read first because setForeground compares it with FILL; a null
            // drawable leaves the layout with no foreground.
            setForeground(drawable);
        }
        // Read after setForeground, so the default of true is the value in place while the
        // drawable is attached.
        foregroundInsidePadding = array.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        // The TypedArray must be recycled once all values are read.
        array.recycle();
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Drawing after super.draw places the foreground over the background and every child.
        super.draw(canvas);
        if (foreground != null)
        {
            Drawable drawable = foreground;
            // Bounds are recomputed only after a layout change or size change; otherwise the
            // drawable keeps its last bounds.
            if (boundsChanged)
            {
                boundsChanged = false;
                Rect rect = foregroundBounds;
                Rect overlay = overlayBounds;
                int width = getRight() - getLeft();
                int height = getBottom() - getTop();
                // When foregroundInsidePadding is true the area is the whole view; when false it
                // is shrunk by the four paddings.
                if (foregroundInsidePadding)
                {
                    rect.set(0, 0, width, height);
                } else
                {
                    rect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
                }
                // Fits the intrinsic size into rect by gravity; for a 100x100 area, FILL yields
                // (0,0,100,100) while CENTER with a 20x20 drawable yields (40,40,60,60).
                Gravity.apply(foregroundGravity, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), rect, overlay);
                drawable.setBounds(overlay);
            }
            drawable.draw(canvas);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void drawableHotspotChanged(float x, float y)
    {
        // Needed on Lollipop and later so ripple-like drawables start from the touch point.
        super.drawableHotspotChanged(x, y);
        if (foreground != null)
        {
            foreground.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        // Only stateful drawables are updated, matching the check in setForeground.
        if (foreground != null && foreground.isStateful())
        {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public Drawable getForeground()
    {
        return foreground;
    }

    @Override
    public int getForegroundGravity()
    {
        return foregroundGravity;
    }

    @Override
    public void jumpDrawablesToCurrentState()
    {
        super.jumpDrawablesToCurrentState();
        if (foreground != null)
        {
            foreground.jumpToCurrentState();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // OR keeps a pending recompute raised by onSizeChanged from being cleared by a later
        // layout pass with changed false.
        boundsChanged = changed | boundsChanged;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        boundsChanged = true;
    }

    @Override
    public void setForeground(Drawable drawable)
    {
        Drawable oldDrawable = foreground;
        // Setting the same drawable again does nothing, including no relayout.
        if (oldDrawable != drawable)
        {
            if (oldDrawable != null)
            {
                // Detaching the old drawable stops its invalidations and scheduled frames from
                // reaching this view.
                oldDrawable.setCallback(null);
                unscheduleDrawable(foreground);
            }
            foreground = drawable;
            if (drawable != null)
            {
                // Without this flag a layout with no background could skip draw() and the
                // foreground would never appear.
                setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful())
                {
                    drawable.setState(getDrawableState());
                }
                if (foregroundGravity == Gravity.FILL)
                {
                    drawable.getPadding(new Rect());
                }
            } else
            {
                setWillNotDraw(true);
            }
            // Relayout and redraw so the new drawable is sized and shown.
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setForegroundGravity(int gravity)
    {
        // The test compares the value as passed in, before START and TOP are added.
        if (foregroundGravity != gravity)
        {
            // fall back to start / top when no horizontal or vertical gravity is given
            int adjusted = gravity;
            // With no horizontal bits set, the relative flag included, START is added.
            if ((Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK & gravity) == 0)
            {
                adjusted = gravity | Gravity.START;
            }
            gravity = adjusted;
            // With no vertical bits set, TOP is added. For example, 0 becomes START|TOP.
            if ((adjusted & Gravity.VERTICAL_GRAVITY_MASK) == 0)
            {
                gravity = adjusted | Gravity.TOP;
            }
            foregroundGravity = gravity;
            if (foregroundGravity == Gravity.FILL && foreground != null)
            {
                Rect rect = new Rect();
                foreground.getPadding(rect);
            }
            requestLayout();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable drawable)
    {
        // Lets the foreground invalidate and schedule animations on this view.
        return super.verifyDrawable(drawable) || drawable == foreground;
    }

    private Drawable foreground;
    private int foregroundGravity;
    /**
     * Two Rects are reused on every recompute so draw() allocates nothing.
     */
    private final Rect foregroundBounds;
    private final Rect overlayBounds;
    protected boolean foregroundInsidePadding;
    /**
     * Package-private; set by the layout callbacks and cleared in draw().
     */
    boolean boundsChanged;
}
