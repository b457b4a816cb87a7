/*
 * Wraps the single ID of the address being chosen or edited; as a primitive long it reads 0 when
 * never set.
 */
package com.app.dfjy.std.request;

import java.io.Serializable;

/**
 * 地址管理和编辑请求参数
 *
 */
public class DefaultAddressRequest implements Serializable {

    private long addressId;

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }
}
