package com.evveza.adreader.ui.main.rankList.contract;

import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.rankList.contract.model.RankBook;
import com.evveza.adreader.ui.main.rankList.contract.model.RankBookBean;
import com.evveza.adreader.ui.main.rankList.contract.model.RankCategory;
import com.evveza.adreader.ui.main.rankList.item.RankItemFragment;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the rank page's configuration: the channels (a channel index is what the pages call a
 * classify index), their ranks (a rank index is a tab index) and the ranks' labels, with the
 * channel selected for the whole page and the label selected for each rank. The pages read all
 * of it through this presenter, which also forwards their state changes to the rank view.
 */
public class RankListPresenterImpl implements RankPresenter {
    private final String tag = "rank_list_config_info";
    private RankView view;
    private RankBookBean data;
    private int channelIndex;
    private int rankIndex;
    /**
     * Selected label position per "channel index:rank name".
     */
    private final Map<String, Integer> labelPositions = new HashMap<>();

    public RankListPresenterImpl(RankView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setEmpty(boolean show) {
        if (view != null) {
            view.setEmpty(show);
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (view != null) {
            view.showLoading(show);
        }
    }

    @Override
    public void showToast(String message) {
        if (view != null) {
            view.showToast(message);
        }
    }

    @Override
    public void cancel() {
        view = null;
        HttpEngine.getInstance().cancel(tag);
    }

    /**
     * Loads the configuration, asking for the given classify, rank and navigation; the view gets
     * it through showFilter, or showTabTitle when it cannot be had.
     */
    @Override
    public void updateRange(int classifyId, int rankId, int navType, int navId) {
        Map<String, String> params = new HashMap<>();
        params.put("classifyId", String.valueOf(classifyId));
        params.put("rankId", String.valueOf(rankId));
        params.put("navType", String.valueOf(navType));
        params.put("navId", String.valueOf(navId));
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.mainBookRankListNew, params);
        ApiEngine.postFormASyncWithTag(tag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                RankView v = view;
                if (v == null) {
                    return;
                }
                RankBookBean bean = response.getCode() == 0
                        ? ReaderAppUtils.convertObject(response.getData(), RankBookBean.class) : null;
                if (bean == null || bean.channels == null || bean.channels.isEmpty()) {
                    v.showTabTitle(0, "");
                    return;
                }
                if (bean.books == null) {
                    bean.books = new ArrayList<>();
                }
                v.showFilter(bean);
            }

            @Override
            public void onFailure(int code, String msg) {
                RankView v = view;
                if (v != null) {
                    v.showTabTitle(0, "");
                }
            }
        }, false);
    }

    @Override
    public void applyFilter(RankBookBean filter) {
        data = filter;
        labelPositions.clear();
        channelIndex = clamp(filter.channelIndex, filter.channels.size());
        rankIndex = clamp(filter.rankIndex, ranksOf(channelIndex).size());
    }

    @Override
    public List<RankCategory> getRankItems(RankBookBean filter) {
        if (filter == null || filter.channels == null || filter.channels.isEmpty()) {
            return null;
        }
        int index = clamp(filter.channelIndex, filter.channels.size());
        List<RankBookBean.RankItem> ranks = filter.channels.get(index).ranks;
        if (ranks == null || ranks.isEmpty()) {
            return null;
        }
        List<RankCategory> categories = new ArrayList<>();
        for (RankBookBean.RankItem rank : ranks) {
            RankCategory category = new RankCategory();
            category.id = rank.id;
            category.name = rank.name;
            categories.add(category);
        }
        return categories;
    }

    /**
     * One page per rank of the selected channel, in the same order as the categories.
     */
    @Override
    public List<RankItemFragment> mergeCategories(List<RankItemFragment> initRank, List<RankCategory> last, String id) {
        initRank.clear();
        List<RankBookBean.RankItem> ranks = ranksOf(channelIndex);
        for (int i = 0; i < last.size(); i++) {
            RankCategory category = last.get(i);
            RankBookBean.RankItem rank = i < ranks.size() ? ranks.get(i) : null;
            String displayName = rank != null && !TextUtils.isEmpty(rank.displayName) ? rank.displayName : category.name;
            int type = rank != null ? rank.type : 1;
            RankItemFragment fragment = RankItemFragment.newInstance(id, i, displayName, type, category.name);
            fragment.setDataManager(this);
            initRank.add(fragment);
        }
        return initRank;
    }

    @Override
    public int getSize() {
        return rankIndex;
    }

    @Override
    public void selectRank(int index) {
        rankIndex = clamp(index, ranksOf(channelIndex).size());
    }

    @Override
    public int getTabCount() {
        return getRankType(channelIndex);
    }

    @Override
    public int getRankType(int index) {
        RankBookBean.RankChannel channel = channelAt(index);
        return channel == null ? 0 : channel.id;
    }

    @Override
    public String getTabName(int index) {
        RankBookBean.RankChannel channel = channelAt(index);
        return channel == null || channel.name == null ? "" : channel.name;
    }

    /**
     * The selected channel when it has the rank, otherwise the first channel that has it.
     */
    @Override
    public int indexOfTab(String name) {
        if (findIndex(channelIndex, name) >= 0) {
            return channelIndex;
        }
        if (data != null && data.channels != null) {
            for (int i = 0; i < data.channels.size(); i++) {
                if (findIndex(i, name) >= 0) {
                    return i;
                }
            }
        }
        return channelIndex;
    }

    @Override
    public int findIndex(int rankItemType, String id) {
        List<RankBookBean.RankItem> ranks = ranksOf(rankItemType);
        for (int i = 0; i < ranks.size(); i++) {
            if (TextUtils.equals(ranks.get(i).name, id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getRankIndex(int rankType, int cat) {
        RankBookBean.RankItem rank = rankAt(rankType, cat);
        return rank == null ? 0 : rank.id;
    }

    /**
     * The banner picture of the selected channel's rank at rankType.
     */
    @Override
    public String getRankName(int rankType) {
        RankBookBean.RankItem rank = rankAt(channelIndex, rankType);
        return rank == null ? "" : rank.bannerUrl;
    }

    @Override
    public int getOffset(int curPage, int pageSize) {
        RankBookBean.RankItem rank = rankAt(curPage, pageSize);
        if (rank == null) {
            return 0;
        }
        Integer position = labelPositions.get(curPage + ":" + rank.name);
        return position == null ? 0 : position;
    }

    @Override
    public List<RankBook> getBooks(int rankType, int cat) {
        RankBookBean.RankItem rank = rankAt(rankType, cat);
        return rank == null || rank.labels == null ? new ArrayList<>() : rank.labels;
    }

    @Override
    public RankBook getBook(int rankType, int cat, int position) {
        List<RankBook> labels = getBooks(rankType, cat);
        return position >= 0 && position < labels.size() ? labels.get(position) : null;
    }

    /**
     * "channel·label", the text of a rank's filter.
     */
    @Override
    public String formatRank(int rankType, int rankItemType, int index) {
        RankBook label = getBook(rankType, rankItemType, index);
        String channel = getTabName(rankType);
        if (label == null || TextUtils.isEmpty(label.name)) {
            return channel;
        }
        return TextUtils.isEmpty(channel) ? label.name : channel + "·" + label.name;
    }

    /**
     * The labels of the rank named cat in the channel named id.
     */
    @Override
    public List<RankBook> queryBooks(String id, String cat) {
        int channel = channelIndexOf(id);
        if (channel < 0) {
            return new ArrayList<>();
        }
        return getBooks(channel, findIndex(channel, cat));
    }

    /**
     * For each rank name, the names of the channels that have it, joined by commas.
     */
    @Override
    public Map<String, StringBuilder> getPendingTexts() {
        Map<String, StringBuilder> texts = new LinkedHashMap<>();
        if (data == null || data.channels == null) {
            return texts;
        }
        for (RankBookBean.RankChannel channel : data.channels) {
            if (channel.ranks == null) {
                continue;
            }
            for (RankBookBean.RankItem rank : channel.ranks) {
                StringBuilder builder = texts.get(rank.name);
                if (builder == null) {
                    builder = new StringBuilder();
                    texts.put(rank.name, builder);
                } else {
                    builder.append(",");
                }
                builder.append(channel.name);
            }
        }
        return texts;
    }

    /**
     * The name of the label selected for the selected rank.
     */
    @Override
    public String getCacheKey() {
        RankBook label = getBook(channelIndex, rankIndex, getOffset(channelIndex, rankIndex));
        return label == null || label.name == null ? "" : label.name;
    }

    @Override
    public void saveLastRank(String rankName) {
        int channel = channelIndexOf(rankName);
        if (channel >= 0 && channel != channelIndex) {
            channelIndex = channel;
            // Every page takes the other channel's labels and loads again.
            if (view != null) {
                view.setHasMore(false, rankIndex);
            }
        }
    }

    /**
     * Selects the channel named rankItemId and, for the selected rank, the label named labelName,
     * then has the pages load again.
     */
    @Override
    public void sendRequest(String rankItemId, String labelName, boolean forceUpdate) {
        String rankName = rankNameAt(channelIndex, rankIndex);
        if (forceUpdate) {
            saveLastRank(rankItemId);
        }
        int rank = findIndex(channelIndex, rankName);
        if (rank >= 0) {
            List<RankBook> labels = getBooks(channelIndex, rank);
            for (int i = 0; i < labels.size(); i++) {
                if (TextUtils.equals(labels.get(i).name, labelName)) {
                    labelPositions.put(channelIndex + ":" + rankName, i);
                    break;
                }
            }
        }
        if (view != null) {
            view.setHasMore(true, rankIndex);
        }
    }

    /**
     * Selects the rank with id cateId and its label at subPos, then shows that rank's page.
     */
    @Override
    public void updateBook(int cateId, int subPos) {
        List<RankBookBean.RankItem> ranks = ranksOf(channelIndex);
        for (int i = 0; i < ranks.size(); i++) {
            if (ranks.get(i).id == cateId) {
                rankIndex = i;
                labelPositions.put(channelIndex + ":" + ranks.get(i).name, Math.max(subPos, 0));
                if (view != null) {
                    view.setHasMore(false, i);
                }
                return;
            }
        }
    }

    private int channelIndexOf(String name) {
        if (data == null || data.channels == null) {
            return -1;
        }
        for (int i = 0; i < data.channels.size(); i++) {
            if (TextUtils.equals(data.channels.get(i).name, name)) {
                return i;
            }
        }
        return -1;
    }

    private String rankNameAt(int channel, int rank) {
        RankBookBean.RankItem item = rankAt(channel, rank);
        return item == null ? "" : item.name;
    }

    private RankBookBean.RankChannel channelAt(int index) {
        if (data == null || data.channels == null || index < 0 || index >= data.channels.size()) {
            return null;
        }
        return data.channels.get(index);
    }

    private List<RankBookBean.RankItem> ranksOf(int channel) {
        RankBookBean.RankChannel item = channelAt(channel);
        return item == null || item.ranks == null ? new ArrayList<>() : item.ranks;
    }

    private RankBookBean.RankItem rankAt(int channel, int rank) {
        List<RankBookBean.RankItem> ranks = ranksOf(channel);
        return rank >= 0 && rank < ranks.size() ? ranks.get(rank) : null;
    }

    private static int clamp(int index, int size) {
        return index >= 0 && index < size ? index : 0;
    }
}
