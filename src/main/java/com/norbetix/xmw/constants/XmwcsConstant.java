package com.norbetix.xmw.constants;

/**
 * Server addresses, endpoints, fragment tags and broadcast actions. The fields are not final:
 * the login screens rewrite the URLs from the "PREF_LIST" setting (the server base chosen on the
 * server settings screen) before talking to the server. Until then every URL is derived from
 * PRODUSER_URL_BASE_CONTEXT, which points at the stub server on this machine.
 */
public class XmwcsConstant {

	// Server bases. The path must contain "pcdealer": the chat base is this base with "pcdealer"
	// replaced by "PushMessage/api".
	public static String PRODUSER_URL_BASE_CONTEXT = "http://127.0.0.1:8085/pcdealer";
	public static String DEMOUSER_URL_BASE_CONTEXT = "http://127.0.0.1:8085/pcdealer";

	public static String SERVICE_URL_BASE_CONTEXT = PRODUSER_URL_BASE_CONTEXT;
	public static String SERVICE_URL = SERVICE_URL_BASE_CONTEXT + "/feed";
	public static String SERVICE_URL_PRODUCT_CATALOG = SERVICE_URL_BASE_CONTEXT + "/productsearch";
	public static String URL_OPCODE_API = SERVICE_URL_BASE_CONTEXT + "/jsonservice";
	public static String URL_UPLOAD_ATTACHMENT = SERVICE_URL_BASE_CONTEXT + "/xmwfileupload";
	// Push device registration and its removal go out as feed envelopes to this path, appended by
	// ServerUtilities to SERVICE_URL_BASE_CONTEXT and to SERVICE_URL.
	public static String SERVICE_URL_NOTIFY_CONTEXT = "/notify";
	// LDC-RTC generation (GET with query parameters, JSON reply with status, tracker and message).
	public static String LDCRTC_GENERATE_URL = SERVICE_URL_BASE_CONTEXT + "/ldcrtcgenerate";

	// Chat API
	public static String SERVICE_URL_BASE_CONTEXT_CHAT = SERVICE_URL_BASE_CONTEXT.replace("pcdealer", "PushMessage/api");
	public static String URL_CHAT = SERVICE_URL_BASE_CONTEXT_CHAT + "/getContacts";
	public static String URL_CHAT_START = SERVICE_URL_BASE_CONTEXT_CHAT + "/createChatThread";
	public static String URL_CHAT_THREADS_LIST = SERVICE_URL_BASE_CONTEXT_CHAT + "/chatThreads";
	public static String URL_CHAT_PUSH_MESSAGE = SERVICE_URL_BASE_CONTEXT_CHAT + "/pushMessage";
	public static String URL_CHAT_GET_CHAT_HISTORY = SERVICE_URL_BASE_CONTEXT_CHAT + "/messages";
	public static String URL_CHAT_THREADS_LIST_GROUPWISE = SERVICE_URL_BASE_CONTEXT_CHAT + "/chatThreadsGroupByUser";
	public static String URL_CHAT_THREADS_DELETE = SERVICE_URL_BASE_CONTEXT_CHAT + "/deleteChatThreads";
	public static String URL_CHAT_READ_MESSAGE = SERVICE_URL_BASE_CONTEXT_CHAT + "/messagesRead";

	// "manufacturer;model;sdk;release", set by the login screen and sent with every feed request.
	public static String OSVERSION = "";

	// Broadcast action sent when a chat push arrives, so the dashboard shows the chat indicator.
	public static String RECEIVER_PUSH_COUNT = "com.norbetix.xmw.RECEIVER_PUSH_COUNT";

	// Fragment tags
	public static String tagPODFragment = "PODFragment";
	public static String tagcreateOrderSPA = "CreateOrderFormSPA";
	public static String tagcreaterequestSPA = "SpaCreateRequest";
	public static String tagManageSubUserEnterPassword = "ManageSubUserEnterPassword";
	public static String tagBalanceConfirmation = "BalanceConfirmation";
	public static String tagMyDetailsFragment = "MyDetails";
	public static String tagManageSubUserAddNewUser_List = "ManageSubUserAddNewUser_List";
	public static String tagCreatePasswordSubUser = "CreatePasswordSubUser";
	public static String tagSubUserRoles = "SubUserRoles";
	public static String tagUpdateSubUser = "UpdateSubUser";
	public static String tagUpdateSubUserRoles = "UpdateSubUserRoles";
}
