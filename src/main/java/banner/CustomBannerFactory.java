package banner;

/** Makes the banner renderer a class name names. */
public class CustomBannerFactory {

    public static CustomBanner create(String className) throws Exception {
        Class<? extends CustomBanner> type = Class.forName(className).asSubclass(CustomBanner.class);
        return type.getDeclaredConstructor().newInstance();
    }
}
