/*
 * Checks the footer text that the default load-more binder shows in its loading, error and
 * completed states. It inflates the footer once and changes state on the binder, then collects the
 * texts of the views that are actually visible. Exactly one visible text must match each state.
 */
package arch.talent.supports.recycler.binder;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultLoadMoreBinderTest {

    @Test
    public void showsLoadingErrorAndCompletedTexts() {
        DefaultLoadMoreBinder<String> binder = new DefaultLoadMoreBinder<>();
        // The footer is built once and reused; the later state changes must update this same view
        // tree.
        View footer = binder.getLoadMoreView(null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(List.of("Loading…"), visibleTexts(footer));
        binder.setState(LoadMoreBinder.STATE_ERROR);
        assertEquals(List.of("Loading failed, tap to retry"), visibleTexts(footer));
        binder.setState(LoadMoreBinder.STATE_COMPLETED);
        assertEquals(List.of("No more items"), visibleTexts(footer));
    }

    /**
     * Walks the tree depth first and skips any subtree whose root is not VISIBLE, so a TextView
     * under a hidden parent does not count. The result lists texts in child order.
     */
    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
