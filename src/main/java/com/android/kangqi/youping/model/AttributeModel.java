/*
 * Declares no fields, so a serialized instance carries no data beyond its class.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

/**
 * 商品属性（ProductModel 的一项，随商品放进 Intent）
 */
public class AttributeModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
