/*
 * Draws a poster and lets the user arrange stickers on it by touch or by method calls.
 * dispatchDraw paints the shape-clipped background and the effect overlay, then the FrameLayout's
 * children, then each sticker in list order, then the grid and the selected sticker's border
 * unless createBitmap has set saving. A one-finger gesture drags the sticker found under the down
 * point, working from a snapshot of its matrix. A second finger switches to scaling and rotating
 * about the two fingers' midpoint, and the up event decides between click, double tap and drag
 * finished. handlingSticker is the selection shared by drawing, touch and the *CurrentSticker
 * methods. record writes a sticker's resulting place into its ElementInfo or TextInfo after adds,
 * finished drags and zooms, and the move, rotate, zoom and flip methods.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The poster canvas: draws its background (colour or bitmap, clipped to a shape), an effect
 * overlay, an optional grid and its stickers; selects, moves, scales and rotates stickers by touch
 * and reports each operation to its listener.
 */
public class StickerView extends FrameLayout {

    /**
     * Receives each sticker operation as it happens; every call site checks the listener for null,
     * so the view works without one.
     */
    public interface OnStickerOperationListener {
        void onStickerDeleted(Sticker sticker);

        void onStickerAdded(Sticker sticker);

        /**
         * Called on ACTION_UP after a one-finger drag that passed the touch slop, once record has
         * stored the new place.
         */
        void onStickerDragFinished(Sticker sticker);

        /**
         * Called for a tap that never moved the sticker, including both taps of a double tap, and
         * by select with whatever sticker it was given.
         */
        void onStickerClicked(Sticker sticker);

        /**
         * Called when any finger lifts during a two-finger gesture, after record; the fingers left
         * on the view then move nothing until a new down.
         */
        void onStickerZoomFinished(Sticker sticker);

        /**
         * Called on ACTION_DOWN only when the down point hit a visible sticker.
         */
        void onStickerTouchedDown(Sticker sticker);

        /**
         * Called on ACTION_UP when the gesture's down point hit no sticker; that down has already
         * cleared the selection.
         */
        void onStickerTouchedOutside();

        void onStickerReplaced(Sticker sticker);

        /**
         * Called after onStickerClicked when the same sticker is tapped again within the
         * double-tap timeout.
         */
        void onStickerDoubleTapped(Sticker sticker);

        void onStickerFlipped(Sticker sticker);
    }

    /**
     * currentMode values: NONE ignores moves, DRAG translates the selected sticker, ZOOM scales
     * and rotates it.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    /**
     * Drawing order: the last sticker is drawn on top and is the first one findStickerAt tests.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * The selected sticker, or null; it gets the border and is the target of the *CurrentSticker
     * methods and of replace.
     */
    private Sticker handlingSticker;
    private OnStickerOperationListener onStickerOperationListener;
    /**
     * View-wide lock: while set, touches get FrameLayout's own handling and no sticker gesture
     * runs; it is separate from a Sticker's own lock.
     */
    private boolean locked;
    /**
     * Read only by constrain, so it affects one-finger drags and nothing else.
     */
    private boolean constrained;
    private boolean showGrid;
    /**
     * While set, ACTION_DOWN is not intercepted, so child views receive the gesture.
     */
    private boolean dispatchToChild;
    /**
     * True only while createBitmap draws, so the grid and selection border stay out of the saved
     * bitmap.
     */
    private boolean saving;

    private BackgroundStyle backgroundStyle = BackgroundStyle.COLOR;
    private Bitmap bg;
    private int bgColor = Color.TRANSPARENT;
    /**
     * 0 to 255; it scales the background's alpha, and 0 skips the background entirely.
     */
    private int bgOpacity = 255;
    private BackgroundShape bgShape = BackgroundShape.SQUARE;
    /**
     * The effect overlay is drawn only when this is set and backgroundEffect is not null.
     */
    private boolean effect;
    private Bitmap backgroundEffect;
    private int backgroundEffectAlpha = 255;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();

