package app.ads.callback;

import ads.cache.Ad;

/**
 * Marker interface parameterized by ad type.
 */
public interface AdTypeMarker<T extends Ad> {

}
