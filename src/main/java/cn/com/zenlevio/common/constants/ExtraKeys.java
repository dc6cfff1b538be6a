/*
 * Flat set of string constants used as extra keys, which the header says pass parameters between
 * activities. Each is built from the interface's qualified name, a dot and the field's own name.
 * Classes that implement or reference the interface all read the same strings, so senders and
 * receivers agree only while both use the constant rather than a typed-out copy. A key carries no
 * type, so each put and its matching get must agree on the value type separately.
 */
package cn.com.zenlevio.common.constants;

/**
 * activity 传递参数
 *
 */
public interface ExtraKeys {

    /**
     * Every key is the interface's fully qualified name plus the field name, for example
     * "cn.com.zenlevio.common.constants.ExtraKeys.EXTRA_NAME". Renaming or moving this interface
     * changes every value at once. Senders and receivers built together still match, but any value
     * stored or sent outside the app no longer will. The values call getName(), so they are not
     * compile-time constants. They are set when the interface is initialized, are not inlined into
     * callers, and cannot serve as switch case labels. Each suffix must stay unique; if two fields
     * share one, their values are equal and extras put under them overwrite each other.
     */
    String EXTRA_NAME = ExtraKeys.class.getName() + ".EXTRA_NAME";

    /**
     * Reading any one field, this one included, initializes the whole interface and builds every
     * string in declaration order at that moment.
     */
    String EXTRA_DOC_NAME = ExtraKeys.class.getName() + ".EXTRA_DOC_NAME";

    String EXTRA_MOBILE = ExtraKeys.class.getName() + ".EXTRA_MOBILE";

    /**
     * EXTRA_PASSWORD and EXTRA_NEWPASSWORD differ by suffix, so both values can sit in one bundle
     * side by side.
     */
    String EXTRA_PASSWORD = ExtraKeys.class.getName()
            + ".EXTRA_PASSWORD";

    String EXTRA_NEWPASSWORD = ExtraKeys.class.getName()
            + ".EXTRA_NEWPASSWORD";

    String EXTRA_VERIFY_CODE = ExtraKeys.class.getName()
            + ".EXTRA_VERIFY_CODE";

    /**
     * Distinct from EXTRA_USER_ID, EXTRA_APPLY_ID, EXTRA_CASE_ID and EXTRA_CLUSTER_ID; a value put
     * under one of them is not found by reading EXTRA_ID.
     */
    String EXTRA_ID = ExtraKeys.class.getName()
            + ".EXTRA_ID";

    String EXTRA_USER_ID = ExtraKeys.class.getName()
            + ".EXTRA_USER_ID";

    /**
     * The suffix repeats the field name exactly as spelled, so any literal copy of this key
     * elsewhere must match it letter for letter.
     */
    String EXTRA_OWER_ID = ExtraKeys.class.getName()
            + ".EXTRA_OWER_ID";

    /**
     * EXTRA_NAME, EXTRA_DOC_NAME, EXTRA_USER_NAME, EXTRA_USER_NICK_NAME and EXTRA_FILLIN_NAME are
     * five separate keys, so a name stored under one is invisible under the others.
     */
    String EXTRA_USER_NAME = ExtraKeys.class.getName()
            + ".EXTRA_USER_NAME";

    String EXTRA_USER_NICK_NAME = ExtraKeys.class.getName()
            + ".EXTRA_USER_NICK_NAME";

    String EXTRA_TOKEN = ExtraKeys.class.getName()
            + ".EXTRA_TOKEN";

    /**
     * Its value is a key string like the rest, ending in ".EXTRA_KEY"; it has no link to other
     * fields beyond the shared prefix.
     */
    String EXTRA_KEY = ExtraKeys.class.getName() + ".EXTRA_KEY";

    String EXTRA_MSG = ExtraKeys.class.getName() + ".EXTRA_MSG";

    String EXTRA_APPLY_ID = ExtraKeys.class.getName()
            + ".EXTRA_APPLY_ID";

