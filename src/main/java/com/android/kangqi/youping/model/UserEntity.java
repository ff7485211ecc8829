/*
 * Wraps one UserMode object as the data payload of a BaseEntity.
 */
package com.android.kangqi.youping.model;

public class UserEntity extends BaseEntity {
	private UserMode data;

	public UserMode getData() {
		return data;
	}

	public void setData(UserMode data) {
		this.data = data;
	}

}
