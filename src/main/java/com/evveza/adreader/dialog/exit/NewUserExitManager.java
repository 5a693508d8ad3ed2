/*
 * Picks which recommended books to offer a new reader on leaving, from a server config that
 * requestConfig loads asynchronously. Once the config has arrived, the caller passes the elapsed
 * reading seconds to getBooksAtTime. It checks canShow (the word range from the provider plus
 * per-instance, per-day and total limits), finds the matching time slot, sets the mode from the
 * book at cursor and takes one or three books. The cursor, mode and last shown book ids carry over
 * between calls, and removeShownBooks uses those ids to drop books from the config. The per-day
 * and total counts are persisted through AppPrefs, keyed by config id.
 */
package com.evveza.adreader.dialog.exit;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.DateUtils;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新用户挽留弹窗策略
 */
public class NewUserExitManager{
	/**
	 * Supplies the cumulative word count that canShow checks; if it is null, canShow always
	 * returns false.
	 */
	private final ReadCumulativeWordsProvider callback;
	
	//配置config
	private NewUserExitCfg config;
	
	//该配置单日、累计已展示次数
	private int dailyCount;
	/**
	 * Loaded from AppPrefs when a config arrives and written back after each display, so these
	 * limits outlive this instance.
	 */
	private int totalCount;
	//本次已展示次数
	private int shownCount;
	
	/**
	 * Bounds of the allowed word range in words; the config gives them in units of 10000, so a
	 * config start of 2 becomes 20000. An endWords of 0 turns the range check off.
	 */
	private int startWords, endWords;
	
	//不同模式（单次、3次批量、特殊）
	private int mode;
	/**
	 * Mode values used in takeBooks; special is chosen by book type 2 and takes one book, like
	 * single.
	 */
	private final int modeSingle = 1;
	private final int modeBatch = 2;
	private final int modeSpecial = 3;
	
	//下一本要展示的书在列表中的位置
	private int cursor = 0;
	//本次展示的书
	private final List<NewUserExitCfg.TimeSlot.ListBean> shownBooks = new ArrayList<>();
	//本次展示过的书id
	private final Map<Integer, Integer> shownBookIds = new HashMap<>();
	
	/**
	 * cursor指针越界时从头开始展示
	 *
	 */
	private void wrapCursor(List<NewUserExitCfg.TimeSlot.ListBean> list) {
		// The cursor advances across calls and slots, so it is reset before any read; e.g. a list
		// of size 3 with cursor 3 starts again at 0.
		if (cursor >= list.size())
			cursor = 0;
	}
	
	/**
	 * 根据书的类型和样式确定弹窗展示模式
	 */
	private void updateMode(NewUserExitCfg.TimeSlot.ListBean bean) {
		// Type 2 takes priority over style; any other style leaves mode unchanged (0 on a new
		// instance, in which case takeBooks adds nothing).
		if (bean.getType() == 2)
			mode = modeSpecial;
		else if (bean.getStyle() == 1)
			mode = modeSingle;
		else if (bean.getStyle() == 2)
			mode = modeBatch;
	}


	
	/**
	 * 单本模式取一本书，批量模式取三本书
	 * @param list 书籍列表节点
	 * @return 本次展示的书
	 */
	private List<NewUserExitCfg.TimeSlot.ListBean> takeBooks(List<NewUserExitCfg.TimeSlot.ListBean> list) {
		// Clearing here means shownBookIds reflects only the most recent display.
		shownBooks.clear();
		shownBookIds.clear();
		switch(mode) {
			case modeSingle:
			case modeSpecial:
				// Relies on getBooksAtTime having wrapped cursor first; after the increment,
				// cursor may equal the list size until the next call wraps it.
				shownBooks.add(list.get(cursor));
				
				shownBookIds.put(list.get(cursor).getBookId(), 0);
				cursor++;
				break;
			case modeBatch:
				// Wrapping after each step lets three picks come from a shorter list; e.g. a
				// two-book list at cursor 1 yields indices 1, 0, 1.
				for (int i = 0; i < 3; i++) {
					shownBooks.add(list.get(cursor));
					
					shownBookIds.put(list.get(cursor).getBookId(), 0);
					cursor++;
					
					wrapCursor(list);
				}
				break;
		}
		
		// Counters rise only when something was taken, which needs mode 1, 2 or 3.
		if (shownBooks.size() > 0) {
			shownCount++;
			//记录该配置弹出次数
			dailyCount++;
			AppPrefs.saveReadQuitTimesToday(config.getId(), dailyCount);
			
			totalCount++;
			AppPrefs.setReadQuitMaxTimes(config.getId(), totalCount);
		}
		
		return shownBooks;
	}
	
