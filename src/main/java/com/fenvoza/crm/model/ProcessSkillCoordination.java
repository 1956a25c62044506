package com.fenvoza.crm.model;

import java.io.Serializable;

/**
 * 协作车间 数据
 */
public class ProcessSkillCoordination implements Serializable {

    /**
     * Word : 2121
     * Voice : {"VoiceGuid":"","Duration":3000}
     * UserNames : 3232
     * UserIDs : 1,2
     */

    public String Word;
    public Voices Voice;
    public String UserNames;
    /**
     * UserIDs holds several IDs in one comma-separated String, e.g. "1,2".
     */
    public String UserIDs;
}
