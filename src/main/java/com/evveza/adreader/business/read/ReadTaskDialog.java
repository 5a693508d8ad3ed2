package com.evveza.adreader.business.read;

import com.evveza.adreader.business.common.BaseDialogFragment;

/**
 * 阅读任务弹窗，以 "read_task_tag" 加在阅读页上；阅读任务配置刷新后由阅读页关闭。
 * 弹窗里的操作交给宿主页面的 ReadTaskListener。
 */
public class ReadTaskDialog extends BaseDialogFragment {

    /**
     * 宿主页面处理阅读任务弹窗里的操作
     */
    public interface ReadTaskListener {
        /**
         * 弹窗关闭
         */
        void dismiss();

        /**
         * 去登录，type 为登录方式
         */
        void login(String type);

        /**
         * 领取奖励，type 1 为阅读时长任务，其他为新书任务
         */
        void rightGet(int type);

        /**
         * 看视频多领奖励，code 1 为阅读时长任务，其他为新书任务
         */
        void showVideo(int code);
    }
}
