/*
 * Starts the app as a device would. It asks the package manager for the activity in this package
 * that answers MAIN with LAUNCHER, then builds that class under Robolectric with the same Intent.
 * It then walks the window's view tree depth first and prints the text of each visible TextView,
 * marking Buttons. It asserts nothing.
 */
package com.telrobex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not a test: starts the manifest's launcher under Robolectric and
 * prints the texts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first match; if nothing matches, get(0) throws here.
        ActivityInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
                main.setClassName(info.packageName, info.name)).setup().get();
        System.out.println("Started " + info.name);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown skips views that are hidden themselves or sit under a hidden parent.
        if (view instanceof TextView && view.isShown()) {
            // Button extends TextView, so the check above already admits it and it is only
            // labelled here.
            System.out.println((view instanceof android.widget.Button ? "[button] " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
