package com.evveza.common.executor;

/**
 * A task for DefaultExecutorSupplier's background pool, queued by its priority.
 */
public abstract class PriorityRunnable implements Runnable {

    private final Priority priority;

    public PriorityRunnable(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }
}
