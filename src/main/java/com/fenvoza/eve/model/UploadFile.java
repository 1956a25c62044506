/*
 * Serializable file record: guid, name, two URLs, a file string and two IDs, all Strings.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;

public class UploadFile implements Serializable {
    public String guid;
    public String name;
    public String url;
    public String deleteUrl;
    public String file;
    public String PlanID;//计划id
    public String KeyID;//目标id

}
