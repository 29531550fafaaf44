/*
 * JSON body of the report/click post: the clicked unit's id.
 */
package com.tellerix.networking.requests;

public class ReportClickRequest {
    public final int unit;

    public ReportClickRequest(int unitId) {
        this.unit = unitId;
    }
}
