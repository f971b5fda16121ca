// Stand-in for icepick.Icepick (frankiesardo:icepick, not served): finds the generated
// <Class>$$Icepick helper of a view or a fragment, walking up its superclasses, and lets it save or
// restore the @State fields; a class without one passes the state through unchanged.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up a class's generated helper once and caches it in INJECTORS under that class. The cached
 * entry may be a superclass helper or the no-op it fell back to, so later saves and restores of
 * the same class skip the reflective lookup.
 */
public class Icepick {

    private static final Injector.View<View> NO_OP = new Injector.View<>();
    private static final Injector.Object<Object> NO_OP_OBJECT = new Injector.Object<>();
    private static final Map<Class<?>, Injector> INJECTORS = new HashMap<>();

    public static <T extends View> Parcelable saveInstanceState(T target, Parcelable state) {
        return injector(target).save(target, state);
    }

    public static <T extends View> Parcelable restoreInstanceState(T target, Parcelable state) {
        return injector(target).restore(target, state);
    }

    @SuppressWarnings("unchecked")
    public static <T> void saveInstanceState(T target, Bundle state) {
        ((Injector.Object<T>) find(target.getClass(), NO_OP_OBJECT)).save(target, state);
    }

    @SuppressWarnings("unchecked")
    public static <T> void restoreInstanceState(T target, Bundle state) {
        ((Injector.Object<T>) find(target.getClass(), NO_OP_OBJECT)).restore(target, state);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> Injector.View<T> injector(T target) {
        return (Injector.View<T>) find(target.getClass(), NO_OP);
    }

    private static synchronized Injector find(Class<?> cls, Injector noOp) {
        Injector injector = INJECTORS.get(cls);
        if (injector != null) {
            return injector;
        }
        String name = cls.getName();
        if (name.startsWith("android.") || name.startsWith("java.")) {
            return noOp;
        }
        try {
            injector = (Injector) Class.forName(name + "$$Icepick", true, cls.getClassLoader()).newInstance();
        } catch (ClassNotFoundException e) {
            injector = find(cls.getSuperclass(), noOp);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Unable to create the state helper of " + name, e);
        }
        INJECTORS.put(cls, injector);
        return injector;
    }
}
