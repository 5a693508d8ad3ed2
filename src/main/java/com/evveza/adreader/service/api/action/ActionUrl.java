/*
 * Holds the backend endpoint URLs as static strings and turns an ActionType into one of them, then
 * signs that URL with the current client identity. getUrl picks an endpoint in a switch and passes
 * it to the three-argument signUrl. That method reads the channel id, the cached primary key, the
 * user id, the device id, the sex key, the token, the session token, whether WeChat is installed
 * and the device info's signExtra, and passes them with the caller's params to YYUrl.signUrl. All
 * state is static. Three of the URL fields are not final, and the others are fixed when the class
 * is loaded. Before signing, the application context must already be the app's Application
 * subclass.
 */
package com.evveza.adreader.service.api.action;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.AppPrefs;
import com.evveza.adreader.util.ReaderAppUtils;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.wxapi.WechatApi;
import com.evveza.common.YYUrl;

import java.util.Map;

/**
 * Every member is static. Callers use the constants directly or go through getUrl and signUrl, and
 * never need an instance.
 */
public class ActionUrl {

    /**
     * A complete URL on its own host, built from none of the base constants below, so changing a
     * base leaves it as it is.
     */
    public static final String URL_LIUJIANFANG = "https://m.6.cn/e/bdgo?src=sk3noaqsri";

    /**
     * A final String set to a literal is a compile-time constant, and so is each "URL_BASE + path"
     * below. The compiler folds them, and classes that read them get the value copied in. After an
     * edit here, every class that uses them must be recompiled to pick up the change.
     */
    public static final String URL_BASE = "https://reader2.novel-app.example";
    /**
     * The prefix for most endpoints in this class, including the /goway and /assemble paths.
     * GOTUI_URL_BASE is an alias of it, so URL_GO_TUI_REGISTER goes to this same host.
     */
    public static final String URL_BASE_GOWAY = "https://goway.novel-app.example";
    /**
     * No constant in this class is built from URL_BASE_AD.
     */
    public static final String URL_BASE_AD = "https://ads.novel-app.example";
    /**
     * The H5 page URLs from here to URL_RAFFLE_RECORD already carry a query string ending in
     * YYFullScreen=1. Any extra parameter must be added with & and not with a second ?.
     */
    public static final String URL_USER_AGREEMENT = "https://h5.novel-app.example/appProtocol.html?protocolType=2&YYFullScreen=1";
    public static final String URL_PRIVATE_AGREEMENT = "https://h5.novel-app.example/appProtocol.html?protocolType=1&YYFullScreen=1";
    public static final String URL_CASH_OUT = "https://h5.novel-app.example/cash?YYFullScreen=1";
    /**
     * This must go through String.format with an integer before use. For example,
     * String.format(URL_RECOMMEND_END_PAGE, 42) ends in book_id=42, while a String argument throws
     * IllegalFormatConversionException. Used raw, the URL keeps the literal %d.
     */
    public static final String URL_RECOMMEND_END_PAGE = "https://h5.novel-app.example/endpage?YYFullScreen=1&book_id=%d";
    public static final String URL_RAFFLE_RECORD = "https://h5.novel-app.example/newRaffleRecord?YYFullScreen=1";
    /**
     * This is private, so inside this class it is reached only through getUrl's
     * bookStorePageSignle case, which signs it like any other endpoint.
     */
    private static final String URL_BOOK_STORE_PAGE_SINGLE = URL_BASE_GOWAY + "/goway/goread/app/bookStore/getSingle";

    public static final String GOTUI_URL_BASE = URL_BASE_GOWAY;
    /**
     * The prefix for the reporting endpoints below, such as read history, TTS, error log, shelf
     * logs, bus data and turn page.
     */
    public static final String BI_URL_BASE = "https://bi.novel-app.example";
    /**
     * Only URL_DOWNLOAD_CHAPTER_LIST is built from DL_URL_BASE. The other download URLs and
     * getUrl's downloadChapterList case write the same host out in full, so changing this constant
     * does not move them.
     */
    public static final String DL_URL_BASE = "https://dl.novel-app.example";
    public static final String ADS_NOTIFY_HOST = "https://anotify.novel-app.example";
    public static final String BI_NOTIFY_HOST = "https://bnotify.novel-app.example";

    //阅读历史的上报
    public static final String URL_READ_HISTORY_REPORT = BI_URL_BASE + "/api/history/button/create";

