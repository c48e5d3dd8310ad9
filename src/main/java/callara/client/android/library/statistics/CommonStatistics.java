/*
 * Defines the integer event IDs used for usage statistics and the record type that carries one
 * event. A record holds an event ID, the logged-in user's uid, a millisecond timestamp and an
 * optional key/value payload stored as JSON text. The newCommonStatistics factories build a
 * record, reading the uid from AccountManager's login account and the time from the system clock
 * at the moment of the call. addStatisticEvent builds a record and passes it straight to
 * StatisticsController's onStatisticsEvent. The Map-taking factory serializes its map and then
 * empties the caller's map, so that map cannot be reused afterwards.
 */
package callara.client.android.library.statistics;

import android.support.v4.util.ArrayMap;

import callara.client.android.library.account.AccountManager;
import callara.client.android.library.controller.StatisticsController;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Acts both as a catalog of constants and as a mutable record whose four instance fields are
 * public and unchecked. A bare new CommonStatistics() leaves eventId, uid and time at 0 and
 * keyValues at null until a factory fills them.
 */
public class CommonStatistics extends BaseStatistics{
    /**
     * Event IDs are plain int codes compared only by value. Nothing in this class checks that a
     * code is unique or is one of the listed constants, so any int can be passed as eventId.
     */
    public static final int OPEN_MAIN_ACTIVITY = 11044;//打开应用
    public static final int VIDEO_SETTING = 13141; //视频
    public static final int VIDEO_SETTING_WIFI = 13142; //WIFI播放
    public static final int VIDEO_SETTING_AUTO = 13143;//自动播放
    public static final int VIDEO_SETTING_FORBID = 13144; //禁止播放
    public static final int OPEN_START_ACTIVITY = 11050;//打开启动页
    public static final int CLICK_START_ACTIVITY_REGISTER = 11051;//点击启动页注册
    public static final int CLICK_REGISTER_ACTIVITY_DONE = 11052;//点击注册页完成
    public static final int OPEN_VERIFICATION_CODE_ACTIVITY = 11053;//打开验证码
    public static final int CLICK_VERIFICATION_CODE_ACTIVITY_DONE = 11054;//点击验证码页
    public static final int OPEN_SUBMIT_ACCOUNT_INFO_ACTIVITY = 11055;//打开完善个人信息页
    public static final int CLICK_SUBMIT_ACCOUNT_INFO_ACTIVITY_DONE = 11056;//点击完善个人信息页
    public static final int OPEN_ADD_PET_ACTIVITY = 11057;//打开添加宠物页
    public static final int CLICK_ADD_PET_ACTIVITY_JUMP = 11058;//点击添加宠物页跳过
    public static final int CLICK_ADD_PET_ACTIVITY_DONE = 11059;//点击添加宠物页完成
    public static final int OPEN_ADD_RECOMMEND_USER_ACTIVITY = 11060;//打开推荐用户页
    public static final int CLICK_ADD_RECOMMEND_USER_ACTIVITY_JUMP = 11061;//点击推荐用户页跳过
    public static final int CLICK_ADD_RECOMMEND_USER_ACTIVITY_DONE = 11062;//点击推荐用户页完成
    public static final int CLICK_THIRD_LOGIN = 11063; //第三方登录
    public static final int THIRD_LOGIN_NO_REGISTER = 11064; //第三方登录未注册
    public static final int EMAIL_REGISTER_SUCCESS = 35029001; //邮箱注册成功
    //首页
    public static final int CLICK_HOME_SIGN = 10011;//签到
    public static final int SIGN_TASK_DONE = 10012;//完成签到任务
    public static final int INVITE_CODE_WINDOW_CLOSE = 11026;//打开输入邀请码弹窗跳过
    public static final int INVITE_CODE_WINDOW_SUCCESS = 11027;//打开输入邀请码弹窗完成
    public static final int ADDPET_SUCCESS = 13050;//添加宠物
    public static final int PET_NOTICE_TYPE= 10126; //宠物提醒分类
    public static final int HELP_SEARCH = 10200;//搜索
    public static final int HELP_PUBLIC = 10201;//发表帮助
    public static final int HELP_CLASSIFY = 10202;//点击分类
    public static final int HELP_COLLECT = 12203; //收藏帮助
    public static final int HELP_SHARE = 12204;//分享帮助
    public static final int HELP_REVIEW = 12205;//评论帮助
    public static final int HELP_USEFUL = 12206; //有用帮助
    public static final int NEWS_COLUMN_ADD = 12207;//添加资讯的标签
    public static final int NEWS_COLUMN_DEL = 12208;//删除资讯的标签
    public static final int COLUMN_NEWS_LIST = 12209; //列表
    public static final int NEWS_BANN_CLICK = 12210;
    public static final int HELP_DELETE_REPLY = 12211; //帮助删除评论
    public static final int NEWS_SETTING = 12212; //设置
    public static final int NEWS_SETTING_NOTIFY = 12213; //消息提醒
    public static final int NEWS_SETTING_SOCKET = 12214; //连接状态展示
    public static final int NEWS_COLUMN_CLICK = 12215;

