/*
 * Describes one step of a recording and converts it to and from a flat JSON object whose keys
 * equal the field names. Type and document numbers are kept as plain ints and matched against
 * PHASE_TYPE and ID_TYPE through getValue. Most fields are set only by json2Phase. The result
 * code, image names and photo save time can also be changed through setters, and phase2JsonObject
 * writes every field back, so a parsed step can be updated and saved again.
 */
package com.galravo.base.constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 小话术，录制中的一步：提问、陈述、出示文件或证件、识别、朗读或签字
 */
public class LittlePhase implements Serializable {

    /**
     * 小话术类型，getValue() 与 getLittlePhaseType() 比较
     */
    public enum PHASE_TYPE {
        /**
         * The numbers are the JSON values and differ from ordinal(): ASK has value 1 but ordinal
         * 0, so compare with getValue, not ordinal. A missing type reads as 0 and matches no
         * constant.
         */
        ASK(1), STATE(2), FILE_SHOW(3), CARD_SHOW(4), COMMON(5), RECOGNIZE(6), READ(7), SIGN(8);

        private final int value;

        PHASE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 出示证件类型，getValue() 与 getLittlePhaseIdCardType() 比较
     */
    public enum ID_TYPE {
        /**
         * These values also start at 1, so a document type of 0 matches none of them.
         */
        ID_CARD_FRONT(1), ID_CARD_BACK(2), LICENSE_FRONT(3), LICENSE_BACK(4);

        private final int value;

        ID_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * After json2Phase, numbers default to 0 and texts to "". A LittlePhase built only with the
     * constructor keeps its texts null, because no setter fills them.
     */
    private int littlePhaseType;
    private String littlePhaseTitle;
    private String littlePhaseTtsContent;
    private String littlePhaseAnswer;
    private int littlePhaseIdCardType;
    /**
     * Uses a separate key from littlePhaseIdCardType; the two are read and written independently.
     */
    private int idCardType;
    private int offlineSignatureType;
    private int remoteSignatureType;
    private int remoteSignatureMethod;
    private String remoteName;
    private String remoteIdNum;
    private String remoteSignaturePrompt;
    private String remoteSignatureRiskPrompt;
    private int littlePhaseResultCode;
    /**
     * Never null on a LittlePhase from the constructor or json2Phase; names keep their insertion
     * order, and duplicates stay.
     */
    private List<String> littlePhaseImageNameArray;
    private int littlePhasePhotoSaveTime;

    /**
     * These keys must match the JSON that both methods read and write; renaming one makes its
     * stored value read back as 0 or "".
     */
    private static final String LITTLE_PHASE_TYPE_STR = "littlePhaseType";
    private static final String LITTLE_PHASE_TITLE_STR = "littlePhaseTitle";
    private static final String LITTLE_PHASE_TTS_CONTENT_STR = "littlePhaseTtsContent";
    private static final String LITTLE_PHASE_ANSWER_STR = "littlePhaseAnswer";
    private static final String LITTLE_PHASE_ID_CARD_TYPE_STR = "littlePhaseIdCardType";
    private static final String ID_CARD_TYPE_STR = "idCardType";
    private static final String OFFLINE_SIGNATURE_TYPE_STR = "offlineSignatureType";
    private static final String REMOTE_SIGNATURE_TYPE_STR = "remoteSignatureType";
    private static final String REMOTE_SIGNATURE_METHOD_STR = "remoteSignatureMethod";
    private static final String REMOTE_NAME_STR = "remoteName";
    private static final String REMOTE_ID_NUM_STR = "remoteIdNum";
    private static final String REMOTE_SIGNATURE_PROMPT_STR = "remoteSignaturePrompt";
    private static final String REMOTE_SIGNATURE_RISK_PROMPT_STR = "remoteSignatureRiskPrompt";
    private static final String LITTLE_PHASE_RESULT_CODE_STR = "littlePhaseResultCode";
    private static final String LITTLE_PHASE_IMAGE_NAME_ARRAY_STR = "littlePhaseImageNameArray";
    private static final String LITTLE_PHASE_PHOTO_SAVE_TIME_STR = "littlePhasePhotoSaveTime";

    public LittlePhase() {
        littlePhaseImageNameArray = new ArrayList<>();
    }

    /**
     * Missing numbers read as 0 and missing texts as "".
     */
    public static LittlePhase json2Phase(JSONObject jsonObject) {
        // jsonObject must not be null. optInt also accepts numeric text, so "3" and 3 both give 3.
        LittlePhase littlePhase = new LittlePhase();
        littlePhase.littlePhaseType = jsonObject.optInt(LITTLE_PHASE_TYPE_STR);
        littlePhase.littlePhaseTitle = jsonObject.optString(LITTLE_PHASE_TITLE_STR);
        littlePhase.littlePhaseTtsContent = jsonObject.optString(LITTLE_PHASE_TTS_CONTENT_STR);
        littlePhase.littlePhaseAnswer = jsonObject.optString(LITTLE_PHASE_ANSWER_STR);
        littlePhase.littlePhaseIdCardType = jsonObject.optInt(LITTLE_PHASE_ID_CARD_TYPE_STR);
        littlePhase.idCardType = jsonObject.optInt(ID_CARD_TYPE_STR);
        littlePhase.offlineSignatureType = jsonObject.optInt(OFFLINE_SIGNATURE_TYPE_STR);
        littlePhase.remoteSignatureType = jsonObject.optInt(REMOTE_SIGNATURE_TYPE_STR);
        littlePhase.remoteSignatureMethod = jsonObject.optInt(REMOTE_SIGNATURE_METHOD_STR);
        littlePhase.remoteName = jsonObject.optString(REMOTE_NAME_STR);
        littlePhase.remoteIdNum = jsonObject.optString(REMOTE_ID_NUM_STR);
        littlePhase.remoteSignaturePrompt = jsonObject.optString(REMOTE_SIGNATURE_PROMPT_STR);
        littlePhase.remoteSignatureRiskPrompt = jsonObject.optString(REMOTE_SIGNATURE_RISK_PROMPT_STR);
        littlePhase.littlePhaseResultCode = jsonObject.optInt(LITTLE_PHASE_RESULT_CODE_STR);
        // A missing key or a value that is not an array leaves the list empty; optString turns
        // non-text elements into text.
        JSONArray imageNames = jsonObject.optJSONArray(LITTLE_PHASE_IMAGE_NAME_ARRAY_STR);
        for (int i = 0; imageNames != null && i < imageNames.length(); i++) {
            littlePhase.littlePhaseImageNameArray.add(imageNames.optString(i));
        }
        littlePhase.littlePhasePhotoSaveTime = jsonObject.optInt(LITTLE_PHASE_PHOTO_SAVE_TIME_STR);
        return littlePhase;
    }

