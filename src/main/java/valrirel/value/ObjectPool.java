/*
 * Keeps a pool of up to 8 objects as a stack, with a Semaphore whose permits match the number of
 * pooled objects. setFactory fills the empty places from the factory, release pushes an object
 * back while there is room, and borrow waits up to timeoutMillis for an object and otherwise falls
 * back to createItem.
 */
package valrirel.value;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import valrirel.Copyright;
import valrirel.reflect.InstanceFactory;

@Copyright("Copyright (C) - Example Software 2012")
public class ObjectPool {
    protected InstanceFactory factory;
    private final int capacity = 8;
    /**
     * With 0, borrow does not wait, so an empty pool goes straight to createItem.
     */
    protected long timeoutMillis = 0L;
    private Object[] items;
    private int size;
    private final Semaphore available;

    public ObjectPool() {
        super();
        this.items = new Object[capacity];
        this.size = 0;
        this.available = new Semaphore(0);
    }

    private Object acquire(final long millisTimeout) {
        Object instance;
        try {
            // The permit is taken before the lock, so each pop matches an earlier push and size
            // stays at zero or above.
            if (available.tryAcquire(millisTimeout, TimeUnit.MILLISECONDS)) {
                synchronized (this) {
                    instance = items[--size];
                    items[size] = null;
                }
            } else {
                instance = createItem();
            }
        } catch (InterruptedException e) {
            // The interrupt is rethrown wrapped, while other exceptions fall back to creating an
            // item.
            throw new RuntimeException(e);
        } catch (Exception fault) {
            instance = createItem();
        }

        return instance;
    }

    /**
     * Returns null here, so borrow yields null whenever no pooled object is ready unless a
     * subclass overrides this.
     */
    protected Object createItem() {
        return null;
    }

    public final synchronized Object release(final Object instance) {
        // Null objects and objects beyond the 8 places are dropped without adding a permit.
        if (instance != null && size < capacity) {
            items[size++] = instance;
            available.release();
        }
        // Returns null in every case.
        return null;
    }

    public final synchronized void setFactory(final InstanceFactory factory) {
        this.factory = factory;
        if (factory != null) {
            // pos counts attempts rather than successes, so a factory that returns null still
            // makes the loop end; for example, starting at size 3 makes 5 calls and adds one
            // permit for each non-null result.
            int pos = size;
            while (pos < capacity) {
                final Object created = factory.create();
                if (created != null) {
                    items[size++] = created;
                    available.release();
                }
                pos++;
            }
        }
    }

    public final Object borrow() {
        return acquire(timeoutMillis);
    }
}
