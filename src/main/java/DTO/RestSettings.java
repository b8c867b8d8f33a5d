/*
 * Holds the base URL for REST tests; it is empty unless set.
 */
package DTO;

public class RestSettings {
	public String BaseURL="";

}
