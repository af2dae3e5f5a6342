/*
 * Holds only string constants, which an interface makes implicitly public, static and final, so
 * the repeated modifiers change nothing. Two kinds are mixed: lower-camel server method names, and
 * upper-case keys whose value equals the constant's own name, such as KEY_TOKEN. A few relative
 * article paths with a fixed id sit between them. AMTApplication writes the literal "KEY_VERSION"
 * rather than this constant, so the two must stay spelled alike. Some method names repeat:
 * GET_SYSTEM_CONFIG and SYSTEM_CONFIG_API both hold getSystemConfig, and GET_CAROUSEL_MAP and
 * FETCH_CAROUSEL_MAP both hold getCarouselMap.
 */
package com.brareria.ppy.constant;

/**
 * description:PPY API路径常量存放类
 */

public interface ApiKeys {


    /**
     * Each method-name value is an exact, case-sensitive string, and the constant's name does not
     * always predict it. For example, MOVE_BLACKLIST holds moveBlackList, not moveBlacklist.
     */
    public static final String ME_DETAIL = "meDetail";
    /**
     * editSign and editData, further down, are distinct values, so the two constants cannot stand
     * in for each other.
     */
    public static final String EDIT_SIGN = "editSign";
    /**
     * getSystemSign shares the Sign suffix with editSign above and signAppointment further down,
     * but all three are separate strings.
     */
    public static final String GET_SYSTEM_SIGN = "getSystemSign";
    /**
     * payVip and payCoin, further down, are separate names, and SystemConfig carries vip_month,
     * vip_season and vip_year as strings.
     */
    public static final String PAY_VIP = "payVip"; //vip支付
    // 获取配置文件
    public static final String GET_SYSTEM_CONFIG = "getSystemConfig";
    // 根据电话获取归属地
    public static final String PHONE_POSITION_CITY = "phonePositionCity";
    // 加入黑名单
    public static final String SET_BLACKLIST = "setBlacklist";
    // 黑名单列表
    public static final String GET_BLACKLIST = "getBlacklist";
    // 将黑名单拉回自己的名单列表
    public static final String MOVE_BLACKLIST = "moveBlackList";
    //绑定微信
    public static final String BIND_WX_NICKNAME = "bindWxNickname";
    //获取系统虚拟币价格
    public static final String GET_SYSTEM_COIN_PRICE = "getSystemCoinPrice";
    //虚拟币支付
    public static final String PAY_COIN = "payCoin";

    //账户订单列表
    public static final String ME_ACCOUNT_ORDER_LIST = "meAccountOrderList";

    //修改用户基本资料
    public static final String EDIT_DATA = "editData";

    //首页显示展示泡条列表
    public static final String HOME_SHOW_APPOINTMENT_LIST = "homeShowAppointmentList";

    //我发布的泡条

    public static final String ME_APPOINTMENT_LIST = "meAppointmentList";

    //泡条详情
    public static final String APPOINTMENT_DETAILS = "appointmentDetails";

    //获取轮播图   getCarouselMap
    public static final String GET_CAROUSEL_MAP = "getCarouselMap";
    //举报
    public static final String SEND_REPORT = "sendReport";

    //收的信
    public static final String GET_RECEIVE_LETTER_LIST = "getReceiveLetterList";

    //发的信
    public static final String GET_SEND_LETTER_LIST = "getSendLetterList";

    //userHome

    public static final String USER_HOME = "userHome";

    // 泡友点评
    public static final String GET_SYSTEM_APPOINTMENT_COMMENTS = "getSystemAppointmentComments";
    /**
     * It sits in the 泡友点评 group with GET_SYSTEM_APPOINTMENT_COMMENTS, but the two values differ:
     * getSystemAppointmentComments against getAppointmentCommentsList. Choose by value, not by the
     * shared group comment.
     */
    public static final String GET_APPOINTMENT_COMMENTS_LIST = "getAppointmentCommentsList";
    //添加点评
    public static final String ADD_APPOINTMENT_COMMENTS = "addAppointmentComments";
    //修改点评
    public static final String EDIT_APPOINTMENT_COMMENTS = "editAppointmentComments";
    //删除点评
    public static final String DEL_APPOINTMENT_COMMENTS = "delAppointmentComments";


