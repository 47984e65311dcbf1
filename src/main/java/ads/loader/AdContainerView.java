/*
 * A plain RelativeLayout that ParallelAdLoader builds as its shared ad container.
 */
package ads.loader;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdContainerView extends RelativeLayout {
    public AdContainerView(Context context) {
        super(context);
    }
}
