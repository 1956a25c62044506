/*
 * Contact details with a picture path: email, phone, tel, title, name and id.
 */
package com.fenvoza.crm.model;

/**客户动态信息
 */
public class CustomerDynamicMessageBean {
    public String Email;
    public String FilePath;

    public int ID;
    public String Name;
    public String Phone;
    public String Tel;
    public String Title;
}
