/*
 * Runs an Android CountDownTimer over a duration in milliseconds and, on each tick, splits the
 * remaining time into days, hours, minutes and seconds. It passes them to a callback and caches
 * them in volatile fields that getRemainingTime snapshots. cancel stops and forgets the timer.
 */
package unnamed;

import android.os.CountDownTimer;

public class CountdownHelper{

    private volatile int minutes;//分钟

    private volatile int seconds;//秒

    private volatile int days;//天

    private volatile int hours;//小时

    private int tickInterval = 1000;

    private CountDownTimer timer;

    public CountdownHelper(){

    }

    public void cancel(){
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }
    public void startTimer(long endTime,CountdownCallback cb){
        cancel();
        timer = createTimer(endTime, tickInterval, cb);
        // A duration of zero or less never starts the timer; the callback's onFinish fires at once
        // instead.
        if(endTime > 0){
            timer.start();
        }else{
            if(cb != null)
                cb.onFinish();
        }
    }

    private CountDownTimer createTimer(long endTime, long intervalTime, final CountdownCallback callback){
        return new CountDownTimer(endTime, intervalTime) {

            @Override
            public void onFinish() {
                if(callback!=null){
                    callback.onFinish();
                }
            }

            @Override
            public void onTick(long time) {
                //convert the time to hour, minute, second and day
                int tmpHours = 0;
                int tmpDays = 0;
                // time/intervalTime counts whole ticks, which with the 1000 ms interval are
                // seconds: 3,725,000 ms gives 3725, so 62 minutes and 5 seconds, then 1 hour and 2
                // minutes.
                int tmpMinutes = (int)((time/intervalTime)/60);
                int tmpSeconds = (int)((time/intervalTime)%60);
                if(tmpMinutes>=60){
                    tmpHours = tmpMinutes/60;
                    tmpMinutes = tmpMinutes%60;
                    // Days are split off only once hours reach 24, and only inside the minutes
                    // check.
                    if(tmpHours>=24){
                        tmpDays= tmpHours / 24;
                        tmpHours = tmpHours%24;
                    }
                }

                if(callback!=null) {
                    callback.onTick2(tmpDays, tmpHours, tmpMinutes, tmpSeconds);
                }
                // The fields update after the callback, so getRemainingTime called from onTick2
                // still returns the previous tick's values.
                days = tmpDays;
                hours = tmpHours;
                minutes = tmpMinutes;
                seconds = tmpSeconds;
            }
        };
    }

    public RemainingTime getRemainingTime() {
        return new RemainingTime(days,hours,minutes,seconds);
    }

    public class RemainingTime{
        public int days;
        public int hours;
        public int minutes;
        public int seconds;

        public RemainingTime(int days,int hours,int minutes,int seconds) {
            this.days = days;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
        }
    }

    public interface CountdownCallback{
        void onTick2(int days,int hours, int minutes,int seconds);

        void onFinish();
    }
}
