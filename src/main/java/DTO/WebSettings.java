/*
 * Browser settings for web tests; every string defaults to empty and both flags to false.
 */
package DTO;

public class WebSettings {
	public String BaseURL="";
	public String Browser="";
	public String LogLevel="";
	public String FileUploadBasePath="";
	public boolean VerifyStopsExecution;
	public String Arguments="";
	public String ScreenshotMode="";
	public String HtmlMode="";
	public boolean FullPageScreenshot;

}
