/*
 * Builds the list of protected apps from a bundled XML asset, streaming it with a pull parser and
 * turning each app element into a CleanTaskItem. Installed packages get their label and icon from
 * PackageManager; any other package keeps its package name as the name and has no icon. The stream
 * is closed by try-with-resources even when parsing fails, and the IOException or
 * XmlPullParserException goes on to the caller.
 */
package app.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import model.CleanTaskItem;

/**
 * The apps that boost must not stop, read from the asset running_task_whitelist.xml:
 * {@code <whitelist><app package="com.example"/>...</whitelist>}. A missing or broken asset throws,
 * and the caller then marks no task.
 */
public final class RunningTaskWhitelist {

    private static final String ASSET = "running_task_whitelist.xml";

    public static List<CleanTaskItem> getWhitelistTasks(Context context) throws IOException, XmlPullParserException {
        List<CleanTaskItem> tasks = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        try (InputStream in = context.getAssets().open(ASSET)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Walks every parser event up to END_DOCUMENT; only start tags named app are used, so
            // other elements and nesting are ignored.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"app".equals(parser.getName())) {
                    continue;
                }
                // Looked up without a namespace; a tag with no package attribute, or an empty one,
                // is skipped.
                String pkg = parser.getAttributeValue(null, "package");
                if (pkg == null || pkg.isEmpty()) {
                    continue;
                }
                Drawable icon = null;
                String name = pkg;
                try {
                    ApplicationInfo info = packageManager.getApplicationInfo(pkg, 0);
                    icon = packageManager.getApplicationIcon(info);
                    name = String.valueOf(packageManager.getApplicationLabel(info));
                } catch (PackageManager.NameNotFoundException e) {
                    // Not installed: listed by package name only.
                }
                // A package listed twice yields two items, since nothing checks for duplicates.
                tasks.add(new CleanTaskItem(icon, name, pkg));
            }
        }
        return tasks;
    }
}
