package unnamed;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.protocol.ProtocolFactory;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.transport.Router;

/**
 * The main UPnP service: configuration, registry, control point,
 * protocol factory and router.
 */
public interface UpnpService2 {
    
    class ShutdownHook {

    }

    class StatusHolder {

    }

    /**
     * @return The configuration of the service.
     */
    UpnpServiceConfiguration getConfiguration();

    /**
     * Access to the registry of local and remote devices.
     */
    Registry getRegistry();

    /**
     * The control point offering searching and listening functions.
     */
    ControlPoint getControlPoint();

    /**
     * The protocol factory that handles messages.
     */
    ProtocolFactory getProtocolFactory();

    /**
     * Network IO for sending/receiving messages.
     */
    Router getRouter();

    /**
     * Shuts down and performs any last cleanup.
     */
    void shutdown();

}
