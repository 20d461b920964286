package com.vallalor.loom.common.spring.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Hands the running Spring context to code that is not itself a bean, such as clients made with
 * {@code new}. Spring sets the context when it creates this component.
 */
@Component
public class ApplicationContextSpringleton implements ApplicationContextAware {
    private static volatile ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> type) {
        if (context == null) {
            throw new IllegalStateException("The application context is not started");
        }
        return context.getBean(type);
    }
}
