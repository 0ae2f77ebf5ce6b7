/*
 * Links a chosen contrast property to its configuration: the config id, the config entity when it
 * has been set, and the property's position.
 */
package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;

/**
 * A contrast property chosen for a standard (entry {@code contrastps}).
 */
public class ContrastPropEntity implements Serializable {

    /**
     * The id and the entity are set separately; nothing here keeps propConfigId equal to the
     * entity's id.
     */
    private Long propConfigId;

    private ContrastPropConfigEntity propConfigEntity;

    /**
     * Int position, 0 when never set.
     */
    private int index;

    public Long getPropConfigId() {
        return propConfigId;
    }

    public void setPropConfigId(Long propConfigId) {
        this.propConfigId = propConfigId;
    }

    public ContrastPropConfigEntity getPropConfigEntity() {
        return propConfigEntity;
    }

    public void setPropConfigEntity(ContrastPropConfigEntity propConfigEntity) {
        this.propConfigEntity = propConfigEntity;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
