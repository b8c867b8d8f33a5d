// Stand-in for the application runtime's dynamic call of a compiled procedure; it can't be had here.
package com.genexus.db;

import com.genexus.ModelContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DynamicExecute {

    /**
     * Loads the procedure class namespace.name (only name with no namespace), creates it with
     * (remoteHandle, context) and calls its execute method with params. A missing class or method,
     * and any exception inside the procedure, reach the caller as an exception.
     */
    public static void dynamicExecute(ModelContext context, int remoteHandle, Class<?> caller, String namespace, String name, Object[] params) {
        String className = (namespace == null || namespace.isEmpty()) ? name : namespace + "." + name;
        try {
            Class<?> procedure = Class.forName(className, true, caller.getClassLoader());
            Object instance = procedure.getConstructor(int.class, ModelContext.class).newInstance(remoteHandle, context);
            for (Method method : procedure.getMethods()) {
                if (method.getName().equals("execute") && method.getParameterCount() == params.length) {
                    method.invoke(instance, params);
                    return;
                }
            }
            throw new NoSuchMethodException(className + ".execute with " + params.length + " parameters");
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause.toString(), cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e.toString(), e);
        }
    }
}
