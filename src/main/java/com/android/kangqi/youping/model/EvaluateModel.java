/*
 * Holds one product review: reviewer name, time, chosen spec, review text and score, all strings
 * with plain accessors. It is Serializable but declares no serialVersionUID. The JVM therefore
 * computes the id from the class shape, and adding or changing members can alter it, which makes
 * older serialized copies fail to load.
 */
package com.android.kangqi.youping.model;

import java.io.Serializable;

public class EvaluateModel implements Serializable {
    private String evaluateUserName;
    private String evaluateTime;
    private String evaluateProductSpec;
    private String evaluateInfo;
    /**
     * The score is a string. Parse it before comparing or drawing a rating, and expect null when
     * it was not supplied.
     */
    private String evaluateScore;

    public String getEvaluateUserName() {
        return evaluateUserName;
    }

    public void setEvaluateUserName(String evaluateUserName) {
        this.evaluateUserName = evaluateUserName;
    }

    public String getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(String evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    public String getEvaluateProductSpec() {
        return evaluateProductSpec;
    }

    public void setEvaluateProductSpec(String evaluateProductSpec) {
        this.evaluateProductSpec = evaluateProductSpec;
    }

    public String getEvaluateInfo() {
        return evaluateInfo;
    }

    public void setEvaluateInfo(String evaluateInfo) {
        this.evaluateInfo = evaluateInfo;
    }

    public String getEvaluateScore() {
        return evaluateScore;
    }

    public void setEvaluateScore(String evaluateScore) {
        this.evaluateScore = evaluateScore;
    }
}