    public static final String URL_GO_TUI_REGISTER = GOTUI_URL_BASE + "/goway/tui/app/user/register";
    /**
     * This field is not final, so it is not a compile-time constant. It is set during class
     * initialization in source order, before URL_AD_VIP and URL_AD_VIP_WITH_CALLBACK further down
     * read it. Assigning it later leaves those two with the value they got at load time.
     */
    public static String URL_AD_VIP_BASE = "https://h5.novel-app.example/privilegeVIP";
    public static final String URL_LEAD_SCHEME = BI_URL_BASE + "/app/evt/deeplink/create";
    /**
     * Both URL_SEARCH and URL_HOME sit on URL_BASE and not on URL_BASE_GOWAY.
     */
    public static final String URL_SEARCH = URL_BASE + "/bookStore/search";
    public static final String URL_HOME = URL_BASE + "/bookStore/userCenter";
    public static final String URL_ALIPAY_BIND = URL_BASE_GOWAY + "/goway/uc/app/user/bind/bindAli";
    public static final String URL_ALIPAY_GET_AUTH = URL_BASE_GOWAY + "/goway/uc/app/user/login/getAliLoginUrl";

    /**
     * The phone-code, phone-login and phone-bind paths are reached through getUrl's phoneCode,
     * phoneLogin and phoneBind cases.
     */
    public static final String URL_PHONE_CODE = URL_BASE_GOWAY + "/goway/uc/app/user/pcode/send";
    public static final String URL_PHONE_LOGIN = URL_BASE_GOWAY + "/goway/uc/app/user/login/loginByPhone";
    public static final String URL_PHONE_BIND = URL_BASE_GOWAY + "/goway/uc/app/user/bind/bindPhone";
    public static final String URL_QQ_LOGIN = URL_BASE_GOWAY + "/goway/uc/app/user/login/loginByQQ";

    /**
     * The GZIP variant uses a v342 path, while URL_DOWNLOAD_BATCH_CHAPTER has none. getUrl keeps
     * them apart through the downloadBatchChapterGZIP and downloadBatchChapter cases.
     */
    public static final String URL_DOWNLOAD_BATCH_CHAPTER_GZIP = "https://dl.novel-app.example/userCenter/v342/batchDLChapter";

    /**
     * The host is written out here, and its text is the same as URL_BASE. It is not built from
     * URL_BASE, though, so changing URL_BASE does not move it.
     */
    public static final String URL_RECHARGE_CHECKING = "https://reader2.novel-app.example/api/recharge/checking";

    public static final String URL_EXCHANGE_VIP = URL_BASE_GOWAY + "/goway/act/app/coinVip/exchange";

    /**
     * getUrl's login case returns this path, which sits under /assemble on the URL_BASE_GOWAY
     * host.
     */
    public static final String URL_LOGIN = URL_BASE_GOWAY + "/assemble/app/auth/autoLogin";

