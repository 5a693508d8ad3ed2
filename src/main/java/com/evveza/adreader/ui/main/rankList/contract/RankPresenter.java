package com.evveza.adreader.ui.main.rankList.contract;

import com.evveza.adreader.ui.main.rankList.item.RankItemFragment;
import com.evveza.adreader.ui.main.rankList.contract.model.RankBook;
import com.evveza.adreader.ui.main.rankList.contract.model.RankBookBean;
import com.evveza.adreader.ui.main.rankList.contract.model.RankCategory;

import java.util.List;
import java.util.Map;

/**
 * Presenter side of the rank list contract; RankView is bound to this type through
 * BaseContractView.
 */
public interface RankPresenter {

    /**
     * Same shape as RankView.setEmpty, so the empty state can be set through the presenter as
     * well.
     */
    void setEmpty(boolean show);

    /**
     * Same shape as RankView.showLoading.
     */
    void showLoading(boolean show);

    /**
     * 取消请求
     */
    void cancel();

    /**
     * 请求数据
     *
     * @param forceUpdate 强制刷新数据 false先从缓存加载数据，同时请求服务器，true 直接从服务器拉取数据
     */
    void sendRequest(String rankItemId, String labelName, boolean forceUpdate);

    /**
     * 获取排行类型
     *
     * @param index
     * @return
     */
    int getRankType(int index);

    /**
     * 通过名字获取排行索引
     *
     * @param name
     */
    int indexOfTab(String name);

    /**
     * 获取标签的名字，包括排行分类跟一级排行
     *
     * @param index
     * @return
     */
    String getTabName(int index);

    /**
     * 获取排行榜的数量
     *
     * @return
     */
    int getTabCount();

    /**
     * 格式化 返回 bookcity/rank/mianfeiyuedu/month/1 构成的url
     *
     * @param rankType
     * @param rankItemType
     * @param index
     * @return
     */
    String formatRank(int rankType, int rankItemType, int index);

    /**
     * 获取书籍 可以根据rankType, cat, 跟位置换算
     *
     * @param rankType
     * @param cat
     * @return
     */
    List<RankBook> getBooks(int rankType, int cat);

    /**
     * 根据总页数需要跟id 解析得到 位置,注意 rankType有可能是二级类型 所以需要判断
     *
     * @param rankType
     * @return
     */

    int getRankIndex(int rankType, int cat);

    /**
     * 查找指定位置的书籍
     *
     * @param rankType
     * @param cat
     * @param position 相对于rankType, cat的位置
     * @return
     */
    RankBook getBook(int rankType, int cat, int position);

    /**
     * 保存最后一次访问的 排行榜数据
     *
     * @param rankName
     */
    void saveLastRank(String rankName);

    /**
     * 通过排行类型得到分类名字
     *
     * @param rankType
     * @return
     */
    String getRankName(int rankType);

    /**
     * 找到 其对应的索引值
     *
     * @param rankItemType 排行类型 2级的排行类型
     * @param id           对应filter的id
     * @return
     */
    int findIndex(int rankItemType, String id);

    /**
     * 获取	设置数据的起始 offset
     *
     * @param curPage
     * @param pageSize
     * @return
     */
    int getOffset(int curPage, int pageSize);

    /**
     * 通过rank分类， filter跟Type, 确定是否存在
     *
     * @param id
     * @param cat
     * @return
     */
    List<RankBook> queryBooks(String id, String cat);

    int getSize();

    /**
     * 切换到第index个榜单页面时调用，筛选条件作用于该榜单
     */
    void selectRank(int index);

    /**
     * 根据filter，返回 处理好的一级属性，以及二级属性的数据
     *
     * @param filter
     * @return
     */
    List<RankCategory> getRankItems(RankBookBean filter);

    /**
     * 获取排行和对应id的合并
     *
     * @param initRank
     * @param last
     */
    List<RankItemFragment> mergeCategories(List<RankItemFragment> initRank, List<RankCategory> last, String id);

    /**
     * subPos is also the position argument that updateBook takes.
     */
    void updateRange(int truePageNumber, int pageSize, int subPos, int size);

    /**
     * 获取filter 相同的数据
     *
     * @param filter
     */
    void applyFilter(RankBookBean filter);

    void updateBook(int cateId, int subPos);

    /**
     * Values are StringBuilder, so the text for a key can be appended in place without replacing
     * the map entry.
     */
    Map<String, StringBuilder> getPendingTexts();

    /**
     * 用来模拟缓存的key
     *
     * @return
     */
    String getCacheKey();

    /**
     * Same signature as RankView.showToast.
     */
    void showToast(String message);
}
