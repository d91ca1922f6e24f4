package com.elbevel.miramusic;

/**
 * Holder for a fixed display text; it has only a static constant, so callers read it without
 * creating an instance.
 */
public class StrRes {
    /**
     * Each entry is five lines (category, sub-scenario, purpose, collection method, fields)
     * followed by one blank line. The category line repeats in every entry even when unchanged.
     * New entries should keep this shape and the blank-line separator. The text starts with a
     * newline and ends with extra newlines.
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
}
