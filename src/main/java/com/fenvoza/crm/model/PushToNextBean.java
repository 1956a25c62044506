/*
 * Carries one push-to-next request: ids, description, voice, attachment guids and the selected
 * standard codes as strings.
 */
package com.fenvoza.crm.model;

import java.util.List;

/**
 * 推进到下一阶段
 */
public class PushToNextBean {
    public int ID;
    public int CustomerID;
    public String Description;
    public VoiceBean Voice;
    public List<String> AttachmentGuids;
    public List<String> SelectStandard;
}
