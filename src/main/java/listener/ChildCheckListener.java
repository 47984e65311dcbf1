/*
 * Callback for a child row's check box changing, with its group and child positions.
 */
package listener;

import android.view.View;

public interface ChildCheckListener {
    void onChildCheckChanged(View view, boolean checked, int position, int groupPosition, int childPosition);
}
