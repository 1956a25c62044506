/*
 * Holds a voice guid and duration with no defaults, unlike VoiceBean.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

public class Voices implements Serializable {
    public String VoiceGuid;
    public int Duration;
}