    String EXTRA_APPLY_TIME = ExtraKeys.class.getName()
            + ".EXTRA_APPLY_TIME";

    String EXTRA_BOOK_TIME = ExtraKeys.class.getName()
            + ".EXTRA_BOOK_TIME";

    String EXTRA_PLUS_TYPE = ExtraKeys.class.getName()
            + ".EXTRA_PLUS_TYPE";

    String EXTRA_PLUS_TIME = ExtraKeys.class.getName()
            + ".EXTRA_PLUS_TIME";

    String EXTRA_ADD_TYPE = ExtraKeys.class.getName()
            + ".EXTRA_ADD_TYPE";
    String EXTRA_BASE_INFO = ExtraKeys.class.getName()
            + ".EXTRA_BASE_INFO";
    String EXTRA_CONSULT_TYPE = ExtraKeys.class.getName()
            + ".EXTRA_CONSULT_TYPE";
    String EXTRA_CONSULT_OPEN = ExtraKeys.class.getName()
            + ".EXTRA_CONSULT_OPEN";
    String EXTRA_CONSULT_CHARGE = ExtraKeys.class.getName()
            + ".EXTRA_CONSULT_CHARGE";
    /**
     * EXTRA_CONSULT_FEE, EXTRA_COMMON_FEE, EXTRA_EXPERT_FEE and EXTRA_PRICE are all separate keys;
     * reading one never returns a value stored under another.
     */
    String EXTRA_CONSULT_FEE = ExtraKeys.class.getName()
            + ".EXTRA_CONSULT_FEE";
    String EXTRA_CONSULT_FREE_NUM = ExtraKeys.class.getName()
            + ".EXTRA_CONSULT_FREE_NUM";
    String EXTRA_CLUSTER_NAME = ExtraKeys.class.getName()
            + ".EXTRA_CLUSTER_NAME";
    String EXTRA_CLUSTER_INTRO = ExtraKeys.class.getName()
            + ".EXTRA_CLUSTER_INTRO";
    String EXTRA_CLUSTER_TYPE = ExtraKeys.class.getName()
            + ".EXTRA_CLUSTER_TYPE";
    String EXTRA_CLUSTER_MEMBERS = ExtraKeys.class.getName()
            + ".EXTRA_CLUSTER_MEMBERS";
    String EXTRA_CLUSTER_ID = ExtraKeys.class.getName()
            + ".EXTRA_CLUSTER_ID";
    /**
     * Separate from EXTRA_CONSULT_NUMBER and EXTRA_UNION_PAY_NUMBER, though all three end in
     * NUMBER.
     */
    String EXTRA_NUMBER = ExtraKeys.class.getName() + ".EXTRA_NUMBER";
    /**
     * A generic key; specific ones such as EXTRA_CASE_TYPE, EXTRA_PAY_TYPE or EXTRA_APPLY_TYPE are
     * different strings, so a receiver reading EXTRA_TYPE sees none of their values.
     */
    String EXTRA_TYPE = ExtraKeys.class.getName() + ".EXTRA_TYPE";
    String EXTRA_CASE_TYPE = ExtraKeys.class.getName()
            + ".EXTRA_CASE_TYPE";
    String EXTRA_DELETE_LOCAL = ExtraKeys.class.getName()
            + ".EXTRA_DELETE_LOCAL";
    /**
     * Single and multi upload keys differ only by suffix, and neither equals EXTRA_IMAGES, so a
     * multi-image list must be read back under the key it was put with.
     */
    String EXTRA_UPLOAD_IMAGE_SINGLE = ExtraKeys.class.getName()
            + ".EXTRA_UPLOAD_IMAGE_SINGLE";
    String EXTRA_UPLOAD_IMAGE_MULTI = ExtraKeys.class.getName()
            + ".EXTRA_UPLOAD_IMAGE_MULTI";
    /**
     * Not the same key as EXTRA_VOICE.
     */
    String EXTRA_UPLOAD_VOICE = ExtraKeys.class.getName()
            + ".EXTRA_UPLOAD_VOICE";
    String EXTRA_WEEK_TYPE = ExtraKeys.class.getName()
            + ".EXTRA_WEEK_TYPE";
    String EXTRA_WEEK = ExtraKeys.class.getName() + ".EXTRA_WEEK";
    String EXTRA_DATE = ExtraKeys.class.getName() + ".EXTRA_DATE";
    String EXTRA_DATE_TYPE = ExtraKeys.class.getName() + ".EXTRA_DATE_TYPE";
    /**
     * Begin and end times use their own keys, distinct from EXTRA_TIME and EXTRA_PAY_TIME, so all
     * of them can be present in one bundle.
     */
    String EXTRA_BEGIN_TIME = ExtraKeys.class.getName()
            + ".EXTRA_BEGIN_TIME";
    String EXTRA_END_TIME = ExtraKeys.class.getName()
            + ".EXTRA_END_TIME";
    String EXTRA_TIME = ExtraKeys.class.getName() + ".EXTRA_TIME";
    String EXTRA_UNION_PAY_NUMBER = ExtraKeys.class.getName()
            + ".EXTRA_UNION_PAY_NUMBER";
    String EXTRA_INFO = ExtraKeys.class.getName() + ".EXTRA_INFO";
    /**
     * The ANSWER keys have no underscore before the number while the QUESTION keys do; the strings
     * follow the field names, e.g. ".EXTRA_ANSWERONE" against ".EXTRA_QUESTION_ONE".
     */
    String EXTRA_ANSWERONE = ExtraKeys.class.getName()
            + ".EXTRA_ANSWERONE";
    String EXTRA_ANSWERTWO = ExtraKeys.class.getName()
            + ".EXTRA_ANSWERTWO";
    String EXTRA_ANSWERTHREE = ExtraKeys.class.getName()
            + ".EXTRA_ANSWERTHREE";
    String EXTRA_DOCTOR = ExtraKeys.class.getName()
            + ".EXTRA_DOCTOR";
    /**
     * A key says nothing about its value's type: on Android a typed getter reading a value stored
     * as another type returns its default instead, so EXTRA_OBJECT and EXTRA_LIST_OBJECT each need
     * put and get calls of matching type.
     */
    String EXTRA_OBJECT = ExtraKeys.class.getName()
            + ".EXTRA_OBJECT";
    String EXTRA_LIST_OBJECT = ExtraKeys.class.getName()
            + ".EXTRA_LIST_OBJECT";
    String EXTRA_HEALTH_ARCHIVE = ExtraKeys.class.getName()
            + ".EXTRA_HEALTH_ARCHIVE";
    String EXTRA_PAST_OFFICIALS = ExtraKeys.class.getName()
            + ".EXTRA_PAST_OFFICIALS";
    String EXTRA_NOW_OFFICIALS = ExtraKeys.class.getName()
            + ".EXTRA_NOW_OFFICIALS";
    String EXTRA_COMMON_FEE = ExtraKeys.class.getName()
            + ".EXTRA_COMMON_FEE";
    String EXTRA_EXPERT_FEE = ExtraKeys.class.getName()
            + ".EXTRA_EXPERT_FEE";
    String EXTRA_STATUS = ExtraKeys.class.getName()
            + ".EXTRA_STATUS";

