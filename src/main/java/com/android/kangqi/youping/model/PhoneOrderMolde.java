package com.android.kangqi.youping.model;

/**
 * Payload of PhoneOrderEntity; no field of it is read.
 */
public class PhoneOrderMolde {

}
