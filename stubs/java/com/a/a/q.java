// Stand-in for the attribution SDK's response data (Adjust-like): a plain holder of the attribution values.
package com.a.a;

public class q {
    public String activityKind;
    public boolean success;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;

    public String a() {
        return activityKind;
    }

    public boolean b() {
        return success;
    }

    public String d() {
        return trackerName;
    }

    public String e() {
        return network;
    }

    public String f() {
        return campaign;
    }

    public String g() {
        return adgroup;
    }

    public String h() {
        return creative;
    }
}