    public static final int PARTY_SHARE = 12036; //资讯分享
    public static final int PARTY_NEW = 12037; //资讯最新
    public static final int PARTY_HOT = 12038; //资讯最热
    //我的
    public static final int ME_QRCODE = 13000;//我的_二维码
    public static final int ME_ADD_FRINED = 13001;//我的_添加好友
    public static final int MY_SPACE = 13002;//空间
    public static final int MY_SPACE_CHOICE_USER_BACKGROUND = 13014; //选择空间背景
    public static final int MY_SPACE_EIDT_INFO = 13016; //编辑个人信息
    public static final int MY_PET_LIST = 13006;//我的宠物
    public static final int MY_FRIEND_LIST = 13007;//我的好友
    public static final int MY_MESSAGE = 13008;//我的消息
    public static final int MY_PET_GOLD = 13010;//宠物币页面
    public static final int MY_PET_GOLD_SHOP = 13114; //宠物商店
    public static final int MY_HELP = 13011; //我的帮助
    public static final int MY_FARVORITE= 13012; //我的收藏
    public static final int MY_FAVORITE_EDIT = 13115; //我的收藏编辑
    public static final int MY_SPACE_SHARE_DETAIL = 13024;//分享详情
    public static final int MY_HELP_DETAIL = 13113; //我的帮助详情
    public static final int MY_SPACE_ADDRESS= 13029; //获取我的空间的地址坐标
    public static final int NEWS_DETAIL= 39000; //资讯详情
    public static final int MY_SPACE_SAVE_ADDRESS= 13043; //保存我的空间的地址坐标
    public static final int MY_PET_PHOTO_CAMERA= 13057; //拍照
    //参数名
    public static final String TYPE = "type";
    /**
     * Used the same way as TYPE; through addStatisticEvent its value must be a long, since that
     * method takes no other value type.
     */
    public static final String NOTICE_ID = "noticeID";
    // 云速记
    public static final int TALLY_CREATE = 10091;//创建
    public static final int TALLY_CATEGORY = 10092;//分类
    public static final int TALLY_CHART = 10093;//图表

    // 感兴趣的人

    public static final int INTEREST_FRIEND_ATTENTION = 13087; // 感兴趣的人里关注

    // 个人空间

    public static final int USER_SPACE_NOTE = 13095; // 用户个人空间的备注按钮点击
    public static final int USER_SPACE_BLACK = 13096; // 用户个人空间的黑名单按钮点击
    public static final int USER_SPACE_SHARE_DETAIL = 13101; // 空间分享列表进入分享详情
    public static final int USER_SPACE_PET_INFO = 13104; // 其他用户个人空间查看宠物信息

    // 我的宠物

