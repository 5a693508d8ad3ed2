package ad.sdk.internal.core.tracker

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * 跟踪应用里的页面，找出最上面的页面及其方向。
 *
 * It registers itself for the application's activity callbacks when first used; a page created
 * before that is found through the process's ActivityThread, which lists every live page.
 */
class ActivityTracker private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        @JvmStatic
        val instance: ActivityTracker by lazy { ActivityTracker().also { it.register() } }
    }

    /** Live pages, oldest first; the last resumed one is moved to the end. */
    private val activities = ArrayList<WeakReference<Activity>>()

    private fun register() {
        currentApplication()?.registerActivityLifecycleCallbacks(this)
    }

    /**
     * 最上面（最后显示）的页面，没有时为 null
     */
    fun topActivity(): Activity? {
        synchronized(activities) {
            for (i in activities.indices.reversed()) {
                val activity = activities[i].get()
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    return activity
                }
            }
        }
        return resumedActivityOfProcess()
    }

    /**
     * 页面方向：Configuration.ORIENTATION_PORTRAIT (1) 或 ORIENTATION_LANDSCAPE (2)，
     * 没有页面时为 ORIENTATION_UNDEFINED (0)
     */
    fun orientationOf(activity: Activity?): Int {
        return activity?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_UNDEFINED
    }

    private fun remember(activity: Activity) {
        synchronized(activities) {
            activities.removeAll { it.get() == null || it.get() === activity }
            activities.add(WeakReference(activity))
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = remember(activity)

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) = remember(activity)

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        synchronized(activities) {
            activities.removeAll { it.get() == null || it.get() === activity }
        }
    }

    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    private fun currentApplication(): Application? {
        return try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The page of this process that is not paused, read from ActivityThread.mActivities.
     */
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    private fun resumedActivityOfProcess(): Activity? {
        return try {
            val threadClass = Class.forName("android.app.ActivityThread")
            val thread = threadClass.getMethod("currentActivityThread").invoke(null) ?: return null
            val field = threadClass.getDeclaredField("mActivities")
            field.isAccessible = true
            val records = field.get(thread) as? Map<*, *> ?: return null
            var found: Activity? = null
            for (record in records.values) {
                if (record == null) continue
                val pausedField = record.javaClass.getDeclaredField("paused")
                pausedField.isAccessible = true
                val activityField = record.javaClass.getDeclaredField("activity")
                activityField.isAccessible = true
                val activity = activityField.get(record) as? Activity ?: continue
                if (!pausedField.getBoolean(record)) {
                    found = activity
                }
            }
            found
        } catch (e: Exception) {
            null
        }
    }
}
