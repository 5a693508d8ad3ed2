package com.evveza.common.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultExecutorSupplier {
        /**
         * number of cores to decide the number of threads
         */
        public static final int NUMBER_OF_CORES =
                Runtime.getRuntime().availableProcessors();
        /**
         * an instance of DefaultExecutorSupplier
         */
        private static volatile DefaultExecutorSupplier sInstance;
        /**
         * thread pool executor for background tasks
         */
        private final PriorityThreadPoolExecutor mForBackgroundTasks;
        /**
         * thread pool executor for light weight background tasks
         */
        private final ThreadPoolExecutor mForLightWeightBackgroundTasks;
        /**
         * thread pool executor for main thread tasks
         */
        private final Executor mMainThreadExecutor;


         /**
          * These instance fields are initialised before the constructor body runs, so both queues
          * already exist when the pools are built.
          */
         int KEEP_ALIVE_TIME = 1;
         TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS  ;
         /**
          * Both queues are unbounded. A pool adds threads above its core size only when the queue
          * refuses a task, so each pool stays at NUMBER_OF_CORES threads. With 4 cores that is 4,
          * never the maximum of 8.
          */
         PriorityBlockingQueue<Runnable> taskQueue =
                        new PriorityBlockingQueue<Runnable>();
         BlockingQueue<Runnable> taskLWQueue =
                new LinkedBlockingQueue<Runnable>();
         /**
          * Private; getInstance is the only way in, so every caller shares the same pools.
          */
         private DefaultExecutorSupplier() {
                // setting the thread factory
                PriorityThreadFactory threadFactory = new PriorityThreadFactory(Thread.MAX_PRIORITY);

                // setting the thread pool executor for mForBackgroundTasks;
                mForBackgroundTasks = new PriorityThreadPoolExecutor(
                        NUMBER_OF_CORES,
                        NUMBER_OF_CORES*2,
                        KEEP_ALIVE_TIME,
                        KEEP_ALIVE_TIME_UNIT,
                        taskQueue,
                        threadFactory
                );

                // setting the thread pool executor for mForLightWeightBackgroundTasks;
                mForLightWeightBackgroundTasks = new ThreadPoolExecutor(
                        NUMBER_OF_CORES,
                        NUMBER_OF_CORES*2,
                        KEEP_ALIVE_TIME,
                        KEEP_ALIVE_TIME_UNIT,
                        taskLWQueue,
                        threadFactory
                );

                // setting the thread pool executor for mMainThreadExecutor;
                mMainThreadExecutor = new MainThreadExecutor();
            }

        /**
         * returns the instance of DefaultExecutorSupplier
         */
        public static DefaultExecutorSupplier getInstance() {
                // Double-checked locking: only the first creation takes the lock. The second check
                // stops two racing threads from each building an instance.
                if (sInstance == null) {
                        synchronized(DefaultExecutorSupplier.class) {
                                if (sInstance == null) {
                                        sInstance = new DefaultExecutorSupplier();
                                }
                            }
                }
                return sInstance;}

        /**
         * returns the thread pool executor for background tasks
         */
        public ThreadPoolExecutor forBackgroundTasks() {
                // This pool is shared by every caller, so shutting it down or reconfiguring it
                // affects all other users.
                return mForBackgroundTasks;
            }

        /**
         * returns the thread pool executor for light weight background tasks
         */
        public ThreadPoolExecutor forLightWeightBackgroundTasks() {
                return mForLightWeightBackgroundTasks;
            }

        /**
         * returns the thread pool executor for main thread tasks
         */
        public Executor forMainThreadTasks() {
                return mMainThreadExecutor;
            }
    }
