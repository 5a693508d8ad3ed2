/*
 * Holds one template ID, sent in an impression's templates list.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.pdd.bean;

public class TemplateBean {
    public TemplateBean(String id) {
        this.template_id = id;
    }

    public String template_id;
}
