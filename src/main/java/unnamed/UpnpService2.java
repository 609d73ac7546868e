package unnamed;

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
