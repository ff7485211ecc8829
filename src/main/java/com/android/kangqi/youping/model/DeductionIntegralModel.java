/*
 * Pairs a price deduction with a points amount, both strings. Parse them before doing any money
 * math.
 */
package com.android.kangqi.youping.model;

public class DeductionIntegralModel {
    private String priceDeduction;

    public String getPriceDeduction() {
        return priceDeduction;
    }

    public void setPriceDeduction(String priceDeduction) {
        this.priceDeduction = priceDeduction;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    /**
     * Declared after its accessors, which changes nothing. It is null until set.
     */
    private String integral;
}
