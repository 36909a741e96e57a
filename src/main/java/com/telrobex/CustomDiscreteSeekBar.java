/*
 * Wraps SeekBar's change listener so that every callback hands over this bar typed as
 * CustomDiscreteSeekBar rather than as a plain SeekBar. setOnProgressChangeListener installs one
 * anonymous OnSeekBarChangeListener that forwards all three events with the same progress and
 * fromUser values. Because it goes through setOnSeekBarChangeListener, it replaces any listener
 * set earlier through either setter.
 */
package com.telrobex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose change events name it in their own type.
 */
public class CustomDiscreteSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(CustomDiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(CustomDiscreteSeekBar seekBar);

        void onStopTrackingTouch(CustomDiscreteSeekBar seekBar);
    }

    public CustomDiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress is passed on with no step or offset applied. With a null
                // listener the setter still succeeds, and the first event then throws here.
                listener.onProgressChanged(CustomDiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(CustomDiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(CustomDiscreteSeekBar.this);
            }
        });
    }
}
