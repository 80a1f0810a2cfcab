/*
 * Wraps a list of alert details that Jackson binds to and from the JSON key messages rather than
 * the field name.
 */
package com.me.smp.common.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.me.smp.common.api.v1.model.helpermodel.AlertDetailsBean;

import java.util.List;

public class AlertWrapperBean {
    @JsonProperty(value = "messages")
    private List<AlertDetailsBean> alertDetailsBeans;

    public List<AlertDetailsBean> getAlertDetailsBeans() {
        return alertDetailsBeans;
    }

    public void setAlertDetailsBeans(List<AlertDetailsBean> alertDetailsBeans) {
        this.alertDetailsBeans = alertDetailsBeans;
    }
}
