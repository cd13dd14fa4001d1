/*
 * Holds four public text fields for one app entry and has no behavior.
 */
package hk.lorvodex.hkwifihotspot;

class IGT {
    public String appname;
    public String appdesc;
    public String appicon;
    public String download;
}
