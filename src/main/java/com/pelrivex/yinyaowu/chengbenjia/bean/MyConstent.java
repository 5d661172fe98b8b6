/*
 * Central holder of the app's server endpoints and of process-wide session values. Every endpoint
 * is the base URL plus a fixed path, built as a compile-time constant, while the session fields
 * are plain mutable statics that other classes read and write with no locking. Nothing here
 * persists: once the process ends, the statics return to their defaults of null, 0, false or the
 * empty string.
 */
package com.pelrivex.yinyaowu.chengbenjia.bean;

import java.util.ArrayList;

/**
 * The URL fields are constant expressions, so javac copies their text into each class that reads
 * them, and changing the base URL needs those classes rebuilt too. Two pairs share a path:
 * sou_this and home_sou both name the goods search endpoint, and luntan_pinglist and
 * luntan_liuyanlist both name the comment list endpoint.
 */
public class MyConstent {

	/** 外网的URL **/
	private static final String appbaseUrl = "https://app.shop.example/";
	/**
	 * 外网的URL
	 **/
	public static final String appbaseUrlOut = appbaseUrl;
	/**
	 * 登陆
	 */
	public static final String urlLogin = appbaseUrlOut + "home/index/login";
	/**
	 * 忘记密码找回的手机号
	 */
	public static final String mima_zhaohui = appbaseUrlOut + "home/index/upwd_phone_code";
	/**
	 * 注册界面的验证码接口
	 */
	public static final String urlYanzhengma = appbaseUrlOut + "home/index/reg";
	/**
	 * 注册接口
	 */
	public static final String urlRedister = appbaseUrlOut + "home/index/reg_suc";
	/**
	 * 我的个人中的个人资料的相关接口
	 */
	public static final String ming_getUserData = appbaseUrlOut + "home/user/get_user_msg";
	/** 我的特权 **/
	public static final String mine_tequn = appbaseUrlOut+"home/user/privilege";
	/** 我的收藏 **/
	public static final String mine_shoucang = appbaseUrlOut+"home/user/get_goods_collect";

	/**
	 * 注册界面的获取淘宝授权的接口
	 */
	public static final String urlTaobao = appbaseUrlOut + "home/index/bind_tb";

	/**
	 * 商品的详情
	 */
	public static final String home_details_goods = appbaseUrlOut + "home/goods/get_goods_detail";

	/**
	 * 商品列表--排序
	 */
	public static final String home_paixu_pinpai = appbaseUrlOut + "home/goods/get_goods_list_brand";

	/**
	 * 商品详情的搜索接口
	 */
	public static final String sou_this = appbaseUrlOut + "home/goods/search";

	/**
	 * 全球商品的接口
	 */
	public static final String home_fenlei_guoji = appbaseUrlOut + "home/goods/get_brand";

	/**
	 * 商品收藏的接口
	 */
	public static final String home_details_shoucang = appbaseUrlOut + "home/goods/collection";

	/**
	 * 搜索栏的接口
	 */
	public static final String home_sou_rece = appbaseUrlOut + "home/common/get_hot_keywords";

	/**
	 * 全部分类的搜索
	 */
	public static final String home_sou = appbaseUrlOut + "home/goods/search";

	/**
	 * 头部上面三个按钮的情况
	 */
	public static final String home_buttom = appbaseUrlOut + "home/goods/get_activity_text";

	/**
	 * 首页倒计时
	 */
	public static final String home_daojishi = appbaseUrlOut + "home/goods/get_index_goods";
	/**
	 * 秒杀的商品
	 */
	public static final String home_miaosha = appbaseUrlOut + "home/goods/get_seckill_msg";
	/**
	 * 秒杀开始的接口
	 */
	public static final String home_miaoshalist = appbaseUrlOut + "home/goods/get_seckill_goods_list";
	/**
	 * 淘吧
	 */
	public static final String home_fenlei_tuijian = appbaseUrlOut + "home/goods/get_recommend_cate_child";

