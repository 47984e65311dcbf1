/*
 * Builds an FTP client from only a host and port, checks the defaults it gets, and then hands it
 * to a server facade as a handler. While the facade has no handler, starting its service must
 * throw ConfigException and the status must stay STOPPED. Once the client is added under the name
 * default, the service starts, and stopping the service also stops the client.
 */
package ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import ads.config.ClientConfig;
import ads.config.ClientFacade;
import ads.config.ConfigException;
import ads.config.NetworkSettingsBuilder;
import ads.config.Startable;
import impl.DefaultFtpClient;
import server.core.ServerStatus;

public class FtpConfigTest {

    // This machine, unless the ftp.host property names another address of it.
    private static final String HOST = System.getProperty("ftp.host", "localhost");

    @Test
    public void builderBuildsListenerWithDefaultDataConnection() throws Exception {
        FtpClientBuilder builder = new FtpClientBuilder();
        builder.setHost(HOST);
        builder.setPort(2121);
        FtpClient client = builder.build();
        assertEquals(2121, client.getPort());
        assertEquals(HOST, ((DefaultFtpClient) client).getHost());
        // With no timeout or mode set, the client uses 300 and does not use passive mode.
        assertEquals(300, ((DefaultFtpClient) client).getTimeout());
        assertFalse(((DefaultFtpClient) client).isPassiveMode());
        assertNull(client.getCallback());

        ClientConfig config = client.getConfig();
        assertEquals(300, config.getReadTimeout());
        assertTrue(config.isVerbose());
        assertFalse(config.isSecure());
        // The config reports port 0 even though the client itself was built with 2121.
        assertEquals(0, config.getPort());
        // Setting the connect timeout also changes the read timeout read back from the same
        // config, so 300 becomes 60.
        config.setConnectTimeout(60);
        assertEquals(60, config.getReadTimeout());

        ClientFacade facade = new ClientFacade();
        facade.setConfig(new NetworkSettingsBuilder().build());
        Startable server = facade.createService();
        try {
            server.start();
            fail("a server without listeners must not start");
        } catch (ConfigException expected) {
            assertEquals(ServerStatus.STOPPED, facade.getStatus());
        }
        facade.addHandler("default", client);
        server.start();
        assertEquals(ServerStatus.STARTED, facade.getStatus());
        server.stop();
        assertEquals(ServerStatus.STOPPED, facade.getStatus());
        assertTrue(((DefaultFtpClient) client).isStopped());
    }
}