    public static final String URL_WECHAT_BIND = URL_BASE_GOWAY + "/goway/uc/app/user/bind/bindWechatByCode";
    public static final String URL_WECHAT_LOGIN = URL_BASE_GOWAY + "/goway/uc/app/user/login/loginByWechatCode";
    public static final String URL_USER_CHECK_BIND = URL_BASE_GOWAY + "/goway/uc/app/user/bind/checkBind";
    public static final String URL_USER_GET_VIP_INFO = URL_BASE_GOWAY + "/assemble/app/read/getVipInfo";
    /**
     * getUrl's umengPhoneLogin case maps to this path.
     */
    public static final String URL_UMENG_LOGIN = URL_BASE_GOWAY + "/goway/uc/app/user/login/loginByYM";
    public static final String URL_DOWNLOAD_BATCH_CHAPTER = "https://dl.novel-app.example/userCenter/batchDLChapter";
    public static final String URL_DOWNLOAD_CHAPTER_LIST = DL_URL_BASE + "/userCenter/downloadChapterList";
    public static final String URL_GET_BOOK = URL_BASE_GOWAY + "/goway/goread/app/shelf/getBookByWapId";
    public static final String URL_GET_BOOK_DETAIL = URL_BASE_GOWAY + "/goway/goread/app/shelf/getBookDetail";
    public static final String URL_GET_BOOK_DETAIL_FULL = URL_BASE_GOWAY + "/goway/goread/app/book/detail";
    public static final String URL_GET_BOOK_DETAIL_RECOMMEND_LIST = URL_BASE_GOWAY + "/goway/goread/app/book/getDetailRecomList";
    public static final String URL_GET_BUILDIN_NEW = URL_BASE_GOWAY + "/goway/goread/app/shelf/getBookList";
    public static final String URL_SHELF_BOOK_PULL = URL_BASE_GOWAY + "/goway/goread/app/shelf/pullBook";
    public static final String URL_GET_USER_IP = URL_BASE_GOWAY + "/noway/app/ip";
    /**
     * One declaration defines two constants. URL_DOWNLOAD_CHAPTER is used by the downloadChapter
     * case, and URL_UPDATE_AUTO_BUY by the updateAutoBuy case.
     */
    public static final String URL_DOWNLOAD_CHAPTER = "https://dl.novel-app.example/userCenter/v310/downloadChapter", URL_UPDATE_AUTO_BUY = "https://dl.novel-app.example/asset/updateAuto";
    /**
     * URL_UPDATE_BI_INFO_DATA and URL_UPDATE_BI_INFO_DATA_SYNC share BI_URL_BASE and differ only
     * in their last path segment.
     */
    public static final String URL_UPDATE_BI_INFO_DATA = BI_URL_BASE + "/api/bus/create";
    public static final String URL_UPDATE_BI_INFO_DATA_SYNC = BI_URL_BASE + "/api/bus/createSyncly";
    public static final String URL_CHECK_APP_UPDATE = URL_BASE_GOWAY + "/goway/goinfra/app/pkg/checkAppUpdate";
    /**
     * This endpoint and the cloudyShelf save, delete, pull and query endpoints further down share
     * the /goway/uland/app/cloudyShelf path prefix.
     */
    public static final String URL_CHECK_CLOUDY_BOOK_PROGRESS = URL_BASE_GOWAY + "/goway/uland/app/cloudyShelf/get";
    public static final String URL_CHECK_STATE = URL_BASE_GOWAY + "/goway/goread/app/book/checkState";
    public static final String URL_PERSON = URL_BASE_GOWAY + "/assemble/app/ucenter/home";
    public static final String URL_MATRIX_LIST = URL_BASE_GOWAY + "/goway/retent/app/ads/item/getList";
    public static final String URL_BOOKSHELF_RECOMMEND = URL_BASE_GOWAY + "/goway/retent/app/shelf/getShelfRecommend";
    public static final String URL_CHAPTER_RECOMMEND = URL_BASE_GOWAY + "/goway/retent/app/chapter/getEndRecommend";
    /**
     * The page text is the same as URL_AD_VIP_BASE's starting value, but this field is final.
     * URL_AD_VIP_NEW and URL_AD_VIP_WITH_CALLBACK_NEW are therefore fixed at compile time and do
     * not follow any reassignment of the non-final fields.
     */
    public static final String URL_AD_VIP_BASE_NEW = "https://h5.novel-app.example/privilegeVIP";
    /**
     * This is computed once, at class initialization, from URL_AD_VIP_BASE. The declaration of
     * URL_AD_VIP_BASE must stay above this line. If it moved below, this would read null and
     * produce the text "null?YYFullScreen=1".
     */
    public static String URL_AD_VIP = URL_AD_VIP_BASE + "?YYFullScreen=1";
    public static final String URL_AD_VIP_NEW = URL_AD_VIP_BASE_NEW + "?YYFullScreen=1";
    /**
     * This adds recharge_and_buy=1 before YYFullScreen=1. Because it is not final, it can be
     * reassigned apart from URL_AD_VIP, and the two do not stay in step.
     */
    public static String URL_AD_VIP_WITH_CALLBACK = URL_AD_VIP_BASE + "?recharge_and_buy=1&YYFullScreen=1";
    public static final String URL_AD_VIP_WITH_CALLBACK_NEW = URL_AD_VIP_BASE_NEW + "?recharge_and_buy=1&YYFullScreen=1";

    /**
     * The task endpoints from here to URL_READ_TASK_GOLD_RECEIVE share the /goway/act/app/task
     * prefix. The exception is URL_READ_TASK_GOLD_GET_EXTR, which is under /assemble and is
     * reached through getUrl's readTaskExtr case.
     */
    public static final String URL_FULL_SCREEN_ADD_COINS = URL_BASE_GOWAY + "/goway/act/app/task/updateFullScreenStatus";
    public static final String URL_WBL_AD_ADD_COINS = URL_BASE_GOWAY + "/goway/act/app/task/finishEasyGrowAd";
    public static final String URL_READ_TASK_GOLD_CONFIG = URL_BASE_GOWAY + "/goway/act/app/task/getReadAgeTask";
    public static final String URL_READ_TASK_GOLD_GET_EXTR = URL_BASE_GOWAY + "/assemble/app/video/getSign";
    public static final String URL_READ_TASK_GOLD_FROM_END = URL_BASE_GOWAY + "/goway/act/app/task/TaskCheckCB";
    public static final String URL_READ_TASK_GOLD_NEW_BOOK = URL_BASE_GOWAY + "/goway/act/app/task/newBookReward";
    public static final String URL_READ_TASK_GOLD_RECEIVE = URL_BASE_GOWAY + "/goway/act/app/task/readAgeReqReward";
    /**
     * getUrl maps readNewUserConfig to this endpoint and readNewUserConfigNew to the rpExitPopup
     * one on the next line.
     */
    public static final String URL_READ_NEW_USER_CONFIG = URL_BASE_GOWAY + "/goway/goread/app/config/newbPop/getCfgInfo";
    public static final String URL_READ_NEW_USER_CONFIG_NEW = URL_BASE_GOWAY + "/goway/goread/app/config/rpExitPopup/getConf";

