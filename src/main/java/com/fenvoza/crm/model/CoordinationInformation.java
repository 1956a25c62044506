package com.fenvoza.crm.model;

import java.io.Serializable;

/**
 * 动态里面协调沟通信息实体
 */
public class CoordinationInformation implements Serializable {

    /**
     CoordinationInformations: [
     {
     Information: "协调消息",
     UserNames: "[U2FAA2610-420D-4B88-938F-C2A4DF3C11B5]",
     CoordinationVoices: {
     VoiceGuid: "7646E82E-0875-4EBF-8125-0A76B5334482",
     VoiceDurationSeconds: 6
     }
     }
     ]
     */

    public String Information;
    /**
     * One string holding the whole bracketed list from the sample, not a parsed list.
     */
    public String UserNames;
    public Voices CoordinationVoices;


}
