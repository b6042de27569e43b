/*
 * Holds the constants shared across the more-games code, plus a few mutable static values. These
 * are the default and actual screen size with scale and offsets, string keys for JSON fields and
 * intent extras, and numeric codes for item status, handler messages, download results, events and
 * install results. It also holds the Chinese text shown to the user. Several numeric groups reuse
 * the same values and several key strings are equal, so a code or key only has meaning alongside
 * the group it was taken from.
 */
package com.drarorix.moregame;

public class CommonData {
	/**
	 * Mutable globals starting at identity: scale 1 and zero offsets. There is one copy per class,
	 * so any writer changes the value every reader sees.
	 */
	public static float mscale = 1.0f;
	public static float moffsetX = 0.0f;
	public static float moffsetY = 0.0f;

	// 默认屏幕宽高设为1280*720
	public static final int DEFAULTWIDTH = 1280;
	public static final int DEFAULTHEIGHT = 720;

	/**
	 * Both stay 0 until some code assigns them, so reading them earlier yields 0 rather than a
	 * real size.
	 */
	public static int ACTUALWIDTH = 0;
	public static int ACTUALHEIGHT = 0;

	/**
	 * VERSION_NAME, JSON_VERSIONNAME and VERSIONNAME all hold the same text, as do the three
	 * versioncode keys. Editing one does not change the others.
	 */
	public static final String VERSION_NAME = "versionname";

	public static final String VERSION_CODE = "versioncode";

	public static final String MY_FOLDER = "moregames";

	// 本地文件信息
	public static final String LOCAL_INFO_FILE = "moregamesinfo";

	/**
	 * Key for the timestamp saved alongside the local info file named above.
	 */
	public static final String LOCAL_INFO_TIMESTAMP = "timestamp";

	// 下载状态列表
	public static final int STATUS_NOT_INSTALLED = 0;

	/**
	 * Status codes 0 to 8 are distinct within this group but reuse numbers from other groups. For
	 * example, 2 is also DOWNLOAD_URL_NOT_FOUND and INSTALL_START.
	 */
	public static final int STATUS_DOWNLOADING = 1;

	public static final int STATUS_DOWNLOADED = 2;

	public static final int STATUS_INSTALLED = 3;

	public static final int STATUS_MD5_CHECK_FAILED = 4;

	public static final int STATUS_NOT_UPDATE = 5;

	public static final int STATUS_INSTALLING = 6;

	public static final int STATUS_HAS_UPDATE = 7;

	public static final int STATUS_HAS_UPDATE_DOWNLOADED = 8;

	/**
	 * Field names expected in each game entry of the fetched JSON.
	 */
	public static final String JSON_PICTUREURL = "pictureurl";

	public static final String JSON_LINK = "link";

	public static final String JSON_NAME = "name";

	public static final String JSON_VERSIONNAME = "versionname";

	public static final String JSON_VERSIONCODE = "versioncode";

	public static final String JSON_TYPE = "type";

	public static final String JSON_INDEX = "index";

	public static final String JSON_RECOMMEND = "recommend";

	public static final String JSON_FILEMD5 = "filemd5";

	public static final String JSON_PICTUREMD5 = "picturemd5";

	public static final String JSON_DOWNLOADURL = "downloadurl";

	// Intent Tag
	public static final String PACKAGE_NAME = "package_name";

	public static final String VERSIONNAME = "versionname";

	public static final String VERSIONCODE = "versioncode";

	public static final String ACTION = "action";

	public static final String ACTION_DOWNLOAD = "download";

	public static final String ACTION_UPDATE = "update";

	public static final String ACTION_START = "start";

	public static final String ACTION_UNINSTALL = "uninstall";

	public static final String ACTION_LOGIN = "login";

	public static final String ACTION_LOGOUT = "logout";

	public static final String ACTION_SELECT_SERVER = "select_server";

	public static final String ACTION_INSTALL = "install";

	public static final String TYPE = "type";

	/**
	 * Values stored under the TYPE key, whose text equals JSON_TYPE.
	 */
	public static final int TYPE_NORMAL = 0;

	public static final int TYPE_LOCAL = 1;

	// 表示服务器的字段
	public static final String SERVER = "server";

	// 表示设备型号
	public static final String MODEL = "model";

	// 表示设备设备号
	public static final String DEVICE_ID = "device_id";

	// 表示厂商
	public static final String VENDOR = "vendor";

	// 表示产品号
	public static final String PRODUCT = "product";

	// 表示客户端时间
	public static final String CLIENT_TIME = "clienttime";

