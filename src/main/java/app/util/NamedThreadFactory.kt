/*
 * Names each new thread ThreadFactoryBuilder_<name>_<n>, where n starts at 1 or the given number
 * and rises by one per thread. The method is synchronized, so concurrent callers never get the
 * same number.
 */
package app.util

import java.util.concurrent.ThreadFactory

class NamedThreadFactory : ThreadFactory {
    private var name: String
    private var number = 1

    constructor(name: String) {
        this.name = name
    }

    constructor(name: String, number: Int) {
        this.name = name
        this.number = number
    }

    @Synchronized
    override fun newThread(r: Runnable?): Thread {
        val thread = Thread(r, name)
        thread.setName("ThreadFactoryBuilder_" + name + "_" + number++)
        return thread
    }
}
