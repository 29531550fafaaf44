/*
 * JSON body of the report/shown post: the shown unit's id and a source number.
 */
package com.tellerix.networking.requests;

public class ReportShownRequest {
    public final int unit;
    public final int source;

    public ReportShownRequest(int unitId, int source) {
        this.unit = unitId;
        this.source = source;
    }
}