	// 表示来源
	public static final String SOURCE = "source";

	public static final String ERROR_CODE = "errorcode";

	// 网络连接状态改变、SD卡状态改变、业务逻辑确认信息更新 等需要重新绘制surface，而触发这些状态的事件需要经Handler发送MESSAGE
	// 的正常TYPE
	public static final int MESSAGE_TYPE_LOADING_FINISHED = 0;

	/**
	 * Message types 0 to 4 are sent through a Handler under the MESSAGE_TYPE key declared below.
	 */
	public static final int MESSAGE_TYPE_EXTERNAL_STORAGE_STATUS_CHANGED = 1;

	public static final int MESSAGE_TYPE_NETWORK_STATUS_CHANGED = 2;

	public static final int MESSAGE_TYPE_CONTROLLER_CHANGED = 3;

	public static final int MESSAGE_TYPE_DATA_UPDATED = 4;

	public static final String MESSAGE_TYPE = "message_type";

	/**
	 * Extra keys that travel with storage-change messages.
	 */
	public static final String MESSAGE_STORAGE_PATH = "storage_path";

	public static final String MESSAGE_ADD_STORAGE = "add_storage";

	// SDcard状态
	public static final String INTENT_ACTION_EXTERNAL_STORAGE_NOT_EXIST = "external_storage_not_exist";

	/**
	 * Each action string corresponds to one of the DOWNLOAD_ codes below, but nothing here links
	 * the two. A new result needs both a code and an action added by hand.
	 */
	public static final String INTENT_ACTION_UNKNOWN_ERROR = "unknown_error";

	public static final String INTENT_ACTION_TIMEOUT = "timeout";

	public static final String INTENT_ACTION_FILE_DOWNLOAD_COMPLETED = "download_completed";

	public static final String INTENT_ACTION_URL_NOT_FOUND = "url_not_found";

	public static final String INTENT_ACTION_IO_ERROR = "io_error";

	public static final String INTENT_ACTION_FILE_SIZE_ZERO = "file_size_zero";

	public static final String INTENT_ACTION_STORAGE_NOT_ENOUGH_SPACE = "storage_not_enough_space";

	public static final String INTENT_ACTION_FILE_DOWNLOAD_CANCEL = "download_cancel";

	public static final String INTENT_ACTION_DOWNLOAD_NETWORK_NOT_AVAILABLE_STRING = "download_network_not_available";

	/**
	 * Download result codes run from 0 to 12, with DOWNLOAD_START = 11 declared out of order
	 * below.
	 */
	public static final int DOWNLOAD_NORMAL = 0;

	public static final int DOWNLOAD_TIMEOUT = 1;

	public static final int DOWNLOAD_URL_NOT_FOUND = 2;

	public static final int DOWNLOAD_FILE_SIZE_ZERO = 3;

	public static final int DOWNLOAD_FILE_UNKNOWN_ERROR = 4;

	public static final int DOWNLOAD_FILE_EXTERNAL_STORAGE_NOT_EXIST = 5;

	public static final int DOWNLOAD_FINISHED = 6;

	public static final int DOWNLOAD_CANCEL = 7;

	// 异常
	public static final int DOWNLOAD_STORAGE_NOT_ENOUGH_SPACE = 8;

	public static final int DOWNLOAD_FILE_IO_ERROR = 9;

	public static final int DOWNLOAD_NETWORK_NOT_AVAILABLE = 10;

	/**
	 * UPDATE_MD5_FAILED, DOWNLOAD_MD5_FAILED and HANDLE_TYPE_SHOWINSTALL_DIALOG all equal 12, so a
	 * receiver cannot tell them apart by value alone.
	 */
	public static final int UPDATE_MD5_FAILED = 12;
	
	public static final int DOWNLOAD_START = 11;

	public static final int DOWNLOAD_MD5_FAILED = 12;

	public static final int UPDATE_NORMAL = 0;

	// 下载游戏事件
	public static final int EVENT_CODE_DOWNLOADING = 1000;

	/**
	 * Game download events use the four-digit range 1000 to 1009. The fetch and texture events
	 * below use five digits, so these three ranges do not overlap.
	 */
	public static final int EVENT_CODE_DOWNLOAD_GAME_NOINTERNET = 1001;

	public static final int EVENT_CODE_DOWNLOAD_GAME_NOSDCARD = 1002;

	public static final int EVENT_CODE_DOWNLOAD_GAME_FILENOTEXIST = 1003;

