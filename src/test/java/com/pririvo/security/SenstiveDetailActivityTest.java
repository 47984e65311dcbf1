/*
 * Drives the analysis result page into the sensitive-permission detail page. The system is taught
 * one dangerous permission with a readable label, and the result page is opened with a bean naming
 * two permissions. The button's started Intent is fed unchanged to SenstiveDetailActivity, whose
 * list must keep the bean's order. Each row shows the package manager's label where one exists, or
 * else the raw permission name.
 */
package com.pririvo.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.install.analysis.AnalysisResultActivity;
import com.pririvo.install.bean.AnalysisAppBean;
import com.pririvo.install.bean.AppPermissionInfo;
import com.pririvo.install.senstivepermission.detail.SenstiveDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The analysis result's sensitive-permission button lists the analysed app's sensitive permissions by their labels. */
@RunWith(RobolectricTestRunner.class)
public class SenstiveDetailActivityTest {

    @Test
    public void sensitiveButtonListsTheAppsSensitivePermissions() {
        PermissionInfo sms = new PermissionInfo();
        sms.name = Manifest.permission.SEND_SMS;
        sms.nonLocalizedLabel = "send SMS messages";
        sms.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        // Only SEND_SMS is registered, so of the two requested permissions only it has a label to
        // look up.
        shadowOf(SecurityApps.context().getPackageManager()).addPermissionInfo(sms);
        // as AnalysisPresenter fills the bean that AnalysisActivity hands to the result page
        AnalysisAppBean bean = new AnalysisAppBean();
        bean.setAppInfo(new AppPermissionInfo("com.example.sms", "Sms Tool", 2,
                Arrays.asList(Manifest.permission.SEND_SMS, "com.example.sms.permission.READ_NOTES")));
        Intent open = new Intent(SecurityApps.context(), AnalysisResultActivity.class).putExtra("extra_data", bean);
        // setup runs the activity through create, start and resume, so its views exist before the
        // click.
        Activity result = Robolectric.buildActivity(AnalysisResultActivity.class, open).setup().get();

        result.findViewById(R.id.sensitive_button).performClick();
        // Under Robolectric the click only records the Intent, so the detail activity is built
        // from that Intent by hand and gets the same extras.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SenstiveDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(SenstiveDetailActivity.class, next).setup().get();

        assertEquals("Sms Tool", ((TextView) detail.findViewById(R.id.app_title)).getText().toString());
        ListView list = detail.findViewById(R.id.permission_list);
        assertEquals(2, list.getAdapter().getCount());
        // Item 0 is the label rather than Manifest.permission.SEND_SMS, which shows the lookup
        // went through the registered PermissionInfo.
        assertEquals("send SMS messages", list.getAdapter().getItem(0));
        // a permission the system does not know is shown by its name
        assertEquals("com.example.sms.permission.READ_NOTES", list.getAdapter().getItem(1));
    }
}
