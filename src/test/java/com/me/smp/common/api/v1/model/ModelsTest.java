/*
 * Checks with Jackson the JSON shape of the REST model beans, and AgentSettingBean's conversion to
 * and from a map.
 */
package com.me.smp.common.api.v1.model;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ModelsTest {
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void agentSettingsJsonAndMap() throws Exception {
        AgentSettingBean bean = new AgentSettingBean();
        bean.setCustomerId(5L);
        bean.setRefreshInterval(10);
        bean.setAutoCalculate(true);
        // The settings are wrapped under an agentsettings root key.
        assertEquals("{\"agentsettings\":{\"customerId\":5,\"refreshInterval\":10,\"autoCalculate\":true}}", mapper.writeValueAsString(bean));
        AgentSettingBean read = mapper.readValue("{\"agentsettings\":{\"customerId\":7,\"unknown\":1}}", AgentSettingBean.class);
        // Fields absent from the input keep their defaults, 30 and false, and the unknown key is
        // ignored rather than failing the read.
        assertEquals(Map.of("customerId", 7L, "refreshInterval", 30, "autoCalculate", false), read.fetchMap());
        // The string TRUE is expected to come back from the map import as the boolean true.
        read.insertValueWithMap(new HashMap<>(Map.of("customerId", 9L, "refreshInterval", 15, "autoCalculate", "TRUE")));
        assertEquals(Map.of("customerId", 9L, "refreshInterval", 15, "autoCalculate", true), read.fetchMap());
    }

    @Test
    public void alertMessagesAndCountJson() throws Exception {
        // Two empty objects under messages become two entries.
        AlertWrapperBean wrapper = mapper.readValue("{\"messages\":[{},{}]}", AlertWrapperBean.class);
        assertEquals(2, wrapper.getAlertDetailsBeans().size());
        wrapper.setAlertDetailsBeans(List.of());
        assertEquals("{\"messages\":[]}", mapper.writeValueAsString(wrapper));
        // An unset resourceAvailable is still written, as null.
        assertEquals("{\"resourceAvailable\":null}", mapper.writeValueAsString(new CountResult()));
    }
}
