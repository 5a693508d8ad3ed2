package com.evveza.adreader.service.api.action;

/**
 * Renaming a constant changes its name() and valueOf() result. Inserting or reordering constants
 * shifts ordinal() for every constant after it. Any code that stores or sends either form sees
 * different values after such an edit.
 */
public enum ActionType{

    /**
     * 下载书籍单个章节
     */
    downloadChapter,

    /**
     * 下载书籍批量章节
     */
    downloadBatchChapter,

    /**
     * 下载书籍批量章节, gzip 压缩
     */
    downloadBatchChapterGZIP,

    /**
     * 下载书籍目录
     */
    downloadChapterList,

    /**
     * 检查书籍状态
     */
    checkBookState,

    /**
     * 获取内置书籍
     */
    getBuiltinBookNew,

    /** 书架拉取 */
    ShelfBookPull,

    /** 用户登录 */
    login,

    /** 检查版本更新 */
    checkAppUpdate,

    /** 微信登录 */
    weChatLogin,

    /** 检查用户绑定状态 */
    userCheckBind,

    /** 用户会员信息 */
    getVipInfo,

    /** 用户阅读偏好 */
    getUserReadConfig,

    /** 用户阅读任务 */
    getUserReadTaskConfig,

    /** 用户绑定微信 */
    weChatBind,

    /** 上传书籍id */
    uploadBookId,

    /** 书架推荐 **/
    bookShelfRecommend,

    /** 章节末尾推荐书籍 **/
    chapterEndRecommend,

    /** 书架banner */
    bookShelfBanner,

    /** 书籍信息 */
    getBookDetail,

    /** 获取授权码 **/
    getAuthCodeForOpen,

    /** 推送注册 **/
    goPushRegister,

    /** 充值校验 **/
    rechargeChecking,

    /** 获取书籍信息 */
    getBook,

    /** 获取书籍完整信息 */
    getBookDetailFull,
    /** 推荐书籍 */
    getBookRecommendList,

    /** 获取阅读任务配置 **/
    getReadTaskConf,

    /** 增加阅读任务计时 **/
    addReadTaskTimer,

    /** 增加全屏金币 **/
    addFullScreenCoins,

    /** 增加广告金币 */
    addWblAdCoins,

    /** 用户性别 */
    updateSex,

    firstBook,

    /** app信息 */
    getAppInfo,

    /** 云书架更新书籍 */
    updateCloudyBook,
    /** 云书架删除书籍 */
    deleteCloudyBook,

    /** 书城 */
    bookStoreMain,
    /**
     * The 书城 comment above covers only bookStoreMain. These four constants carry no description of
     * their own.
     */
    bookStoreToggle,
    bookStoreFeedModule,
    bookStoreFeedClick,
    bookStoreRankList,
    /** 书城推荐 */
    bookStoreRecommend,
    /** 书库分类条件 */
    bookVaultCondition,
    /** 书库条件搜索 */
    bookVaultConditionSearch,
    /** 根据榜单获取榜单书籍树形结构 */
    bookStoreTreeBookByRankId,
    /** 新用户配置 */
    readNewUserConfig,

    /**
     * This constant sits beside readNewUserConfig as a separate value; neither one aliases the
     * other.
     */
    readNewUserConfigNew,


    getUserIp,

    getCashRaffleResult,

    getCashRaffleConfig,

    /* VIP充值记录*/
    getVipRecordList,
    /* 充值记录*/
    getRechargeRecordList,
    /* 书籍消费记录*/
    getBookConsRecordList,
    /* 指定书籍的章节扣费记录*/
    getBookChapterConsRecordList,
    /* 提现记录*/
    getWithdrawRecordList,

    getUrlPerson,
    getMatrixList,

    /** 注销*/
    accountLogout,

    /** 翻页行为*/
    turnPageActive,

    bookStorePageSignle,

    phoneCode,
    phoneLogin,
    phoneBind,
    qqLogin,
    exchangeVip,

    searchAssociate,
    searchCondition,
    searchByKeyword,

    /*一键登录*/
    umengPhoneLogin,

    /*更新自动购买配置*/
    updateAutoBuy,

    /** 搜索首页信息 **/
    searchIndex,

    /** 请求首页“书籍分类”接口 */
    mainBookClassify,

    /** 首页排行榜 **/
    mainBookRankListNew,
    /** 首页排行榜书目**/
    mainBookRankListItemNew,

    /** 排行榜*/
    bookRankListConfig,
    bookRankList,
    bookRankListNew,
    /** 查询首页是否展示签到信息 */
    mainBookShelfCheckSign,
    /** 查询首页是否展示签到福利信息 */
    mainBookShelfCheckSignBenefit,
    tagClassifySecondPage,
    rankListSecondPage,


    /** 阅读任务扩展*/
    readTaskExtr,

    /** 广告Tab类型*/
    getAdTabType,

    bookShelfSection,

    bookShelfSectionBookList,

    /** 第二书城 **/
    secondBookStoreMain,
    /**
     * 书城榜单banner
     */
    rankBannerList,
    /**
     * tts按钮配置
     */
    ttsBtnConfig,
    /**
     * 搜索首页(v4)
     */
    searchV4Index,
    /**
     * 绑定支付宝
     */
    bindAliPay,

    /**
     * 支付宝授权信息
     */
    getAliAuthInfo,


}
