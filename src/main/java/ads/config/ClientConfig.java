/*
 * Read-only view of client connection settings with one setter for the connect timeout;
 * ClientConfigBuilder.build() returns an implementation of it.
 */
package ads.config;

import server.session.SessionCallback;

public interface ClientConfig {

   SessionCallback getSettings();

   String getPrimaryHost();

   void setConnectTimeout(int timeout);

   boolean isVerbose();

   String getUserAgent();

   int getPort();

   boolean isSecure();

   int getReadTimeout();

   int getRetryCount();

   String getSecondaryHost();

   boolean isKeepAlive();

   boolean isCompressed();

}
