package ads.strategy;

/**
 * How one ad request loads its chain of controllers: init wires the controllers, load starts
 * them, show asks for the ad now (a later ready ad is handed out at once).
 */
public interface AdStrategy {

    void init();

    void load();

    void show();
}
