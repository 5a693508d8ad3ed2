package com.evveza.common.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A pool whose queue runs the submitted task of the highest Priority first; tasks of equal
 * priority run in the order they came. A task that is no PriorityRunnable counts as MEDIUM.
 */
public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                      TimeUnit unit, PriorityBlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        Priority priority = runnable instanceof PriorityRunnable
                ? ((PriorityRunnable) runnable).getPriority() : Priority.MEDIUM;
        return new PriorityFutureTask<>(Executors.callable(runnable, value), priority);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PriorityFutureTask<>(callable, Priority.MEDIUM);
    }

    private static final class PriorityFutureTask<T> extends FutureTask<T>
            implements Comparable<PriorityFutureTask<?>> {
        private final Priority priority;
        private final long order = SEQUENCE.getAndIncrement();

        PriorityFutureTask(Callable<T> task, Priority priority) {
            super(task);
            this.priority = priority;
        }

        @Override
        public int compareTo(PriorityFutureTask<?> other) {
            int byPriority = other.priority.ordinal() - priority.ordinal();
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
