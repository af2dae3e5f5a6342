/*
 * Dispatches events by integer code through one serialized PublishSubject. register scans the
 * object's class chain for one-parameter @RxSubscribe methods. For each one it subscribes a
 * filtered, rescheduled stream and keeps all of them in one CompositeDisposable keyed by that
 * object, which unregister disposes. config must run before register, or register throws. An event
 * posted before a method is registered is never replayed to it.
 */
package com.brareria.ppy.rxbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide event bus: {@link #post(int, Object)} delivers the value to every method annotated
 * with {@link RxSubscribe} of that code on each registered object, on the thread the annotation
 * names. Registering an object twice is ignored; {@link #unregister(Object)} stops delivery.
 */
public class RxBus {

    private static volatile RxBus instance;
    /**
     * Both are static and set only by config, so they apply to every instance, and calling config
     * again replaces them.
     */
    private static Scheduler mainScheduler;
    private static Consumer<Throwable> errorHandler;

    /**
     * toSerialized lets post be called from several threads at once without breaking the subject's
     * one-at-a-time onNext rule.
     */
    private final Subject<Event> bus = PublishSubject.<Event>create().toSerialized();
    /**
     * Keyed by the subscriber object itself, so its equals and hashCode decide what counts as a
     * duplicate. It is read and written only under this object's lock.
     */
    private final Map<Object, CompositeDisposable> subscribers = new HashMap<>();

    /**
     * @param mainThread   scheduler of {@link EventThread#MAIN}
     * @param errorHandler receives what a subscriber method throws; null prints it
     */
    public static void config(Scheduler mainThread, Consumer<Throwable> errorHandler) {
        RxBus.mainScheduler = mainThread;
        RxBus.errorHandler = errorHandler;
    }

    /**
     * Double-checked locking. volatile ensures other threads see the fully built instance.
     */
    public static RxBus getDefault() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(int code, Object value) {
        // Returns at once. Matching subscriptions hand the event to the main scheduler, so
        // subscriber methods run there rather than inside post.
        bus.onNext(new Event(code, value));
    }

    public synchronized void register(final Object subscriber) {
        if (subscriber == null || subscribers.containsKey(subscriber)) {
            return;
        }
        CompositeDisposable disposables = new CompositeDisposable();
        for (final Method method : subscribeMethods(subscriber.getClass())) {
            final RxSubscribe subscribe = method.getAnnotation(RxSubscribe.class);
            // Posted values are always objects, so a primitive parameter is matched through its
            // wrapper. For example, post(5, 3) autoboxes 3 to Integer and reaches a code-5 method
            // taking int.
            final Class<?> type = boxed(method.getParameterTypes()[0]);
            // scheduler() is called here, during registration, so a missing config fails at
            // register time. Every EventThread value maps to the main scheduler.
            disposables.add(bus.filter(new Predicate<Event>() {
                @Override
                public boolean test(Event event) {
                    // The event must carry the same code and an assignable value. A null value
                    // matches only non-primitive parameters, since invoking with null for an int
                    // would throw. So post(7, null) reaches foo(String) but not foo(int).
                    return event.code == subscribe.code()
                            && (event.value == null ? !method.getParameterTypes()[0].isPrimitive()
                            : type.isInstance(event.value));
                }
            }).observeOn(scheduler(subscribe.observeOnThread())).subscribe(new Consumer<Event>() {
                @Override
                public void accept(Event event) {
                    deliver(subscriber, method, event.value);
                }
            }));
        }
        // Stored even when no annotated method was found, so registering that object again remains
        // a no-op.
        subscribers.put(subscriber, disposables);
    }

    public synchronized void unregister(Object subscriber) {
        // A null or never-registered subscriber yields null here, and nothing happens.
        CompositeDisposable disposables = subscribers.remove(subscriber);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    private void deliver(Object subscriber, Method method, Object value) {
        // The lock covers only the membership check, not the call, so a subscriber method may
        // post, register or unregister without deadlock. An unregister that runs right after the
        // check can still see one more delivery.
        synchronized (this) {
            // an event already queued for a subscriber that has since unregistered is dropped
            if (!subscribers.containsKey(subscriber)) {
                return;
            }
        }
        try {
            // Private methods can be invoked because subscribeMethods called setAccessible on
            // them.
            method.invoke(subscriber, value);
        } catch (InvocationTargetException e) {
            // Passes on the exception the subscriber method itself threw. The subscription stays
            // active, since nothing reaches the stream's error path.
            handleError(e.getCause());
        } catch (IllegalAccessException e) {
            handleError(e);
        }
    }

    private static void handleError(Throwable e) {
        if (errorHandler == null) {
            e.printStackTrace();
            return;
        }
        try {
            // If the handler itself throws an Exception, the original error is printed instead.
            errorHandler.accept(e);
        } catch (Exception ignored) {
            e.printStackTrace();
        }
    }

    private static Scheduler scheduler(EventThread thread) {
        if (mainScheduler == null) {
            throw new IllegalStateException("RxBus.config has not been called");
        }
        return mainScheduler;
    }

    private static List<Method> subscribeMethods(Class<?> type) {
        List<Method> methods = new ArrayList<>();
        // Walks up the chain but stops before Object. getDeclaredMethods also returns private and
        // protected methods.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Annotated methods with zero or several parameters are skipped without any
                // warning.
                if (method.isAnnotationPresent(RxSubscribe.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        return methods;
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // Only char can remain here, since void is never a parameter type.
        return Character.class;
    }

    /**
     * Pairs a code with a value, and the value may be null.
     */
    private static final class Event {
        final int code;
        final Object value;

        Event(int code, Object value) {
            this.code = code;
            this.value = value;
        }
    }
}
