/*
 * Serializable pairing of a user ID with a display name.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;

public class ltPlanPartnerUsers implements Serializable{
	public String ID;
	public String UserName;
}
