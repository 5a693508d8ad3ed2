/*
 * One impression in the bid request: the slot's tag ID, floor price, size, accepted templates and
 * content types, and an impression ID chosen by the caller.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.pdd.bean;

import java.util.List;

public class ImpBean {

    /**
     * Always true, since no constructor parameter or setter changes it.
     */
    private boolean support_deeplink = true;
    public String id;
    public String tagid;
    public int bidfloor;
    public List<TemplateBean> templates;
    public List<Integer> content_type;
    public int h;
    public int w;


    /**
     * Parameter order is height, then width.
     */
    public ImpBean(String id, String tagid, int bidfloor, List<TemplateBean> templates, List<Integer> content_type, int h, int w) {
        this.id = id;
        this.tagid = tagid;
        this.bidfloor = bidfloor;
        this.templates = templates;
        this.content_type = content_type;
        this.h = h;
        this.w = w;
    }
}
