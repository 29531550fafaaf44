/*
 * Serializable holder for one task's settings: id, action, exec rate, stream type, sleep text,
 * param text, a params map and a Stream. Sorting relies on compareTo, which casts its argument and
 * delegates to compareId, so a non-TaskConfig argument throws ClassCastException. toString renders
 * the scalar fields as JSON-like text and leaves params and stream out.
 */
package com.pelderix.ads;

import java.io.Serializable;
import java.util.HashMap;

public class TaskConfig implements Serializable,Comparable {
    private int id, action, execRate, streamType;

    private String sleep;
    /**
     * setParams swaps in the caller's map by reference and getParams hands it back, so edits made
     * through either side show here.
     */
    private HashMap<String, String> params = new HashMap<>();
    private String param = "";
    private Stream stream;

    public Stream getStream() {
        return this.stream;
    }

    public void setExecRate(int n) {
        this.execRate = n;
    }

    public void setSleep(String string) {
        this.sleep = string;
    }

    public int getId() {
        return this.id;
    }

    public void setStream(Stream stream) {
        this.stream = stream;
    }

    public void setParam(String string) {
        this.param = string;
    }

    public int getStreamType() {
        return this.streamType;
    }

    public void setStreamType(int n) {
        this.streamType = n;
    }

    @Override
    public int compareTo(Object object) {
        return this.compareId((TaskConfig) object);
    }

    public String getSleep() {
        return this.sleep;
    }

    public void setId(int n) {
        this.id = n;
    }

    public void setParams(HashMap<String, String> hashMap) {
        this.params = hashMap;
    }

    // Orders tasks by ascending id.
    public int compareId(TaskConfig taskConfig) {
        // Comparing with < and > instead of subtracting cannot overflow, e.g. Integer.MIN_VALUE
        // against 1 still gives -1; equal ids give 0.
        if (this.id < taskConfig.id) {
            return -1;
        }
        if (this.id > taskConfig.id) {
            return 1;
        }
        return 0;
    }

    public HashMap<String, String> getParams() {
        return this.params;
    }

    public void setAction(int n) {
        this.action = n;
    }

    public int getExecRate() {
        return this.execRate;
    }

    @Override
    public String toString() {
        // A null sleep prints as the text null inside quotes.
        return "{\"id\":\"" + this.id + "\", \"action\":\"" + this.action + "\", \"" +
                "exec_rate\":" + this.execRate + ", \"stream_type\":" + this.streamType + ", \"" +
                "sleep\":\"" + this.sleep + "\", \"param\":\"" + this.param + "\"}";
    }

}
