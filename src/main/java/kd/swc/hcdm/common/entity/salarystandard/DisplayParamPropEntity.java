/*
 * Name-value pair with both a no-argument constructor plus setters and an all-field constructor;
 * neither checks that the name is a real DisplayParam property.
 */
package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;

/**
 * One display setting: a {@link DisplayParam} property name and its code (a {@code displayset} row).
 */
public class DisplayParamPropEntity implements Serializable {

    private String propertyName;

    private int propertyValue;

    /**
     * Leaves the name null and the value 0 until the setters run.
     */
    public DisplayParamPropEntity() {
    }

    public DisplayParamPropEntity(String propertyName, int propertyValue) {
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public int getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(int propertyValue) {
        this.propertyValue = propertyValue;
    }
}