    public static final int CLICK_MAIN_ACTIVITY_SHOW = 11046; // 主界面秀
    public static final int MY_PET_TEXT_RECORD = 13056; // 文字记录
    public static final int MY_PET_VIDEO_RECORD = 13058; // 视频记录
    public static final int MY_PET_EVENT_RECORD = 13059; // 事件记录
    public static final int MY_PET_INFO_EDIT = 13053; // 宠物信息编辑
    public static final int MY_PET_CARD_SHARE = 13052; // 宠物名片分享
    public static final int MY_PET_ADD_NOTICE= 13069; // 我的页面下，点击提醒可以直接跳到我的——宠物模块的提醒页面

    // 私信

    public static final int MESSAGE_SEND_VOICE = 13210; // 发送语音
    public static final int MESSAGE_ATTENTION = 13227; // 私信-关注
    public static final int MESSAGE_REMOVE_ATTENTION = 13228; // 私信-移除关注
    public static final int USE_SPACE_MESSAGE = 13171; // 用户空间-私信
    public static final int MESSAGE_FORWARD = 13230; // 私信内容转发

    // 私信设置

    public static final int MESSAGE_STTING_SPECIAL_ATTENTION = 13215; // 私信-设置-特别关注
    public static final int MESSAGE_STTING_NOTE = 13216; // 私信-设置-备注
    public static final int MESSAGE_STTING_BLACK = 13217; // 私信-设置-拉黑
    public static final int FACE_CENTER_SETTING = 13218; // 表情中心设置按钮
    public static final int FACE_CENTER_DOWNLOAD = 13219; // 表情中心下载按钮
    public static final int FACE_MAIN_PAGE_BANNER = 32016020; // 表情主页Banner

    // 设置

    public static final int SETTING_LOGOUT = 13150; // 注销
    public static final int USER_QRCODE_SAVE = 13193;

    public static final int MY_SPACE_WANT_BREED = 13039; // 我的空间点击想养
    public static final int SETTING_SHARE_QRCODE = 13165; // 设置页二维码分享
    public static final int ACCOUNT_BIND_WEICHAT = 13172; // 帐号绑定微信
    public static final int ACCOUNT_BIND_QQ = 13130; // 帐号绑定QQ
    public static final int ACCOUNT_BIND_WEIBO = 13129; // 帐号绑定微博
    public static final int ACCOUNT_BIND_TELEPHONE = 13128; // 帐号绑定手机号
    public static final int ACCOUNT_THIRD_PLATFORM_BIND = 35031003; // 帐号绑定第三方平台
    public static final int ACCOUNT_THIRD_PLATFORM_UNBIND = 35031002; // 帐号解绑第三方平台

    public static final int EXPERT_HELP_DISEASE_WIKI = 35006017; //点击疾病百科

