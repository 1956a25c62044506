/*
 * Response with an int Code plus Message and Data, with Data held as a string.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

public class JsonResponse implements Serializable {
    //    {"Code":100,"Data":null,"Message":"客户不存在,请刷新列表!"}
    public int Code;
    public String Message;
    public String Data;

}
