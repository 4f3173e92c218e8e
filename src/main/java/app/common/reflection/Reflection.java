package app.common.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches hidden platform fields and methods. A missing or inaccessible member surfaces as an
 * IllegalStateException, so callers catch one unchecked type whatever went wrong.
 */
public final class Reflection {

    private Reflection() {
    }

    /**
     * The value of a static field of the named class, e.g. an id in com.android.internal.R$string.
     */
    public static Object getStaticFieldValue(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + className + "." + fieldName, e);
        }
    }

    /**
     * Calls the method of cls with the given parameter types on target and returns its result.
     */
    public static Object invokeMethod(Class<?> cls, Object target, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            Method method = cls.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot invoke " + cls.getName() + "." + methodName, e);
        }
    }
}