    public static final String URL_BOOK_STORE_FEED_MODULE = URL_BASE_GOWAY + "/goway/goread/app/feed/getFeedModuleInfo";
    public static final String URL_BOOK_STORE_FEED_CLICK = URL_BASE_GOWAY + "/goway/goread/app/feed/click";
    /**
     * The rank list, the recommend list and the search index below use the v4 paths.
     */
    public static final String URL_BOOK_STORE_RANK_LIST = URL_BASE_GOWAY + "/goway/goread/app/section/v4/book/list";
    public static final String URL_BOOK_STORE_RECOMMEND = URL_BASE_GOWAY + "/goway/goread/app/section/v4/recommend/list";
    public static final String URL_SEARCH_V4_INDEX = URL_BASE_GOWAY + "/goway/goread/app/search/v4/index";


    /**
     * getUrl's uploadBookId case returns this endpoint.
     */
    public static final String URL_UPLOAD_BOOKID = URL_BASE_GOWAY + "/goway/goread/app/shelf/idsPush";



    public static final String URL_TTS_REPORT = BI_URL_BASE + "/api/tts/button/creat";

    /**
     * The classify and rank endpoints down to URL_BOOK_VAULT_RANK_LIST_NEW are reached through
     * bookVaultCondition, bookVaultConditionSearch, bookRankList and bookRankListNew.
     * URL_BOOK_VAULT_RECOMMEND has no case in getUrl.
     */
    public static final String URL_BOOK_VAULT_RECOMMEND = URL_BASE_GOWAY + "/goway/goread/app/classify/index";
    public static final String URL_BOOK_VAULT_CONDITION = URL_BASE_GOWAY + "/goway/goread/app/classify/getCondition";
    public static final String URL_BOOK_VAULT_CONDITION_SEARCH = URL_BASE_GOWAY + "/goway/goread/app/classify/search";
    public static final String URL_BOOK_VAULT_RANK_LIST = URL_BASE_GOWAY + "/goway/goread/app/rank/bookList";
    public static final String URL_BOOK_VAULT_RANK_LIST_NEW = URL_BASE_GOWAY + "/goway/goread/app/rank/searchBook";

    /**
     * getUrl's bookRankListConfig case returns this endpoint.
     */
    public static final String URL_BOOT_RANK_LIST_CONFIG = URL_BASE_GOWAY + "/goway/goread/app/rank/index";

    /**
     * The two classify second-page endpoints are told apart in getUrl by the tagClassifySecondPage
     * and rankListSecondPage cases.
     */
    public static final String URL_BOOK_CLASSIFY_TAG_SECOND_PAGE = URL_BASE_GOWAY + "/goway/goread/app/classify/getNavTab";
    public static final String URL_BOOK_CLASSIFY_TAG_SECOND_PAGE_SEARCH = URL_BASE_GOWAY + "/goway/goread/app/classify/v352/search";

    public static final String URL_RANK_BANNER_LIST = URL_BASE_GOWAY + "/goway/goread/app/section/bannerList";


    /**
     * Each of the four search endpoints from here has its own ActionType case: searchIndex,
     * searchCondition, searchAssociate and searchByKeyword.
     */
    public static final String URL_SEARCH_INDEX = URL_BASE_GOWAY + "/goway/goread/app/search/index";
    public static final String URL_SEARCH_CONDITION = URL_BASE_GOWAY + "/goway/goread/app/search/getCondition";
    public static final String URL_SEARCH_ASSOCIATE = URL_BASE_GOWAY + "/goway/goread/app/search/getBookByAssociateWord";
    public static final String URL_SEARCH_BY_KEYWORD = URL_BASE_GOWAY + "/goway/goread/app/search/getBookByKeyword";

    public static final String URL_GET_READ_TASK_CONF = URL_BASE_GOWAY + "/goway/act/app/task/getReadTask";
    public static final String URL_ADD_READ_TIMER_RECORD = URL_BASE_GOWAY + "/goway/act/app/task/addTimerRcd";
    /**
     * getUrl's getUserReadConfig case returns this /assemble path. The getUserReadTaskConfig case
     * returns the act/app/assemble path on the next line.
     */
    public static final String URL_GET_USER_READ_CONFIG = URL_BASE_GOWAY + "/assemble/app/read/getInitCfg";
    public static final String URL_GET_USER_READ_TASK_CONFIG = URL_BASE_GOWAY + "/goway/act/app/assemble/getReadCfg";

    public static final String URL_UPDATE_SEX = URL_BASE_GOWAY + "/goway/uc/app/user/updateSex";
    public static final String URL_FIRST_BOOK = URL_BASE_GOWAY + "/goway/goread/app/shelf/reportFirstBookEvent";

