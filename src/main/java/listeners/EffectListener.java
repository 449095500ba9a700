package listeners;

import com.xiaopo.flying.sticker.BackgroundShape;

/**
 * The editor's answers to its effect and shape fragments (OverlayFragment, ShapeFragment).
 */
public interface EffectListener {
    /** An overlay picked by drawable name ("os1", "os2", ...). */
    void onOverlayChanged(String name);

    /** The overlay's opacity, 0-255. */
    void onProgressChanged(int progress);

    void clearEffect();

    /** The effect panel's done button. */
    void onEffectDone();

    void onBgShapeChanged(BackgroundShape shape);

    /** The background's opacity, 0-255. */
    void onBgOpacityChanged(int opacity);
}
