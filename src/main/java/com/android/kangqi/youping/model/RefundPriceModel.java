package com.android.kangqi.youping.model;

/**
 * Payload of RefundPriceEntity; no field of it is read.
 */
public class RefundPriceModel {

}
