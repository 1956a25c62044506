/*
 * Models a response with a code, a message and data nested three levels deep. Datas holds a
 * DeletedContactt and an int HasReason, and DeletedContactt holds the reason, a voice and an
 * attachment list. Every nested class is non-static and Serializable, so serializing a ResultBean
 * also writes each enclosing instance.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.List;

public class ResultBean implements Serializable {

    /**
     * Code : 00
     * Data : {"DeleteContact":{"DeleteContactID":12,"AttachmentGuids":[{}],"Reason":"手机坏了","Voice":{"VoiceGuid":"客户语音QQver631d45dd-f58a-4cc0-9a73-00d2a95b7de1","Duration":3000},"ContactID":16},"HasReason":0}
     * Message :
     */

    public String Code;
    public Datas Data;
    public String Message;

    public class Datas implements Serializable {
        /**
         * DeleteContact : {"DeleteContactID":12,"AttachmentGuids":[{}],"Reason":"手机坏了","Voice":{"VoiceGuid":"客户语音QQver631d45dd-f58a-4cc0-9a73-00d2a95b7de1","Duration":3000},"ContactID":16}
         * HasReason : 0
         */

        public DeletedContactt DeleteContact;
        public int HasReason;

        public class DeletedContactt implements Serializable {
            /**
             * DeleteContactID : 12
             * AttachmentGuids : [{}]
             * Reason : 手机坏了
             * Voice : {"VoiceGuid":"客户语音QQver631d45dd-f58a-4cc0-9a73-00d2a95b7de1","Duration":3000}
             * ContactID : 16
             */

            public int DeleteContactID;
            public String Reason;
            /**
             * Voices here resolves to DeletedContactt.Voices declared below, not the package-level
             * Voices, because a member class shadows the same-named top-level type.
             */
            public Voices Voice;
            /**
             * AttachmentGuid declares no fields, so each element carries no data; the sample shows
             * the elements as empty objects.
             */
            public List<AttachmentGuid> AttachmentGuids;
            public int ContactID;

            public class AttachmentGuid implements  Serializable{
            }

            /**
             * This nested Voices shadows com.fenvoza.crm.model.Voices, so inside DeletedContactt the
             * name Voices refers to this class.
             */
            public class Voices implements Serializable {
                /**
                 * VoiceGuid : 客户语音QQver631d45dd-f58a-4cc0-9a73-00d2a95b7de1
                 * Duration : 3000
                 */

                public String VoiceGuid;
                public int Duration;
            }
        }
    }
}