    /**
     * Null texts are left out of the object and read back as "".
     */
    public static JSONObject phase2JsonObject(LittlePhase littlePhase) throws JSONException {
        // Ints are always written, so a default 0 appears explicitly in the output.
        return new JSONObject().put(LITTLE_PHASE_TYPE_STR, littlePhase.littlePhaseType)
            .put(LITTLE_PHASE_TITLE_STR, littlePhase.littlePhaseTitle)
            .put(LITTLE_PHASE_TTS_CONTENT_STR, littlePhase.littlePhaseTtsContent)
            .put(LITTLE_PHASE_ANSWER_STR, littlePhase.littlePhaseAnswer)
            .put(LITTLE_PHASE_ID_CARD_TYPE_STR, littlePhase.littlePhaseIdCardType)
            .put(ID_CARD_TYPE_STR, littlePhase.idCardType)
            .put(OFFLINE_SIGNATURE_TYPE_STR, littlePhase.offlineSignatureType)
            .put(REMOTE_SIGNATURE_TYPE_STR, littlePhase.remoteSignatureType)
            .put(REMOTE_SIGNATURE_METHOD_STR, littlePhase.remoteSignatureMethod)
            .put(REMOTE_NAME_STR, littlePhase.remoteName)
            .put(REMOTE_ID_NUM_STR, littlePhase.remoteIdNum)
            .put(REMOTE_SIGNATURE_PROMPT_STR, littlePhase.remoteSignaturePrompt)
            .put(REMOTE_SIGNATURE_RISK_PROMPT_STR, littlePhase.remoteSignatureRiskPrompt)
            .put(LITTLE_PHASE_RESULT_CODE_STR, littlePhase.littlePhaseResultCode)
            .put(LITTLE_PHASE_IMAGE_NAME_ARRAY_STR, new JSONArray(littlePhase.littlePhaseImageNameArray))
            .put(LITTLE_PHASE_PHOTO_SAVE_TIME_STR, littlePhase.littlePhasePhotoSaveTime);
    }

    /**
     * Compare with PHASE_TYPE getValue; this is 0 when the JSON had no type.
     */
    public int getLittlePhaseType() {
        return littlePhaseType;
    }

    public String getLittlePhaseTitle() {
        return littlePhaseTitle;
    }

    public String getLittlePhaseTtsContent() {
        return littlePhaseTtsContent;
    }

    /**
     * The two accepted answers of an ASK phase, "yes/no" style, or "".
     */
    public String getLittlePhaseAnswer() {
        return littlePhaseAnswer;
    }

    /**
     * Compare with ID_TYPE getValue.
     */
    public int getLittlePhaseIdCardType() {
        return littlePhaseIdCardType;
    }

    /**
     * Type of the signer's identity document, handed to the signing service.
     */
    public int getIdCardType() {
        return idCardType;
    }

    /**
     * offlineSignatureType and the remote fields are only read here; nothing in this class sets
     * them after parsing.
     */
    public int getOfflineSignatureType() {
        return offlineSignatureType;
    }

    public int getRemoteSignatureType() {
        return remoteSignatureType;
    }

    public int getRemoteSignatureMethod() {
        return remoteSignatureMethod;
    }

    /**
     * Empty when the JSON lacked the key; null only on a LittlePhase that was never parsed.
     */
    public String getRemoteName() {
        return remoteName;
    }

    public String getRemoteIdNum() {
        return remoteIdNum;
    }

    public String getRemoteSignaturePrompt() {
        return remoteSignaturePrompt;
    }

    public String getRemoteSignatureRiskPrompt() {
        return remoteSignatureRiskPrompt;
    }

    /**
     * Unlike the BigPhase setter, these return nothing, so calls cannot be chained.
     */
    public void setLittlePhaseResultCode(int littlePhaseResultCode) {
        this.littlePhaseResultCode = littlePhaseResultCode;
    }

    /**
     * Appends at the end; the name appears in the next phase2JsonObject output.
     */
    public void addLittlePhaseImageNameToArray(String imageName) {
        littlePhaseImageNameArray.add(imageName);
    }

    /**
     * Overwrites the parsed value; phase2JsonObject writes it back as an int.
     */
    public void setLittlePhasePhotoSaveTime(int littlePhasePhotoSaveTime) {
        this.littlePhasePhotoSaveTime = littlePhasePhotoSaveTime;
    }
}
