package com.telrobex.utils;

// Shake gesture callback interface
public interface IShakeGesture {
    void showShakeIndicator();    // show gesture applied
    /**
     * Called once when the gesture ends. ShakeGesture then ignores events until reset().
     */
    void afterShakeStartActivity();
}
