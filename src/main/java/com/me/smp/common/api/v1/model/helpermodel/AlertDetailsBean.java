package com.me.smp.common.api.v1.model.helpermodel;

/**
 * One alert message of an AlertWrapperBean.
 */
public class AlertDetailsBean {
}
