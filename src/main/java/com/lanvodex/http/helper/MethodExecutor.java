package com.lanvodex.http.helper;

import java.lang.reflect.Method;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MethodExecutor {
    private static final Logger logger = LogManager.getLogger(MethodExecutor.class);

    /**
     * Calls each method of the class annotated with EnableAPI, each of which registers a route
     */
    public void executeMethods(Class<?> apiClass) {
        for (Method method : apiClass.getDeclaredMethods()) {
            if (method.isAnnotationPresent(EnableAPI.class)) {
                try {
                    method.invoke(this);
                } catch (ReflectiveOperationException e) {
                    logger.error("Could not enable API " + method.getName() + " - ", e);
                }
            }
        }
    }
}
