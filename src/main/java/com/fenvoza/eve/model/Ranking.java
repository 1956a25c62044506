/*
 * One user's ID, name, photo URL and value, all Strings.
 */
package com.fenvoza.eve.model;

public class Ranking {
    public String UserID;
    public String UserName;
    public String UserPhotoUrl;
    public String Value;
}
