/*
 * Checks that tapping a guide row in the second-level list opens the guide's detail screen and
 * hands it the row's title. The provider's click handler is called directly, the intent it starts
 * is taken from Robolectric's record of started activities, and the detail activity is then built
 * from that same intent so its screen shows what the intent carried.
 */
package app.usermanual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.mvp.ui.activity.usermanual.functionguide.FunctionGuideDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecondLevelNodeProviderTest {

    @Test
    public void clickOnAGuideRowOpensItsDetail() {
        Application app = RuntimeEnvironment.getApplication();
        SecondLevelNodeProvider provider = new SecondLevelNodeProvider(app);
        View row = new View(app);
        // No adapter or list is needed: the handler gets a bare view and a node whose title the
        // detail screen must later show.
        provider.onClick(new BaseViewHolder(row), row, new SecondLevelNode(7, "Clean junk files"), 0);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FunctionGuideDetailActivity.class.getName(), started.getComponent().getClassName());
        FunctionGuideDetailActivity detail = Robolectric.buildActivity(FunctionGuideDetailActivity.class, started).setup().get();
        // The title is read as the first child of the content frame, so this check depends on the
        // detail layout putting a TextView first.
        TextView title = (TextView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Clean junk files", title.getText().toString());
    }
}
