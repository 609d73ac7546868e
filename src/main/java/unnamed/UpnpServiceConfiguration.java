/*
 * Declares what a UPnP stack needs from its configuration: shared factories and listeners,
 * transport objects built per StreamPort, executors for different kinds of work, and timing and
 * retry settings. shutdown frees what the configuration owns, such as threads.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Configures and wires all parts of the UPnP stack.
 */
public interface UpnpServiceConfiguration {

    /**
     * Free resources, like threads.
     */
    void shutdown();

    ServiceRegistry getRegistry();

    DatagramProcessor createDatagramProcessor(StreamPort streamPort);

    StreamClient createStreamClient(StreamPort streamPort);

    ParserFactory getParserFactory();

    StreamFactory getStreamFactory();

    StreamServer createStreamServer(StreamPort streamPort);

    NetworkRouter getRouter();

    /**
     * Separate executor getters let each kind of work have its own pool, though an implementation
     * may return one pool for all of them.
     */
    Executor getAsyncExecutor();
    Executor getSyncExecutor();
    ExecutorService getExecutorService();

    Executor getRegistryExecutor();
    ExecutorService getMainExecutorService();
    DeviceRegistryFactory getDeviceRegistryFactory();

    Executor getEventExecutor();

    Executor getTaskExecutor();

    RegistryListener getRegistryListener();

    DeviceListener2 getDeviceListener();

    ExtraHandler[] getExtraHandlers();

    boolean isReceiveEnabled();

    MessageInterceptor createInboundInterceptor(InboundRequest request);

    MessageInterceptor createOutboundInterceptor(OutboundResponse response);

    StreamPort getStreamPort();

    int getMaintenanceIntervalMillis();

    int getRetryCount();

    Integer getListenPort();

}
