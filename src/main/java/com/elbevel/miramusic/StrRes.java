/*
 * Supplies two fixed privacy texts for display: a per-feature list of the personal data the app
 * gathers, and a catalogue of bundled third-party SDKs with what each one collects. Both values
 * are built only from literals, so no call, setup or ordering is needed before reading them. The
 * texts carry no markup; line breaks and blank lines come only from newline characters embedded in
 * the literals, so any view showing them must keep those characters to preserve the layout.
 * Because nothing here is mutable, callers on any thread read the same values.
 */
package com.elbevel.miramusic;

/**
 * Holder for the fixed privacy display texts; it has only static constants, so callers read them
 * without creating an instance.
 */
public class StrRes {
    /**
     * Per-feature personal data disclosure, built from literals alone, so like the SDK text it is
     * a compile-time constant inlined into every reading class, which must be recompiled after an
     * edit. After a leading newline, a title line and a blank line come eleven entries, each
     * separated by one blank line. Every entry has five lines in a fixed order: category heading,
     * sub-scenario, purpose, collection method and data fields, each label ending in a full-width
     * colon. Adding an entry means keeping that five-line shape and its blank separator. The value
     * ends with three newlines: one closing the last field line plus two more.
     */
    public static final String UserListText = "\n" +
            "《迷鹿吉他钢琴尤克APP收集个人信息明示清单》\n" +
            "\n" +
            "账号注册、登录与身份认证\n" +
            "业务子场景：登陆注册；\n" +
            "收集目的：用于注册创建账号，完善网络身份标识；\n" +
            "收集方式：App收集\n" +
            "个人信息字段：昵称（qq或微信）、头像（qq或微信）、手机号、qq号、微信号、已安装应用列表（应用名称、应用包名）\n" +
            "\n" +
            "账号注册、登录与身份认证\n" +
            "业务子场景：歌曲弹奏\n" +
            "收集目的：为保障用户正常弹奏，APP可进行识别纠错\n" +
            "收集方式：APP收集\n" +
            "个人信息字段：弹奏录音\n" +
            "\n" +
            "账号注册、登录与身份认证\n" +
            "业务子场景：排行榜\n" +
            "收集目的：用于不同地区的排行榜展示\n" +
            "收集方式：APP收集\n" +
            "个人信息字段：粗略位置数据（所在省份、市县、GPS位置数据）、精确位置信息\n" +
            "\n" +
            "账号注册、登录与身份认证\n" +
            "业务子场景：弹奏内容展示\n" +
            "收集目的：用于提交的练习正常展示，同时审核并确保练习内容不涉及敏感、非法内容\n" +
            "收集方式：APP收集\n" +
            "个人信息字段：弹奏录音\n" +
            "\n" +
            "账号注册、登录与身份认证\n" +
            "业务子场景：学习时长\n" +
            "收集目的：用于展示用户每日学习时长并告知用户其学习时长超越了多少其他用户\n" +
            "收集方式：APP收集\n" +
            "个人信息字段：APP使用时长\n" +
            "\n" +
            "账号注册、登录与身份认证\n" +
            "业务子场景：乐器寄送\n" +
            "收集目的：用于下单后正常发送乐器\n" +
            "收集方式：用户输入\n" +
            "个人信息字段：手机号、收货地址、真实姓名\n" +
            "\n" +
            "下单与支付\n" +
            "业务子场景：课程支付\n" +
            "收集目的：用于实现网络支付购买付费课程\n" +
            "收集方式：用户输入\n" +
            "个人信息字段：用户标识信息（QQ号、微信openid）、手机号、交易金额、下单时间、订单编号、支付方式、支付状态\n" +
            "\n" +
            "内容搜索\n" +
            "业务子场景：搜索\n" +
            "收集目的：用于搜索功能可正常使用\n" +
            "收集方式：用户输入\n" +
            "个人信息字段：搜索内容\n" +
            "\n" +
            "客服及反馈\n" +
            "业务子场景：课程投诉\n" +
            "收集目的：接收使用反馈，改善及优化用户体验\n" +
            "收集方式：用户输入\n" +
            "个人信息字段：账号信息（昵称、QQ号、微信openid)、反馈信息（图片、文字）\n" +
            "\n" +
            "客服及反馈\n" +
            "业务子场景：联系老师\n" +
            "收集目的：为使用户可成功复制老师ID\n" +
            "收集方式：APP收集\n" +
            "个人信息字段：剪贴板内容\n" +
            "\n" +
            "产品维护及数据统计需要\n" +
            "业务子场景：保障软件服务以及运营的质量及效率\n" +
            "收集目的：为保障正常使用产品服务，维护产品正常运行，改善及优化用户的服务体验以及进行数据上报\n" +
            "收集方式：APP收集\n" +
            "个人信息字段：已安装应用列表（应用名称、应用包名、安装时间、文件大小、APP路径）、设备型号、系统版本、网络类型、Android ID、设备ID（IMEI）、IMSI、ICCID、APP崩溃记录、流量统计、操作日志\n" +
            "\n" +
            "\n";