	/**
	 * 推荐商品接口
	 * */
	public static final String home_miaosha_one = appbaseUrlOut + "home/goods/get_index_tui_list";
	/**
	 * 推荐商品接口
	 * */
	public static final String home_miaosha_other = appbaseUrlOut + "home/goods/get_index_tui";

	/**
	 * 首页底部三个商品的链接
	 */
	public static final String home_bottom_three = appbaseUrlOut + "home/goods/get_activity_list";
	/**
	 * 商品搜索4--所有数据查询
	 */
	public static final String sou_tianmao = appbaseUrlOut + "home/goods/search_mail";
	/**
	 * 天猫分类界面
	 */
	public static final String home_fenlei1 = appbaseUrlOut + "home/goods/get_all_cate";
	/**
	 * 天猫分类界面2
	 */
	public static final String home_fenlei2 = appbaseUrlOut + "home/goods/get_cate_list";
	/**
	 * 天猫分类中轮播图的接口
	 */
	public static final String home_fenlei_Oimage = appbaseUrlOut + "home/common/get_img";

	/**
	 * 全球列表的点击接口
	 */
	public static final String home_fenlei_details = appbaseUrlOut + "home/goods/get_cate_detail";
	/**
	 * 活动跳转的三级类别
	 */
	public static final String home_huodong_details = appbaseUrlOut + "home/goods/get_activty_cate";

	/**
	 * 5大权益的三个接口
	 */
	public static final String home_five_goodslist = appbaseUrlOut + "home/goods/get_goods_list_cate";
	/**
	 * 商品列表的查询接口
	 */
	public static final String home_goods_list = appbaseUrlOut + "home/goods/get_goods_list";

	/**
	 * 商品添加砍价的接口
	 */
	public static final String goods_addkaijia = appbaseUrlOut + "home/goods/add_goods_detail_cut";

	/**
	 * 用户中心的接口
	 */
	/***
	 * 我的个人中心的激活页面
	 */
	public static final String ming_fufeihuiyuan = appbaseUrlOut + "home/user/get_user_card_list";
	/***
	 * 我个人中心的接口
	 */
	public static final String ming_fufei_succ = appbaseUrlOut + "home/user/do_vip";

	/***
	 * 首次完善个人资料
	 */
	public static final String trlwanshan = appbaseUrlOut + "home/index/complete_info";
	/***
	 * 首次完善个人资料(二)
	 */
	public static final String ziliao_xiugai = appbaseUrlOut + "home/index/up_info";
	/***
	 * 验证手机的验证码
	 */
	public static final String goods_yanzhengma = appbaseUrlOut + "home/index/check_code";

	/***
	 * 获取帮助文章
	 */
	public static final String ariticle_url = appbaseUrlOut + "home/index/get_help_article";

	/***
	 * 获取退出接口
	 */
	public static final String mine_tuichu = appbaseUrlOut + "home/index/unlogin";

	/***
	 * 获取跳转界面的数据
	 */
	public static final String kanjia_zhekoulv = appbaseUrlOut + "home/goods/get_goods_dis";

	/***
	 * 申请砍价
	 */
	public static final String kanjia_shenqing = appbaseUrlOut + "home/goods/add_goods_cut";

	/***
	 * 验证旧手机号码的接口
	 */
	public static final String mine_pass_yanzheng = appbaseUrlOut + "home/index/reset_phone_code";

	/**
	 * 重新设置新的手机号码
	 */
	public static final String mine_new_phone = appbaseUrlOut + "home/user/reset_phone";
	/*
	 * 输入新手机号码的验证码
	 */
	public static final String mine_new_phone_YZM = appbaseUrlOut + "home/index/reset_phone_code_two";

	/*
	 * 重置密码
	 */
	public static final String mine_new_pass = appbaseUrlOut + "home/index/reset_password";

	/**
	 * 分享功能的接口
	 * */
	public static final String mine_jifenbao = appbaseUrlOut + "home/user/red_packet";

	/**
	 * 论坛首页接口
	 */
	public static final String luntan_list = appbaseUrlOut + "home/bbs/get_topic_list";

