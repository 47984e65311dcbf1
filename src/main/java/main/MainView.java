package main;

/**
 * The home screen as FeaturePopupManager drives it.
 */
public interface MainView {
    void showNewFeaturePopup();

    void onFileAccessResult();
}