    /**
     * Third-party SDK disclosure text shown to the user. Because the value is built only from
     * string literals joined with +, it is a compile-time constant: the compiler folds it into one
     * string and copies it into every class that reads it, so any class using it must be rebuilt
     * after an edit. The leading newline and the three trailing newlines are part of the value that
     * callers receive.
     */
    public static final String UserSDKText =
    		"\n" +
    	    "《涉及收集用户个人信息的第三方目录》\n" +
    	    "为保障迷鹿吉他钢琴尤克APP的相关功能的实现与应用安全稳定的运行，我们可能会接入由第三方提供的软件开发包（SDK）或类似应用程序实现相关目的。我们会对合作方获取信息的软件开发包（SDK）或类似的应用程序进行严格的安全评估，以保护您的个人信息安全。以下是我们接入的主要第三方SDK的信息：\n" +
    	    "\n" +
    	    "华为推送 SDK\n" +
    	    "主体：华为终端有限公司\n" +
    	    "用途：1、提供消息推送服务；2、统计华为推送SDK接口调用成功率\n" +
    	    "收集的个人信息类型：应用基本信息（AppID，推送服务和HMS Core应用版本号；AppID，华为推送SDK版本号，应用版本号和应用包名）、应用内设备标识符（AAID和Push Token）、设备的硬件信息（设备类型、设备型号）、系统基本信息（系统类型、系统版本）和系统设置信息（国家码）\n" +
    	    "隐私政策链接：https://developer.huawei.com/consumer/cn/doc/development/HMSCore-Guides/sdk-data-security-0000001050042177\n" +
    	    "\n" +
    	    "微信 SDK\n" +
    	    "主体：腾讯科技（深圳）有限公司\n" +
    	    "用途：用于提供微信支付，微信授权登录，微信好友和微信朋友圈分享功能\n" +
    	    "收集的个人信息类型：唯一设备识别码（IMEI、AndroidID、MAC、Device ID）、系统版本  您在第三方微信授权登录（昵称、头像）\n" +
    	    "隐私政策链接：https://open.weixin.qq.com\n" +
    	    "\n" +
    	    "App 支付宝客户端 SDK\n" +
    	    "主体：支付宝（中国）网络技术有限公司\n" +
    	    "用途：a. 保障用户账户和资金安全以及支付服务的安全稳定运行。b. 履行反洗钱、反恐怖融资、反电信网络诈骗等法定义务。c. 实现网络链路的选择和优化，以提升用户体验\n" +
    	    "收集的个人信息类型：IMEI、IMSI、MAC 地址、设备序列号、硬件序列号、SIM卡序列号、ICCID、；Android ID、OAID、SSID、BSSID；系统设置、系统属性、设备型号、设备品牌、操作系统；IP 地址、网络类型、运营商信息、Wi-Fi 状态、Wi-Fi 参数、Wi-Fi 列表；软件安装列表；传感器列表信息\n" +
    	    "隐私政策链接：https://opendocs.alipay.com/common/02kiq3\n" +
    	    "\n" +
    	    "友盟 SDK\n" +
    	    "主体：北京锐讯灵通科技有限公司\n" +
    	    "用途：APP统计分析，用于匿名统计用户活跃度，设备类型等\n" +
    	    "收集的个人信息类型：设备信息（IMEI/MAC/Android ID/IDFA/OpenUDID/GUID/SIM卡IMSI/ICCID/地理位置等）\n" +
    	    "隐私权政策链接：https://www.umeng.com/page/policy\n" +
    	    "\n" +
    	    "MobTech MobPush / ShareSDK\n" +
    	    "主体：上海游昆信息技术有限公司\n" +
    	    "用途：接受消息推送；提供用户社交分享、第三方登录功能\n" +
    	    "收集的个人信息类型：系统运行信息、网络状态信息、iOS广告标识符（IDFA）、国际移动设备识别码（IMEI）、匿名设备标识符(OAID)、国际移动用户识别码（IMSI）、应用列表信息、基站信息、社交平台OpenID、地理位置以及运营商信息\n" +
    	    "隐私政策链接：https://www.mob.com/about/policy\n" +
    	    "\n" +
    	    "Unity 引擎\n" +
    	    "主体：优三缔科技（上海）有限公司\n" +
    	    "用途：App业务逻辑和界面架构于Unity框架之上，Unity属核心框架（性质有别于第三方SDK）\n" +
    	    "收集的个人信息类型：Unity 收集了有关用户设备的以下部分或全部信息：唯一设备标识符（例如，iOS 设备的 IDFV 和 Android 设备的 Android ID）；IP 地址；安装国家/地区（从 IP 地址映射）；设备制造商和型号平台类型（iOS、Android、Mac、Windows 等）以及在系统或设备上运行的操作系统和版本；语言; CPU 信息，例如型号、当前的 CPU 数量、频率和指令集支持标志；显卡类型和供应商名称；显卡驱动程序名称和版本（例如“nv4disp.dll 6.10.93.71”）；使用哪个图形 API（例如“OpenGL 2.1”或“Direct3D 9.0c”）；当前的系统和视频 RAM 数量；当前的屏幕分辨率；用于创建游戏的 Unity 编辑器版本；传感器标志（例如，对陀螺仪、触摸压力或加速度计的设备支持）；已安装游戏的应用程序或捆绑包标识（“应用 ID”）；为 iOS 和 Android 设备提供的唯一广告标识符（例如 IDFA 或 Android 广告 ID）；以及所有已发送用于验证其是否正确传输的数据的校验；同时，监听电话状态信息\n" +
    	    "隐私政策链接：https://unity.cn/legal/china-privacy-policy\n\n\n";
}
