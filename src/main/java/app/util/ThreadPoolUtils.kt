/*
 * Runs tasks on one lazily created, shared pool. The pool has 20 core and 20 maximum threads named
 * through NamedThreadFactory and a bounded queue of 20. execute silently drops a null task, and
 * drops any task that arrives while 20 threads are active.
 */
package app.util

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ThreadPoolUtils {
    //线程池所能容纳的最大线程数，当活动线程数达到该值后，新的任务将被丢弃
    private val maxThreadCount = 20 //最大线程数支持20线程
    //当线程中没有需要执行的任务时可以存活的时间，一般为当线程数量大于corePoolSize才会生效
    private val aliveTime: Long = 5 * 1000

    //核心线程数
    private var corePoolSize = maxThreadCount
    //用来存储在线程池中等待执行的任务
    private var workQueue: BlockingQueue<Runnable> = ArrayBlockingQueue<Runnable>(corePoolSize)
    private var threadFactory: NamedThreadFactory = NamedThreadFactory("thread_pool")
    private var threadPool: ThreadPoolExecutor = ThreadPoolExecutor(corePoolSize, maxThreadCount, aliveTime, TimeUnit.SECONDS, workQueue, threadFactory)

    companion object {
        // A lazy delegate is synchronized by default, so concurrent first calls still create only
        // one pool.
        val instance by lazy { ThreadPoolUtils() }

        fun getInstanceDelegate(): ThreadPoolUtils = instance

    }

    /**
     * 增加一个新任务
     *
     * @param runnable
     */
    fun execute(runnable: Runnable?) {
        if (runnable != null && threadPool.getActiveCount() < getMaxThreadCount()) {
            threadPool.execute(runnable)
        }
    }


    fun getMaxThreadCount(): Int {
        return maxThreadCount
    }
}
