// Stand-in for the maker's com.amber.lib.protocol.impl.ImplUtil: getInstance(type) returns the one
// instance of the type's implementation, the class of the same name with "Impl" appended (built
// once through its no-argument constructor, private or not).
package com.amber.lib.protocol.impl;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ImplUtil {
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private ImplUtil() {
    }

    public static synchronized <T> T getInstance(Class<T> type) {
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            try {
                Class<?> implClass = Class.forName(type.getName() + "Impl", true, type.getClassLoader());
                Constructor<?> constructor = implClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no implementation of " + type.getName(), e);
            }
            INSTANCES.put(type, instance);
        }
        return type.cast(instance);
    }
}
