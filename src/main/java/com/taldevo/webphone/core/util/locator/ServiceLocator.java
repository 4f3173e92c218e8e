package com.taldevo.webphone.core.util.locator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one in-process registry of the app's shared services, keyed by class: the session binders,
 * the PermissionManager, the handshake details and the analytics tracker. Listeners hear of each
 * registration and removal on the thread that made it.
 */
public final class ServiceLocator {

    /**
     * Told when a service is registered under a class or removed from it.
     */
    public interface ServiceListener {
        void onServiceRegistered(Class<?> cls);

        void onServiceUnregistered(Class<?> cls);
    }

    private static final ServiceLocator instance = new ServiceLocator();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<ServiceListener> listeners = new CopyOnWriteArrayList<>();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    /**
     * The service registered under the class, or null.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> cls) {
        return (T) services.get(cls);
    }

    /**
     * Registers the service under the class, replacing any earlier one. Registering null removes
     * the class, as unregister does.
     */
    public <T> void register(Class<T> cls, T service) {
        if (service == null) {
            unregister(cls);
            return;
        }
        services.put(cls, service);
        for (ServiceListener listener : listeners) {
            listener.onServiceRegistered(cls);
        }
    }

    /**
     * Removes the service of the class. Listeners are told only if one was registered.
     */
    public void unregister(Class<?> cls) {
        if (services.remove(cls) == null) {
            return;
        }
        for (ServiceListener listener : listeners) {
            listener.onServiceUnregistered(cls);
        }
    }

    public void registerListener(ServiceListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregisterListener(ServiceListener listener) {
        listeners.remove(listener);
    }
}
