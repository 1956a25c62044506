/*
 * A json_res String and an item list that starts null.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

public class Volume {
    public String json_res;
    public ArrayList<String> item;
}
