/*
 * Serializable base for models, carrying a public createdAt timestamp with a getter, a setter and
 * a fixed serialVersionUID.
 */
package com.elraVan.water.bean;

import java.io.Serializable;

/**
 * 所有model的公共基类
 */

public class BaseBean implements Serializable{
    private static final long serialVersionUID = -7060210544600464481L;
    public long createdAt;
    public BaseBean(){};

    public void setCreatedAt(long time) {
        createdAt = time;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
