package com.zendevan.earthmate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: starts the app in Robolectric as Android does, from the manifest's
 * Application and its launcher activity, follows the screens the launcher opens and prints the
 * screen it reaches. Not one of the suite's tests (its name has no Test suffix); run it with
 * {@code mvn -o -Dkotlin.compiler.daemon=false test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final int MAX_SCREENS = 5;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + context.getClass().getName());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        Intent next = launch.setClassName(context, launcher.activityInfo.name);
        Activity screen = null;
        for (int i = 0; i < MAX_SCREENS && next != null; i++) {
            Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(screenClass, next).setup().get();
            System.out.println("Screen: " + screenClass.getName() + (screen.isFinishing() ? " (finished)" : ""));
            next = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("Reached: " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");
        printTexts(screen.getWindow().getDecorView(), "  ");
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
