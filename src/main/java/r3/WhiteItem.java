package r3;

import scan.ScannedApp;

/**
 * A whitelisted app as WhiteListActivity shows it: a ScannedApp whose label is its title.
 */
public class WhiteItem extends ScannedApp {

    public WhiteItem(String packageName, int score) {
        super(packageName, score);
    }

    public String getTitle() {
        return getLabel();
    }
}
