// Stand-in for JPush's CmdMessage (cn.jiguang.sdk:jpush), written from the app's callers:
// the answer to a command sent to the push service.
package cn.jpush.android.api;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
