package com.android.kangqi.youping.model;

import java.io.Serializable;

/**
 * One goods line of a return or after-sale.
 */
public class SimpleReturnProductModel implements Serializable {
	private static final long serialVersionUID = 1L;

}
