// Stand-in for the host form platform: the current request's organisation and user, set by the driver.
package kd.bos.context;

public class RequestContext {
    private static RequestContext current = new RequestContext();
    private long orgId;
    private String userId;
    private String userName;

    public static RequestContext get() {
        return current;
    }

    public static void set(long orgId, String userId, String userName) {
        current = new RequestContext();
        current.orgId = orgId;
        current.userId = userId;
        current.userName = userName;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
