// Stand-in for the injector library (com.mig35.injectorlib), written from the app's calls.
package com.mig35.injectorlib.utils.inject;

import android.os.Bundle;
import android.view.View;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fills the {@link InjectView} fields of an object and saves and restores its {@link InjectSavedState}
 * fields, of any visibility, in its class and its superclasses.
 */
public final class Injector {

    private Injector() {
    }

    public static void injectViews(final Object target, final View view) {
        for (final Field field : getFields(target)) {
            final InjectView injectView = field.getAnnotation(InjectView.class);
            if (injectView != null) {
                setField(field, target, view.findViewById(injectView.value()));
            }
        }
    }

    public static void saveState(final Object target, final Bundle outState) {
        for (final Field field : getFields(target)) {
            if (field.isAnnotationPresent(InjectSavedState.class)) {
                try {
                    outState.putSerializable(getKey(field), (Serializable) field.get(target));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static void restoreState(final Object target, final Bundle savedState) {
        for (final Field field : getFields(target)) {
            if (field.isAnnotationPresent(InjectSavedState.class) && savedState.containsKey(getKey(field))) {
                setField(field, target, savedState.getSerializable(getKey(field)));
            }
        }
    }

    private static String getKey(final Field field) {
        return field.getDeclaringClass().getName() + '.' + field.getName();
    }

    private static List<Field> getFields(final Object target) {
        final List<Field> fields = new ArrayList<>();
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            fields.addAll(Arrays.asList(type.getDeclaredFields()));
        }
        for (final Field field : fields) {
            field.setAccessible(true);
        }
        return fields;
    }

    private static void setField(final Field field, final Object target, final Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