	/**
	 * 根据阅读时长获取当前时间点需要展示的书
	 *
	 * @param readTimeInSec 当前阅读时长（秒）
	 * @return 需要展示的书
	 */
	public List<NewUserExitCfg.TimeSlot.ListBean> getBooksAtTime(int readTimeInSec) {
		// Returns null before the config loads and once any limit is reached.
		if (!canShow())
			return null;
		
		for (int i = 0; i < config.getList().size(); i++) {
			// Slots are tried in list order on a half-open minute range converted to seconds; e.g.
			// startMin 5 and endMin 10 match 300 to 599 seconds, and the first match wins.
			if (readTimeInSec >= config.getList().get(i).getStartMin() * 60 &&
					readTimeInSec < config.getList().get(i).getEndMin() * 60) {
				// A matching slot with no books ends the search instead of trying later slots.
				if (config.getList().get(i).getList() == null ||
						config.getList().get(i).getList().size() == 0)
					return null;
				
				//防止cursor越界
				wrapCursor(config.getList().get(i).getList());

				//填入mode
				updateMode(config.getList().get(i).getList().get(cursor));
				
				return takeBooks(config.getList().get(i).getList());
			}
		}
		return null;
	}
	
	/**
	 * Returns 0 until a config with a slot list has loaded.
	 */
	public int getConfigId() {
		if (hasConfig()) {
			return config.getId();
		}
		return 0;
	}
	
	public int getMode() {
		return mode;
	}
	
	/**
	 * 配置是否允许展示挽留弹窗
	 *
	 * @return 配置允许且未超过展示次数
	 */
	public boolean canShow() {
		if (callback == null) 
			return false;
		
		if (!hasConfig())
			return false;
		
		int readWords = callback.getReadCumulativeWords();
		
		// With a nonzero end, a count equal to either bound still passes.
		if (endWords != 0)
			if (readWords < startWords || readWords > endWords)
				return false;
		
		// Each limit is compared with >=, so a configured limit of 0 blocks every display.
		if (shownCount >= config.getCounts())
			return false;
		
		if (dailyCount >= config.getSingleDayCounts())
			return false;

		if (totalCount >= config.getTotalCounts())
			return false;
		
		return true;
	}
	
	/**
	 * 有配置才能展示
	 *
	 * @return 是否有配置
	 */
	public boolean hasConfig() {
		// A config without a slot list counts as absent, which blocks canShow and getBooksAtTime.
		return config != null && config.getList() != null;
	}
	
	/**
	 * 请求接口配置数据
	 */
	public void requestConfig(int bookId) {
		// The same map builds the URL and is sent as the form body.
		Map<String, String> params = new HashMap<>();
		String shelfBookIds = DateUtils.getShelfBookIds();
		params.put("readerBookId", bookId + "");
		params.put("shelfBookIds", shelfBookIds);
		String url = ActionUrl.getUrl(EvveZaApplication.getContext(), ActionType.readNewUserConfigNew, params);
		
		// The response arrives later, so config stays null and canShow stays false until a
		// response with code 0 is converted.
		ApiEngine.postFormASyncWithTag(String.valueOf(this), url, params, new ApiListener() {
			@Override
			public void onResponse(ApiResponse response) {
				if (response != null && response.getCode() == 0) {
					// Replaces any earlier config; if conversion gives null, hasConfig becomes
					// false.
					config = (NewUserExitCfg) ReaderAppUtils.convertObject(response.getData(), new TypeToken<NewUserExitCfg>() {
					}.getType());
					
					if (config != null) {
						String log = "配置id == " + config.getId() + "   配置总次数 == " + config.getTotalCounts()
								+ "   单日次数 == " + config.getSingleDayCounts() + "   单次数 == " + config.getCounts() +
								"   开始字数 == " + config.getStartReaderWords() + "   结束字数 == " + config.getEndReaderWords();
					}
					
					if (config != null) {
						// Restores the stored counts for this config id; shownCount is not reset,
						// so it keeps counting across reloads in this instance.
						dailyCount = AppPrefs.getReadQuitTimesToday(config.getId());
						totalCount = AppPrefs.getReadQuitMaxTimes(config.getId());
						startWords = config.getStartReaderWords() * 10000;
						endWords = config.getEndReaderWords() * 10000;
						
						String log = "本地存储  配置id == " + config.getId() + "   该配置已展示总次数 == " + totalCount + "   该配置已展示单日次数 == " + dailyCount;
					}
				}
			}
			
			@Override
			public void onFailure(int responseCode, String msg) {
				
			}
		}, true);
	}
	
	public NewUserExitManager(ReadCumulativeWordsProvider cb) {
		this.callback = cb;
	}
	
	/**
	 * 在配置中删除已展示过的书
	 */
	public void removeShownBooks() {
		if (!hasConfig()) {
			return;
		}
		for (int i = 0; i < config.getList().size(); i++) {
			if (config.getList().get(i).getList() == null)
				continue;
			// Removes through the iterator while walking the slot. Every removal moves cursor back
			// by one, never below 0; e.g. cursor 3 after a three-book batch becomes 0 when each of
			// those books appears once.
			Iterator<NewUserExitCfg.TimeSlot.ListBean> it = config.getList().get(i).getList().iterator();
			while (it.hasNext()) {
				NewUserExitCfg.TimeSlot.ListBean bean = it.next();
				if (shownBookIds.containsKey(bean.getBookId())) {
					it.remove();
					if (cursor > 0) {
						cursor--;
					}
				}
			}
		}
	}
}