	/**
	 * 论坛发表评论
	 * */
	public static final String luntan_ping_list = appbaseUrlOut + "home/bbs/add_comment";

	/**
	 * 论坛评论列表
	 */
	public static final String luntan_pinglist = appbaseUrlOut + "home/bbs/get_comment_list";

	/**
	 * 论坛首页接口--详情界面
	 */
	public static final String luntan_tiezi_details = appbaseUrlOut + "home/bbs/get_post_detail";

	/**
	 * 论坛首页-踩
	 */
	public static final String luntan_tiezi_cai = appbaseUrlOut + "home/bbs/set_cai";

	/**
	 * 论坛首页点赞
	 */
	public static final String luntan_dianzan = appbaseUrlOut + "home/bbs/set_zan";

	/**
	 * 论坛首页添加帖子
	 */
	public static final String luntan_fabu = appbaseUrlOut + "home/bbs/add_topic";
	/**
	 * 首页-全民砍价活动
	 */
	public static final String kanjia_list = appbaseUrlOut + "home/goods/get_goods_cut_list";
	/**
	 * 首页-全民砍价活动-参与
	 */
	public static final String kanjia_jiaru = appbaseUrlOut + "home/goods/join_goods_cut";

	/**
	 * 留言界面
	 **/

	public static final String luntan_liuyanlist = appbaseUrlOut + "home/bbs/get_comment_list";

	/**
	 * 留言界面
	 **/
	public static final String luntan_liuyan_list = appbaseUrlOut + "home/bbs/get_guest_list";

	/**
	 * 留言界面添加留言
	 **/
	public static final String luntan_liuyan_fabiao = appbaseUrlOut + "home/bbs/send_guest";

	/**
	 * 猜你喜欢的接口
	 * */
	public static final String cainilike_list = appbaseUrlOut + "home/cc/gus_like";
	/**
	 * 猜你喜欢的接口-精品推荐
	 * */
	public static final String cainilike_jingpin = appbaseUrlOut + "home/cc/goods_tj";
	/**
	 * 猜你喜欢的接口-我的砍价
	 * */
	public static final String cainilike_kanjia = appbaseUrlOut + "home/cc/my_cut";

	/**
	 * 删除搜索的接口
	 * */
	public static final String delete_hostory = appbaseUrlOut + "home/goods/del_search_history";
	/**
	 * 搜索搜索的接口
	 * */
	public static final String seek_hostory = appbaseUrlOut + "home/goods/get_search_history";

	/**
	 * 消息界面取数据的
	 * */
	public static final String message_list = appbaseUrlOut + "home/cc/notify";

	/**
	 * 消息界面参与的通知
	 * */
	public static final String message_tongzhi = appbaseUrlOut + "home/cc/notify_list";

	/**
	 * 消息界面资讯的列表
	 * */
	public static final String message_zixunlist = appbaseUrlOut + "home/cc/news_list";
	/**
	 * 消息界面资讯二级页面公共接口
	 * */
	public static final String message_zixun_details = appbaseUrlOut + "home/cc/news_detail";
	/**
	 * 消息界面我的资讯列表
	 * */
	public static final String message_my_dingyue = appbaseUrlOut + "home/cc/sub_list";

	/**
	 * 订阅界面全部的列表
	 * */
	public static final String dingyue_all_list = appbaseUrlOut + "home/user/get_tags";
	/**
	 * 订阅界面个推送
	 * */
	public static final String dingyue_goods = appbaseUrlOut + "home/user/take_tags";
	/**
	 * 订阅分类的列表
	 * */
	public static final String dingyue_liebiao = appbaseUrlOut + "home/user/get_tag_goods";
	/**
	 * 订阅我的订阅分类
	 * */
	public static final String dingyue_mine = appbaseUrlOut + "home/user/take_user_tags";
	/**
	 * 订阅界面已订阅的内容
	 * */
	public static final String dingyue_yidingyue = appbaseUrlOut + "home/user/get_user_news";
	/**
	 * 订阅已订阅的内容--分类列表
	 * */
	public static final String dingyue_yidingyue_list = appbaseUrlOut + "home/user/get_user_tags";
	/**
	 * 我的情趣的标签分类
	 * */
	public static final String qingyue_allList = appbaseUrlOut + "home/user/get_all_news_cate";

