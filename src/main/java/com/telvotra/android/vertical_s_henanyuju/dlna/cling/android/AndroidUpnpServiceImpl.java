/*
 * Hosts a UPnP stack inside an Android service. onCreate builds a UpnpServiceCoreImpl from
 * createConfiguration and makes it create its router through the overridable createRouter. Clients
 * reach the stack through the binder returned from onBind, and onDestroy shuts it down. The binder
 * reads the shared upnpService field on each call, so its getters work only between onCreate and
 * onDestroy.
 */
package com.telvotra.android.vertical_s_henanyuju.dlna.cling.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidRouter;
import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.protocol.ProtocolFactory;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.transport.RouterImpl;

import unnamed.UpnpService2;
import unnamed.UpnpServiceCoreImpl;

/**
 * An Android service wrapping a {@link unnamed.UpnpService2}, and a {@link AndroidRouter}.
 */
public class AndroidUpnpServiceImpl extends Service {

	protected UpnpService2 upnpService;
	protected UpnpServiceBinder binder;

	public AndroidUpnpServiceImpl() {
		// The binder exists from construction, before onCreate has assigned upnpService.
		this.binder = new UpnpServiceBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		upnpService = new UpnpServiceCoreImpl(createConfiguration()) {
			@Override
			protected RouterImpl createRouter(ProtocolFactory protocolFactory,
										Registry registry) {
				// Sends router creation back to the outer service so subclasses can override it.
				// The service itself is passed as the Android Context.
				return AndroidUpnpServiceImpl.this.createRouter(
						getConfiguration(), protocolFactory, AndroidUpnpServiceImpl.this
				);
			}

			@Override
			public synchronized void shutdown() {
				// release the Android router before shutting down the core
				((AndroidRouter) getRouter()).release();
				super.shutdown(true);
			}
		};
	}

	/**
	 * This is an override point that is called once from onCreate. A subclass may return a
	 * different configuration here.
	 */
	protected UpnpServiceConfiguration createConfiguration() {
		return new AndroidUpnpServiceConfiguration();
	}

	protected AndroidRouter createRouter(
												 UpnpServiceConfiguration configuration,
												 ProtocolFactory protocolFactory,
												 Context context) {
		return new AndroidRouter(configuration, protocolFactory, context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// The overridden shutdown releases the AndroidRouter before the core stops, and all of
		// that happens before the Android service tears down.
		upnpService.shutdown();
		super.onDestroy();
	}

	/**
	 * Each getter reads upnpService at call time. getUpnpService returns null before onCreate, and
	 * the other getters would throw there.
	 */
	public class UpnpServiceBinder extends Binder implements AndroidUpnpService {

		protected UpnpServiceBinder() {
		}

		public UpnpService2 getUpnpService() {
			return upnpService;
		}

		public UpnpServiceConfiguration getConfiguration() {
			return upnpService.getConfiguration();
		}

		public Registry getRegistry() {
			return upnpService.getRegistry();
		}

		public ControlPoint getControlPoint() {
			return upnpService.getControlPoint();
		}
	}
}
