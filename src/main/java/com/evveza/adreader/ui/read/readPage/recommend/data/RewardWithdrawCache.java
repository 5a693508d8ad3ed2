/*
 * Keeps one record of reward withdrawal progress for the current day in shared preferences, and
 * answers simple questions about its items and stage thresholds. The record sits under one key as
 * the date, an underscore, then the record as JSON. loadLocalCache returns it only for today's
 * date and otherwise returns a fresh default, so progress restarts each day. saveLocalCache writes
 * in that same format on a background thread.
 */
package com.evveza.adreader.ui.read.readPage.recommend.data;

import com.google.gson.Gson;
import com.evveza.ad.AdSdk;
import com.evveza.ad.logic.model.RewardWithdrawConfig;
import com.evveza.ad.logic.model.RewardWithdrawLocalData;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.YYUtils;
import com.evveza.common.database.YYSharedPreferences;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;

import java.util.List;

public class RewardWithdrawCache {

    public static RewardWithdrawLocalData loadLocalCache() {
        String dateStr = YYUtils.getCurrDate("yyyy-MM-dd");
        String split = "_";
        String localData = YYSharedPreferences.getSPDataValue(AdSdk.getAppContext(), "reward_withdraw_local", "");
        // The stored text must contain today's date followed by the underscore, so a record saved
        // on any other day gives the default. The JSON is read from just past the prefix's length,
        // which matches saveLocalCache writing the date first.
        if (!localData.equals("") && localData.contains(dateStr + split)) {
            String prefix = dateStr + split;
            String json = localData.substring(prefix.length());
            try {
                return YYUtils.jsonToObject(json, RewardWithdrawLocalData.class);
            } catch (Exception e) {
                // JSON that cannot be parsed falls back to the default instead of failing the
                // caller.
                e.printStackTrace();
                return RewardWithdrawLocalData.createDefault();
            }
        } else
            return RewardWithdrawLocalData.createDefault();
    }

    public static void saveLocalCache(RewardWithdrawLocalData data) {
        if(data == null){
            return;
        }
        // The date is read when the task runs, not when it is submitted, and this method returns
        // before anything is written.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.LOW) {
            @Override
            public void run() {
                String json = new Gson().toJson(data);
                String date = YYUtils.getCurrDate("yyyy-MM-dd");
                YYSharedPreferences.setSPDataValue(AdSdk.getAppContext(), "reward_withdraw_local", date + "_" + json);
            }
        });
    }


    public static boolean allReachedStage(List<RewardWithdrawLocalData.WithdrawItemData> dateList) {
        if (dateList == null || dateList.isEmpty()) {
            return false;
        }
        for (RewardWithdrawLocalData.WithdrawItemData data : dateList) {
            // Any state below 2 fails. allCompleted needs exactly 3 for every item, so a list that
            // passes it also passes this check.
            if (data.state < 2) {
                return false;
            }
        }
        return true;
    }

    public static boolean allCompleted(List<RewardWithdrawLocalData.WithdrawItemData> dateList) {
        if (dateList == null || dateList.isEmpty()) {
            return false;
        }
        for (RewardWithdrawLocalData.WithdrawItemData data : dateList) {
            if (data.state != 3) {
                return false;
            }
        }
        return true;
    }


    public static int getStageCount(int stage, RewardWithdrawConfig config) {
        if (config == null) {
            return 0;
        }
        // Stages 0, 1 and 2 map to the first, second and third thresholds. Any other stage, such
        // as 3, gives 0, as does a null config.
        if (stage == 0) {
            return config.firstStage;
        }
        if (stage == 1) {
            return config.secondStage;
        }
        if (stage == 2) {
            return config.thirdStage;
        }
        return 0;
    }
}
