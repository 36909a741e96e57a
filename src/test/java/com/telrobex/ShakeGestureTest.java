/*
 * Feeds synthetic accelerometer readings, 100 ms apart, to ShakeGesture and counts its start and
 * end callbacks. The comments beside each feed give the figures the test expects. A calm enough
 * window arms the gesture, after which the squared figure reaching 100 starts a shake and falling
 * to 16 ends it. Once a shake has ended, readings are ignored until reset() is called.
 */
package com.telrobex;

import static com.telrobex.AppFlow.accelerometer;
import static org.junit.Assert.assertEquals;

import com.telrobex.utils.IShakeGesture;
import com.telrobex.utils.ShakeGesture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gesture that turns accelerometer readings into the start and end of a shake. */
@RunWith(RobolectricTestRunner.class)
public class ShakeGestureTest {
    private int starts;
    private int ends;
    /**
     * Advances by 100 per reading, the smallest spacing at which readings are kept.
     */
    private long millis;
    // begin 100, end 16, noise 50: readings of whole numbers hit the thresholds exactly
    private final ShakeGesture gesture = new ShakeGesture(100, 16, 50, new IShakeGesture() {
        @Override
        public void showShakeIndicator() {
            starts++;
        }

        @Override
        public void afterShakeStartActivity() {
            ends++;
        }
    });

    private void feed(float magnitude, int times) {
        for (int i = 0; i < times; i++) {
            millis += 100;
            gesture.apply(accelerometer(millis, magnitude));
        }
    }

    @Test
    public void armsOnACalmWindowThenStartsAndEndsOnceAtTheThresholds() {
        feed(8, 1); // 8, squared 64: too noisy to arm
        feed(16, 1); // 8 + 8, 256: still not armed, so no start
        assertEquals(0, starts);

        // After reset, a single reading of 16 traces to 0 and arms the gesture again.
        gesture.reset();
        feed(16, 1); // 0: arms
        feed(26, 1); // 0 + 10, 100: starts
        assertEquals(1, starts);
        feed(26, 10); // the oldest readings leave the window of 11; it stays at 10, 100
        assertEquals(1, starts);
        assertEquals(0, ends);
        feed(30, 1); // the 10 leaves: 4, 16: ends
        assertEquals(1, ends);

        feed(80, 3);
        // With the shake ended, strong and calm readings alike trigger nothing.
        feed(0, 11);
        assertEquals("ignored until reset", 1, starts);
        assertEquals("ignored until reset", 1, ends);

        gesture.reset();
        feed(30, 1); // 0: arms again
        feed(40, 1);
        assertEquals(2, starts);
    }

    @Test
    public void dropsReadingsUnder100MillisecondsApart() {
        feed(5, 1); // arms
        // Steps back 1 ms so that the next feed lands only 99 ms after the last kept reading.
        millis -= 1;
        feed(10, 1); // 99 ms later: dropped
        assertEquals(0, starts);
        // This reading is 100 ms after the last kept one, so it counts and starts the shake.
        feed(10, 1);
        assertEquals(1, starts);
    }
}