	/**
	 * 获取收益首页数据的接口
	 * */
	public static final String shouyi_first_show = appbaseUrlOut + "home/cc/get_m_credit";
	/**
	 * 获取收益的转森接口
	 * */
	public static final String shouyi_zhuansheng = appbaseUrlOut + "home/cc/z_s";
	/**
	 * 获取收益的提现接口
	 * */
	public static final String shouyi_tixian_data = appbaseUrlOut + "home/cc/tx_info";
	/**
	 * 获取收益的提交提现接口
	 * */
	public static final String shouyi_go_tixian = appbaseUrlOut + "home/cc/tx_credit";
	/**
	 * 获取收益的底部分享的 转发接口
	 * */
	public static final String shouyi_allList = appbaseUrlOut + "home/cc/get_credit_record";
	
	/**
	 * 获取收益的分享转发的排行榜
	 * */
	public static final String shoyi_paihang = appbaseUrlOut + "home/cc/rank";
	
	
	
	/**
	 * 完善信息需要用到的数据
	 */
	public static String userID;// 用户ID
	/**
	 * UID and userID are separate fields with no link between them; both stay null until assigned.
	 */
	public static String UID;

	// / 登陆接口需要的数据
	/**
	 * 登陆接口除密码以外的数据
	 **/
	public static String zhanghu = "";// 登陆是的账号
	/**
	 * xingming, like zhanghu above, starts as an empty string, whereas every other String field
	 * here starts null, so only these two can have methods called on them before they are set.
	 */
	public static String xingming = "";// 登陆者的姓名

	/**
	 * Whether a Taobao account is bound to this user: the login reply's is_bind, or 1 after a
	 * successful bind_tb. Defaults to 0 in a new process. It is set apart from islogin below.
	 */
	public static int ISLOGIN;// 是否登陆，为1为登录，为0为未登录

	/**
	 * 登录是需要保存的数据
	 **/
	public static String Loginname;
	/**
	 * Nothing in this class assigns Loginname, LoginUrl or LoginTime; all three start null.
	 */
	public static String LoginUrl;
	public static String LoginTime;

	/**
	 * 卡号和卡密
	 **/
	public static String card_id;// 完善信息后的卡号
	/**
	 * Held as text; a reader that needs a number must parse card_time itself.
	 */
	public static String card_time;// 提现的金额

	/**
	 * Defaults to false in a new process and is not written anywhere in this class.
	 */
	public static boolean islogin;// 是否成功登陆

	/**
	 * PPID, SIGN and Tuijianren are plain static Strings with no initialiser, so each reads as
	 * null until assigned.
	 */
	public static String PPID;

	public static String SIGN;
	public static String Tuijianren;
	
	/**
	 * Only declared; no list object is created here, so list stays null until some caller assigns
	 * one.
	 */
	public static ArrayList<String> list;
	
	/**
	 * An int that defaults to 0, so a zero value cannot be told apart from never set.
	 */
	public static int pass_length;//密码的长度
	
	/**
	 * new_phone and new_birthday keep the changed values as text; both are null until assigned.
	 */
	public static String new_phone;//返回的新手机号
	public static String new_birthday;//返回的新的生日
	/**
	 * The user's direct and indirect influence counts (直接影响力, 间接影响力) from the profile
	 * reply. Both stay null until that reply fills them.
	 */
	public static String next_one;
	public static String next_two;
	
	/**
	 * tou_image and tou_name are static, so every screen shares one copy, which changes only when
	 * code reassigns it or the process ends.
	 */
	public static String tou_image;//保存用户头像接口
	public static String tou_name;//保存用户的名称
	
	
}
