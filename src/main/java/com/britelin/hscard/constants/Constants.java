/*
 * Holds the fixed strings used to reach the backend services. The request method names are grouped
 * in one nested class. The server address, the service namespaces and the endpoint URLs are
 * grouped in another.
 */
package com.britelin.hscard.constants;

public class Constants {
	
	/**
	 * Each value is a method name to call on a remote service; the comment above each one gives
	 * its purpose.
	 */
	public static class RequestMethod {
		/**
		 * 验证登陆
		 */
		public static final String LOGIN = "userLogin";
		
		/**
		 * 用户注册
		 */
		public static final String REGIST = "userRegist";
		
		/**
		 * 查看优惠信息
		 */
		public static final String SALESIMAGES = "salesImages";
		
		/**
		 * 查看优惠信息详情
		 */
		public static final String SALESDETAIL = "salesDetail";
		
		/**
		 * 加载新闻公告
		 */
		public static final String NEWSLIST = "newsList";
		
		/**
		 * 添加问题与建议
		 */
		public static final String SUGGEST = "suggest";
		
		/**
		 * 搜索门店
		 */
		public static final String SEACHSHOP = "seachShop";
		
		/**
		 * 显示门店详情
		 */
		public static final String SHOPDETAIL = "shopDetail";
		
		/**
		 * 找回密码
		 */
		public static final String FORGETPASSWORD = "forgetPassWord";
		
		/**
		 * 查看门店优惠信息
		 */
		public static final String SALESSHOP = "salesShop";
		
		/**
		 * 按用户位置获取最近的可购卡门店（地图）
		 */
		public static final String SEACHNEARSHOPMAP = "seachNearShopMap";
		
		/**
		 * 用户找到最近可购卡门店列表
		 */
		public static final String SEACHNEARSHOP = "seachNearShop";
	}
	
	/**
	 * Three services are listed, user, shop and news, and each pairs a namespace with an endpoint
	 * URL.
	 */
	public static class ServerConfig {
        public static final String SERVER_IP = "203.0.113.64";
        public static final String SERVER_PORT = "8689";
		public static final String USER_NAMESPACE = "http://interfaces.user.service.ms.example";
        /**
         * Each URL is built by joining SERVER_IP and SERVER_PORT with a service path. Changing
         * either of those two constants therefore changes all three URLs together.
         */
        public static final String USER_URL = "http://" + SERVER_IP + ":" + SERVER_PORT + "/msinterfaces/service/UserInterface";
		public static final String SHOP_NAMESPACE = "http://interfaces.shop.service.ms.example";
		public static final String SHOP_URL = "http://" + SERVER_IP + ":" + SERVER_PORT + "/msinterfaces/service/ShopInterface";
		public static final String NEWS_NAMESPACE = "http://interfaces.news.service.ms.example";
		public static final String NEWS_URL = "http://" + SERVER_IP + ":" + SERVER_PORT + "/msinterfaces/service/NewsInterface";
	}
}
