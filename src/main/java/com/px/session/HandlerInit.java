package com.px.session;

import com.px.handler.AdminHandler;
import com.px.handler.CustomerDisplayHandler;
import com.px.handler.FileHandler;
import com.px.module.PxModuleManager;
import com.px.module.ServerModule;
import com.px.pay.PayMethodHandler;
import com.px.serve.RestaurantHander;
import com.px.service.table.JoinTableHandler;

/**
 * Adds to the server module the request handlers that belong to no module: restaurant
 * information, time and logo (136), administration (152), files (154), cloud pay (156), the customer display (165) and the joined tables (171). The modules add
 * their own handlers when they are added. unnamed.ProcessorHandler2.register is the same in the
 * program's version.
 */
public final class HandlerInit {

	private HandlerInit() {
	}

	public static void initHandler(PxModuleManager context) {
		ServerModule server = context.getServerModule();
		server.addHandler(new RestaurantHander(context));
		server.addHandler(new AdminHandler(context));
		server.addHandler(new FileHandler(context));
		server.addHandler(new PayMethodHandler(context));
		server.addHandler(new CustomerDisplayHandler(context));
		server.addHandler(new JoinTableHandler(context));
	}
}