    // 常见泡地 getAppointmentAddressList
    public static final String GET_APPOINTMENT_ADDRESS_LIST = "getAppointmentAddressList";
    // 修改常见泡地
    public static final String EDIT_APPOINTMENT_ADDRESS = "editAppointmentAddress";
    // 查询指定系统配置
    public static final String SYSTEM_CONFIG_API = "getSystemConfig";
    //添加常见泡地
    public static final String ADD_APPOINTMENT_ADDRESS = "addAppointmentAddress";
    //删除常见泡地
    public static final String DEL_APPOINTMENT_ADDRESS = "delAppointmentAddress";

    //获取信件模板
    public static final String GET_LETTER_TEMPLATE_LIST = "getLetterTemplateList";
    //修改信件模板
    public static final String UPDATE_LETTER_TEMPLATE = "updateLetterTemplate";
    //添加信件模板
    public static final String ADD_LETTER_TEMPLATE = "addLetterTemplate";
    //删除信件
    public static final String DEL_LETTER = "delLetter";
    //阅读信件
    public static final String LOOK_LETTER = "lookLetter";
    //发送信件
    public static final String SEND_LETTER = "sendLetter";

    //发布泡条
    public static final String POST_APPOINTMENT = "postAppointment";
    //查看照片
    public static final String LOOK_PHOTO = "lookPhoto";

    //查看我泡条的用户列表
    public static final String GET_BROWSE_APPOINTMENT_USER_LIST = "getBrowseAppointmentUserList";
    //我取消泡条
    public static final String CANCEL_APPOINTMENT = "cancelAppointment";
    //我接受泡条
    public static final String ACCEPT_APPOINTMENT = "acceptAppointment";
    //我签到
    public static final String SIGN_APPOINTMENT = "signAppointment";
    //违约扣款
    public static final String APPLY_VIOLATE = "applyViolate";
    //购买信件
    public static final String BUY_LETTER = "buyLetter";
    //解绑手机
    public static final String UNTIED_PHONE = "untiedPhone";

    //获取栏目列表（点站 ）
    public static final String GET_CATALOG_MENU_LIST = "getCatalogMenuList";
    //获取文章列表
    public static final String GET_ARTICLE_LIST = "getArticleList";
    //查询文章详情
    public static final String GET_ARTIC_DETAILS = "getArticDetails";
    //未读信件数
    public static final String LETTER_COUNT = "letterCount";

    //特殊地址
    public static final String ARTICLE_PATH_163 = "index/index/detail?id=163";
    //特殊地址
    public static final String ARTICLE_PATH_165 = "index/index/detail?id=165";
    //特殊地址
    public static final String ARTICLE_PATH_166 = "index/index/detail?id=166";
    //特殊地址
    public static final String ARTICLE_PATH_167 = "index/index/detail?id=167";

    //sp key_版本
    public static final String KEY_VERSION = "KEY_VERSION";
    //sp key极光
    public static final String KEY_JPUSH_ID = "KEY_JPUSH_ID";
    //sp key TOKEN
    public static final String KEY_TOKEN = "KEY_TOKEN";
    //sp key KEY_DOWNLOAD
    public static final String KEY_DOWNLOAD = "KEY_DOWNLOAD";
    //sp key KEY_ALIAS
    public static final String KEY_ALIAS = "KEY_ALIAS";
    //sp key KEY_DEVICE_ID
    public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    //sp key 判断是不是第一次写信
    public static final String KEY_FIRST_INTER = "KEY_FIRST_INTER";
    //sp key 判断是否登陆
    public static final String KEY_IS_LOGIN = "KEY_IS_LOGIN";
    // 当前选择的经纬度
    public static final String SEL_KEY_LAT = "SEL_KEY_LAT";
    /**
     * Pairs with SEL_KEY_LAT above, and APPOINTMENT_KEY_LAT/LON and KEY_P_LAT/LON form two more
     * coordinate pairs. All six values differ, so the three stored locations cannot overwrite one
     * another.
     */
    public static final String SEL_KEY_LON = "SEL_KEY_LON";
    // 当前选择的城市,geo的名称
    public static final String KEY_CITY_NAME = "KEY_CITY_NAME";
    // 当前选择的城市，是否是区还是城市
    public static final String KEY_IS_CITY = "KEY_IS_CITY";
    //sp key 判断是否绑定手机
    public static final String KEY_MOBILE = "KEY_MOBILE";

    //sp key 通知栏 app是否启用
    public static final String KEY_NOTICE_PERMISSION = "KEY_NOTICE_PERMISSION";

