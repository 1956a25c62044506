/*
 * Holds a voice guid and duration, defaulting to an empty guid and zero.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

public class VoiceBean implements Serializable {

  /**
   * VoiceGuid : 客户语音QQ613595AB-BCD6-4516-8E25-CC95B4707AB3
   * Duration : 3000
   */

  public String VoiceGuid = "";
  public int Duration = 0;

}
