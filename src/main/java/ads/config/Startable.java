/*
 * Lifecycle contract in which start may fail with ServerException but stop may not.
 */
package ads.config;

import server.core.ServerException;

public interface Startable {

   void start() throws ServerException;

   void stop();
}