    /**
     * It has no comment of its own but follows the sp-key pattern of value equal to name. It is a
     * separate key from KEY_NOTICE_PERMISSION above.
     */
    public static final String KEY_LOCATION_PERMISSION = "KEY_LOCATION_PERMISSION";
    //sp key 筛选最小年龄
    public static final String KEY_FILTER_AGE_START = "KEY_FILTER_AGE_START";

    //sp key 筛选性别
    public static final String KEY_FILTER_SEX_ORITENTION = "KEY_FILTER_SEX_ORITENTION";
    //sp key 筛选最大年龄
    public static final String KEY_FILTER_AGE_END = "KEY_FILTER_AGE_END";
    //sp key 不限 男 女
    public static final String KEY_FILTER_SEX = "KEY_FILTER_SEX";


    /**
     * Uses the APPOINTMENT_KEY prefix rather than KEY_, yet still holds its own name as its value.
     */
    public static final String APPOINTMENT_KEY_LON = "APPOINTMENT_KEY_LON";
    /**
     * Listed after its longitude partner, the reverse of the SEL_KEY pair; the order of
     * declaration has no effect on either value.
     */
    public static final String APPOINTMENT_KEY_LAT = "APPOINTMENT_KEY_LAT";
    //定位标志
    public static final String KEY_LOCATION_SUC = "KEY_LOCATION_SUC";

    //定位地址
    public static final String KEY_LOCATION_ADDRESS = "KEY_LOCATION_ADDRESS";
    //定位城市ID
    public static final String KEY_CITY_ID = "KEY_CITY_ID";
    //定位区县名称
    public static final String KEY_AREA_NAME = "KEY_AREA_NAME";

    //获取验证码
    public static final String GET_CODE = "getCode";
    //获取超文栏目ID判断成功
    public static final String KEY_GET_CHAOWEN_SUCCESS = "KEY_GET_CHAOWEN_SUCCESS";

    //我的地址经度
    public static final String KEY_P_LON = "KEY_P_LON";
    //我的地址纬度
    public static final String KEY_P_LAT = "KEY_P_LAT";
    //地址名称
    public static final String KEY_P_LOCATION = "KEY_P_LOCATION";
    //选取的日期
    public static final String KEY_P_DATE = "KEY_P_DATE";
    //选取的时间
    public static final String KEY_P_TIME = "KEY_P_TIME";
    //选择的用户
    public static final String KEY_P_USER = "KEY_P_USER";
    //选择的留言
    public static final String KEY_P_MSG = "KEY_P_MSG";


    //登录
    public static final String LOGIN = "login";
    //用户详情
    public static final String USER_DETAILS = "userDetails";
    //绑定极光推送
    public static final String BIND_USER_REGISTRATION_ID = "bindUserRegistrationId";
    //错误日志上报
    public static final String ERROR_LOGS = "errorLogs";
    //版本更新
    public static final String VERSION_UPDATE = "versionUpdate";
    //退出登录
    public static final String LOGIN_OUT = "loginOut";
    /**
     * LOGOUT holds logout and LOGIN_OUT holds loginOut under one 退出登录 comment, so swapping one for
     * the other names a different method.
     */
    public static final String LOGOUT = "logout";
    //注册
    public static final String REGISTER = "register";
    //上传通用图片
    public static final String UPLOAD_IMAGE = "uploadImage";
    //获取地区
    public static final String GET_AREA = "getArea";
    //打开弹窗
    public static final String OPEN_POP_UPS = "openPopUps";

    //修改密码
    public static final String CHANGE_PASSWORD = "changePassword";
    //绑定手机号
    public static final String BIND_PHONE = "bindPhone";
    //完善资料
    public static final String PERFECT_DATA = "perfectData";

    //获取轮播图以及引导图
    public static final String FETCH_CAROUSEL_MAP = "getCarouselMap";
    //删除相册
    public static final String DEL_PHOTO = "delPhoto";
    //上传相册
    public static final String UPLOAD_MY_IMG = "uploadMyImg";
    //获取相册
    public static final String GET_MY_PHOTO = "getMyPhoto";
    //发送意见
    public static final String SEND_FEEDBACK = "sendFeedback";
    //反馈列表
    public static final String GET_FEEDBACK_LIST = "getFeedbackList";
    //我挠列表
    public static final String ME_LOVE_LIST = "meLoveList";
    //挠我列表
    public static final String LOVE_ME_LIST = "loveMeList";
    //看我列表
    public static final String LOOK_ME_LIST = "lookMeList";
    //喜欢/取消喜欢
    public static final String ME_LOVE_HE = "meLoveHe";


}
