// Stand-in for the test library's REST settings type that a REST test procedure takes; it can't be
// had here. A plain holder.
package gxtest.gxtest;

public class SdtRestSettings {
    private String baseurl = "";
    private String host = "";
    private short port;
    private boolean secure;

    public String getgxTv_SdtRestSettings_Baseurl() {
        return baseurl;
    }

    public void setgxTv_SdtRestSettings_Baseurl(String value) {
        baseurl = value;
    }

    public String getgxTv_SdtRestSettings_Host() {
        return host;
    }

    public void setgxTv_SdtRestSettings_Host(String value) {
        host = value;
    }

    public short getgxTv_SdtRestSettings_Port() {
        return port;
    }

    public void setgxTv_SdtRestSettings_Port(short value) {
        port = value;
    }

    public boolean getgxTv_SdtRestSettings_Secure() {
        return secure;
    }

    public void setgxTv_SdtRestSettings_Secure(boolean value) {
        secure = value;
    }
}
