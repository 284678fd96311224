/*
 * Maps service names to service objects and answers lookups as a ServiceLocator. registerServices
 * builds the framework's services, several of them with the application context, and stores them
 * under fixed names.
 */
package com.solsabex.framework.service;

import com.solsabex.framework.service.bus.ServiceBus;
import com.solsabex.framework.service.bus.ServiceBusImpl;
import com.solsabex.framework.service.player.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;

import java.util.HashMap;

/**
 * 服务注册器
 * 
 */
public class ServiceRegistry implements ServiceLocator {

	private HashMap<String, Object> services = new HashMap<String, Object>();

	public ServiceRegistry() {

	}

	/**
	 * 注册 Service
	 */
	public void registerServices() {

		putService("networkobserver_srv", new com.solsabex.framework.service.network.NetworkObserverService());

		// The service bus and the player bus are each registered, then the player bus is handed to
		// the service bus through setPlayerBus.
		ServiceBus bus = new ServiceBusImpl(
				BaseApp.getAppContext());
		putService("service_bus", bus);

		PlayerBusService bus2 = new PlayerBusService(
				BaseApp.getAppContext());
		putService("player_bus", bus2);

		bus.setPlayerBus(bus2);

		putService("svs_event_chain", new com.solsabex.framework.service.queue.TaskQueue());
		putService("srv_io_handler", new com.solsabex.framework.service.dispatch.MessageLoop("srv_io_handler"));
		putService("srv_io_handler_network", new com.solsabex.framework.service.dispatch.MessageLoop("srv_io_handler_network"));
		putService("srv_scene_manager", new com.solsabex.framework.service.fragment.impl.SceneNavigator());
		putService("web_event_srv", new com.solsabex.framework.service.web.WebInterceptorList());
		putService("action_event_srv", new com.solsabex.framework.service.dispatch.BroadcastDispatcher(BaseApp.getAppContext()));
	}

	@Override
	public Object getService(String name) {
		// An unknown name gives null.
		return services.get(name);
	}

	/** 只注册服务对象 */
	public void putService(String name, Object svsObj) {
		// The first registration wins and a duplicate name is ignored, so calling registerServices
		// twice builds new objects but keeps the original ones.
		if (!services.containsKey(name))
			services.put(name, svsObj);
	}

	/**
	 * 只能够清理服务对象, 不做任何实际操作
	 * 
	 * @param name
	 */
	public void removeService(String name) {
		// Drops only the map entry; ServiceLifecycle.release() is not called here.
		services.remove(name);
	}
}
