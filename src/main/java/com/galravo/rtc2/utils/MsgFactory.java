/*
 * Reads and writes the room's JSON command messages with org.json. Every reader parses the text
 * anew and falls back to an empty object on null or bad input, so a malformed message yields
 * default values rather than an exception. Writers start from create, which fills in type and id,
 * and then add their own fields. Because readers take the raw string, a caller that checks the
 * type and then reads fields parses the text several times.
 */
package com.galravo.rtc2.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room's command messages: one JSON object per custom message, as UTF-8 text.
 * <pre>
 * {"type": "PHASE_ACTION", "id": 7, "bigPhaseStep": 2, "littlePhaseStep": 1}
 * </pre>
 * "type" names the message and "id" is the sender's identifier, which grows with every command,
 * so a receiver drops any id not above the last it accepted. Phase steps are 1-based. The agent
 * sends START_RECORD, STOP_RECORD, PHASE_ACTION and PHASE_SHOW_ASR_ANSWER (bigPhaseStep,
 * littlePhaseStep), SHOW_PDF_FILE (fileName), HIDE_PDF_FILE, AI_RESULT_SYNCHRONIZE (aiResult: 1 pass,
 * 2 fail, 3 gesture pass) and SIGNATURE_OK (bigPhaseStep, littlePhaseStep of the signed phase). The
 * app replies with JUMP_TO_PAGE_IN_PDF_FILE (fileName, page: 0-based) and UPLOAD_SIGNATURE_RESULT
 * (bigPhaseStep, littlePhaseStep, result: 0 when the upload failed), carrying the last id it
 * accepted.
 * A message that is not such an object has id -1, no type and no fields.
 */
public class MsgFactory {

    /**
     * These are the wire values shared with the agent, so renaming one breaks matching on both
     * sides.
     */
    public static final String TYPE_START_RECORD = "START_RECORD";
    public static final String TYPE_STOP_RECORD = "STOP_RECORD";
    public static final String TYPE_PHASE_ACTION = "PHASE_ACTION";
    public static final String TYPE_PHASE_SHOW_ASR_ANSWER = "PHASE_SHOW_ASR_ANSWER";
    public static final String TYPE_SHOW_PDF_FILE = "SHOW_PDF_FILE";
    public static final String TYPE_HIDE_PDF_FILE = "HIDE_PDF_FILE";
    public static final String TYPE_AI_RESULT_SYNCHRONIZE = "AI_RESULT_SYNCHRONIZE";
    public static final String TYPE_SIGNATURE_OK = "SIGNATURE_OK";
    public static final String TYPE_JUMP_TO_PAGE_IN_PDF_FILE = "JUMP_TO_PAGE_IN_PDF_FILE";
    public static final String TYPE_UPLOAD_SIGNATURE_RESULT = "UPLOAD_SIGNATURE_RESULT";

    /**
     * The same keys are used for reading and writing, so sent and received messages name their
     * fields alike.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_ID = "id";
    private static final String KEY_BIG_PHASE_STEP = "bigPhaseStep";
    private static final String KEY_LITTLE_PHASE_STEP = "littlePhaseStep";
    private static final String KEY_FILE_NAME = "fileName";
    private static final String KEY_PAGE = "page";
    private static final String KEY_AI_RESULT = "aiResult";
    private static final String KEY_RESULT = "result";

    private static JSONObject parse(String message) {
        try {
            // null becomes an empty string, which fails to parse and lands in the catch like any
            // other bad text.
            return new JSONObject(message == null ? "" : message);
        } catch (JSONException e) {
            // An empty object makes every opt call return its default. For the text hello, the id
            // reads -1, the steps 0 and the type an empty string.
            return new JSONObject();
        }
    }

    private static boolean isType(String message, String type) {
        // optString gives an empty string for a missing type, which equals no TYPE_ constant, so
        // untyped messages match nothing. The comparison is case-sensitive.
        return type.equals(parse(message).optString(KEY_TYPE));
    }

    public static long getUniqueIdentifier(String message) {
        // For example, {"type":"STOP_RECORD","id":12} gives 12, while a message without an id, or
        // unparsable text, gives -1.
        return parse(message).optLong(KEY_ID, -1);
    }

    public static boolean isMsgStartRecord(String message) {
        return isType(message, TYPE_START_RECORD);
    }

    public static boolean isMsgStopRecord(String message) {
        return isType(message, TYPE_STOP_RECORD);
    }

    public static boolean isMsgPhaseAction(String message) {
        return isType(message, TYPE_PHASE_ACTION);
    }

    public static boolean isMsgPhaseShowAsrAnswer(String message) {
        return isType(message, TYPE_PHASE_SHOW_ASR_ANSWER);
    }

    public static boolean isMsgShowPdfFile(String message) {
        return isType(message, TYPE_SHOW_PDF_FILE);
    }

    public static boolean isMsgHidePdfFile(String message) {
        return isType(message, TYPE_HIDE_PDF_FILE);
    }

    public static boolean isMsgAiResultSynchronize(String message) {
        return isType(message, TYPE_AI_RESULT_SYNCHRONIZE);
    }

    public static boolean isMsgSignatureOk(String message) {
        return isType(message, TYPE_SIGNATURE_OK);
    }

    /**
     * 1-based; 0 when the message has none.
     */
    public static int getBigPhaseStep(String message) {
        // For example, {"bigPhaseStep":2,"littlePhaseStep":1} gives 2 here and 1 from
        // getLittlePhaseStep.
        return parse(message).optInt(KEY_BIG_PHASE_STEP);
    }

