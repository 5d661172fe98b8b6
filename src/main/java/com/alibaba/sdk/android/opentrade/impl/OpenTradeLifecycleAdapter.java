/*
 * On start, copies the app context and its user-tracker, RPC and executor services into static
 * fields, then registers a b instance under OpenTradeService; on stop, it unregisters it.
 */
package com.alibaba.sdk.android.opentrade.impl;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.executor.ExecutorService;
import com.alibaba.sdk.android.opentrade.OpenTradeService;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleAdapter;
import com.alibaba.sdk.android.registry.ServiceRegistration;
import com.alibaba.sdk.android.rpc.RpcService;
import com.alibaba.sdk.android.ut.UserTrackerService;

import java.util.Collections;
import java.util.Map;

public class OpenTradeLifecycleAdapter implements PluginLifecycleAdapter {
    /**
     * Set by start and cleared by stop, so it is null before the first start and after each stop.
     */
    private ServiceRegistration serviceRegistration;

    @Override
    public void start(AppContext appContext, PluginContext pluginContext) {
        // 保存插件共用的上下文和服务
        a.a = appContext;
        a.c = appContext.getService(UserTrackerService.class, null);
        a.b = appContext.getService(RpcService.class, null);
        a.d = appContext.getService(ExecutorService.class, null);
        Map<String, String> properties = Collections.singletonMap("$isv_scope$", "true");

        // The static fields are assigned before this call, so they are already set once the
        // service can be looked up.
        serviceRegistration = appContext
                .registerService(new Class[]{OpenTradeService.class},
                        new b(), properties);

    }

    @Override
    public void stop(AppContext appContext, PluginContext pluginContext) {
        // Skipping a null handle makes stop a no-op without a prior start; clearing it stops a
        // second stop from unregistering twice.
        if (serviceRegistration != null) {
            appContext.unregisterService(serviceRegistration);
            serviceRegistration = null;
        }

    }

}