    /**
     * getUrl maps getAppInfo to this endpoint, and updateCloudyBook and deleteCloudyBook to the
     * save and delete endpoints below.
     */
    public static final String URL_APP_BASIC_INFO = URL_BASE_GOWAY + "/assemble/app/basic/getAppInfo";
    public static final String URL_UPDATE_CLOUDY_SHELF = URL_BASE_GOWAY + "/goway/uland/app/cloudyShelf/save";
    public static final String URL_DELETE_CLOUDY_SHELF = URL_BASE_GOWAY + "/goway/uland/app/cloudyShelf/delete";
    public static final String URL_PULL_CLOUDY_SHELF = URL_BASE_GOWAY + "/goway/uland/app/cloudyShelf/pull";
    public static final String URL_QUERY_CLOUDY_SHELF = URL_BASE_GOWAY + "/goway/uland/app/cloudyShelf/query";
    public static final String URL_CLOUDY_BOOKSHELF_REPORT = BI_URL_BASE + "/api/uland/button/create";

    /**
     * getUrl maps bookStoreMain, secondBookStoreMain and bookStoreToggle to these v4 bookStore
     * paths.
     */
    public static final String URL_BOOK_STORE_MAIN = URL_BASE_GOWAY + "/goway/goread/app/bookStore/v4/getMain";
    public static final String URL_SECOND_BOOK_STORE_MAIN = URL_BASE_GOWAY + "/goway/goread/app/bookStore/v4/getSecondMain";
    public static final String URL_BOOK_STORE_TOGGLE = URL_BASE_GOWAY + "/goway/goread/app/bookStore/v4/toggle";
    /**
     * getUrl maps bookShelfSection and bookShelfSectionBookList to these shelf section endpoints.
     */
    public static final String URL_BOOK_SHELF_SECTION = URL_BASE_GOWAY + "/goway/goread/app/shelf/getSection";
    public static final String URL_BOOK_SHELF_SECTION_BOOK_LIST = URL_BASE_GOWAY + "/goway/goread/app/shelf/getSecBookList";


    public static final String URL_INNER_ERROR_LOG = BI_URL_BASE + "/api/errLog/create.do";
    public static final String URL_RECOMMEND_ADD_DEL_BOOK_REPORT = BI_URL_BASE + "/api/shelf/logBook";

    /**
     * getUrl's bookShelfBanner case returns this endpoint.
     */
    public static final String URL_BOOKSHELF_ADBANNER_TOGGLE = URL_BASE_GOWAY + "/goway/retent/app/shelf/toggleAdBanner";
    public static final String URL_RECOMMEND_REPORT = BI_URL_BASE + "/api/shelf/logTop";
    public static final String NEW_USER_TURN_PAGE = BI_URL_BASE + "/api/turnPage/create";
    /**
     * This sits on a host apart from every base constant in this class.
     */
    public static final String URL_KUXUN_AD = "https://www.ad-partner.example/pipi/newList";
    /**
     * 记录相关
     */
    public static final String URL_VIP_RECORD_LIST = URL_BASE_GOWAY + "/goway/ads/app/vip/getUserRcdList";
    /**
     * Each of these record lists has its own ActionType case: getRechargeRecordList,
     * getBookConsRecordList, getBookChapterConsRecordList and getWithdrawRecordList.
     */
    public static final String URL_RECHARGE_RECORD_LIST = URL_BASE_GOWAY + "/goway/uc/app/account/getYBRechargeList";
    public static final String URL_BOOK_CONS_RECORD_LIST = URL_BASE_GOWAY + "/assemble/app/asset/getBookList";
    public static final String URL_BOOK_CHAPTER_CONS_RECORD_LIST = URL_BASE_GOWAY + "/assemble/app/asset/getBookDetailList";
    public static final String URL_WITHDRAW_RECORD_LIST = URL_BASE_GOWAY + "/goway/uc/app/withdraw/order/list";
    public static final String URL_READ_TASK_FIRST_LOGIN = URL_BASE_GOWAY + "/goway/act/app/task/firstLogin";
    public static final String URL_READ_NEW_BOOK_UPLOAD = URL_BASE_GOWAY + "/goway/act/app/task/newBookUpload";
    /**
     * getUrl's accountLogout case returns this endpoint.
     */
    public static final String URL_ACCOUNT_LOGOUT = URL_BASE_GOWAY + "/goway/uc/app/user/login/logout";


    public static final String URL_AD_TAB_TYPE = URL_BASE_GOWAY + "/goway/retent/app/ads/getAdTabType";

    public static final String URL_OPEN_GET_AUTH_CODE = URL_BASE_GOWAY + "/goway/open/app/user/getAuthCode";

