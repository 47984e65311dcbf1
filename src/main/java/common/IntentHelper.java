package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Intents for the in-house SDK's own pages. */
public class IntentHelper {

    public static Intent buildIntent(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /** Starts the page; throws when no activity answers the intent. */
    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
