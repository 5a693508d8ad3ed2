package com.evveza.adreader.network;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the app's gateway services (SearchApi ...): one instance per service class, made on
 * first use through its no-argument constructor and kept.
 */
public class ApiClient {
    private static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static <T> T getService(Class<T> service) {
        Object instance = services.get(service);
        if (instance == null) {
            try {
                instance = service.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no service " + service.getName(), e);
            }
            Object old = services.putIfAbsent(service, instance);
            if (old != null) {
                instance = old;
            }
        }
        return service.cast(instance);
    }
}
