// Stand-in for the Alibaba (Baichuan) SDK entry point: getService hands out one in-process instance per
// service class (LoginService, ItemService, CartService, OrderService, PromotionService, TradeService).
package com.alibaba.sdk.android;

import java.util.HashMap;
import java.util.Map;

public class AlibabaSDK {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<Class<?>, Object>();

    public static synchronized <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            try {
                service = type.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(type.getName(), e);
            }
            SERVICES.put(type, service);
        }
        return type.cast(service);
    }
}