    //专家帮助
    public static final int EXPERT_HELP_DISEASE_CHECK = 35006001;
    public static final int EXPERT_HELP_CLICK_CATEGORY = 35006002;
    public static final int EXPERT_HELP_CLICK_TYPE = 35006003;
    public static final int EXPERT_HELP_CLICK_ANSER_HIM = 35006004;
    public static final int EXPERT_HELP_ADDED_PHOTO = 35006013;
    //申请信息
    public static final int SERVICE_CLICK_PROFESSIONAL_ACCREDITATION = 35032006;
    public static final int ME_TASK_CLICK_MANAGER = 35008008;
    public static final int ME_TASK_CLICK_CONFIRM_MANAGER = 35008009;
    public static final int SERVICE_CLICK_MERCHANT_ENTERING = 35034009;
    public static final int ME_CLICK_TOOLS = 35008007;
    public static final int GIFT_TOP = 3070002;
    public static final int GIFT_TOP_CHOICE = 3070003;
    public static final int GIFT_ENTER_RANK = 35018010;
    public static final int ME_CLICK_WALK = 34025007;
    public static final int OPEN_MOMENTS_DETAIL_ACTIVITY = 32003003;
    //欧酋相关
    public static final int MOMENTS_PARTY = 30320000;
    public static final int MOMENT_DETAIL_CLICK_BANNER = 35003038;
    public static final int HOT_POST_CLICK_MOMENTS = 3021021;
    public static final int HOT_POST_CLICK_DETAIL = 3021022;
    public static final int MOMENTS_BANNER = 34003002;
    public static final int MOMENTS_POST_DETAIL_CLICK_MOMENTS = 3021014;
    public static final int MOMENTS_DETAIL_PUBLISH = 3021005;
    public static final int MOMENTS_DETAIL_CLICK_TOP_POST = 3021006;
    public static final int MOMENTS_DETAIL_CLICK_POST =3021007;
    public static final int MOMENTS_DETAIL_PUBLISH_IMG_COUNT = 3021008;
    public static final int MOMENTS_DETAIL_REVIEW = 3021009;
    public static final int MOMENTS_DETAIL_REPLY = 3021010;
    public static final int MOMENTS_DETAIL_MORE_REPLY = 3021011;
    public static final int MY_MOMENTS_EXPAND = 3021001;
    public static final int MY_MOMENTS_DETAIL = 3021002;
    public static final int MY_MOMENTS_ORDER = 3021003;
    public static final int MOMENTS_ALL_PARTY = 30320002; // 唠叨欧酋全部欧酋
    public static final int RECOMMEND_MOMENTS_MORE = 32003015; // 唠叨欧酋点击推荐欧酋更多
    public static final int RECOMMEND_MOMENTS_JOIN = 32003014; // 唠叨欧酋点击推荐欧酋参赛
    public static final int RECOMMEND_MOMENTS_DETAIL = 3021015; // 唠叨欧酋点击推荐欧酋详情
    public static final int ALL_MOMENTS_JOIN = 32003016; // 唠叨欧酋点击全部欧酋参赛
    public static final int ALL_MOMENTS_MOMENTS_DETAIL = 3021019; // 唠叨欧酋-点击全部欧酋动态详情
    public static final int ALL_PARTY_MY_PARTY = 30320004; // 全部欧酋跳转我的欧酋
    public static final int ALL_PARTY_DETATE_PARTY_CLICK_STAND = 30320082; // 全部欧酋辩论欧酋点击我要站队
    public static final int ALL_PARTY_DETATE_PARTY_DETAIL = 30320083; // 全部欧酋辩论欧酋详情
    public static final int ALL_PARTY_VOTE_PARTY_CLICK_STAND = 32003011; // 全部欧酋投票欧酋点击立即投票
    public static final int DETATE_PARTY_CLICK_STAND = 3020086; // 辩论欧酋点击立即站队
    public static final int DETATE_PARTY_CLICK_REVIEW = 32003008; // 辩论欧酋点击查看辩论
    public static final int DETATE_PARTY_CLICK_MORE_REVIEW = 32003009; // 辩论欧酋点击查看更多评论
    public static final int DETATE_PARTY_DETAIL_SHARE_THIRD = 32003007; // 辩论欧酋评论分享第三方
    public static final int VOTE_PARTY_DETAIL_SHARE_THIRD = 32003010; // 投票欧酋评论分享第三方
    public static final int VOTE_PARTY_CLICK_STAND = 3020098; // 投票欧酋点击我要投票
    public static final int VOTE_PARTY_CLICK_REPLY = 3020103; // 投票欧酋点击回复
    public static final int VOTE_PARTY_CLICK_REVIEW = 32003012; // 投票欧酋点击查看投票
    public static final int VOTE_PARTY_CLICK_MORE_REVIEW = 32003013; // 投票欧酋点击查看更多评论
    public static final int TEXT_PARTY_REPLTY_HOT_REVIEW = 30320016; // 图文欧酋、小美片直播间文字评论点赞
    public static final int PARTY_TEXTDATAIL_SHOW_KEYBOARD = 32003004; // 图文欧酋、小美片直播间评论编辑弹出键盘
    public static final int SHARE_PARTY_DETAIL_SHOW_HOVER = 32003005; // 现场欧酋直播间浮按钮
    public static final int SHARE_PARTY_DETAIL = 30320022; // 视频欧酋个人详情页
    public static final int WEEYLY_PARTY_SHARE_THIRD = 30320070; // 过往欧酋列表分享第三方
    public static final int WEEYLY_PARTY_CLICK_OWNER_USER = 30320071; // 过往欧酋列表点击主办人
    public static final int WEEYLY_PARTY_CLICK_CONTACT = 30320074; // 过往欧酋列表点击联系
    public static final int WEEYLY_PARTY_REVIEW_LIKE = 30320076; // 过往欧酋列表评论点赞
    public static final int WEEYLY_PARTY_REVIEW = 30320077; // 过往欧酋列表评论更多
    public static final int TEXT_PARTY_REVIEW_LIKE = 30320015; // 图文欧酋评论点赞
    public static final int TEXT_PARTY_REPLTY_OTHER_REVIEW = 30320019; // 图文欧酋评论其他人评论
    public static final int WEEYLY_PARTY_OLD = 30320079; // 图文欧酋或者、小美片点击过往欧酋按钮
    public static final int PARTY_MAIN_PAGE_BANNER = 34003001; // 欧酋主页Banner
    public static final int PARTY_DETAIL = 34003003; // 欧酋详情
    // 小美片
    public static final int PARTY_DEBATE_DETAIL_SHARE = 35003017; // 辩论详情界面点击分享
    public static final int PARTY_DEBATE_DETAIL_REVIEW = 35003018; // 辩论详情界面点击赞同反对
    public static final int PARTY_ENTER_VOTE_DETAIL = 35003019; // 欧酋列表点击投票-进入投票详情
    public static final int PARTY_VOTE_DETAIL_SHARE = 35003021; // 投票详情界面点击分享
    // 直播美片
    public static final int PARTY_SHARE_DETAIL_CLICK_PUBLISH = 35003033; // 点击直播欧酋发布按钮
    public static final int PARTY_MAIN_ENTER_SHARE_DETAIL = 35003034; // 直播欧酋界面进入直播现场
    public static final int PARTY_MAIN_ENTER_TEXT_SHARE_DETAIL = 35003024; // 直播欧酋界面进入图文直播间
    public static final int PARTY_MAIN_ENTER_WEEKLY_DETAIL = 35003027; // 直播欧酋界面进入往期欧酋

