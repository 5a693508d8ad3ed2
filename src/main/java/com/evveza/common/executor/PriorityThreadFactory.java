package com.evveza.common.executor;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the pool threads of DefaultExecutorSupplier with the given thread priority.
 */
public class PriorityThreadFactory implements ThreadFactory {

    private final int mThreadPriority;

    public PriorityThreadFactory(int threadPriority) {
        mThreadPriority = threadPriority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Thread thread = new Thread(runnable, "yy-executor");
        thread.setPriority(mThreadPriority);
        thread.setDaemon(true);
        return thread;
    }
}
