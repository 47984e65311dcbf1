/*
 * Read-only network limits and timings, produced by NetworkSettingsBuilder.
 */
package ads.config;

public interface NetworkSettings {

   public int getMaxThreads();

   public boolean isEnabled();

   public int getBufferSize();

   public int getMaxRetries();

   public int getReadTimeout();

   public int getMinDelay();

}
