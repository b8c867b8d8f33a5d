// Stand-in for the test library's web driver that a web test procedure takes; it can't be had
// here. A plain holder of the settings: no browser is driven.
package gxtest.gxtest;

public class SdtWebdriver {
    private String loglevel = "";
    private String xmlreporterfilepath = "";
    private String baseurl = "";
    private String fileuploadbasepath = "";
    private boolean verifystopsexecution;
    private String arguments = "";
    private String screenshotmode = "";
    private String htmlmode = "";
    private String browser = "";
    private boolean fullpagescreenshot;

    public void setloglevel(String value) {
        loglevel = value;
    }

    public void setxmlreporterfilepath(String value) {
        xmlreporterfilepath = value;
    }

    public String getbaseurl() {
        return baseurl;
    }

    public void setbaseurl(String value) {
        baseurl = value;
    }

    public void setfileuploadbasepath(String value) {
        fileuploadbasepath = value;
    }

    public void setverifystopsexecution(boolean value) {
        verifystopsexecution = value;
    }

    public void setarguments(String value) {
        arguments = value;
    }

    public void setscreenshotmode(String value) {
        screenshotmode = value;
    }

    public void sethtmlmode(String value) {
        htmlmode = value;
    }

    public void setbrowser(String value) {
        browser = value;
    }

    public void setfullpagescreenshot(boolean value) {
        fullpagescreenshot = value;
    }

    /**
     * Ends the driver, quietly.
     */
    public void silentend() {
        System.out.printf("webdriver: %s driver ended%n", browser);
    }
}
