/*
 * Holds a member's category, point total, run rate text and run rate points as four independent
 * fields with plain accessors.
 */
package com.norbetix.selranix.polycabsfa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PriviledgeMemberResponse implements Serializable {

    private String Category;
    private Integer Point;
    private String runRate;
    /**
     * Only this field is annotated. If Gson is built with excludeFieldsWithoutExposeAnnotation,
     * the other three fields are skipped; without that setting, Gson maps them by their own field
     * names.
     */
    @SerializedName("RunRatePoint")
    @Expose
    private Integer runRatePoint;

    public Integer getPoint() {
        return Point;
    }

    public void setPoint(Integer Point) {
        this.Point = Point;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String Category) {
        this.Category = Category;
    }

    public Integer getRunRatePoint() {
        return runRatePoint;
    }

    public void setRunRatePoint(Integer runRatePoint) {
        this.runRatePoint = runRatePoint;
    }

    public String getRunRate() {
        return runRate;
    }

    public void setRunRate(String runRate) {
        this.runRate = runRate;
    }
}
