/*
 * Like JsonResponse, except that Code here is a string, not an int.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

public class MessageBean implements Serializable {
    public String Code;
    public String Message;
    public String Data;
}
