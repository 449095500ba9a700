/*
 * Adapts SeekBar's three-method listener to a single callback that receives the progress.
 */
package fragment.tools;

import android.widget.SeekBar;

/** A SeekBar listener passing each new progress to one callback. */
final class SeekChange implements SeekBar.OnSeekBarChangeListener {
    interface Callback {
        void onChanged(int progress);
    }

    private final Callback callback;

    SeekChange(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so setProgress calls made after attaching also report; callers
        // therefore seed the bar first.
        callback.onChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