    // 商家
    public static final int SHOP_FILTER_CITY = 35009010; // 本地商家地址切换
    public static final int SHOP_DETAIL_SHARE = 35009014; // 本地商家详情分享

    public static final int NEWS_CLICK_ADD_TAG = 35004001; // 资讯点击添加标签
    public static final int NEWS_CLICK_SEARCH = 34004002; // 资讯点击搜索
    public static final int NEWS_CLICK_RECOMMEND = 39005; // 点击推荐信息

    // 专业认证

    public static final int EXPERT_HELP_PROFESSIONAL_SPACE_CLICK_EDIT = 35033004; // 专家点击编辑专业身份信息按钮
    public static final int ME_CLICK_TOOL_TASK = 35033001; // 我的-专家分类进入工具任务
    public static final int ME_EXPERT_TASK = 35033002; // 我的页面点击查看专家认证
    public static final int ME_PROFESSIONAL_TASK = 35033003; // 我的页面点击查看专业认证

    // 新闻

    public static final int NEWS_LAUNCH = 10127; // 资讯首次启动热启动
    public static final int NEWS_PULL_TO_REFRESH = 37000; // 资讯下拉刷新
    public static final int NEWS_LOAD_MORE  = 38000; // 资讯加载更多
    public static final int NEWS_REVIEW = 39011; // 展示新闻列表点击评论
    public static final int NEWS_REVIEW_LIKE  = 39007; // 新闻评论点赞
    public static final int NEWS_REVIEW_COUNT  = 39009; // 新闻列表评论更多
    public static final int NEWS_REPTY = 39008; // 点击回复评论按钮
    public static final int NEWS_COLLECDED = 10058; // 资讯收藏
    public static final int NEWS_SHARD_IMAGE_TEXT = 10059; // 进入图文资讯类
    public static final int NEWS_SHARD_HTML = 10062; // 进入H5资讯类
    public static final int NEWS_SHARD_VIDEO = 10063; // 进入视频资讯类

    // 我的

