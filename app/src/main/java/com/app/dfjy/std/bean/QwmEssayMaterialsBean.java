/*
 * Holds one material text of an essay with its own id, an essayId field, an order number, a
 * version number and an account id; being Serializable, it can be written inside a serialized
 * QwmEssayBean's qwmEssayMaterials list.
 */
package com.app.dfjy.std.bean;

import java.io.Serializable;

/**
 * 申论材料类
 */
public class QwmEssayMaterialsBean implements Serializable {
    private String essayMaterialId;
    private String essayId;
    private String material;
    /**
     * int position, 0 when unset; nothing here sorts the list or checks for duplicate positions.
     */
    private int indexNo;
    private int versionNo;
    private String accountId;

    public String getEssayMaterialId() {
        return essayMaterialId;
    }

    public void setEssayMaterialId(String essayMaterialId) {
        this.essayMaterialId = essayMaterialId;
    }

    public String getEssayId() {
        return essayId;
    }

    public void setEssayId(String essayId) {
        this.essayId = essayId;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public int getIndexNo() {
        return indexNo;
    }

    public void setIndexNo(int indexNo) {
        this.indexNo = indexNo;
    }

    public int getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Changing this value makes reading previously serialized materials fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8650028177056478101L;
}
