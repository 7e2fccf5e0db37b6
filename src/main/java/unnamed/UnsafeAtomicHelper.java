/*
 * Atomic-update support for a future implementation built on sun.misc.Unsafe. The static block
 * obtains an Unsafe instance and the field offsets of the future's waiters, listeners and value
 * and of a waiter's owner thread and next link; the methods then write and compare-and-swap those
 * fields directly. clearWaiters and clearListeners swap in an EMPTY marker and return the list
 * that was there before, so the caller can process the detached entries.
 */
package unnamed;

import java.security.AccessController;
import java.security.PrivilegedActionException;

import sun.misc.Unsafe;

public final class UnsafeAtomicHelper extends ListenableAtomicHelper {
    public static final Unsafe UNSAFE;
    public static final long WAITERS_OFFSET;
    public static final long NEXT_OFFSET;
    public static final long THREAD_OFFSET;
    public static final long LISTENERS_OFFSET;
    public static final long VALUE_OFFSET;

    static {
        Unsafe unsafe;
        try {
            // getUnsafe throws SecurityException for callers outside the boot class path; the
            // fallback fetches the instance inside a privileged action instead.
            unsafe = Unsafe.getUnsafe();
        } catch (SecurityException securityException) {
            try {
                unsafe = (Unsafe) AccessController.doPrivileged(new UnsafeActionFactory());
            } catch (PrivilegedActionException privilegedException) {
                // Any failure here makes class initialization fail.
                throw new RuntimeException("Could not initialize intrinsics", privilegedException.getCause());
            }
        }

        try {
            // Offsets are computed once; if any of these fields is missing, initialization throws.
            WAITERS_OFFSET = unsafe.objectFieldOffset(AbstractFuture2.class.getDeclaredField("waiters"));
            LISTENERS_OFFSET = unsafe.objectFieldOffset(AbstractFuture2.class.getDeclaredField("listeners"));
            VALUE_OFFSET = unsafe.objectFieldOffset(FailureAccessFuture.class.getDeclaredField("value"));
            THREAD_OFFSET = unsafe.objectFieldOffset(Waiter.class.getDeclaredField("owner"));
            NEXT_OFFSET = unsafe.objectFieldOffset(Waiter.class.getDeclaredField("next"));
            // UNSAFE is assigned only after every offset has been resolved.
            UNSAFE = unsafe;
        } catch (NoSuchFieldException noSuchField) {
            throw new RuntimeException(noSuchField);
        }
    }

    @Override
    public final Waiter clearWaiters(AbstractFuture2 future) {
        Waiter empty = Waiter.EMPTY;

        Waiter current;
        do {
            // Rereads and retries until the swap succeeds. If the field already holds EMPTY the
            // loop stops without writing, and the current value is returned either way.
            current = future.waiters;
        } while (empty != current && !this.casWaiters(future, current, empty));

        return current;
    }

    @Override
    public final QueueNode clearListeners(AbstractFuture2 future) {
        QueueNode empty = QueueNode.EMPTY;

        QueueNode current;
        do {
            current = future.listeners;
        } while (empty != current && !this.casListeners(future, current, empty));

        return current;
    }

    @Override
    public final void setThread(Waiter waiter, Thread thread) {
        // Plain store through Unsafe, without the ordering that a volatile write would add.
        UNSAFE.putObject(waiter, THREAD_OFFSET, thread);
    }

    @Override
    public final void setNext(Waiter waiter, Waiter next) {
        UNSAFE.putObject(waiter, NEXT_OFFSET, next);
    }

    @Override
    public final boolean casValue(AbstractFuture2 future, Object expected, Object update) {
        Unsafe unsafe = UNSAFE;
        long offset = VALUE_OFFSET;

        // The swap is retried only while the field still holds expected; once it holds something
        // else the swap cannot succeed and false is returned.
        while (true) {
            if (unsafe.compareAndSwapObject(future, offset, expected, update)) {
                return true;
            }
            if (unsafe.getObject(future, offset) != expected) {
                return false;
            }
        }
    }

    @Override
    public final boolean casListeners(AbstractFuture2 future, QueueNode expected, QueueNode update) {
        Unsafe unsafe = UNSAFE;
        long offset = LISTENERS_OFFSET;

        while (true) {
            if (unsafe.compareAndSwapObject(future, offset, expected, update)) {
                return true;
            }
            if (unsafe.getObject(future, offset) != expected) {
                return false;
            }
        }
    }

    @Override
    public final boolean casWaiters(AbstractFuture2 future, Waiter expected, Waiter update) {
        Unsafe unsafe = UNSAFE;
        long offset = WAITERS_OFFSET;

        while (true) {
            if (unsafe.compareAndSwapObject(future, offset, expected, update)) {
                return true;
            }
            if (unsafe.getObject(future, offset) != expected) {
                return false;
            }
        }
    }
}
