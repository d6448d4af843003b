/*
 * as() makes an interface instance whose every call lands in invoke. invoke appends a Call and
 * returns a canned or default answer, and tests then query the calls by method name through
 * named().
 */
package com.ixtavio.mobad.testing;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records the calls made on an interface the library's caller hands in (a listener, a callback),
 * answering each method from {@link #answers} by name, or with the type's default value.
 */
public final class Recorder implements InvocationHandler {
    /**
     * Copy-on-write, so SDK threads can add calls while a test polls or iterates without a
     * ConcurrentModificationException.
     */
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    /**
     * Keyed by method name only, so overloads share one answer. The value must match the return
     * type, e.g. 100L for a long, because Proxy throws ClassCastException otherwise.
     */
    public final Map<String, Object> answers = new HashMap<>();

    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            // Proxy passes null args for a no-argument method; an empty array lets tests index
            // args the same way for every call.
            this.args = args == null ? new Object[0] : args;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T as(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
    }

    /**
     * Returns a fresh list of the matching calls in call order, or an empty list if there are
     * none.
     */
    public List<Call> named(String name) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.name.equals(name)) {
                found.add(call);
            }
        }
        return found;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // equals, hashCode and toString also go through the handler. Answering them here keeps
        // them out of calls and gives them identity semantics.
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                default: return "Recorder";
            }
        }
        calls.add(new Call(method.getName(), args));
        if (answers.containsKey(method.getName())) {
            return answers.get(method.getName());
        }
        // Without a canned answer, boolean, int, long, float and double return their zero values,
        // and every other return type gets null.
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return null;
    }
}
