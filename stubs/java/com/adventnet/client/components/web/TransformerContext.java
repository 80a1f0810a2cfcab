// Stand-in for the host server's web client: one cell of a view being rendered.
package com.adventnet.client.components.web;

import com.adventnet.client.view.web.ViewContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries one cell's view, names and value; other columns of its row come from the given map, and
 * callers fill the returned rendered-attributes map.
 */
public class TransformerContext {
    private final ViewContext viewContext;
    private final String propertyName;
    private final String displayName;
    private final Object propertyValue;
    private final Map<String, Object> associatedValues;
    private final HashMap<String, Object> renderedAttributes = new HashMap<>();

    public TransformerContext(ViewContext viewContext, String propertyName, String displayName, Object propertyValue,
                              Map<String, Object> associatedValues) {
        this.viewContext = viewContext;
        this.propertyName = propertyName;
        this.displayName = displayName;
        this.propertyValue = propertyValue;
        this.associatedValues = associatedValues;
    }

    public ViewContext getViewContext() {
        return viewContext;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Object getPropertyValue() {
        return propertyValue;
    }

    public Object getAssociatedPropertyValue(String column) {
        return associatedValues.get(column);
    }

    public HashMap<String, Object> getRenderedAttributes() {
        return renderedAttributes;
    }
}
