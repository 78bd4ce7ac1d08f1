package compat;

import android.view.View;

import java.lang.reflect.Field;

/**
 * View's attach info, looked up once by reflection when this class is first used; null where
 * the platform hides it.
 */
public final class ViewFields {
    public static final Field reflectedField;

    static {
        Field field = null;
        try {
            field = View.class.getDeclaredField("mAttachInfo");
            field.setAccessible(true);
        } catch (ReflectiveOperationException | RuntimeException e) {
            field = null;
        }
        reflectedField = field;
    }
}