    /**
     * These pages sit on URL_BASE and already end in ?YYFullScreen=1, so any further parameter
     * must be added with &.
     */
    public static final String URL_UCENTER_LOGIN = URL_BASE + "/h5/ucenter/login?YYFullScreen=1";
    public static final String URL_UCENTER_BIND = URL_BASE + "/h5/ucenter/bind?YYFullScreen=1";
    /**
     * Unlike the other H5 pages, this one has no query string, so the first parameter added must
     * start with ?.
     */
    public static final String URL_BENEFIT = "https://h5.novel-app.example/benefit";

    /**
     * getCashRaffleConfig maps to the configuration endpoint and getCashRaffleResult to the draw
     * endpoint.
     */
    public static final String URL_CASH_RAFFLE_CONF =  URL_BASE_GOWAY + "/goway/act/app/cashRaffle/getConfInfo";

    public static final String URL_CASH_RAFFLE_DRAW =  URL_BASE_GOWAY + "/goway/act/app/cashRaffle/draw";


    /**
     * getUrl maps mainBookClassify, mainBookRankListNew and mainBookRankListItemNew to these v4
     * classify and rank paths.
     */
    public static final String URL_MAIN_BOOK_CLASSIFY = URL_BASE_GOWAY + "/goway/goread/app/classify/v4/index";
    public static final String URL_MAIN_BOOK_RANK_LIST_NEW = URL_BASE_GOWAY + "/goway/goread/app/rank/v4/index";
    public static final String URL_MAIN_BOOK_RANK_LIST_PAGE_NEW = URL_BASE_GOWAY + "/goway/goread/app/rank/v4/searchBook";

    /**
     * getUrl maps mainBookShelfCheckSign and mainBookShelfCheckSignBenefit to the sign-in state
     * and shelf benefit endpoints.
     */
    public static final String URL_MAIN_BOOK_SHELF_CHECK_SIGN = URL_BASE_GOWAY + "/goway/act/app/signin/getSignInState";
    public static final String URL_MAIN_BOOK_SHELF_CHECK_SIGN_BENEFIT = URL_BASE_GOWAY + "/goway/act/app/assemble/getShelfBenefit";


    /**
     * getUrl's bookStoreTreeBookByRankId case returns this endpoint.
     */
    public static final String URL_BOOK_STORE_TREE_BOOK_BY_RANKID = URL_BASE_GOWAY + "/goway/goread/app/rank/getTreeWithBookByRankId";


    /**
     * The only lower-case constant name here. getUrl reaches it through the ttsBtnConfig case.
     */
    public static final String tts_btn_config = URL_BASE_GOWAY + "/goway/goinfra/app/config/ads/getConfig";