    /**
     * Pixels a finger must travel from the down point before a one-finger move starts dragging.
     */
    private final int touchSlop;
    private int currentMode = MODE_NONE;
    /**
     * The sticker's matrix at the start of the current gesture step; each move applies the whole
     * offset or scale to a copy of it, so changes don't compound from event to event.
     */
    private final Matrix downMatrix = new Matrix();
    private float downX;
    private float downY;
    /**
     * Set once a gesture has moved or zoomed the sticker; false at ACTION_UP in drag mode means a
     * tap.
     */
    private boolean moved;
    private float oldDistance;
    private float oldRotation;
    /**
     * Pivot for scaling and rotating, fixed when the second finger goes down rather than following
     * the fingers.
     */
    private final PointF midPoint = new PointF();
    /**
     * The last single tap's sticker and event time, used to tell a double tap.
     */
    private Sticker lastTapSticker;
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setColor(Color.BLACK);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStrokeWidth(1f);
    }

    // ---- drawing ----

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Background first, then the children, then the stickers, so stickers cover child views.
        drawBackground(canvas);
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.drawOn(canvas);
        }
        // Everything after this is an editing aid that a saved image must not show.
        if (saving) return;
        if (showGrid) {
            // Two lines each way at thirds: for a 900-pixel-wide view the vertical lines fall at x
            // = 300 and 600.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(getWidth() * i / 3f, 0, getWidth() * i / 3f, getHeight(), gridPaint);
                canvas.drawLine(0, getHeight() * i / 3f, getWidth(), getHeight() * i / 3f, gridPaint);
            }
        }
        if (handlingSticker != null && handlingSticker.getVisible()) {
            // Joins the four mapped corners so the border turns with the sticker; getMappedBound
            // would give an axis-aligned box instead.
            float[] c = handlingSticker.getMappedCorners();
            Path border = new Path();
            border.moveTo(c[0], c[1]);
            border.lineTo(c[2], c[3]);
            border.lineTo(c[4], c[5]);
            border.lineTo(c[6], c[7]);
            border.close();
            canvas.drawPath(border, borderPaint);
        }
    }

    private void drawBackground(Canvas canvas) {
        RectF full = new RectF(0, 0, getWidth(), getHeight());
        // Skipping at 0 also skips the clip, and the clip is restored before the effect, so the
        // overlay covers the whole view.
        if (bgOpacity > 0) {
            canvas.save();
            canvas.clipPath(shapePath(bgShape, getWidth(), getHeight()));
            // With BACKGROUND style but no bitmap yet, neither branch runs and nothing is drawn
            // under the children.
            if (backgroundStyle == BackgroundStyle.BACKGROUND && bg != null) {
                bitmapPaint.setAlpha(bgOpacity);
                // A null source rect takes the whole bitmap, stretched to fill the view.
                canvas.drawBitmap(bg, null, full, bitmapPaint);
            } else if (backgroundStyle == BackgroundStyle.COLOR) {
                Paint p = new Paint();
                p.setColor(bgColor);
                // setColor also sets the alpha, so the combined alpha is applied after it: a
                // colour with alpha 128 at bgOpacity 128 gives 128 * 128 / 255 = 64.
                p.setAlpha(Color.alpha(bgColor) * bgOpacity / 255);
                canvas.drawRect(full, p);
            }
            canvas.restore();
        }
        if (effect && backgroundEffect != null) {
            // bitmapPaint is shared with the background bitmap, so its alpha is set again before
            // each use.
            bitmapPaint.setAlpha(backgroundEffectAlpha);
            canvas.drawBitmap(backgroundEffect, null, full, bitmapPaint);
        }
    }

    /** The outline of a background shape fitted in a w x h box. */
    public static Path shapePath(BackgroundShape shape, float w, float h) {
        float cx = w / 2f;
        float cy = h / 2f;
        // r is half the shorter side, so every centred shape fits the box: a 400 x 300 box gives r
        // = 150 and a round-rect corner radius of 37.5.
        float r = Math.min(w, h) / 2f;
        Path path = new Path();
        switch (shape) {
            case ROUND_RECT:
                path.addRoundRect(new RectF(0, 0, w, h), r / 4f, r / 4f, Path.Direction.CW);
                return path;
            case CIRCLE:
                path.addCircle(cx, cy, r, Path.Direction.CW);
                return path;
            case TRIANGLE:
                return star(3, cx, cy, r, r);
            case HEXAGON:
                return star(6, cx, cy, r, r);
            case PENTAGON:
                return star(5, cx, cy, r, r);
            case STAR:
                // For star shapes the last argument is the inner radius; a ratio near 1, as for
                // GEAR, gives shallow teeth.
                return star(5, cx, cy, r, r * 0.4f);
            case STAR_2:
                return star(6, cx, cy, r, r * 0.55f);
            case VERY_STAR:
                return star(12, cx, cy, r, r * 0.75f);
            case MULTI_STAR:
                return star(8, cx, cy, r, r * 0.5f);
            case ROUND_STAR:
                return polar(cx, cy, r, 5, 0.55f, 0.45f, false);
            case GEAR:
                return star(16, cx, cy, r, r * 0.85f);
            case SEXY_CIRCLE:
                return polar(cx, cy, r, 12, 0.9f, 0.1f, false);
            case FLOWER_1:
                return polar(cx, cy, r, 5, 0.6f, 0.4f, true);
            case FLOWER_2:
                return polar(cx, cy, r, 6, 0.6f, 0.4f, true);
            case FLOWER_3:
                return polar(cx, cy, r, 8, 0.6f, 0.4f, true);
            case HEART:
                // Starts at the bottom point, and two mirrored cubic curves meet again at the top
                // dip (cx, cy - 0.45r).
                path.moveTo(cx, cy + r);
                path.cubicTo(cx - 1.6f * r, cy - 0.1f * r, cx - 0.7f * r, cy - 1.3f * r, cx, cy - 0.45f * r);
                path.cubicTo(cx + 0.7f * r, cy - 1.3f * r, cx + 1.6f * r, cy - 0.1f * r, cx, cy + r);
                path.close();
                return path;
            case STAMP: {
                // A rectangle with round bites along its edges, like a postage stamp.
                path.addRect(0, 0, w, h, Path.Direction.CW);
                // The hole radius is r / 12 but at least one pixel; with r = 150 the holes have
                // radius 12.5, start 12.5 in and repeat every 37.5 along each edge, centred on the
                // edge so half of each bites into the rectangle.
                float bite = Math.max(r / 12f, 1f);
                Path holes = new Path();
                for (float x = bite; x < w; x += bite * 3) {
                    holes.addCircle(x, 0, bite, Path.Direction.CW);
                    holes.addCircle(x, h, bite, Path.Direction.CW);
                }
                for (float y = bite; y < h; y += bite * 3) {
                    holes.addCircle(0, y, bite, Path.Direction.CW);
                    holes.addCircle(w, y, bite, Path.Direction.CW);
                }
                // DIFFERENCE cuts the holes out of the rectangle.
                path.op(holes, Path.Op.DIFFERENCE);
                return path;
            }
            case SQUARE:
            // default also covers any shape not listed; a null shape would throw at the switch,
            // which setBgShape prevents.
            default:
                path.addRect(0, 0, w, h, Path.Direction.CW);
                return path;
        }
    }

    /** A polygon (inner == outer) or a star with the given number of points, one point upward. */
    private static Path star(int points, float cx, float cy, float outer, float inner) {
        Path path = new Path();
        // A star needs an inner vertex between each pair of points, so it takes twice as many
        // steps as a polygon.
        int steps = inner == outer ? points : points * 2;
        for (int i = 0; i < steps; i++) {
            // Starts at -90 degrees, straight up in canvas coordinates where y grows downward; a
            // five-point star steps 36 degrees at a time.
            double a = -Math.PI / 2 + i * 2 * Math.PI / steps;
            // Even steps sit on the outer radius and odd steps on the inner one.
            float rad = inner == outer || i % 2 == 0 ? outer : inner;
            float x = cx + (float) (rad * Math.cos(a));
            float y = cy + (float) (rad * Math.sin(a));
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
        return path;
    }

    /** A closed curve r(a) = r * (base + wave * f(lobes * a)): petals (|cos|) or soft waves (cos). */
    private static Path polar(float cx, float cy, float r, int lobes, float base, float wave, boolean petals) {
        Path path = new Path();
        // Samples every degree; step 360 lands back on the start point before close.
        for (int i = 0; i <= 360; i++) {
            double a = Math.toRadians(i) - Math.PI / 2;
            // |cos(lobes * a / 2)| repeats every 360 / lobes degrees, giving one petal per lobe;
            // (cos(lobes * a) + 1) / 2 gives lobes smooth waves between 0 and 1.
            double f = petals ? Math.abs(Math.cos(lobes * a / 2)) : (Math.cos(lobes * a) + 1) / 2;
            // The radius swings from r * base to r * (base + wave): 0.6r to 1.0r for the flowers.
            float rad = r * (base + wave * (float) f);
            float x = cx + (float) (rad * Math.cos(a));
            float y = cy + (float) (rad * Math.sin(a));
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
        return path;
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Otherwise every ACTION_DOWN is taken from the children, so the whole gesture comes to
        // onTouchEvent.
        if (locked || dispatchToChild) {
            return super.onInterceptTouchEvent(ev);
        }
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked view does no selection or gesture at all.
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                // A down on empty space clears the selection, and the invalidate below removes the
                // border.
                handlingSticker = findStickerAt(downX, downY);
                if (handlingSticker != null) {
                    currentMode = MODE_DRAG;
                    // Snapshot taken before any move, so the drag is measured from here.
                    downMatrix.set(handlingSticker.getMatrix());
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerTouchedDown(handlingSticker);
                    }
                } else {
                    currentMode = MODE_NONE;
                }
                invalidate();
                // Returning true for the down keeps the rest of the gesture coming here.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A locked sticker can be selected and tapped but not zoomed; a third finger also
                // lands here and restarts the zoom from pointers 0 and 1 and the current matrix.
                if (handlingSticker != null && !handlingSticker.isLocked() && event.getPointerCount() >= 2) {
                    oldDistance = distance(event);
                    oldRotation = rotation(event);
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    // Takes a new snapshot of the matrix so a drag done before the second finger
                    // is kept.
                    downMatrix.set(handlingSticker.getMatrix());
                    currentMode = MODE_ZOOM;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // DRAG is set only with a selected sticker; a locked sticker stays put and its
                // gesture ends as a tap.
                if (currentMode == MODE_DRAG && !handlingSticker.isLocked()) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // Once moved, even small offsets apply, so the sticker doesn't stick at the
                    // slop edge.
                    if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        moved = true;
                        Matrix m = new Matrix(downMatrix);
                        m.postTranslate(dx, dy);
                        handlingSticker.setMatrix(m);
                        // constrain shifts the matrix after setMatrix, pulling the centre back
                        // inside the view.
                        constrain(handlingSticker);
                        invalidate();
                    }
                } else if (currentMode == MODE_ZOOM && event.getPointerCount() >= 2 && oldDistance > 0) {
                    moved = true;
                    Matrix m = new Matrix(downMatrix);
                    // Fingers that were 100 pixels apart and are now 150 apart give a scale of
                    // 1.5.
                    float scale = distance(event) / oldDistance;
                    m.postScale(scale, scale, midPoint.x, midPoint.y);
                    // atan2 angles jump at 180 degrees, but a difference of -340 turns the same as
                    // +20, so the result is right.
                    m.postRotate(rotation(event) - oldRotation, midPoint.x, midPoint.y);
                    handlingSticker.setMatrix(m);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting ends the two-finger gesture; the mode drops to NONE even from
                // DRAG, so the up that follows reports neither click nor drag.
                if (currentMode == MODE_ZOOM) {
                    record(handlingSticker);
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerZoomFinished(handlingSticker);
                    }
                }
                currentMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                return true;
            default:
                return true;
        }
    }

    private void onTouchUp(MotionEvent event) {
        // Picks one outcome: no sticker under the down gives touched outside, an unmoved drag
        // gives a click, a moved drag gives record and drag finished, and a sticker after a
        // two-finger gesture gives nothing.
        OnStickerOperationListener l = onStickerOperationListener;
        if (handlingSticker == null) {
            if (l != null) l.onStickerTouchedOutside();
        } else if (currentMode == MODE_DRAG && !moved) {
            if (l != null) l.onStickerClicked(handlingSticker);
            // With a 300 ms timeout, taps on the same sticker at event times 1000 and 1200 make a
            // double tap.
            if (lastTapSticker == handlingSticker
                    && event.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                // Clearing it makes a third tap start a new pair instead of a second double tap.
                lastTapSticker = null;
                if (l != null) l.onStickerDoubleTapped(handlingSticker);
            } else {
                lastTapSticker = handlingSticker;
                lastTapTime = event.getEventTime();
            }
        } else if (currentMode == MODE_DRAG) {
            record(handlingSticker);
            if (l != null) l.onStickerDragFinished(handlingSticker);
        }
        currentMode = MODE_NONE;
        invalidate();
    }

    private Sticker findStickerAt(float x, float y) {
        // Walks from the end so the topmost drawn sticker wins where stickers overlap; invisible
        // ones are skipped.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker s = stickers.get(i);
            if (s.getVisible() && s.contains(x, y)) return s;
        }
        return null;
    }

    private static float distance(MotionEvent e) {
        // Uses pointers 0 and 1 only; any further fingers are ignored.
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float rotation(MotionEvent e) {
        // Angle in degrees, -180 to 180, of the line from pointer 1 to pointer 0.
        return (float) Math.toDegrees(Math.atan2(e.getY(0) - e.getY(1), e.getX(0) - e.getX(1)));
    }

    /** When constrained, keeps the sticker's centre inside the view. */
    private void constrain(Sticker sticker) {
        if (!constrained) return;
        PointF c = sticker.getMappedCenterPoint();
        // Moves the centre back onto the nearest edge only: a centre at x = -30 shifts by 30, and
        // one at x = 1100 in a 1000-wide view shifts by -100.
        float dx = c.x < 0 ? -c.x : c.x > getWidth() ? getWidth() - c.x : 0;
        float dy = c.y < 0 ? -c.y : c.y > getHeight() ? getHeight() - c.y : 0;
        sticker.getMatrix().postTranslate(dx, dy);
    }

    /**
     * Writes the sticker's place into its record, so that saving and undo restore it: x, y is the
     * top-left that addSticker(…, x, y, 1, rotation, false) takes back to the same centre (an
     * image's record also takes its scaled size), and the rotation in degrees.
     */
    private void record(Sticker sticker) {
        PointF c = sticker.getMappedCenterPoint();
        float angle = sticker.getCurrentAngle();
        // Only image and text stickers have a record; any other sticker is left unrecorded.
        if (sticker instanceof DrawableSticker) {
            ElementInfo data = ((DrawableSticker) sticker).getElementInfo();
            // Scale is the length of the matrix's first column, so it assumes equal scaling on
            // both axes.
            float scale = sticker.getCurrentScale();
            data.setWidth(sticker.getWidth() * scale);
            data.setHeight(sticker.getHeight() * scale);
            // A 200 x 100 image at scale 1.5 centred at (500, 400) records 300 x 150 at (350,
            // 325).
            data.setX(c.x - data.getWidth() / 2f);
            data.setY(c.y - data.getHeight() / 2f);
            data.setRotation(angle);
            data.setFlip(sticker.isFlipped() ? 1 : 0);
        } else if (sticker instanceof TextSticker) {
            TextInfo el = ((TextSticker) sticker).getTextInfo();
            // Text keeps its unscaled size here, so x, y is the top-left of an unscaled box around
            // the current centre.
            el.setX(c.x - sticker.getWidth() / 2f);
            el.setY(c.y - sticker.getHeight() / 2f);
            el.setRotation(angle);
        }
    }

    // ---- stickers ----

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /** Adds the sticker on top, centred (shrunk to fit the view if larger), and selects it. */
    public StickerView addSticker(Sticker sticker) {
        // Identity when the view has no size yet, leaving the sticker at the top-left, unscaled.
        Matrix m = new Matrix();
        if (getWidth() > 0 && getHeight() > 0) {
            // Shrinks only: in a 1000 x 800 view a 2000 x 400 sticker gets min(1, 0.5, 2) = 0.5.
            float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(),
                    (float) getHeight() / sticker.getHeight()));
            m.postTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
            // Scaling about the view centre after centring keeps the sticker centred: the example
            // ends 1000 x 200 with its top-left at (0, 300).
            m.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        }
        sticker.setMatrix(m);
        record(sticker);
        // Appended last, so it is drawn on top and hit first.
        stickers.add(sticker);
        handlingSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
        return this;
    }

    public StickerView add(Sticker sticker, int index) {
        // The index is what updateStickers sorts by and what removeByIndex looks for.
        sticker.setIndex(index);
        return addSticker(sticker);
    }

    /**
     * Adds the sticker with its top-left at (x, y), or centred in viewWidth x viewHeight when
     * center is set, and turned by rotation degrees about its centre. scale is the screen density
     * (values <= 0 count as 1) that a text sized in sp is scaled by from that top-left; an image's
     * size is in pixels and is kept. The selection is left as it was.
     */
    public StickerView addSticker(Sticker sticker, int index, float viewWidth, float viewHeight, float x, float y,
                                  float scale, float rotation, boolean center) {
        sticker.setIndex(index);
        // Only a text sticker takes the scale, and only a positive one.
        float s = scale > 0 && sticker instanceof TextSticker ? scale : 1f;
        Matrix m = new Matrix();
        if (center) {
            // Centring uses the unscaled size.
            m.postTranslate((viewWidth - sticker.getWidth()) / 2f, (viewHeight - sticker.getHeight()) / 2f);
        } else {
            m.postTranslate(x, y);
        }
        // preScale applies in the sticker's own coordinates, so the top-left stays at (x, y) while
        // the rest grows from it: with x = 100 and s = 2, the sticker point (10, 0) lands at x =
        // 120.
        m.preScale(s, s);
        float[] c = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        m.mapPoints(c);
        // Rotation turns about the mapped centre: a 100 x 40 text at (50, 60) with s = 2 turns
        // about (150, 100).
        m.postRotate(rotation, c[0], c[1]);
        sticker.setMatrix(m);
        record(sticker);
        // Unlike the one-argument addSticker, this leaves handlingSticker unchanged.
        stickers.add(sticker);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
        return this;
    }

    public boolean remove(Sticker sticker) {
        // A sticker not in the list changes nothing and fires no callback.
        if (!stickers.remove(sticker)) return false;
        if (handlingSticker == sticker) handlingSticker = null;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(sticker);
        }
        invalidate();
        return true;
    }

    public boolean removeByIndex(int index) {
        for (Sticker s : stickers) {
            // Returns right after the first match, so the list is never iterated after it changes.
            if (s.getIndex() == index) return remove(s);
        }
        return false;
    }

    /**
     * Puts an edited sticker back: the same object is redrawn; another object takes the current
     * sticker's place, matrix and selection.
     */
    public boolean replace(Sticker sticker) {
        // The selected sticker is the one replaced, if there is one; otherwise the argument counts
        // only if it is already in the list.
        Sticker old = handlingSticker != null ? handlingSticker : stickers.contains(sticker) ? sticker : null;
        if (old == null || sticker == null) return false;
        if (old != sticker) {
            // The new sticker takes the old one's matrix, so its top-left, scale and rotation
            // match whatever its size; no record is written.
            sticker.setMatrix(old.getMatrix());
            stickers.set(stickers.indexOf(old), sticker);
            handlingSticker = sticker;
        }
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerReplaced(sticker);
        }
        invalidate();
        return true;
    }

    public void clearStickers() {
        // No onStickerDeleted calls are made for the cleared stickers.
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    /** Restores the drawing order from the stickers' indexes. */
    public void updateStickers() {
        // Collections.sort is stable, so stickers with equal indexes keep their current order; the
        // new order drives both drawing and hit testing.
        Collections.sort(stickers, (a, b) -> Integer.compare(a.getIndex(), b.getIndex()));
        invalidate();
    }

    public void unselect() {
        handlingSticker = null;
        invalidate();
    }

    /** Makes the sticker the current one, as a tap on it does (the layers panel's pick). */
    public void select(Sticker sticker) {
        // Membership isn't checked; null clears the selection and still passes null to
        // onStickerClicked.
        handlingSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerClicked(sticker);
        }
        invalidate();
    }

    public void moveCurrentSticker(float dx, float dy) {
        if (handlingSticker == null) return;
        // The offset is in view pixels; neither constrain nor the sticker's lock is applied.
        handlingSticker.getMatrix().postTranslate(dx, dy);
        record(handlingSticker);
        invalidate();
    }

    /** Turns the current sticker to this angle (degrees) about its centre. */
    public void rotateCurrentSticker(float degrees) {
        if (handlingSticker == null) return;
        PointF c = handlingSticker.getMappedCenterPoint();
        // Turns by the difference: going from 30 to 90 degrees rotates by 60 about the mapped
        // centre.
        handlingSticker.getMatrix().postRotate(degrees - handlingSticker.getCurrentAngle(), c.x, c.y);
        record(handlingSticker);
        invalidate();
    }

    public void zoomCurrentSticker(boolean zoomIn) {
        if (handlingSticker == null) return;
        // Zooming in then out multiplies by 1.1 and 1 / 1.1, coming back to about the same scale.
        float f = zoomIn ? 1.1f : 1f / 1.1f;
        PointF c = handlingSticker.getMappedCenterPoint();
        handlingSticker.getMatrix().postScale(f, f, c.x, c.y);
        record(handlingSticker);
        invalidate();
    }

    /** Locks or unlocks the current sticker against touch moves (landscape editor's art tool). */
    public void setCurrentStickerLocked(boolean locked) {
        if (handlingSticker == null) return;
        // This only blocks touch moves; the *CurrentSticker methods still change the sticker.
        handlingSticker.setLocked(locked);
        invalidate();
    }

    public void flipCurrentSticker() {
        if (handlingSticker == null) return;
        // Flip is a flag applied about the sticker's centre when drawing; the matrix is untouched,
        // so angle and scale don't change.
        handlingSticker.setFlipped(!handlingSticker.isFlipped());
        record(handlingSticker);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerFlipped(handlingSticker);
        }
        invalidate();
    }

    // ---- flags ----

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.onStickerOperationListener = listener;
        return this;
    }

    public StickerView setLocked(boolean locked) {
        // Separate from Sticker.setLocked; this turns off all sticker touch handling.
        this.locked = locked;
        invalidate();
        return this;
    }

    public boolean isLocked() {
        return locked;
    }

    public StickerView setConstrained(boolean constrained) {
        // No redraw is needed, since this only affects later drags.
        this.constrained = constrained;
        return this;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        invalidate();
    }

    public boolean getIsGridSHow() {
        return showGrid;
    }

    public void setDispatchToChild(boolean dispatchToChild) {
        // Takes effect from the next ACTION_DOWN.
        this.dispatchToChild = dispatchToChild;
    }

    // ---- background and effect ----

    public void setBackgroundStyle(BackgroundStyle backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
        invalidate();
    }

    public void setBg(Bitmap bg) {
        this.bg = bg;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public int getBgOpacity() {
        return bgOpacity;
    }

    public void setBgOpacity(int bgOpacity) {
        this.bgOpacity = bgOpacity;
        invalidate();
    }

    public BackgroundShape getBgShape() {
        return bgShape;
    }

    public void setBgShape(BackgroundShape bgShape) {
        // Null becomes SQUARE, since shapePath switches on the value.
        this.bgShape = bgShape == null ? BackgroundShape.SQUARE : bgShape;
        invalidate();
    }

    public boolean getEffect() {
        return effect;
    }

    public void setEffect(boolean effect) {
        this.effect = effect;
        invalidate();
    }

    public void setBackgroundEffect(Bitmap backgroundEffect) {
        this.backgroundEffect = backgroundEffect;
        invalidate();
    }

    /**
     * Alpha 0 to 255 for the effect overlay, set on the paint each time the overlay is drawn.
     */
    public void setBackgroudEffectAlpha(int alpha) {
        this.backgroundEffectAlpha = alpha;
        invalidate();
    }

    // ---- rendering for saving ----

    /** Sets the background opacity to bgOpacity (0 leaves the background out) and renders. */
    public Bitmap saveTransparent(int bgOpacity) {
        // The new opacity stays on the view after the bitmap is made.
        setBgOpacity(bgOpacity);
        return createBitmap();
    }

    /** The view as it stands, without the selection border or the grid. */
    public Bitmap createBitmap() {
        // At least 1 x 1, since Bitmap.createBitmap rejects a zero size, as happens before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Set around draw so dispatchDraw leaves out the grid and border; finally clears it even
        // if drawing throws.
        saving = true;
        try {
            draw(new Canvas(bitmap));
        } finally {
            saving = false;
        }
        return bitmap;
    }
}
