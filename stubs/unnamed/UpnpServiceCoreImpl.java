// Stand-in for Cling's UpnpServiceImpl (Cling is not served by Maven Central), under the name the app's copy of
// AndroidUpnpServiceImpl imports: builds the registry, router and control point of the in-process stand-in network.
package unnamed;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.protocol.ProtocolFactory;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.transport.Router;
import org.fourthline.cling.transport.RouterImpl;

public class UpnpServiceCoreImpl implements UpnpService2 {

    protected final UpnpServiceConfiguration configuration;
    protected final ProtocolFactory protocolFactory;
    protected final Registry registry;
    protected final Router router;
    protected final ControlPoint controlPoint;

    public UpnpServiceCoreImpl(UpnpServiceConfiguration configuration) {
        this.configuration = configuration;
        protocolFactory = new ProtocolFactory();
        registry = new Registry();
        router = createRouter(protocolFactory, registry);
        controlPoint = new ControlPoint(registry);
    }

    protected RouterImpl createRouter(ProtocolFactory protocolFactory, Registry registry) {
        return new RouterImpl(configuration, protocolFactory);
    }

    public UpnpServiceConfiguration getConfiguration() {
        return configuration;
    }

    public Registry getRegistry() {
        return registry;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public ProtocolFactory getProtocolFactory() {
        return protocolFactory;
    }

    public Router getRouter() {
        return router;
    }

    public synchronized void shutdown() {
        shutdown(false);
    }

    /**
     * The in-process network has no threads to stop, so shutting down in a separate thread is the same as here.
     */
    protected void shutdown(boolean separateThread) {
        // Unlike Cling, which also shuts down the router and configuration, this stub stops only
        // the registry.
        registry.shutdown();
    }
}