    /**
     * Maps an action to its endpoint and returns the signed URL; unknown actions sign an empty URL.
     */
    public static String getUrl(Context context, ActionType actionType, Map<String, String> params) {
        // The empty starting value satisfies Java's definite-assignment rule for the use at the
        // return. It is also the value left when no case matches.
        String url = "";
        // The switch is over an enum, so a null actionType throws NullPointerException here,
        // before anything is signed.
        switch (actionType) {
            case downloadChapter:
                url = URL_DOWNLOAD_CHAPTER;
                break;
            case downloadBatchChapter:
                url = URL_DOWNLOAD_BATCH_CHAPTER;
                break;
            case downloadBatchChapterGZIP:
                url = URL_DOWNLOAD_BATCH_CHAPTER_GZIP;
                break;
            case downloadChapterList:
                // This literal has the same text as URL_DOWNLOAD_CHAPTER_LIST. Because it is
                // written inline, changing that constant or DL_URL_BASE does not change what this
                // case returns.
                url =  "https://dl.novel-app.example/userCenter/downloadChapterList";
                break;
            case getBuiltinBookNew:
                url = URL_GET_BUILDIN_NEW;
                break;
            case ShelfBookPull:
                url = URL_SHELF_BOOK_PULL;
                break;
            case checkBookState:
                url = URL_CHECK_STATE;
                break;
            // For example, getUrl(ctx, ActionType.login, p) sets url to URL_LOGIN, breaks, and
            // returns signUrl(ctx, URL_LOGIN, p).
            case login:
                url = URL_LOGIN;
                break;
            case checkAppUpdate:
                url = URL_CHECK_APP_UPDATE;
                break;
            case weChatBind:
                url = URL_WECHAT_BIND;
                break;
            case weChatLogin:
                url = URL_WECHAT_LOGIN;
                break;
            case userCheckBind:
                url = URL_USER_CHECK_BIND;
                break;
            case getVipInfo:
                url = URL_USER_GET_VIP_INFO;
                break;
            case getUserReadConfig:
                url = URL_GET_USER_READ_CONFIG;
                break;
            case getUserReadTaskConfig:
                url = URL_GET_USER_READ_TASK_CONFIG;
                break;
            case uploadBookId:
                url = URL_UPLOAD_BOOKID;
                break;
            case bookShelfRecommend:
                url = URL_BOOKSHELF_RECOMMEND;
                break;
            case chapterEndRecommend:
                url = URL_CHAPTER_RECOMMEND;
                break;
            case bookShelfBanner:
                url = URL_BOOKSHELF_ADBANNER_TOGGLE;
                break;
            case getBookDetail:
                url = URL_GET_BOOK_DETAIL;
                break;
            case getAuthCodeForOpen:
                url = URL_OPEN_GET_AUTH_CODE;
                break;
            // goPushRegister returns URL_GO_TUI_REGISTER, which is built from the GOTUI_URL_BASE
            // alias, so it goes to the same host as the other URL_BASE_GOWAY endpoints.
            case goPushRegister:
                url = URL_GO_TUI_REGISTER;
                break;
            // This case returns the recharge-checking URL, which is written out in full and not
            // derived from URL_BASE.
            case rechargeChecking:
                url = URL_RECHARGE_CHECKING;
                break;
            case getBookDetailFull:
                url = URL_GET_BOOK_DETAIL_FULL;
                break;
            case getBookRecommendList:
                url = URL_GET_BOOK_DETAIL_RECOMMEND_LIST;
                break;
            case getReadTaskConf:
                url = URL_GET_READ_TASK_CONF;
                break;
            case addReadTaskTimer:
                url = URL_ADD_READ_TIMER_RECORD;
                break;
            case addFullScreenCoins:
                url = URL_FULL_SCREEN_ADD_COINS;
                break;
            case addWblAdCoins:
                url = URL_WBL_AD_ADD_COINS;
                break;

            case updateSex:
                url = URL_UPDATE_SEX;
                break;

            case firstBook:
                url = URL_FIRST_BOOK;
                break;

            case getAppInfo:
                url = URL_APP_BASIC_INFO;
                break;

            case updateCloudyBook:
                url = URL_UPDATE_CLOUDY_SHELF;
                break;
            case deleteCloudyBook:
                url = URL_DELETE_CLOUDY_SHELF;
                break;
            case bookStoreMain:
                url = URL_BOOK_STORE_MAIN;
                break;

            case bookStoreToggle:
                url = URL_BOOK_STORE_TOGGLE;
                break;
            case bookStoreFeedModule:
                url = URL_BOOK_STORE_FEED_MODULE;
                break;
            case bookStoreFeedClick:
                url = URL_BOOK_STORE_FEED_CLICK;
                break;

            case bookStoreRankList:
                url = URL_BOOK_STORE_RANK_LIST;
                break;
            case bookStoreRecommend:
                url = URL_BOOK_STORE_RECOMMEND;
                break;
            case bookVaultCondition:
                url = URL_BOOK_VAULT_CONDITION;
                break;
            case bookVaultConditionSearch:
                url = URL_BOOK_VAULT_CONDITION_SEARCH;
                break;
            case bookStoreTreeBookByRankId:
                url = URL_BOOK_STORE_TREE_BOOK_BY_RANKID;
                break;
            case readNewUserConfig:
                url = URL_READ_NEW_USER_CONFIG;
                break;
            case readNewUserConfigNew:
                url = URL_READ_NEW_USER_CONFIG_NEW;
                break;
            // This returns the IP endpoint. It is signed like every other case, with the same
            // identity fields.
            case getUserIp:
                url = URL_GET_USER_IP;
                break;
            case getBook:
                url = URL_GET_BOOK;
                break;
            case getCashRaffleConfig:
                url = URL_CASH_RAFFLE_CONF;
                break;
            case getCashRaffleResult:
                url= URL_CASH_RAFFLE_DRAW;
                break;
            case getVipRecordList:
                url = URL_VIP_RECORD_LIST;
                break;
            case getRechargeRecordList:
                url = URL_RECHARGE_RECORD_LIST;
                break;

            case getBookConsRecordList:
                url = URL_BOOK_CONS_RECORD_LIST;
                break;
            case getBookChapterConsRecordList:
                url = URL_BOOK_CHAPTER_CONS_RECORD_LIST;
                break;
            case getWithdrawRecordList:
                url = URL_WITHDRAW_RECORD_LIST;
                break;

            case accountLogout:
                url = URL_ACCOUNT_LOGOUT;
                break;
            case getUrlPerson:
                url = URL_PERSON;
                break;
            case getMatrixList:
                url = URL_MATRIX_LIST;
                break;
            case turnPageActive:
                url = NEW_USER_TURN_PAGE;
                break;
            // This is the only route in the class to the private URL_BOOK_STORE_PAGE_SINGLE.
            case bookStorePageSignle:
                url = URL_BOOK_STORE_PAGE_SINGLE;
                break;
            case phoneCode:
                url = URL_PHONE_CODE;
                break;
            case phoneLogin:
                url = URL_PHONE_LOGIN;
                break;
            case phoneBind:
                url = URL_PHONE_BIND;
                break;
            case exchangeVip:
                url = URL_EXCHANGE_VIP;
                break;
            case qqLogin:
                url = URL_QQ_LOGIN;
                break;
            case searchAssociate:
                url = URL_SEARCH_ASSOCIATE;
                break;
            case searchCondition:
                url = URL_SEARCH_CONDITION;
                break;
            case searchByKeyword:
                url = URL_SEARCH_BY_KEYWORD;
                break;

            case umengPhoneLogin:
                url = URL_UMENG_LOGIN;
                break;
            // This returns the second constant declared together with URL_DOWNLOAD_CHAPTER.
            case updateAutoBuy:
                url = URL_UPDATE_AUTO_BUY;
                break;
            case searchIndex:
                url = URL_SEARCH_INDEX;
                break;
            case mainBookClassify:
                url = URL_MAIN_BOOK_CLASSIFY;
                break;
            case mainBookRankListNew:
                url = URL_MAIN_BOOK_RANK_LIST_NEW;
                break;
            case mainBookRankListItemNew:
                url = URL_MAIN_BOOK_RANK_LIST_PAGE_NEW;
                break;
            case bookRankListConfig:
                url = URL_BOOT_RANK_LIST_CONFIG;
                break;
            case bookRankList:
                url = URL_BOOK_VAULT_RANK_LIST;
                break;
            case bookRankListNew:
                url = URL_BOOK_VAULT_RANK_LIST_NEW;
                break;

            case mainBookShelfCheckSign:
                url = URL_MAIN_BOOK_SHELF_CHECK_SIGN;
                break;
            case mainBookShelfCheckSignBenefit:
                url = URL_MAIN_BOOK_SHELF_CHECK_SIGN_BENEFIT;
                break;
            case tagClassifySecondPage:
                url = URL_BOOK_CLASSIFY_TAG_SECOND_PAGE_SEARCH;
                break;
            case rankListSecondPage:
                url = URL_BOOK_CLASSIFY_TAG_SECOND_PAGE;
                break;
            case readTaskExtr:
                url = URL_READ_TASK_GOLD_GET_EXTR;
                break;

            case getAdTabType:
                url = URL_AD_TAB_TYPE;
                break;
            case bookShelfSection:
                url = URL_BOOK_SHELF_SECTION;
                break;
            case bookShelfSectionBookList:
                url = URL_BOOK_SHELF_SECTION_BOOK_LIST;
                break;
            case secondBookStoreMain:
                url = URL_SECOND_BOOK_STORE_MAIN;
                break;
            case rankBannerList:
                url = URL_RANK_BANNER_LIST;
                break;
            // This returns tts_btn_config.
            case ttsBtnConfig:
                url = tts_btn_config;
                break;
            case searchV4Index:
                url = URL_SEARCH_V4_INDEX;
                break;
            case bindAliPay:
                url = URL_ALIPAY_BIND;
                break;
            case getAliAuthInfo:
                url = URL_ALIPAY_GET_AUTH;
                break;

            // An ActionType with no case lands here without any compiler warning. A newly added
            // action therefore needs its own case above, or it is signed with the starting empty
            // url.
            default:
                break;
        }

        // Every case reaches this one exit. The caller's params map goes on as given, and each
        // call to getUrl signs exactly once.
        return signUrl(context, url, params);
    }

