/*
 * Plain holder of public string fields describing one ad, with no behavior.
 */
package com.ixveto.googleinstaller.data.model;

public class AdInfo {
    public String downloadUrl;
    public String imgUrl;
    public String originId;
    public String redirectUrl;
    public String wxAppId;
    public String wxPath;
    public String webPageTitle;
}
