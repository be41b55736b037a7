/*
 * Holds the shared string keys, result codes and request URLs used across the login code: a few
 * top-level keys, then nested groups for web view extras, intent extras, user info keys, SMS types
 * and server endpoints. Most fields are public static but not final, so any code can reassign them
 * at runtime and every later reader sees the new value. Only the top-level keys, HTTP_AUTH_HEADER,
 * the result codes and GIANT_INVACATION_INFO are final.
 */
package com.evvenia.gup.common;

public class GiantConsts {
	public static final String GIANT_USER_IS_LOGOUT = "giant_user_is_logout";
	public static final String GIANT_USER_LOGIN_WAYS = "giant_user_login_ways";
	public static final String GIANT_VISITOR_LOGIN_INFO = "giant_visitor_login_info";
	
	/**
	 * URL_FORGET_PASSWORD ends with "account=" so that the account name can be appended directly.
	 * URL_IDCADE_AUTHENTICATION is a relative path, not a full URL, and has to be joined to a base
	 * before use.
	 */
	public static class WebViewUrl {
		@Deprecated
		public static String URL_LICENSE = "http://help.vendor.example/license.html";// 版权信息界面
		public static String URL_FORGET_PASSWORD = "https://help.vendor.example/index.php?r=account2/reset_pwd&account=";
		public static String URL_IDCADE_AUTHENTICATION = "user-manage/idcard.html";
		
		public static final String GIANT_INVACATION_INFO = "giant_invocation_info";
		
		/**
		 * Each value is the key string itself, under which a web view launch extra is stored and
		 * read back. Sender and receiver must use the same field for the lookup to match.
		 */
		public static String WEB_TYPE = "web_type";  
		public static String WEB_ACCOUNT = "web_account";
		public static String WEB_AUTHCODE = "web_authcode";
		public static String WEB_CLIENTINFO = "web_clientinfo";
		public static String WEB_GAMEID = "web_gameid";
		public static String WEB_ISLANDSCAPE = "web_islandscape";
		public static String WEB_UID = "web_uid";
		public static String WEB_PHONENUM = "web_phonenum";
		public static String WEB_LOGIN_TYPE = "web_login_type";
		public static String WEB_URL_EXTRA = "extra";
		
		
	}
	
	/**
	 * The values are intent extra key strings. Two keys must never share a value, or one extra
	 * would overwrite the other in the same intent.
	 */
	public static class IntentKey {
		public static String GIANT_INTENTKEY_MOBILEACCOUNT = "mobile_account";
		public static String GIANT_INTENTKEY_MOBILE_ISREGISTER = "mobile_isregister";
		public static String GIANT_INTENTKEY_MOBILE_JSON = "mobile_json";
		public static String GIANT_INTENTKEY_MOBILE_AUTH = "mobile_auth";
		public static String GIANT_INTENTKEY_ISINDEX = "isindex";
		public static String GIANT_INTENTKEY_ISPHONELOGIN = "isphonelogin";
		public static String GIANT_INTENTKEY_HASVISITOR = "hasVisitor";
		public static String GIANT_INTENTKEY_NATIONCODE = "nationCode";
		public static String GIANT_INTENTKEY_PRIVACY_TYPE = "privacy_type";
		public static String GIANT_INTENTKEY_401 = "401";
		public static String GIANT_INTENTKEY_LOGIN_TYPE = "login_type";
	}
	
	public static class UserInfo {
		public static String GIANT_USER_UID = "giant_user_uid";
		public static String GIANT_USER_ACCOUNT = "giant_user_account";
		public static String GIANT_USER_VIEW_NAME = "giant_user_view_name";
		public static String GIANT_USER_LEVEL = "giant_user_level";
		public static String GIANT_USER_MOBILE = "giant_user_mobile";
	}
	
	/**
	 * SmsType and SmsTypePhone both hold "reset-password", so either field yields the same value.
	 */
	public static class SmsType {
		public static String GIANT_SMS_REGISTER = "register";
		public static String GIANT_SMS_RESET_PASSWORD = "reset-password";
		public static String GIANT_SMS_BIND_MOBILE = "bind-mobile";   

	}
	public static class SmsTypePhone {
		public static String GIANT_SMS_RESET_PASSWORD = "reset-password";
		public static String GIANT_SMS_CHANGE_MOBILE = "change-mobile";   

	}
	
	/**
	 * Static fields initialize in textual order, so the host must come before BASE_URL and
	 * BASE_URL before the REQ_ fields. Each REQ_ value is fixed once, when the class is
	 * initialized: reassigning GIANT_HOST_EVVENIA_LOGIN later changes none of them.
	 */
	public static class Url {
		public static String GIANT_HOST_EVVENIA_LOGIN = "passport-api.sdk.vendorapp.example";
		private static String BASE_URL = "https://"+GIANT_HOST_EVVENIA_LOGIN + "/v2/";
		public static String GIANT_URL_CHANNEL_LOGIN = "https://channel.sdk.vendorapp.example/service/v2/login/";
		public static String REQ_URL_POST_AUTH = BASE_URL + "vendor/auth/auth";
		public static String REQ_URL_POST_LOGIN = BASE_URL + "vendor/auth/login";
		public static String REQ_URL_POST_MOBILEREGISTER = BASE_URL + "vendor/auth/mobile-register";
		public static String REQ_URL_POST_QUERY_ACCOUNT = BASE_URL + "vendor/users";
		/**
		 * Paths containing "{:uid}" need that placeholder replaced with the user id by text
		 * replacement. REQ_URL_POST_BINDTHIRDLOGIN instead uses "%s" for String.format, e.g. with
		 * "42" it ends in "vendor/users/42/third-bindings".
		 */
		public static String REQ_URL_POST_BINDMOBILE = BASE_URL+ "vendor/users/{:uid}/mobile-bindings";
		public static String REQ_URL_POST_SMS_CAPTCHA = BASE_URL + "sms-captchas";
		public static String REQ_URL_POST_MOBILE_SMS_CAPTCHA = BASE_URL + "vendor/users/{:uid}/sms-captchas";
		public static String REQ_URL_POST_GUEST_LOGIN = BASE_URL + "vendor/auth/guest";
		public static String REQ_URL_POST_THIRDLOGIN = BASE_URL + "vendor/auth/third-login"; 
		public static String REQ_URL_POST_BINDTHIRDLOGIN = BASE_URL + "vendor/users/%s/third-bindings";
		public static String REQ_URL_POST_MOBILE_KEYS = BASE_URL + "vendor/users/{:uid}/change-mobile-keys";
		public static String REQ_URL_POST_MOBILE_CHANGES = BASE_URL + "vendor/users/{:uid}/mobile-changes";
		public static String REQ_URL_POST_BIND_GINAT_ACCOUNT = BASE_URL + "vendor/users/{:uid}/name-bindings";
		public static String REQ_URL_POST_IMAGE_CAPTCHAS = BASE_URL + "image-captchas";
		public static String REQ_URL_POST_REAUTH = BASE_URL + "vendor/auth/re-auth";
		public static String REQ_URL_POST_PASSWORD_CHANGES = BASE_URL + "vendor/users/{:uid}/password-changes";
	}
	
	/** Http Auth Header */  
	public static final String HTTP_AUTH_HEADER = "Set-Authentication";

	/**
	 * Callers tell these result codes apart by value alone, so the three values must stay
	 * distinct.
	 */
	public static final int RESULT_CODE_FINISH = 1;
	public static final int RESULT_CODE_WEBVIEW = 2;
	public static final int RESULT_CODE_USERENTER = 3;
	

	
	
	
}
