/*
 * Groups the string keys shared by EventInvok, ImClient and their callers.
 */
package cn.com.zenlevio.im.constants;

/**
 * Keys of the chat layer: AnyEvent actions and attributes, broadcast actions and extras.
 */
public interface ImConstants {

    /**
     * Actions of AnyEvent requests, dispatched in EventInvok.onEvent.
     */
    String ACTION_LOGIN = "cn.com.zenlevio.im.LOGIN";
    String ACTION_LOGOUT = "cn.com.zenlevio.im.LOGOUT";
    String ACTION_ADD_FRIEND = "cn.com.zenlevio.im.ADD_FRIEND";
    String ACTION = "cn.com.zenlevio.im.COMMAND";
    String ACTION_NOTIFY = "cn.com.zenlevio.im.NOTIFY";
    String ACTION_GROUP_NOTICE = "cn.com.zenlevio.im.GROUP_NOTICE";
    String ACTION_LOAD_RECENT_CONVERSATIONS = "cn.com.zenlevio.im.LOAD_RECENT_CONVERSATIONS";
    String ACTION_REFRESH = "cn.com.zenlevio.im.REFRESH";

    /**
     * Broadcast actions built by ImClient.toBroadcast.
     */
    String ACTION_NEW_MESSAGE = "cn.com.zenlevio.im.NEW_MESSAGE";
    String ACTION_GROUP_NOTIFY = "cn.com.zenlevio.im.GROUP_NOTIFY";

    /**
     * Keys of AnyEvent attributes. ATTR_CODE is the login password for ACTION_LOGIN and the
     * command action for ACTION.
     */
    String ATTR_USER_ID = "attr_user_id";
    String ATTR_CODE = "attr_code";
    String ATTR_TYPE = "attr_type";
    String ATTR_TARGET = "attr_target";
    String ATTR_TARGET_UID = "attr_target_uid";
    String KEY_CODE = "key_code";
    String KEY_TARGET_ID = "key_target_id";
    String KEY_GROUP_ID = "key_group_id";
    String KEY_CONTENT = "key_content";
    String RECENT_MESSAGE_LIST = "recent_message_list";

    /**
     * KEY_UID and KEY_MSG_ID name broadcast extras, and KEY_GROUP names the message attribute that
     * holds a group id.
     */
    String KEY_UID = "uid";
    String KEY_MSG_ID = "msgid";
    String KEY_GROUP = "groupId";
}
