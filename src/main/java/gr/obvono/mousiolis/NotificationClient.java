/*
 * Posts and clears a single status-bar notification and starts a repeating check, all through
 * static methods that use the Qt activity kept in m_instance. startTheClock first saves the cycle
 * length and last date from SampleSchedulingService's static fields into default shared
 * preferences, then hands the activity to the alarm. notify builds the notification manager and
 * builder on its first call and reuses them afterwards, posting under the same id the scheduling
 * service uses.
 */
package gr.obvono.mousiolis;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import org.qtproject.qt5.android.bindings.QtActivity;

public class NotificationClient extends QtActivity
{
    private static NotificationManager m_notificationManager;
    private static NotificationCompat.Builder m_builder;
    /**
     * Set by the constructor; every static method dereferences it, so none may run before this
     * activity has been created.
     */
    public static NotificationClient m_instance;
    static SampleAlarmReceiver alarm = new SampleAlarmReceiver();

    public NotificationClient()
    {
        m_instance = this;
    }

    public static void startTheClock()
    {
        // Settings are saved before the alarm is set, so the service the alarm triggers reads the
        // current values.
        writeSettings_JJ();
        alarm.setAlarm(m_instance);
    }

    public static void writeSettings_JJ() {


        //get a hook to the settings

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(
                m_instance);
        // These two keys are the ones SampleSchedulingService.getStrFromCpp reads back.
        SharedPreferences.Editor editor = settings.edit();
        // write the period duration to the key MyPeriodDuration_J
        editor.putLong("MyPeriodDuration_J", SampleSchedulingService.lPeriodDuration);
        // write the last period date to the key MyLastPeriod_J
        editor.putString("MyLastPeriod_J", SampleSchedulingService.strLastPeriod);

        // commit writes synchronously before returning, so the values are stored by the time
        // setAlarm runs.
        editor.commit();

    }

    public static void notify(String notificationText)

    {
        // Only the first call creates the manager and builder; later calls keep the icon and title
        // and just swap the text.
        if (m_notificationManager == null)
        {
            m_notificationManager = (NotificationManager)m_instance.getSystemService(Context.NOTIFICATION_SERVICE);
            m_builder = new NotificationCompat.Builder(m_instance);
            m_builder.setSmallIcon(R.drawable.icon_small);
            m_builder.setContentTitle(m_instance.getApplicationContext().getString(R.string.app_name));
        }
        m_builder.setContentText(notificationText);
        Intent myIntent = new Intent(m_instance , NotificationClient.class);
        // Tapping the notification reopens this activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(m_instance, 0, myIntent,0);
        m_builder.setContentIntent(pendingIntent);
        // Same id as the service's notification, so both post into one slot and replace each other.
        m_notificationManager.notify(SampleSchedulingService.NOTIFICATION_ID , m_builder.build());
    }

    public static void cancelNotify ()
    {
        // Does nothing until notify has run once; when it does, it clears every notification this
        // app has posted, the service's included.
        if (m_notificationManager != null)
            m_notificationManager.cancelAll();
    }

}
