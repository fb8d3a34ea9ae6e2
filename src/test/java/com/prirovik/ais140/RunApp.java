/*
 * Builds the activity named by the manifest's launch intent, with the local fleet server running.
 * It writes that activity's visible view tree to standard output, so the first screen can be
 * inspected without a device.
 */
package com.prirovik.ais140;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fleet.FleetService;

/**
 * The app's start here: `mvn -q test -Dtest=RunApp`. Starts the fleet-service stand-in, launches
 * the launcher activity as the launcher would, and prints each shown view's id and text.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() throws Exception {
        FleetService.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is taken from the launch intent by name, so this follows whichever activity
        // the manifest marks as launcher. A class that is not an Activity fails at asSubclass.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is hidden, so returning here drops whole
        // hidden subtrees.
        if (!view.isShown()) {
            return;
        }
        // A view without an id prints nothing, but its children are still visited.
        if (view.getId() != View.NO_ID) {
            String line = view.getResources().getResourceEntryName(view.getId()) + " (" + view.getClass().getSimpleName() + ")";
            // Buttons and EditTexts are TextViews, so they print their text, plus a hint when one
            // is set.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                line += ": \"" + textView.getText() + "\"" + (textView.getHint() != null ? " hint \"" + textView.getHint() + "\"" : "");
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
