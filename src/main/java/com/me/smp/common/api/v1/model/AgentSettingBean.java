/*
 * Carries a customer's agent settings and converts them to and from a string-keyed map, which
 * Jackson reads and writes wrapped in an agentsettings object. Both directions substitute the same
 * defaults for missing values: all-null fields give customerId 0, refreshInterval 30 and
 * autoCalculate false, and that map reads back unchanged.
 */
package com.me.smp.common.api.v1.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.HashMap;

@JsonTypeName("agentsettings")
@JsonTypeInfo(include = JsonTypeInfo.As.WRAPPER_OBJECT, use = JsonTypeInfo.Id.NAME)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AgentSettingBean {
    private Long customerId;
    private Integer refreshInterval;
    private Boolean autoCalculate;

    public HashMap<String, Object> fetchMap() {
        HashMap<String, Object> map= new HashMap<>();
        map.put("customerId",getCustomerId()!= null ? getCustomerId() : 0L);
        map.put("refreshInterval", getRefreshInterval() != null ? getRefreshInterval() : 30);
        map.put("autoCalculate", getAutoCalculate() != null ? getAutoCalculate() : false);
        return map;
    }
    /**
     * A null map changes nothing. The casts require customerId to be a Long and refreshInterval an
     * Integer, otherwise a ClassCastException is thrown; autoCalculate is parsed from its string
     * form, so anything but "true" in any case gives false.
     */
    public void insertValueWithMap(HashMap<String, Object> map) {
        if(map != null) {
            this.setCustomerId(map.get("customerId") != null ? (long) map.get("customerId") : 0L);
            this.setRefreshInterval(map.get("refreshInterval") != null ? (int) map.get("refreshInterval") : 30);
            this.setAutoCalculate(map.get("autoCalculate") != null ? Boolean.parseBoolean(map.get("autoCalculate").toString()) : false);
        }
    }
    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Integer getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(Integer refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public Boolean getAutoCalculate() {
        return autoCalculate;
    }

    public void setAutoCalculate(Boolean autoCalculate) {
        this.autoCalculate = autoCalculate;
    }
}
