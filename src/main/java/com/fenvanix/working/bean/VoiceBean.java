/*
 * Holds one voice clip entry: an id, a voice reference string and its play time, all kept as
 * strings.
 */
package com.fenvanix.working.bean;

public class VoiceBean {
    /**
     * taskvoiceid : 2
     * voice : d6f6af9c-c425-42e3-9603-2d4d5504da25
     * playtime : 5
     */
    private String taskvoiceid;
    private String voice;
    /**
     * Play time is a String, so callers must parse it before any numeric use.
     */
    private String playtime;

    public String getPlaytime() {
        return playtime;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public String getTaskvoiceid() {
        return taskvoiceid;
    }

    public void setTaskvoiceid(String taskvoiceid) {
        this.taskvoiceid = taskvoiceid;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
