/*
 * Tests the current time against a start and an end in epoch milliseconds, using either the device
 * clock or a zone-shifted calendar time.
 */
package app.ad;

import java.util.Calendar;

import app.util.Logger2;

/**
 * 判断当前时间是否在开始时间和结束时间之间
 */
public class TimeWindow {
    private long start;
    private long end;
    private boolean useNetworkTime;

    public TimeWindow(long start, long end, boolean useNetworkTime) {
        this.start = start;
        this.end = end;
        this.useNetworkTime = useNetworkTime;
    }

    private long currentTime(){
        return useNetworkTime?getCurrentNtpTime():System.currentTimeMillis();
    }

    /**
     * Takes the local Calendar time and subtracts the zone and DST offsets. At UTC+8 without DST
     * the result is 28800000 ms earlier than System.currentTimeMillis().
     */
    private long getCurrentNtpTime(){
        Calendar mCalendar = Calendar.getInstance();

        int zoneOffset = mCalendar.get(Calendar.ZONE_OFFSET);

        int dstOffset = mCalendar.get(Calendar.DST_OFFSET);

        mCalendar.add(Calendar.MILLISECOND,-(zoneOffset+dstOffset));

        return mCalendar.getTime().getTime();
    }

    /**
     * 判断在某个系统时间是否未过期
     * @return
     */
    public boolean isNotExpired(){
        // Apart from requiring start<end, start is ignored, so a window that has not begun yet
        // still counts as not expired.
        return start<end && currentTime()<end;
    }

    /**
     * 判断当前是否在这个时间段内
     * @return
     */
    public boolean isNowInRange(){
        if (start<end){
            long now = currentTime();
            Logger2.debug("TimeHelper", "after:st:" + start + ";et:" + end + ";now:" + now);
            // Both bounds are exclusive: with start 1000 and end 2000, a now of 1000 returns
            // false.
            return now>start && now<end;
        }else {
            return false;
        }
    }

}
