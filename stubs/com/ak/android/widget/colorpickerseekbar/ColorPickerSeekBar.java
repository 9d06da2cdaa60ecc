// Stand-in for the ColorPickerSeekBar library (com.ak.android.widget.colorpickerseekbar), written
// from the app's calls.
package com.ak.android.widget.colorpickerseekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose position picks a hue, shown as a hue gradient track.
 */
public class ColorPickerSeekBar extends SeekBar {

    public ColorPickerSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}));
    }

    public void setOnColorSeekbarChangeListener(final OnColorSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                listener.onColorChanged(seekBar,
                        Color.HSVToColor(new float[]{360f * progress / getMax(), 1f, 1f}), fromUser);
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    public interface OnColorSeekBarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
