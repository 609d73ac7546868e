/*
 * Supplies the parts of a UPnP stack from one place. initialize builds a single pooled executor
 * and the parser, stream, listener and registry factories through protected create methods, and
 * the getters hand out those shared instances. Every executor getter returns that same pool, so
 * async, sync, registry, event and task work all share its threads, and shutdown stops it for all
 * of them. initialize must run before any getter or shutdown, because until then these fields are
 * null. A subclass changes a component by overriding its create method, which initialize calls.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

/**
 * Default wiring of the UPnP stack components; every executor handed out is
 * the one default executor service.
 */
@ServiceConfigured
public class DefaultUpnpServiceConfiguration implements UpnpServiceConfiguration {

    private static Logger logger = Logger.getLogger(DefaultExecutors.class.getName());
    
    private ExecutorService defaultExecutor;

    /**
     * Nothing in this class assigns this field. getRegistry returns whatever value it holds, which
     * is null until something sets it.
     */
    @Inject
    protected ServiceRegistry registry;

    private ParserFactory parserFactory;
    private StreamFactory streamFactory;
    private RegistryListener registryListener;
    private DeviceListener2 deviceListener;
    private DeviceRegistryFactory deviceRegistryFactory;
    
    /**
     * initialize sets this to 0 and nothing else here changes it, so getStreamPort builds a new
     * port from 0 on each call.
     */
    private int nextPort;
    
    @Initialize
    public void initialize() {

        // When the runtime flag marks the environment as unsupported, setup stops at once with an
        // Error, before any component is created.
        if (RuntimeEnvironment.unsupported) {
            throw new Error(
                    "Unsupported runtime environment, use com.telvotra.android.vertical_s_henanyuju.cling.cling.android.AndroidUpnpServiceConfiguration"
            );
        }

        // Configuration objects
        this.nextPort = 0;
        this.defaultExecutor = createDefaultExecutorService();
        this.parserFactory = createParserFactory();
        this.streamFactory = createStreamFactory();
        this.registryListener = createRegistryListener();
        this.deviceListener = createDeviceListener();
        this.deviceRegistryFactory = createDeviceRegistryFactory();
    }

    @Override
    public ServiceRegistry getRegistry() {
        return registry;
    }

    @Override
    public ParserFactory getParserFactory() {
        return parserFactory;
    }

    @Override
    public StreamFactory getStreamFactory() {
        return streamFactory;
    }

    /**
     * Each call builds a new router and backend around the shared main executor; nothing is
     * cached.
     */
    @Override
    public NetworkRouter getRouter() {

        // Router backed by the main executor
        return new NetworkRouterImpl(new ExecutorBackend(getMainExecutorService()));
    }

    @Override
    public DatagramProcessor createDatagramProcessor(StreamPort streamPort) {
        // Each call returns a new processor bound to the port's multicast group and multicast
        // port.
        return new DatagramProcessorImpl(
                new DatagramProcessorConfig(streamPort.getMulticastGroup(), streamPort.getMulticastPort())
        );
    }

    @Override
    public StreamClient createStreamClient(StreamPort streamPort) {
        return new StreamClientImpl(
                new StreamClientConfig()
        );
    }

    @Override
    public StreamServer createStreamServer(StreamPort streamPort) {
        return new StreamServerImpl(
                new StreamServerConfig(streamPort.getListenPort())
        );
    }
    
    @Override
    public Executor getAsyncExecutor() {
        return getDefaultExecutorService();
    }

    @Override
    public Executor getSyncExecutor() {
        return getDefaultExecutorService();
    }

    @Override
    public ExecutorService getExecutorService() {
        return getDefaultExecutorService();
    }

    @Override
    public RegistryListener getRegistryListener() {
        return registryListener;
    }

    @Override
    public DeviceListener2 getDeviceListener() {
        return deviceListener;
    }

    @Override
    public ExtraHandler[] getExtraHandlers(){
        // Returns a fresh empty array on each call, so this default installs no extra handlers.
        return new ExtraHandler[0];
    }

    @Override
    public boolean isReceiveEnabled() {
        // Receiving is off by default, and both interceptor factories below return null instead of
        // an interceptor.
        return false;
    }

    @Override
    public MessageInterceptor createInboundInterceptor(InboundRequest request) {
        return null;
    }

    @Override
    public MessageInterceptor createOutboundInterceptor(OutboundResponse response) {
        return null;
    }

    @Override
    public int getMaintenanceIntervalMillis() {
        // By default maintenance runs every 1000 ms and the retry count is 0.
        return 1000;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public Integer getListenPort() {
        return null;
    }

    // Internals

    @Override
    public Executor getRegistryExecutor() {
        return getDefaultExecutorService();
    }

    @Override
    public ExecutorService getMainExecutorService() {
        return getDefaultExecutorService();
    }

    @Override
    public DeviceRegistryFactory getDeviceRegistryFactory() {
        return this.deviceRegistryFactory;
    }

    @Override
    public Executor getEventExecutor() {
        return getDefaultExecutorService();
    }

    @Override
    public Executor getTaskExecutor() {
        return getDefaultExecutorService();
    }

    @Override
    public StreamPort getStreamPort() {
        return createStreamPort(nextPort);
    }

    @Override
    public void shutdown() {
        logger.fine("Shutting down default executor service");
        // shutdownNow interrupts running tasks and drops queued ones. Every executor getter
        // returns this pool, so all of its users stop together. Calling this before initialize
        // throws a NullPointerException.
        getDefaultExecutorService().shutdownNow();
    }

    // Configuration methods, override to manipulate components
    
    protected StreamPort createStreamPort(int nextPort) {
        return new StreamPortImpl(nextPort);
    }
    
    protected ParserFactory createParserFactory() {
        return new ParserFactoryImpl();
    }

    protected StreamFactory createStreamFactory() {
        return new StreamFactoryImpl();
    }

    protected RegistryListener createRegistryListener() {
        return new RegistryListenerImpl();
    }

    protected DeviceListener2 createDeviceListener() {
        return new DeviceListenerImpl();
    }

    protected DeviceRegistryFactory createDeviceRegistryFactory() {
        return new DeviceRegistryFactory();
    }

    protected ExecutorService getDefaultExecutorService() {
        return defaultExecutor;
    }

    protected ExecutorService createDefaultExecutorService() {
        return new DefaultExecutors.PooledExecutorService();
    }
    
}
