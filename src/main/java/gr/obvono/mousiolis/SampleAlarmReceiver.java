/*
 * Schedules a broadcast to this receiver once a day. Each broadcast hands the day's check to
 * SampleSchedulingService under a wake lock, which WakefulBroadcastReceiver takes before the
 * service starts.
 */
package gr.obvono.mousiolis;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Daily alarm: its broadcast starts SampleSchedulingService under a wake lock, which the service
 * releases with completeWakefulIntent once the day is checked.
 */
public class SampleAlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, SampleSchedulingService.class);
        startWakefulService(context, service);
    }

    public void setAlarm(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SampleAlarmReceiver.class);
        // Request code 0 and flags 0 yield an equal PendingIntent on every call, so calling
        // setAlarm again replaces the earlier alarm instead of adding a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // once a day, starting now
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent);
    }
}
