package ad.sdk.core.impl.common.http

import android.os.Handler
import android.os.Looper

/**
 * 运行异步任务（如加载广告），结果在主线程交给任务的 callback，且只交一次。
 */
object TaskRunner {

    interface Callback<T> {
        fun onSuccess(data: T)

        fun onFailure(errMsg: String)
    }

    /**
     * 一个异步任务：execute 在主线程开始，完成或失败时调用 result。
     */
    abstract class Task<T> {
        var callback: Callback<T>? = null

        abstract fun execute(result: Callback<T>)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun <T> with(task: Task<T>): Runner<T> = Runner(task)

    class Runner<T>(private val task: Task<T>) {
        fun run() {
            mainHandler.post {
                val once = object : Callback<T> {
                    private var done = false

                    override fun onSuccess(data: T) {
                        if (done) return
                        done = true
                        task.callback?.onSuccess(data)
                    }

                    override fun onFailure(errMsg: String) {
                        if (done) return
                        done = true
                        task.callback?.onFailure(errMsg)
                    }
                }
                try {
                    task.execute(once)
                } catch (e: RuntimeException) {
                    once.onFailure(e.toString())
                }
            }
        }
    }
}