	public static final int EVENT_CODE_DOWNLOAD_GAME_NOENOUGHSPACEINSDCARD = 1004;

	public static final int EVENT_CODE_DOWNLOAD_GAME_DOWNLOADCANCEL = 1005;

	public static final int EVENT_CODE_DOWNLOAD_GAME_DOWNLOADURLERROR = 1006;

	public static final int EVENT_CODE_DOWNLOAD_GAME_FILEIOERROR = 1007;

	public static final int EVENT_CODE_DOWNLOAD_GAME_DOWNLOADFINISH = 1008;

	public static final int EVENT_CODE_DOWNLOAD_GAME_CREATEFILEFAILED = 1009;

	// 获取信息事件
	public static final int EVENT_CODE_FETCHINFO_SUCCEED = 10010;

	public static final int EVENT_CODE_FETCHINFO_FAILED = 10011;

	// 下载纹理事件
	public static final int EVENT_CODE_DOWNLOAD_TEXTURE_SUCCEED = 10000;

	/**
	 * Texture events use 10000 and 10001, next to the fetch codes 10010 and 10011. A new texture
	 * code above 10009 would collide with them.
	 */
	public static final int EVENT_CODE_DOWNLOAD_TEXTURE_FAILED = 10001;

	// Handler事件
	public static final int HANDLE_TYPE_SHOWINSTALL_DIALOG = 12;

	/**
	 * Handler codes are not contiguous (12, 13, 16, 18, 32, 33), and 12 is shared with the MD5
	 * failure codes.
	 */
	public static final int HANDLE_TYPE_HIDEINSTALL_DIALOG = 13;

	public static final int HANDLE_TYPE_INSTALL_PACKAGE = 32;

	public static final int HANDLE_TYPE_APP_INSTALLED = 33;

	public static final int HANDLE_TYPE_SHOW_EXTERNAL_STORAGE_NOT_ENOUGH_DIALOG = 16;

	public static final int HANDLE_TYPE_SHOW_INTERNAL_STORAGE_NOT_ENOUGH_DIALOG = 18;

	public static final int INSTALL_START = 2;

	/**
	 * Install results are FAILED = 0, SUCCESS = 1 and START = 2. INSTALL_FINISH_CODE = 100 sits
	 * outside that range.
	 */
	public static final int INSTALL_SUCCESS = 1;

	public static final int INSTALL_FAILED = 0;

	public static final int INSTALL_FINISH_CODE = 100;

	/**
	 * Messages shown to the user when an install fails.
	 */
	public static final String INSTALL_FAILED_INVALID_APK = "安装失败：无效的APK";

	public static final String INSTALL_FAILED_INVALID_URI = "安装失败：无效的URL";

	public static final String INSTALL_FAILED_ALREADY_EXISTS = "安装失败：已经安装";

	public static final String INSTALL_FAILED_OTHER = "安装失败：未知的错误";

	public static final String LOG_TAG = "moregame";

	public static final String HTTP_ACTION_GETAPPMD5 = "getappmd5";
	
	/**
	 * Key string with mixed case, unlike the lower-case keys elsewhere. Lookups must match it
	 * exactly.
	 */
	public static final String SERIALNUM = "SerialNum";

	public static final String TARGET_PLATFORM = "target_platform";

	/***** 安卓版 ****/
	public static final String NOTSDCARD = "下载失败：SD卡不存在";

	/**
	 * Messages shown to the user for download failures and progress.
	 */
	public static final String SDCARDOUTOFFREESPACE = "下载失败：存储空间不足";

	public static final String NOTNETWORKING = "下载失败：无法访问网络";

	public static final String PACKAGESMALLERTHAN0 = "下载失败：文件大小获取失败";

	public static final String DOWNLOADURLERROR = "下载失败：下载地址错误";

	public static final String MD5NOTFIT = "下载失败：文件完整性检测失败";

	public static final String DOWNLOADCANCELLED = "下载失败：下载被取消";

	public static final String FETCHGAMEINFO_FAILED = "加载失败，确定键重试";

	public static final String DOWNLOADING = "下载中";

	public static final String DOWNFINISH = "下载完成";

	public static final String FILEIOERROR = "下载失败：下载过程遇到未知错误";

	public static final String INSTALLING = "安装中 ...";

	/**
	 * Mutable game count that starts at 5. Any code may overwrite it.
	 */
	public static int mGameCount = 5;

	/**
	 * Equals the package name this class is declared in.
	 */
	public static final String MOREGAME_PACKAGENAME = "com.drarorix.moregame";

}
