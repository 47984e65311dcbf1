package com.root.clean.boost.explorer.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The app's host under Robolectric: starts the app as Android would and prints what it shows.
 * Robolectric creates the Application that the manifest names; then this launches the launcher
 * intent, or the component named by -Dstart (an Activity, Service, BroadcastReceiver or
 * AppWidgetProvider class) with -Dstart.action and -Dstart.extras=key=value,key=value (digits as
 * int, true/false as boolean), lets the
 * main looper run for -Dstart.seconds (default 3), taps the views named by -Dstart.click (resource
 * id names, in order, e.g. start_checkbox1,startbtn to accept the consent on first open), prints the
 * activity shown with its visible texts and saves a PNG of it to -Dstart.png (default target/start.png).
 * Run: mvn -B -q test -Dtest=AppStart [-Dstart=com.example.SomeActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Looping animations draw a frame only as the clock moves, so the looper runs for a time.
        ShadowChoreographer.setPaused(true);
        System.out.println("application: " + app.getClass().getName());
        String component = System.getProperty("start", "");
        Intent intent;
        if (component.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("the manifest names no launcher activity");
                return;
            }
            component = found.get(0).activityInfo.name;
        } else {
            intent = new Intent(System.getProperty("start.action"));
        }
        Class<?> type = Class.forName(component);
        intent.setClassName(app, component);
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            // Digits go as an int and true/false as a boolean, as the screens read them.
            if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
            else if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        Activity shown = null;
        if (Activity.class.isAssignableFrom(type)) {
            shown = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        } else if (Service.class.isAssignableFrom(type)) {
            Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
        } else if (AppWidgetProvider.class.isAssignableFrom(type)) {
            int[] ids = shadowOf(AppWidgetManager.getInstance(app))
                    .createWidgets(type.asSubclass(AppWidgetProvider.class), android.R.layout.simple_list_item_1, 1);
            View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(ids[0]);
            runLooper();
            printTexts(widget);
            save(widget);
        } else if (BroadcastReceiver.class.isAssignableFrom(type)) {
            ((BroadcastReceiver) type.getDeclaredConstructor().newInstance()).onReceive(app, intent);
            System.out.println("broadcast received by " + component);
        }
        runLooper();
        for (String name : System.getProperty("start.click", "").split(",")) {
            if (shown != null && !name.isEmpty()) {
                shown.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName())).performClick();
                runLooper();
            }
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            System.out.println("started: " + next.getComponent().getClassName());
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            runLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        if (shown != null) {
            System.out.println("activity: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
            View root = shown.getWindow().getDecorView();
            printTexts(root);
            save(root);
        }
    }

    private static void runLooper() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("start.seconds", 3)));
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void save(View view) throws Exception {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String path = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
