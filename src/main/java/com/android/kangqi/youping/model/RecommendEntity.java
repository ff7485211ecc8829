/*
 * Extends BaseEntity with a recommendBrandsModel data field and is Serializable, so serializing an
 * instance requires that payload to be serializable whenever it is non-null.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

public class RecommendEntity  extends BaseEntity implements Serializable{

    private static final long serialVersionUID = 1L;
    private recommendBrandsModel data;

    public recommendBrandsModel getData() {
        return data;
    }

    public void setData(recommendBrandsModel data) {
        this.data = data;
    }
    
}