    String EXTRA_UPLOAD_FILE_PATH = ExtraKeys.class.getName()
            + ".EXTRA_UPLOAD_FILE_PATH";
    String EXTRA_DIS_CATEGORY = ExtraKeys.class.getName()
            + ".EXTRA_DIS_CATEGORY";
    String EXTRA_PRIME = ExtraKeys.class.getName()
            + ".EXTRA_PRIME";
    String EXTRA_DIS_DESC = ExtraKeys.class.getName()
            + ".EXTRA_DIS_DESC";
    String EXTRA_QUESTION_ONE = ExtraKeys.class.getName()
            + ".EXTRA_QUESTION_ONE";
    String EXTRA_QUESTION_TWO = ExtraKeys.class.getName()
            + ".EXTRA_QUESTION_TWO";
    String EXTRA_QUESTION_THREE = ExtraKeys.class.getName()
            + ".EXTRA_QUESTION_THREE";
    String EXTRA_VOICE = ExtraKeys.class.getName()
            + ".EXTRA_VOICE";
    String EXTRA_IMAGES = ExtraKeys.class.getName()
            + ".EXTRA_IMAGES";
    /**
     * EXTRA_LOGIN and ACTION_TRY_LOGIN share the prefix and differ only in suffix, so they never
     * compare equal.
     */
    String EXTRA_LOGIN = ExtraKeys.class.getName()
            + ".EXTRA_LOGIN";
    String EXTRA_CASE_ID = ExtraKeys.class.getName()
            + ".EXTRA_CASE_ID";
    String EXTRA_CASE_IMAGE = ExtraKeys.class.getName()
            + ".EXTRA_CASE_IMAGE";
    String EXTRA_CONSULT_NUMBER = ExtraKeys.class.getName()
            + ".EXTRA_CONSULT_NUMBER";

