/*
 * Turns a held press into repeated clicks. ACTION_DOWN clicks at once and schedules repeater on a
 * main-thread Handler. repeater then reposts itself every normalInterval ms until ACTION_UP or
 * ACTION_CANCEL calls stop, or until the view is disabled. touchedView is the state the touch
 * callbacks and the runnable share. With intervals of 400 and 100, a hold of about 1 s clicks at
 * 0, 400, 500 … 1000 ms, which is eight clicks.
 */
package touch;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener for step buttons: a press clicks once, and while the finger stays down it
 * clicks again after initialInterval ms and then every normalInterval ms.
 */
public class RepeatTouchListener implements View.OnTouchListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View.OnClickListener clickListener;
    private View touchedView;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            if (touchedView.isEnabled()) {
                // Reposting before the click keeps the next repeat queued, so stop() can remove it
                // even if onClick runs long.
                handler.postDelayed(this, normalInterval);
                clickListener.onClick(touchedView);
            } else {
                // If the view is disabled during a hold, the repeat ends and the pressed state is
                // cleared.
                stop();
            }
        }
    };

    public RepeatTouchListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        if (clickListener == null) {
            throw new IllegalArgumentException("null runnable");
        }
        if (initialInterval < 0 || normalInterval < 0) {
            throw new IllegalArgumentException("negative interval");
        }
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any repeat left from an earlier press before scheduling a new one, so two
                // never run at once.
                handler.removeCallbacks(repeater);
                handler.postDelayed(repeater, initialInterval);
                touchedView = view;
                touchedView.setPressed(true);
                clickListener.onClick(view);
                // Returning true claims the gesture, so the UP or CANCEL that ends it reaches this
                // listener.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop();
                return true;
        }
        // Other actions, such as moves, are not consumed.
        return false;
    }

    private void stop() {
        handler.removeCallbacks(repeater);
        if (touchedView != null) {
            touchedView.setPressed(false);
            touchedView = null;
        }
    }
}