    public static final int ME_CLICK_ACCOUNT_DETAILED = 34019037; // 点击账户信息——账户明细
    public static final int ME_CLICK_AFTER_SALES = 34027035; // 点击账户信息——售后管理
    public static final int ME_CLICK_COIN = 34026018; // 点击我的资产——金币
    public static final int ME_CLICK_COUPON = 34026019; // 点击我的资产——优惠券
    public static final int ME_CLICK_DELIVERY_ADDRESS = 34027036; // 点击我的收货地址
    public static final int ME_CLICK_DIAMOND  = 34026017; // 点击我的资产——钻石
    public static final int ME_CLICK_DYNAMIC  = 34020016; // 点击我的动态
    public static final int ME_CLICK_MESSAGE = 34016021; // 点击顶部消息
    public static final int ME_CLICK_MY_FAVORATE = 34021032; // 点击顶部我的收藏
    public static final int ME_CLICK_MY_FRIENDS = 34015031; // 点击顶部我的好友
    public static final int ME_CLICK_MY_PET = 34014030; // 点击我的宠物
    public static final int ME_CLICK_SETTING = 34024040; // 点击顶部设置
    public static final int ME_CLICK_SHOPCART = 34027033; // 点击购物车
    public static final int ME_CLICK_SHOP_ORDER = 34027034; // 点击购物订单文案
    public static final int ME_CLICK_SIGN = 34028001; // 点击顶部签到
    public static final int ME_CLICK_SKIN = 34023039; // 顶部皮肤按钮
    public static final int ME_CLICK_TALLY = 34022038; // 点击顶部云速记
    public static final int ME_CLICK_TASK = 34024042; // 点击顶部任务
    public static final int ME_MY_THEME = 30462002; // 我的皮肤

    // 签到
    public static final int SIGN_SUCCESS = 34028002; // 签到成功
    public static final int SIGN_SUCCESS_GET_LUCKLY_GIFT = 34028003; // 签到成功获得幸运礼物
    public static final int SIGN_CLICK_SCORE_TASK_MORE = 34028005; // 签到点击积分任务更多
    public static final int SIGN_ENTER_RECOMMEND_GOODS = 34028006; // 签到进入推荐商品

    // 我的皮肤
    public static final int MY_THEME_CHOICE_THEME = 30462004; // 选择皮肤
    public static final int MY_THEME_CLICK_THEME = 3100013; // 点击皮肤
    public static final int MY_THEME_ENABLE = 30462003; // 启用皮肤
    public static final int MY_THEME_GOTO_TASK  = 30462005; // 皮肤页去做任务

    // 分享

    public static final int SHARE_CLICK_RECOMMEND_USER = 35001007; // 点击发表分享-推荐用户
    public static final int SHARE_CLICK_START_TRANSCRIBE_VIDEO = 35030001; // 点击开始录制视频
    public static final int SHARE_DETAIL_DOUBLE_CLICK_PICTURE = 35001009; // 分享详情双击图片
    public static final int SHARE_RECOMMEND_USER_CHANGE_GROUP = 35001008; // 分享推荐用户-换一波
    public static final int SHARE_VIDEO_CHOOSE_LOCAL_FILE = 35001012; // 分享界面点击视频按钮-从本地选取

    // 遛狗

    public static final int WALK_SWITCH_MAP = 34025007; // 遛狗界面切换地图
    public static final int ENTER_WALK_MAP_MODEL = 34025008; // 进入遛狗地图模式
    public static final int WALK_CHOOSE_PET = 34025013; // 遛狗界面选择宠物
    public static final int WALK_ENTER_TRACK = 34025011; // 开启遛狗进入轨迹页
    public static final int WALK_ENTER_USER_SPACE = 34025010; // 开启遛狗点击头像进入宠物个人空间
    public static final int WALK_SHARE = 34025015; // 遛狗界面点击分享
    public static final int WALK_SHOW_OPEN_GPS_DIALOG = 34025012; // 没开GPS提示框
    public static final int WALK_START = 34025009; // 开启遛狗轨迹
    public static final int WALK_STOP_TRACK = 34025014; // 遛狗界面点击停止记录