    // 个人信息
    String EXTRA_GENDER = ExtraKeys.class.getName() + ".EXTRA_GENDER";
    String EXTRA_AGE = ExtraKeys.class.getName() + ".EXTRA_AGE";
    String EXTRA_ADDRESS = ExtraKeys.class.getName() + ".EXTRA_ADDRESS";
    String EXTRA_HEAD = ExtraKeys.class.getName() + ".EXTRA_HEAD";
    String EXTRA_MARITAL = ExtraKeys.class.getName() + ".EXTRA_MARITAL";
    String EXTRA_JOB = ExtraKeys.class.getName() + ".EXTRA_JOB";
    String EXTRA_EDUCATION = ExtraKeys.class.getName()
            + ".EXTRA_EDUCATION";
    String EXTRA_PLACE = ExtraKeys.class.getName() + ".EXTRA_PLACE";
    String EXTRA_NATION = ExtraKeys.class.getName() + ".EXTRA_NATION";
    String EXTRA_FILLIN_NAME = ExtraKeys.class.getName()
            + ".EXTRA_FILLIN_NAME";
    String EXTRA_EXPERT = ExtraKeys.class.getName() + ".EXTRA_EXPERT";

    String EXTRA_CASE_INFO = ExtraKeys.class.getName()
            + ".EXTRA_CASE_INFO";

    /**
     * EXTRA_DOCTOR_SELF_INFO, EXTRA_DOCTOR, EXTRA_INFO, EXTRA_BASE_INFO and EXTRA_CASE_INFO are
     * all distinct strings.
     */
    String EXTRA_DOCTOR_SELF_INFO = ExtraKeys.class.getName()
            + ".EXTRA_DOCTOR_SELF_INFO";
    String EXTRA_TITLE = ExtraKeys.class.getName() + ".EXTRA_TITLE";
    String EXTRA_DOCTOR_HOSPITAL = ExtraKeys.class.getName()
            + ".EXTRA_DOCTOR_HOSPITAL";
    String EXTRA_DEPARTMENT_PHONE = ExtraKeys.class.getName()
            + ".EXTRA_DEPARTMENT_PHONE";

