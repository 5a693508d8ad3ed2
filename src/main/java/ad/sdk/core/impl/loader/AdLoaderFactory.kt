package ad.sdk.core.impl.loader

import ad.sdk.core.impl.loader.task.AdLoadTask
import android.content.Context
import com.zalroro.ad.yzz.network.bean.response.GetPageMsgRes

/**
 * 按页面信息创建加载广告的任务。
 */
object AdLoaderFactory {

    /**
     * The task takes its own copy of the response's ad_list, which the caller clears right after.
     */
    fun create(context: Context, res: GetPageMsgRes?): AdLoadTask {
        return AdLoadTask(context, ArrayList(res?.ad_list ?: emptyList()))
    }
}
