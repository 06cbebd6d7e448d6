// Stand-in for the update plug-in's update info (com.popapkPlugin.updateapp.Updateinfo), not served by any registry.
package com.popapkPlugin.updateapp;

/**
 * 新版本信息
 */
public class Updateinfo {
    private final String versionname;
    private final String url;

    public Updateinfo(String versionname, String url) {
        this.versionname = versionname;
        this.url = url;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getUrl() {
        return url;
    }
}
