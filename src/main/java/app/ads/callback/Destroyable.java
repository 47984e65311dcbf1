/*
 * Contract for objects that can be told to destroy themselves.
 */
package app.ads.callback;

public interface Destroyable {

	void destroy();
}
