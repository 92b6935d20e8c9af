/*
 * Checks how MsgFactory reads the fields of room command JSON by type and builds the app's
 * replies. The first test feeds one message for each agent type and checks its type test and its
 * fields. The second builds replies and reads them back with the same getters. The third shows
 * what the getters return for text that is not a command.
 */
package com.galravo.rtc2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The room's message format: what the agent sends is read, what the app sends reads back.
 */
public class MsgFactoryTest {

    @Test
    public void agentCommandsAreReadByType() {
        String jump = "{\"type\":\"PHASE_ACTION\",\"id\":7,\"bigPhaseStep\":2,\"littlePhaseStep\":3}";
        assertTrue(MsgFactory.isMsgPhaseAction(jump));
        assertFalse(MsgFactory.isMsgPhaseShowAsrAnswer(jump));
        // The getters read fields by name: id 7, bigPhaseStep 2 and littlePhaseStep 3 here.
        assertEquals(7, MsgFactory.getUniqueIdentifier(jump));
        assertEquals(2, MsgFactory.getBigPhaseStep(jump));
        assertEquals(3, MsgFactory.getLittlePhaseStep(jump));

        String signed = "{\"type\":\"SIGNATURE_OK\",\"id\":8,\"bigPhaseStep\":4,\"littlePhaseStep\":1}";
        assertTrue(MsgFactory.isMsgSignatureOk(signed));
        // The SIGNATURE_OK getters read the same two step fields, giving 4 and 1.
        assertEquals(4, MsgFactory.getBigPhaseOfSignatureOk(signed));
        assertEquals(1, MsgFactory.getLittlePhaseOfSignatureOk(signed));

        String show = "{\"type\":\"SHOW_PDF_FILE\",\"id\":9,\"fileName\":\"投保须知.pdf\"}";
        assertTrue(MsgFactory.isMsgShowPdfFile(show));
        assertEquals("投保须知.pdf", MsgFactory.getPdfFileName(show));
        // A SHOW_PDF_FILE message with no fileName gives null, not an empty name.
        assertNull(MsgFactory.getPdfFileName("{\"type\":\"SHOW_PDF_FILE\",\"id\":10}"));

        String ai = "{\"type\":\"AI_RESULT_SYNCHRONIZE\",\"id\":11,\"aiResult\":3}";
        assertTrue(MsgFactory.isMsgAiResultSynchronize(ai));
        assertEquals(3, MsgFactory.getAiResult(ai));

        assertTrue(MsgFactory.isMsgStartRecord("{\"type\":\"START_RECORD\",\"id\":1}"));
        assertTrue(MsgFactory.isMsgStopRecord("{\"type\":\"STOP_RECORD\",\"id\":2}"));
        assertTrue(MsgFactory.isMsgHidePdfFile("{\"type\":\"HIDE_PDF_FILE\",\"id\":3}"));
        assertTrue(MsgFactory.isMsgPhaseShowAsrAnswer("{\"type\":\"PHASE_SHOW_ASR_ANSWER\",\"id\":4}"));
    }

    @Test
    public void appRepliesCarryTheLastIdAndReadBack() {
        // The jump reply carries id 9 and the file name, yet it is not taken for SHOW_PDF_FILE, so
        // the type test looks at type rather than at which fields are present.
        String page = MsgFactory.createMsgWhenJumpToPageInPdfFile(9, "a.pdf", 1);
        assertEquals(9, MsgFactory.getUniqueIdentifier(page));
        assertEquals("a.pdf", MsgFactory.getPdfFileName(page));
        assertFalse(MsgFactory.isMsgShowPdfFile(page));

        // Built with 12, 3 and 2, the reply reads back as id 12, big step 3 and little step 2, and
        // its type is not SIGNATURE_OK.
        String result = MsgFactory.createMsgWhenUploadSignatureResultFinished(12, 3, 2, 0);
        assertEquals(12, MsgFactory.getUniqueIdentifier(result));
        assertEquals(3, MsgFactory.getBigPhaseStep(result));
        assertEquals(2, MsgFactory.getLittlePhaseStep(result));
        assertFalse(MsgFactory.isMsgSignatureOk(result));
    }

    @Test
    public void messagesNotUnderstoodHaveNoIdAboveTheStartAndNoType() {
        // The room drops every message whose id is not above the last accepted one, which starts
        // at 0, so text that is not a command is always dropped.
        for (String text : new String[]{"hello", "[1,2]", "", null, "{\"type\":\"START_RECORD\"}"}) {
            // Null, empty, non-object and id-less input all give an id of at most 0, no type
            // match, a null name and step 0, instead of throwing.
            assertTrue(MsgFactory.getUniqueIdentifier(text) <= 0);
            assertFalse(MsgFactory.isMsgStopRecord(text));
            assertNull(MsgFactory.getPdfFileName(text));
            assertEquals(0, MsgFactory.getBigPhaseStep(text));
        }
    }
}