    /**
     * 1-based; 0 when the message has none.
     */
    public static int getLittlePhaseStep(String message) {
        return parse(message).optInt(KEY_LITTLE_PHASE_STEP);
    }

    public static int getBigPhaseOfSignatureOk(String message) {
        // SIGNATURE_OK carries the same step keys as PHASE_ACTION, so this reads bigPhaseStep as
        // well.
        return getBigPhaseStep(message);
    }

    public static int getLittlePhaseOfSignatureOk(String message) {
        return getLittlePhaseStep(message);
    }

    /**
     * The file name, or null when the message has none.
     */
    public static String getPdfFileName(String message) {
        JSONObject json = parse(message);
        // isNull is true both for a missing key and for JSON null, so either gives null rather
        // than the empty string optString would return. A non-string value such as 5 comes back as
        // "5".
        return json.isNull(KEY_FILE_NAME) ? null : json.optString(KEY_FILE_NAME);
    }

    /**
     * 1 pass, 2 fail, 3 gesture pass; 0 when the message has none.
     */
    public static int getAiResult(String message) {
        // For example, {"type":"AI_RESULT_SYNCHRONIZE","id":9,"aiResult":2} gives 2, meaning fail.
        return parse(message).optInt(KEY_AI_RESULT);
    }

    private static JSONObject create(String type, long id) {
        try {
            // Every outgoing message starts with type and id, so the receiver can classify it and
            // order it by id.
            return new JSONObject().put(KEY_TYPE, type).put(KEY_ID, id);
        } catch (JSONException e) {
            // The checked exception is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param page the 0-based page now shown
     */
    public static String createMsgWhenJumpToPageInPdfFile(long id, String fileName, int page) {
        try {
            // A null fileName leaves the key out, since org.json's put removes the mapping for a
            // null value. For example, (7, "a.pdf", 0) carries type JUMP_TO_PAGE_IN_PDF_FILE, id
            // 7, fileName a.pdf and page 0.
            return create(TYPE_JUMP_TO_PAGE_IN_PDF_FILE, id).put(KEY_FILE_NAME, fileName).put(KEY_PAGE, page).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param bigPhaseStep    1-based
     * @param littlePhaseStep 1-based
     * @param result          0: the upload failed
     */
    public static String createMsgWhenUploadSignatureResultFinished(long id, int bigPhaseStep, int littlePhaseStep, int result) {
        try {
            // For example, (12, 2, 1, 0) carries type UPLOAD_SIGNATURE_RESULT, id 12, bigPhaseStep
            // 2, littlePhaseStep 1 and result 0, meaning the upload failed.
            return create(TYPE_UPLOAD_SIGNATURE_RESULT, id).put(KEY_BIG_PHASE_STEP, bigPhaseStep)
                    .put(KEY_LITTLE_PHASE_STEP, littlePhaseStep).put(KEY_RESULT, result).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