    String EXTRA_DEPARTMENT = ExtraKeys.class.getName()
            + ".EXTRA_DEPARTMENT";
    /**
     * EXTRA_WORK_CARDIMG and EXTRA_CARD_IMG are spelled differently and are separate keys; a
     * literal copy using the other spelling would miss.
     */
    String EXTRA_WORK_CARDIMG = ExtraKeys.class.getName()
            + ".EXTRA_WORK_CARDIMG";
    String EXTRA_CARD_IMG = ExtraKeys.class.getName()
            + ".EXTRA_CARD_IMG";
    String EXTRA_MEDICAL_LICENSE = ExtraKeys.class.getName()
            + ".EXTRA_MEDICAL_LICENSE";
    String EXTRA_APPROVED = ExtraKeys.class.getName()
            + ".EXTRA_APPROVED";
    String EXTRA_PRICE = ExtraKeys.class.getName()
            + ".EXTRA_PRICE";
    String EXTRA_PERSON_SIGNATURE = ExtraKeys.class.getName()
            + ".EXTRA_PERSON_SIGNATURE";

    String EXTRA_SURGERY = ExtraKeys.class.getName()
            + ".EXTRA_SURGERY";
    String EXTRA_METABOLIC = ExtraKeys.class.getName()
            + ".EXTRA_METABOLIC";

    String EXTRA_LIVER_DISEASE_TIME = ExtraKeys.class.getName()
            + ".EXTRA_LIVER_DISEASE_TIME";
    String EXTRA_GENE = ExtraKeys.class.getName() + ".EXTRA_GENE";
    String EXTRA_TOLERANCE = ExtraKeys.class.getName()
            + ".EXTRA_TOLERANCE";
    String EXTRA_DRUG_ALLERGY = ExtraKeys.class.getName()
            + ".EXTRA_DRUG_ALLERGY";
    String EXTRA_FAMILY_HISTORY = ExtraKeys.class.getName()
            + ".EXTRA_FAMILY_HISTORY";
    String EXTRA_MEDICAL_HISTORY = ExtraKeys.class.getName()
            + ".EXTRA_MEDICAL_HISTORY";
    String EXTRA_SMOKE = ExtraKeys.class.getName()
            + ".EXTRA_SMOKE";
    String EXTRA_DRINK = ExtraKeys.class.getName()
            + ".EXTRA_DRINK";

    /**
     * Ends in ID but is its own string, not equal to EXTRA_ID or EXTRA_USER_ID.
     */
    String EXTRA_APP_ID = ExtraKeys.class.getName() + ".EXTRA_APP_ID";
    String EXTRA_PREPAY_ID = ExtraKeys.class.getName()
            + ".EXTRA_PREPAY_ID";
    String EXTRA_RANDOM_STR = ExtraKeys.class.getName()
            + ".EXTRA_RANDOM_STR";
    /**
     * Not EXTRA_TIME: a value put here is read back only through EXTRA_PAY_TIME.
     */
    String EXTRA_PAY_TIME = ExtraKeys.class.getName()
            + ".EXTRA_PAY_TIME";
    String EXTRA_PAY_TYPE = ExtraKeys.class.getName()
            + ".EXTRA_PAY_TYPE";
    String EXTRA_SIGN = ExtraKeys.class.getName() + ".EXTRA_SIGN";
    String EXTRA_PACKAGE = ExtraKeys.class.getName()
            + ".EXTRA_PACKAGE";
    String EXTRA_CONTENT = ExtraKeys.class.getName()
            + ".EXTRA_CONTENT";

    String EXTRA_AREA = ExtraKeys.class.getName()
            + ".EXTRA_AREA";
    String EXTRA_PAGE = ExtraKeys.class.getName() + ".EXTRA_PAGE";

    /**
     * Separate from EXTRA_TYPE, so readers of the generic key do not see relation or apply types.
     */
    String EXTRA_RELATION_TYPE = ExtraKeys.class.getName()
            + ".EXTRA_RELATION_TYPE";
    String EXTRA_APPLY_TYPE = ExtraKeys.class.getName()
            + ".EXTRA_APPLY_TYPE";

    /**
     * Any check of an incoming string against this value needs equals. The concatenation runs
     * during initialization, so the field holds a new, non-interned string, and == against a
     * literal with the same text is false.
     */
    String ACTION_TRY_LOGIN = ExtraKeys.class.getName()
            + ".ACTION_TRY_LOGIN";
}