    // 我的礼物

    public static final int ME_MY_GIFTS = 3070001; // 我的页面点击未领取礼物
    public static final int ME_MY_ORDERS = 3070000; // 我的页面点击我的礼物订单
    public static final int ME_MY_ACCOUNT_GOTO_PAY = 3070011; // 我的页面——我的钱包———去充值
    public static final int ME_MY_ACCOUNT_GOTO_RECORD = 3070012; // 我的页面——我的钱包———全部交易明细
    public static final int ME_MY_ACCOUNT_GOTO_TASK = 3070010; // 我的页面——我的钱包———赚钻石
    public static final int ME_MY_ACCOUNT_README = 3070009; // 我的页面——我的钱包———账户说明
    public static final int ME_MY_GIFTS_CLICK_GOTO_MALL = 3070005; // 我的礼物-点击去商城
    public static final int ME_MY_GIFTS_CLICK_GOTO_PAY = 3070006; // 我的礼物-点击去充值
    public static final int ME_MY_GIFTS_CLICK_PAY = 3070007; // 我的礼物-点击去支付
    public static final int ME_MY_GIFTS_EXCHANGE = 3070008; // 我的礼物-点击兑换
    public static final int ME_MY_GIFTS_EXCHANGE_RESULT = 3070015; // 我的礼物-兑换结果
    public static final int ME_MY_GIFTS_FANS_TOP = 3070004; // 我的礼物-查看铁杆成员榜
    public static final int ME_MY_GOTO_TALLY = 3070013; // 我的云速记跳转
    public static final int ME_MY_GOTO_THEME = 3070014; // 我的皮肤跳转
    // 游戏中心

    public static final int GAME_MAIN_PAGE_BANNER = 32012017; // 游戏主页Banner
    public static final int GAME_THIRD_SHARE = 32012018; // 游戏第三方分享

    // 底部导航
    public static final int CLICK_MAIN_ACTIVITY_ME = 11049; // 点击底航我
    public static final int CLICK_MAIN_ACTIVITY_MALL = 11047;//点击底航商城
    public static final int CLICK_MAIN_ACTIVITY_SERVICES = 11048;//点击底航服务
    public static final int CLICK_MAIN_ACTIVITY_NEWS = 34004001;//新闻
    //消息界面
    public static final int MESGGAGE_CLICK_NOTICE_MESSAGES = 34016022;//消息界面点击通知消息
    public static final int MESGGAGE_CLICK_COMMENT = 34016026;//消息界面点击被评论
    public static final int MESGGAGE_CLICK_NEWS_HELP = 34016023;//消息界面点击展示页新闻或帮助
    public static final int MESGGAGE_CLICK_SHARE_LIKE = 34016027;//消息界面点击分享被点赞
    public static final int MESGGAGE_CLICK_ATTENTION_CHAT = 34016028;//消息界面点击关注的人聊天
    public static final int MESGGAGE_CLICK_UNATTENTION_CHAT = 34016029;//消息界面点击未关注的人聊天
    public static final int MESSAGE_MALL_SERVICE = 34016025;//消息界面平台和商家客服
    public static final int SYSTEM_USER_HELPER = 34016024;//点击系统用户小助手
    public static final int MESSAGE_CLICK_SYSTEM_USER_HELPER=32016019;


    public static final int ADD_FRIEND_SEARCH = 13083; // 添加好友-搜索
    public static final int ADD_FRIEND_QRCODE = 13084; // 添加好友-二维码
    public static final int ADD_FRIEND_NEARBY = 13085; // 添加好友-附近的人

    /**
     * Payload text, which depends on how the record was built. From a map it is a JSON object
     * string, e.g. {"type":2}, and "" from the no-payload or null-map paths. From the String
     * factory it is the caller's string exactly. It is null if JSON conversion threw or the String
     * factory was given null.
     */
    public String keyValues;
    /**
     * Copied once when the record is built from the current login account. Nothing here updates it
     * later, so the record keeps the uid of whoever was logged in at that moment.
     */
    public long uid;//用户id
    /**
     * Milliseconds since the Unix epoch from System.currentTimeMillis(), taken when the record is
     * built, not when StatisticsController handles it.
     */
    public long time;//事件发生时间戳
    /**
     * Holds one of the constants above, or of a subclass such as HardwareStatistics, stored
     * without any range or membership check.
     */
    public int eventId;//事件id

