// Stand-in for the host server's REST registry: what each module registers, asked for when the host serves it.
package com.me.ems.framework.common.core;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public class JerseyControllerLoader {
    private static final JerseyControllerLoader INSTANCE = new JerseyControllerLoader();
    private final Map<String, List<Supplier<Set<Class<?>>>>> suppliers = new ConcurrentHashMap<>();

    public static JerseyControllerLoader getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void addControllerClasses(String provider, Supplier[] classes) {
        for (Supplier<Set<Class<?>>> supplier : classes) {
            suppliers.computeIfAbsent(provider, key -> new CopyOnWriteArrayList<>()).add(supplier);
        }
    }

    /** The controller and filter classes registered for the provider. */
    public Set<Class<?>> getControllerClasses(String provider) {
        Set<Class<?>> classes = new HashSet<>();
        suppliers.getOrDefault(provider, List.of()).forEach(supplier -> classes.addAll(supplier.get()));
        return classes;
    }
}
