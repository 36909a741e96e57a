package com.telrobex.utils;

import android.hardware.SensorEvent;
import android.util.Log;

import java.util.ArrayDeque;

/**
 * Waits for a calm window, fires a start callback when the window rises to thresholdBegin, then an
 * end callback when it drops to thresholdEnd or lower. After the end it ignores events until
 * reset().
 */
public class ShakeGesture {
    private static final double UPDATE_THRESHOLD = 100.0;
    private double value;
    private double currentValue;
    private double thresholdBegin;        // threshold set to begin the gesture
    private double thresholdEnd;          // threshold set to end the gesture
    private double thresholdInit;         // threshold is how much noise we are going to ignore
    private boolean shakeStatus;		    // begin shake gesture flag
    private boolean feedData;			    // set threshold to start reading data
    private boolean reqRestart;			    // request for gesture restart
    private ArrayDeque<Double> buffer;      // a short history of values
    private IShakeGesture shake;		    // callback mechanism

    private long timestamp;

    // constructor
    public ShakeGesture(double thresholdBegin, double thresholdEnd, double thresholdInit, IShakeGesture shake){
        this.buffer =  new ArrayDeque<>();
        this.shakeStatus = false;
        this.thresholdBegin = thresholdBegin;
        this.thresholdEnd = thresholdEnd;
        this.thresholdInit = thresholdInit;
        this.feedData = false;
        this.shake = shake;
        this.reqRestart = false;

        timestamp = 0;
    }

    /**
     * Defaults are begin 1500, end 800 and noise 1000.
     */
    public ShakeGesture(IShakeGesture shake){
        this(1500, 800, 1000, shake);
    }

    // reset for next gesture use
    public void reset(){
        // Clearing reqRestart lets apply() process events again.
        this.buffer.clear();
        this.shakeStatus = false;
        this.feedData = false;
        this.reqRestart = false;
    }

    // return the square of the sum of buffered values
    private Double computeSquaredSum(){
        double sum = 0.0;
        for (Double bufferFrame : this.buffer) {
            sum += bufferFrame;
        }

        return sum*sum;
    }

    public boolean isShaking(){
        return this.shakeStatus;
    }

    public void stopShake(){
        this.shakeStatus = false;
    }

    // apply the gesture while sensor data are changing
    public void apply(SensorEvent se){
        // waiting for a reset
        if (reqRestart) return;

        // Event timestamps are in nanoseconds, and dividing by 1,000,000 gives milliseconds.
        // Events under 100 ms apart are dropped: 50,000,000 ns gives 50 ms and is skipped.
        if( (se.timestamp - timestamp)/1000000 < UPDATE_THRESHOLD ) return;
        timestamp = se.timestamp;


        // calculate the change of the acceleration magnitude over the X, Y, Z axes
        double lastValue = currentValue;
        double x = se.values[0];
        double y = se.values[1];
        double z = se.values[2];
        currentValue = Math.sqrt(x*x + y*y + z*z);
        // currentValue starts at 0, so the first accepted sample's change equals its full
        // magnitude.
        this.value = currentValue - lastValue;

        // keep only recent samples
        if (this.buffer.size() > 10){
            // Popping before adding keeps at most 11 samples: at 11 entries one is removed, then
            // one added.
            this.buffer.pop();
        }

        // turn all to be positive value
        this.buffer.add(Math.abs(value));
        // get the squared sum of values of a window
        double squaredSum = this.computeSquaredSum();
        Log.d("Debug", "" + squaredSum);
        // The first window under thresholdInit arms the detector. Because of the else, that sample
        // is not tested against thresholdBegin.
        if (!this.feedData && squaredSum < this.thresholdInit){
            this.feedData = true;
            Log.d("Debug", "Start" + squaredSum);
        } else if (this.feedData){
            // if effect of the shaking has not yet started
            if (!this.shakeStatus){
                // wait until the window value reaches the threshold
                if (squaredSum < this.thresholdBegin) return;
                // start gesture
                this.shake.showShakeIndicator();
                // Set once per gesture, so showShakeIndicator fires only once.
                this.shakeStatus = true;
            }

            // if values of a window reach below the threshold
            if (!(squaredSum > this.thresholdEnd)){
                // request for a new start
                this.feedData = false;
                // Blocks apply() until reset(), so afterShakeStartActivity fires once per gesture.
                this.reqRestart = true;
                // finish gesture
                this.shake.afterShakeStartActivity();
            }
        }
    }
}
