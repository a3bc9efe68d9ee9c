package com.elteno.base.utils;

/**
 * SIM identity read by ImsiUtil: the chip family it was read through, and the IMEI and IMSI of
 * up to two SIM slots with their slot ids.
 */
public class IMSInfo {
    public String chipName;
    /**
     * Fields not read stay null, or 0 for the slot ids.
     */
    public String imei_1;
    public String imei_2;
    public String imsi_1;
    public String imsi_2;
    public int sim1Pid;
    public int sim2Pid;
}