    /**
     * Delegates to the String factory with "", so keyValues is the empty string, the same result
     * as the Map factory given a null map.
     */
    public static CommonStatistics newCommonStatistics(int eventId) {
        return newCommonStatistics(eventId, "");
    }

    /**
     * Builds a record whose payload is the map copied into a JSONObject and serialized with
     * toString. A null map gives "" and an empty map gives "{}", while a map {type=2} becomes
     * {"type":2}. The uid and time are set before the map is read, so they are filled even when
     * conversion fails.
     */
    public static CommonStatistics newCommonStatistics(int eventId, Map<String, Object> values) {
        CommonStatistics commonStatistics = new CommonStatistics();
        commonStatistics.eventId = eventId;
        // Precondition: getLoginAccount() must return a non-null account, because getUid() is
        // called on the result directly, before any payload handling.
        commonStatistics.uid = AccountManager.getInstance().getLoginAccount().getUid();
        commonStatistics.time = System.currentTimeMillis();
        if (values != null) {
            // If any step of the copy throws, for example JSONObject.put, keyValues keeps its
            // default null rather than partial JSON. This holds because keyValues is assigned only
            // after the whole loop has finished.
            try{
                Set<String> keySet = values.keySet();
                JSONObject valuesAggregate = new JSONObject();
                Iterator<String> it = keySet.iterator();
                // Each key is looked up again for its value, and values go in unconverted. A Long
                // from addStatisticEvent therefore becomes a JSON number, not a string.
                while (it.hasNext()) {
                    String key = it.next();
                    valuesAggregate.put(key, values.get(key));
                }
                commonStatistics.keyValues = valuesAggregate.toString();
            } catch (Exception e) {
                // Returns the record with keyValues still null. The finally block runs before this
                // return completes, so the caller's map is cleared on failure too.
                return commonStatistics;
            } finally {
                // Runs on both the success and the failure path, so any map passed here is empty
                // once the factory returns. A caller that shares or reuses the map loses its
                // entries.
                values.clear();
            }
        } else {
            // A null map gives "" rather than "{}", matching the one-argument factory.
            commonStatistics.keyValues = "";
        }
        return commonStatistics;
    }

    /**
     * Stores values as given, without parsing it or checking that it is JSON; a null argument
     * leaves keyValues null. Callers who want JSON must format the string themselves.
     */
    public static CommonStatistics newCommonStatistics(int eventId, String values) {
        CommonStatistics commonStatistics = new CommonStatistics();
        commonStatistics.eventId = eventId;
        commonStatistics.uid = AccountManager.getInstance().getLoginAccount().getUid();
        commonStatistics.time = System.currentTimeMillis();
        commonStatistics.keyValues = values;
        return commonStatistics;
    }

    /**
     * Builds a record with an empty payload and hands it to the StatisticsController singleton.
     * This class does nothing further with the record afterwards.
     */
    public static void addStatisticEvent(int eventId) {
        StatisticsController.getInstance().onStatisticsEvent(newCommonStatistics(eventId));
    }

    /**
     * Wraps one key/value pair in a fresh local ArrayMap, so the clearing done by
     * newCommonStatistics touches no caller state. For example, addStatisticEvent(SIGN_SUCCESS,
     * TYPE, 2) sends a record with eventId 34028002 and keyValues {"type":2}.
     */
    public static void addStatisticEvent(int eventId, String key, long value) {
        Map<String, Object> map = new ArrayMap<>();
        // The long is autoboxed to Long here, which JSONObject writes as a JSON number.
        map.put(key, value);
        StatisticsController.getInstance().onStatisticsEvent(newCommonStatistics(eventId, map));
    }

}
