package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;

/**
 * A contrast property configuration ({@code hcdm_contrastpropconf}).
 */
public class ContrastPropConfigEntity implements Serializable {

    private Long id;

    private String number;

    private String name;

    /** Entity number of the base data behind the property (field {@code objecttype}). */
    private String objectTypeIId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectTypeIId() {
        return objectTypeIId;
    }

    public void setObjectTypeIId(String objectTypeIId) {
        this.objectTypeIId = objectTypeIId;
    }
}
