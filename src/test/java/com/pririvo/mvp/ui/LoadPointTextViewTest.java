/*
 * Builds the view with no attributes and records every text it sets through a TextWatcher. The
 * main looper is run for two seconds after startLoading and again after stopLoading. While
 * loading, the one-, two- and three-dot frames must appear in that order with the view visible.
 * After stopping, no new text may appear and the view must be gone.
 */
package com.pririvo.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadPointTextViewTest {

    @Test
    public void cyclesDotsWhileLoadingAndStopsOnStop() {
        LoadPointTextView view = new LoadPointTextView(RuntimeEnvironment.getApplication(), null);
        List<String> shown = new ArrayList<>();
        // afterTextChanged fires on each text change, so the list keeps every frame in order,
        // repeats included.
        view.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });

        view.startLoading();
        // Two seconds of looper time must cover all three frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(shown.toString(), shown.contains(" .") && shown.contains(" ..") && shown.contains(" ..."));
        // indexOf finds the first occurrence, so this checks the first cycle went one, two, then
        // three dots.
        assertTrue(shown.indexOf(" .") < shown.indexOf(" ..") && shown.indexOf(" ..") < shown.indexOf(" ..."));

        view.stopLoading();
        // If a frame were still scheduled after stopLoading, the next idle would grow the list
        // past this count.
        int count = shown.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(count, shown.size());
        assertEquals(View.GONE, view.getVisibility());
    }
}