    /**
     * This forwards a null params map to the three-argument overload. What YYUrl.signUrl does with
     * null params is decided there.
     */
    public static String signUrl(final Context context, String api) {
        return signUrl(context, api, null);
    }

    /**
     * Every value is read at call time, so a token, user id or sex key change shows up in the next
     * signed URL. URLs that were signed earlier keep the old values. The context must be non-null,
     * and its application context must be a EvveZaApplication; otherwise the cast throws
     * ClassCastException.
     */
    public static String signUrl(final Context context, String api, Map<String, String> params) {
        // The arguments match YYUrl.signUrl by position only, so their order must follow its
        // parameter list. Swapping two of the same type would still compile. Java evaluates them
        // left to right, and ConfigManager.getInstance() is called twice, once for the primary key
        // and once for signExtra. The WeChat installed check runs on every signing.
        return YYUrl.signUrl(context, api,
                ReaderAppUtils.getChannelId(context),
                ConfigManager.getInstance().getCachedPrimaryKey(),
                AppPrefs.getUserId(), ReaderAppUtils.getDeviceId(context),
                AppPrefs.getSexKey(),
                AppPrefs.getToken(),
                ((EvveZaApplication)(context.getApplicationContext())).getSessionToken(),
                WechatApi.getInstance().isInstalled(),
                ConfigManager.getInstance().getDeviceInfo().signExtra,
                params);
    }


}
