/*
 * A name and a value, both held as Strings.
 */
package com.fenvoza.eve.model;

public class ResultScoreLevel {
    public String Name;
    public String Value;
}
